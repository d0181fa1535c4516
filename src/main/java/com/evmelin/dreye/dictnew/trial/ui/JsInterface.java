/*
 * Turns click reports from page script into Messages for a JsClickHandler, with the click type's
 * code in arg1 and the restored content in obj.
 */
package com.evmelin.dreye.dictnew.trial.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.evmelin.dreye.dictnew.model.ClickType;

public final class JsInterface {
	
	JavascriptListener mOnJavascriptListener = null;
	
	Handler mHandler = new JsClickHandler(this);
	
	public JsInterface(JavascriptListener l) {
		mOnJavascriptListener = l;
	}
	 
    @JavascriptInterface  
    public void onClick(String strType, String strContent){  
    	// valueOf throws IllegalArgumentException for a name that matches no ClickType constant,
    	// and then no message is sent.
    	ClickType type = ClickType.valueOf(strType);
    	// The page sends quotes as placeholders; restore them
    	String content = strContent.replaceAll("=INSTEAD_APOS=", "'").replaceAll("=INSTEAD_QUOT=", "\"");
    	Log.i("type: " + type, content);
    	Message msg = new Message();
    	msg.arg1 = type.code;
    	msg.obj = content;
    	mHandler.sendMessage(msg);
    }  

    @Override  
    @JavascriptInterface  
    public String toString() { return "android"; }  
}
