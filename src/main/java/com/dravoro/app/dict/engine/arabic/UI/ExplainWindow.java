/*
 * An empty RelativeLayout subclass; its only constructor passes the context on and adds no
 * children, attributes or behaviour of its own.
 */
package com.dravoro.app.dict.engine.arabic.UI;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Root of the explanation window on an Arabic device: holds the explanation list and the split
 * view with the detail pane over it.
 */
public class ExplainWindow extends RelativeLayout {
	public ExplainWindow(Context context) {
		super(context);
	}
}
