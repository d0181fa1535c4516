// Stand-in for the original device SDK's titlebar.TitleBarHelper (the device's system title
// bar), written from its caller com.dravoro.app.dict.engine.launch.EngWindow.setTitleBar
// (reflection). Without that title bar the dictionary title goes to the activity's own title.
package titlebar;

import android.app.Activity;
import android.content.Context;

public class TitleBarHelper {

	/** pkg is the calling app, dictTitle the title to show, dictPkg the dictionary's package. */
	public void set(Context context, String pkg, String dictTitle, String dictPkg) {
		if (context instanceof Activity && dictTitle != null)
			((Activity) context).setTitle(dictTitle);
	}
}
