// Stand-in for the original device SDK's input.EditorHelper (soft-keyboard and IME helper of the
// original device), written from its callers in the engine screens (EngWindow, LineEditor,
// LineEditorFactory, LineEditorFactoryV2). Showing and hiding the keyboard goes through the
// platform InputMethodManager. Choosing the device IME and its languages needs the device's own
// IME, which a plain Android system does not have, so those two calls leave the editor as it is.
package input;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class EditorHelper {

    public static void setSoftInputVisible(View view, boolean visible) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (visible) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(View view, boolean show) {
        setSoftInputVisible(view, show);
    }

    public static void setImeLanguages(View view, String languages) {
    }

    public static void setInputMethod(View view, String inputMethod) {
    }
}
