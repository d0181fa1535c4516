/*
 * A web view that shows one dictionary entry inside a list row and resizes itself to its content.
 * A caller passes the content height to setRealHeight, which queues a REDRAW message and, half a
 * second later, a RESET_PARAMS message on a ReDrawWebView handler. The handler pins the layout
 * height and asks the row's list view to refresh, then returns the height to WRAP_CONTENT. The
 * first layout with real height after a page finishes hides the factory's blank view and can run
 * the page's OnInit script. Text selection goes through a SelfSelectActionModeCallback bound by
 * reflection to the platform's WebView provider object.
 */
package com.dravoro.app.dict.engine.arabic.UI;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.views.EngDictView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint({ "ViewConstructor", "HandlerLeak", "NewApi" })
public class Arabic_EngDictView extends EngDictView {

	// The row that hosts this view, set through setpriVIew and cleared by destroy; the handler and
	// onLayout skip their row work while it is null.
	private Arabic_ListItem item_ptr;
	
	private ProgressBar mBar;
	
	private EngWindow mWindow;
	
	private int viewid;
	
	// Message handler that applies the height change on the looper it is bound to.
	private class ReDrawWebView extends Handler{

		public ReDrawWebView(Looper mainLooper) {
			 super(mainLooper);
		}
		
		@Override
		public void handleMessage(Message msg) {			
			switch (msg.what) {
			case REDRAW:
				// The payload is the boxed height that setRealHeight has already increased by 43.
				int h = (Integer) msg.obj;
				// When the height already matches, no new layout is set and the list view is not
				// refreshed.
				if(Arabic_EngDictView.this.getHeight()!=h){
					
					ViewGroup.LayoutParams params = Arabic_EngDictView.this.getLayoutParams();
					
					Log.i("handler"+params.height+" | "+getHeight(), ""+msg.obj);
					
					params.height = h;
					
					Arabic_EngDictView.this.setLayoutParams(params);
					
					Arabic_EngDictView.this.invalidate();
					
					if(item_ptr!=null)
						item_ptr.getFactory().getListView().RefreshMainItem(h);
				}
				break;
				
			case RESET_PARAMS:
				ViewGroup.LayoutParams params = Arabic_EngDictView.this.getLayoutParams();
				// Runs 500 ms after REDRAW, so the pinned height is temporary and later content
				// can size the view again.
				params.height = LayoutParams.WRAP_CONTENT;
				Arabic_EngDictView.this.setLayoutParams(params);
				break;
			default:
				break;
			}
		}
	}
	
	@SuppressWarnings("unused")
	private boolean refresh_flag = false;
	
	Looper mainLooper;
	
	// Only this constructor sets viewid, mainLooper and mWindow; the other constructors leave them
	// at 0 or null.
	public Arabic_EngDictView(EngWindow context, int owner, TextView titir, Looper looper) {
		super(context);
		viewid = owner;
		mainLooper = looper;
		mWindow = context;
	}
	
	public Arabic_EngDictView(EngWindow context) {	
		super(context);
	}
	
	public Arabic_EngDictView(EngWindow context, AttributeSet attrs) {
		super(context);
	}
	
	public Arabic_EngDictView(EngWindow context, AttributeSet attrs, int defStyle) {
		super(context);
	}
	
	public void setpriVIew(View vi){
		// The view passed in must be an Arabic_ListItem, or the cast throws ClassCastException.
		item_ptr = (Arabic_ListItem) vi;	
	}
	
	public void setWaitBar(ProgressBar bar){
		mBar = bar;
	}
	
	public View getWaitBar(){
		return mBar;
	}
	
	public void setWaitBarVisiable(int visiable){
		// setWaitBar must be called first, because mBar starts out null.
		mBar.setVisibility(visiable);
	
	}
	
	public int getviewid(){
		return this.viewid;
	}
	
	private SelfSelectActionModeCallback selfSelectActionModeCallback;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public ActionMode startActionMode(ActionMode.Callback callback) {
		System.out.println("SubWebView.startActionMode()");
		// A new callback replaces the caller's callback on each start, and getMarkState reads the
		// most recent one.
		selfSelectActionModeCallback = new SelfSelectActionModeCallback();
		selfSelectActionModeCallback.setWebView(getWebViewProviderObject(this), this);
		return super.startActionMode(selfSelectActionModeCallback);
	}
	
	
	public synchronized void setRealHeight(int height){
		
		Log.i("function:"+getLayoutParams().height+" | "+getHeight(), ""+height);
		// A new handler is created on each call, bound to the looper given in the four-argument
		// constructor; with any other constructor mainLooper is null and the handler falls back to
		// the main looper, the thread that owns the view.
		Handler handler = new ReDrawWebView(mainLooper != null ? mainLooper : Looper.getMainLooper());
		// A fixed 43 is added to the height, so a request of 500 becomes a REDRAW with 543.
		Message msg = handler.obtainMessage(REDRAW, height+43);
		handler.sendMessage(msg);
		// Both messages go to the same handler, so the reset always arrives after the REDRAW that
		// was queued first.
		handler.sendEmptyMessageDelayed(RESET_PARAMS, 500);
		
	}
	
