/*
 * Abstract adapter base that keeps only the context; subclasses supply the count, items, ids and
 * views.
 */
package app.popup;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * Supplies the buttons of a PopupButtonLayout: getView returns the button at a position and getItem
 * its label, which the ">>" popup list shows for the buttons that do not fit.
 */
public abstract class ButtonAdapter extends BaseAdapter {
    /**
     * Set once by the constructor for subclasses to build views with.
     */
    protected Context context;

    public ButtonAdapter(Context context) {
        this.context = context;
    }
}
