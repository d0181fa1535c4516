package com.dravoro.view.dictctrl;

import android.content.Context;
import android.webkit.WebView;

/**
 * Preview pane of a LineEditor: the WebView that shows the selected item's explanation.
 */
public class PreviewView extends WebView {

    public PreviewView(Context context) {
        super(context);
    }
}
