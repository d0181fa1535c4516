/*
 * A one-method interface through which a hosted view asks its host for a pixel height.
 */
package com.dravoro.app.dict.engine.views;

/**
 * Lets an EngDictView ask the ExpViewFactory that hosts it for the height of its title view.
 */
public interface ExpViewFactory_WebView_Callback {
	public int getTitleViewHeight();
}
