/*
 * A WebView configured for full-size video ad content that pushes native events to the page
 * through javascript: URL calls on its _internal_video object. The constructor applies settings
 * and layout only. The native bridge is attached separately by addBridge, so page calls into
 * native code exist only after that method runs.
 */
package pelvarix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public final class VponWebView2 extends VponWebView
    implements AdController.WebViewCallback
{


    @SuppressLint("JavascriptInterface")
    public VponWebView2(Context context)
    {
        super(context);
        configureSettings();

        setContentDescription("VponWebView");
        // -1 for both dimensions is MATCH_PARENT, so the view fills its parent.
        setLayoutParams(new android.view.ViewGroup.LayoutParams(-1, -1));
        // An initial scale of 0 leaves the zoom level to WebView's default behavior.
        setInitialScale(0);
        setVerticalScrollBarEnabled(false);

        // Remote content debugging is turned on only when the host app is built debuggable; the
        // setting is static and applies to every WebView in the process.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }


    public void addBridge(AdController adcontroller, VponTracker vpontracker)
    {
        // Uses the same global name _vpon_android as MraidWebView, so page script finds the bridge
        // under one name in either view.
        addJavascriptInterface(new VponJsBridge(adcontroller, vpontracker), "_vpon_android");
    }

    @Override
    public void fireEnterFullScreen()
    {
        Logger.info("VponWebView", "fireEnterFullScreen");
        String s = "javascript:try{_internal_video.enterFullscreen();}catch(e){console.log(e);}";
        evaluateScript(s);
    }

    @Override
    public void fireExposureChange(double d, Rect rect, Rect rect1, Rect rect2)
    {
        Logger.info("VponWebView", (new StringBuilder()).append("fireExposureChangeEvent(").append(d).append("/").append(rect.toShortString()).append(") invoked!!").toString());
        JSONObject jsonobject = new JSONObject();
        JSONObject jsonobject1 = new JSONObject();
        try
        {
            // Converts pixel rects to density-independent values as MraidWebView does; for
            // example, a 720 px wide rect at density 3.0 reports width 240.
            float f = AdConfigManager.getInstance(getContext()).getDisplayMetrics().density;
            jsonobject.put("x", Math.round((float)rect.left / f));
            jsonobject.put("y", Math.round((float)rect.top / f));
            jsonobject.put("width", Math.round((float)rect.width() / f));
            jsonobject.put("height", Math.round((float)rect.height() / f));
            jsonobject1.put("x", Math.round((float)rect2.left / f));
            jsonobject1.put("y", Math.round((float)rect2.top / f));
            jsonobject1.put("width", Math.round((float)rect2.width() / f));
            jsonobject1.put("height", Math.round((float)rect2.height() / f));
            String s = "javascript:try{_internal_video.onExposureChange(%1$s,%2$s,%3$s,%4$s);}catch(e){console.log(e);}";
            s = String.format(s, new Object[] {
                String.valueOf(d), jsonobject.toString(), null, jsonobject1.toString()
            });
            Logger.info("VponWebView", (new StringBuilder()).append("fireExposureChangeEvent javaScriptString : ").append(s).toString());
            Logger.debug("VponWebView", s);
            evaluateScript(s);
        }
        catch(JSONException jsonexception) { }
    }

    @Override
    public void fireBackButtonClicked() {
        Logger.info("VponWebView", "fireBackButtonClicked");
        String s = "javascript:try{_internal_video.backBtnClk();}catch(e){console.log(e);}";
        evaluateScript(s);
    }
}