	public Arabic_ListItem getace_ListItem(){
		return item_ptr;
	}
	
	public void setRefreshFlag(boolean isfresh){
		// Only the first call runs OnInit and sets the flag; onLayout then sees the flag, runs
		// OnInit again and clears it.
		if(!refresh_flag){
			this.loadUrl("javascript:OnInit()");
			refresh_flag = true;
		}
	}

	
	private final static int REDRAW = 1;
	
	private final static int RESET_PARAMS = 2;
	
	
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		
		// ispagefinished is not declared here, so it comes from the superclass; clearing it means
		// this block runs once per finished page, and only after the view is taller than 5 pixels.
		if(bottom-top>5 && ispagefinished){
			Debug.show("pass onLayout:"+viewid);
			ispagefinished = false;
			if(item_ptr!=null){
				Arabic_ExpFactory fc = item_ptr.getFactory();
				fc.getBlank().setVisibility(View.GONE);
				if(refresh_flag){
					this.loadUrl("javascript:OnInit()");
					refresh_flag = false;
				}
				View v = item_ptr.getChildAt(0);
				// Moves the bottom of the row's first child down to this view's bottom while its
				// other edges stay where they are.
				v.layout(v.getLeft(), v.getTop(), v.getRight(), getBottom());
				// Hides the row title only when the row's factory is the window's main factory.
				if(fc== mWindow.getMainFactory())
					item_ptr.setTitle(Arabic_ListItem.HIDE_TITLE);
			}
		}
		
		super.onLayout(changed, left, top, right, bottom);
	}

	public static Object getWebViewProviderObject(WebView webView) {
		Object webViewProvider = null;
		Object webViewObject = webView;
		Class<?> webViewClass = webViewObject.getClass();
		// Climbs the superclass chain to the first class whose name ends in ".WebView", which
		// holds the hidden getWebViewProvider method.
		while (webViewClass != null && !webViewClass.getName().endsWith(".WebView"))
			webViewClass = webViewClass.getSuperclass();
		Method webViewProviderMethod = null;
		try {
			if (webViewClass != null) {
				webViewProviderMethod = webViewClass.getDeclaredMethod("getWebViewProvider");
			} else {
				// Returns null when no such class is found, and also when the method is missing or
				// the call fails, after printing the stack trace.
				return null;
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		if (webViewProviderMethod != null) {
			webViewProviderMethod.setAccessible(true);
			try {
				webViewProvider = webViewProviderMethod.invoke(webViewObject);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return webViewProvider;
	}

	public static void selectionDone(Object providerObject) {
		if (providerObject != null) {
			Method selectionDoneMethod = null;
			Class<?> providerClass = providerObject.getClass();
			try {
				// getDeclaredMethod looks only at the provider's own class, not at its
				// superclasses.
				selectionDoneMethod = providerClass
						.getDeclaredMethod("selectionDone");
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			if (selectionDoneMethod != null) {
				selectionDoneMethod.setAccessible(true);
				try {
					selectionDoneMethod.invoke(providerObject);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
				System.out.println("webview selectionDone successed");
			}
		} else {
			System.out.println("webview provider is null");
		}
	}

	
	@Override
	protected void finalize() throws Throwable {
		Debug.show("!!!EngDictView finalize!"+viewid);
		super.finalize();
	}
	
	public interface MarkState{
		public final static int NO_MARK = 1;
		public final static int HAVE_MARK = 2;
		public int getMarkState();
	}
	
	public SelfSelectActionModeCallback getActionModeCallback(){
		return selfSelectActionModeCallback;
	}
	
	public int getMarkState(){
		// NO_MARK is the answer until an action mode has been started.
		return (selfSelectActionModeCallback==null ? MarkState.NO_MARK : selfSelectActionModeCallback.getMarkState());
	}
	
	// Drops the references to the bar, the row and the window before the base class destroys the
	// view.
	public void destroy(){
		Debug.show("Destroy"+viewid);
		removeAllViews();
		mBar = null;
		item_ptr = null;
		mWindow = null;
		super.destroy();
	}
	
	private static class Debug{

		static int show(String msg) {
			return DebugFlags.DebugInfo(Arabic_EngDictView.class, msg);
		}
		
	}
	
}
