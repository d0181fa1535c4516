/*
 * A WebView that shows dictionary entries. Each HTML page is loaded against a fixed base URL with
 * a script tag appended, and the final text is kept so it can be reloaded. Key presses and text
 * selection are mapped to JavaScript calls. The current selection is read from WebView internals
 * by reflection, trying several field and method names in turn. Touch releases decide whether a
 * selection goes on or ends; when it ends, the mark is cancelled and EngPropertyBean's select
 * state is unlocked. Text-size and dictionary-state listeners are attached by registerProperty and
 * detached and cleared by unregisterProperty, so setEngPropertyChangeListener has to run before
 * registerProperty.
 */
package com.dravoro.app.dict.engine.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravoro.app.dict.engine.arabic.UI.Arabic_EngDictView;
import com.dravoro.app.dict.engine.common.DefaultWebViewClient;
import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.listeners.SelectionListener;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.view.crosssearchwin.tools.CrossSearchBase;
import com.dravoro.view.crosssearchwin.tools.CrossSearchWebView;

import webview.CrossWebView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class EngDictView extends CrossSearchWebView implements
		EngPropertyBean.PropertyRegisterable {
	/**
	 * On page finish it notifies the selection listener and clears mIsLoading. For the Arabic
	 * subclass on an Arabic device it also switches the height to wrap content, marks the page
	 * finished, asks the page script to update its frame cache and hides the wait bar.
	 */
	private class DictViewWebViewClient extends DefaultWebViewClient {

		public DictViewWebViewClient(EngWindow win) {
			super(win);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (null != mSelectionControl) {
				mSelectionControl.onLoadFinish(view);
			}

			// This pairs with the flag set in loadDataWithBaseURL, so isLoading reports false once
			// the page has rendered.
			mIsLoading = false;
			Log.d("DictEngine", "onPageFinished");
			super.onPageFinished(view, url);

			// Both checks must hold; other views keep their layout parameters untouched.
			if (EngPropertyBean.getInstance().isArabicDevice()) {
				if (EngDictView.this instanceof Arabic_EngDictView) {
					ViewGroup.LayoutParams lp = EngDictView.this
							.getLayoutParams();
					lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					EngDictView.this.setLayoutParams(lp);
					EngDictView.this.ispagefinished = true;
					EngDictView.this
							.loadUrl("javascript:window.dictionary.updateFrameCache()");
					Arabic_EngDictView aview = (Arabic_EngDictView) EngDictView.this;
					View waitBar = aview.getWaitBar();
					if (null != waitBar) {
						waitBar.setVisibility(View.GONE);
					}
				}
			}

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			EngPropertyBean.getInstance();
		}

	}

	/**
	 * Appended after the page data in loadDataWithBaseURL, so the script loads once the entry's
	 * own markup has been parsed.
	 */
	public static final String JSPathStr = "<script src=\"file:///android_asset/js/dynamic_loading.js\" type=\"text/javascript\"></script>";
	/**
	 * Used for every load, whatever base URL the caller passes.
	 */
	public static final String Besta_baseUrl = "example-app://example.co.uk/";

	/**
	 * Holds the last selection read from the WebView; an empty string means nothing is marked, and
	 * the search key sends this text.
	 */
	private String mSelectedText = "";

	/**
	 * Holds the exact HTML handed to the WebView, including the appended script, so justReload can
	 * show it again unchanged.
	 */
	private String contentStr;

	private PropertyChangeListener mTextSizeListener;
	private PropertyChangeListener mDictStateListener;
	private ExpViewFactory_WebView_Callback mCallback;
	/**
	 * Set by loadDataWithBaseURL and cleared by onPageFinished, stopLoading or stop.
	 */
	private boolean mIsLoading = false;

	private SelectionListener mSelectionControl;

	private WebViewClient mDictWebViewClient;
	/**
	 * Lets the selection listener see only the first ACTION_DOWN until resetTouched or stop clears
	 * it.
	 */
	private boolean mTouched = false;

	/**
	 * Set while sendShortTouchEvent feeds its synthetic events, so their ACTION_DOWN is not
	 * forwarded to the selection listener.
	 */
	private boolean mDisableTouchEvent = false;
	/**
	 * True while a selection is still in progress after a touch release; callers read it through
	 * ismLockGesture.
	 */
	private boolean mLockGesture = true;
	protected boolean ispagefinished = false;

	private GestureDetector detector;

	/**
	 * Returning null gives input methods no connection, so no text can be typed into the page.
	 */
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		return null;
	}

	/**
	 * Of the three constructors, only this one installs the dictionary-state listener, unlocks
	 * gestures and picks software layering. The other two need initEngView to finish that setup,
	 * and they pass attrs and defStyle to no one.
	 */
	public EngDictView(EngWindow win) {
		super(win);
		initMySettings(win);
		setBackgroundColor(Color.WHITE); // 添加webview 背景颜色
		initDictStateListener();

		mLockGesture = false;
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public EngDictView(EngWindow win, AttributeSet attrs) {
		super(win);
		setBackgroundColor(Color.WHITE); // 添加webview 背景颜色
		initMySettings(win);
	}

	public EngDictView(EngWindow win, AttributeSet attrs, int defStyle) {
		super(win);
		setBackgroundColor(Color.WHITE); // 添加webview 背景颜色
		initMySettings(win);
	}

	/**
	 * The new value must look like "state:index" and is split at the first colon. For example
	 * "open:3" becomes SetState('open', '3'). A value without a colon makes substring(0, -1)
	 * throw.
	 */
	private void initDictStateListener() {
		mDictStateListener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent event) {
				String str = (String) event.getNewValue();

				int nPos = str.indexOf(':');
				String strState = str.substring(0, nPos);
				String strIndex = str.substring(nPos + 1);
				String url = "javascript:SetState('" + strState + "', '"
						+ strIndex + "')";
				EngDictView.this.loadUrl(url);
			}
		};
	}

	/**
	 * JavaScript has to be on for the javascript: URLs used throughout. The client goes through
	 * the overridden setWebViewClient, so mDictWebViewClient records it.
	 */
	private void initMySettings(EngWindow win) {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		setWebViewClient(new DictViewWebViewClient(win));
	}

	/**
	 * Returns false when no selection listener is set; otherwise returns the listener's answer.
	 */
	private boolean startSearching(String keyword, int searchType) {
		if (null != mSelectionControl)
			return mSelectionControl.onContentSelected(keyword, searchType,
					this);

		return false;
	}

	public void clearMarkText() {
		mSelectedText = "";
	}

	/**
	 * First tries clearHelpers declared on the WebView class. If that throws anything, it tries
	 * the same method on the object returned by getWebViewProvider, and only prints failures from
	 * that second attempt.
	 */
	public void clearSelectionStatus() {
		Class<?> clazz = getWebViewClass();
		try {

			Method method = clazz.getDeclaredMethod("clearHelpers");
			method.setAccessible(true);
			method.invoke(this);
		} catch (Exception ex) {
			try {
				Method p = clazz.getDeclaredMethod("getWebViewProvider");
				Object wvp = p.invoke(this);
				if (null != wvp) {
					Method method = wvp.getClass().getDeclaredMethod(
							"clearHelpers");
					method.setAccessible(true);
					method.invoke(wvp);
				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		Log.d("DictEngine", "!!!!!!!!!!!!!!!!!!!!!EngDictView finalize!");
		super.finalize();
	}

	public String getContentBuf() {
		return contentStr;
	}

	public PropertyChangeListener getEngPropertyChangeListener() {
		return mTextSizeListener;
	}

	@Override
	public CrossSearchBase getJavascriptInterface() {
		return crossJSInterfaceObj;
	}

	public String getMarkText() {
		return mSelectedText;
	}

	@Override
	public int getSearchType() {
		return 0;
	}

	/**
	 * Returns null when the select dialog flag is false. Otherwise it stores nativeGetSelection's
	 * result. If reflection fails, the previously stored selection is returned.
	 */
	public String getSelectText() {
		Class<?> clazz = getWebViewClass();

		try {
			Method method = clazz.getDeclaredMethod("selectDialogIsUp");
			method.setAccessible(true);
			Boolean b = (Boolean) method.invoke(this);
			if (!b)
				return null;

			Method m_nativeGetSelection = clazz
					.getDeclaredMethod("nativeGetSelection");
			m_nativeGetSelection.setAccessible(true);
			mSelectedText = (String) m_nativeGetSelection.invoke(this);

		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return mSelectedText;
	}

	public SelectionListener getSelectionListener() {
		return mSelectionControl;
	}

	/**
	 * The title height comes from the callback and is 0 when none is set.
	 */
	@Override
	protected int getTitleHeightPatch() {
		if (null == mCallback) {
			return 0;
		} else {
			return mCallback.getTitleViewHeight();
		}
	}

	/**
	 * Starts at the parent of the runtime class and climbs until a class name ends in ".WebView".
	 * For example EngDictView goes to CrossSearchWebView and on up to android.webkit.WebView. The
	 * runtime class itself is never returned.
	 */
	public Class<?> getWebViewClass() {
		Class<?> clazz = getClass().getSuperclass();

		while (!clazz.toString().endsWith(".WebView")) {
			clazz = clazz.getSuperclass();
		}
		return clazz;
	}

	/**
	 * Repeats the first constructor's setup for views built with the attribute constructors. The
	 * context must be an EngWindow or the cast throws.
	 */
	public void initEngView() {
		initMySettings((EngWindow) getContext());
		setBackgroundColor(Color.WHITE);
		initDictStateListener();

		mLockGesture = false;
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public boolean isLoading() {
		return mIsLoading;
	}

	public boolean ismLockGesture() {
		return mLockGesture;
	}

	/**
	 * Calls the superclass directly, so the stored content is not given a second script tag and
	 * mIsLoading stays as it is.
	 */
	public void justReload() {
		super.loadDataWithBaseURL(Besta_baseUrl, contentStr, "text/html",
				"utf-8", null);
	}

	/**
	 * The caller's baseUrl is replaced by Besta_baseUrl. In a debuggable build with the debug file
	 * present, the file's contents are shown instead of data, with no script suffix and without
	 * setting mIsLoading. If reading fails, the normal path below runs.
	 */
	@Override
	public void loadDataWithBaseURL(String baseUrl, String data,
			String mimeType, String encoding, String failUrl) {

		Log.d("DictEngine", "loadDataWithBaseURL");

		String path1 = "/mnt/sdcard/swat_debug_html.html";
		String content = null;

		File f = new File(path1);
		boolean debuggable = (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		if (debuggable && f.exists()) {
			try {
				RandomAccessFile randomFile1 = new RandomAccessFile(path1, "r");
				// The whole file is read in one read call into a buffer sized by the file length,
				// then decoded with the platform charset.
				int fileLen = (int) new File(path1).length();
				byte[] bbuf = new byte[fileLen];
				randomFile1.read(bbuf);
				content = new String(bbuf);

				super.loadDataWithBaseURL(Besta_baseUrl, content, mimeType,
						encoding, failUrl);
				contentStr = content;
				return;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// For example "<p>x</p>" is loaded as "<p>x</p>" followed by the script tag.
		content = data.concat(JSPathStr);
		super.loadDataWithBaseURL(Besta_baseUrl, content, mimeType, encoding,
				failUrl);
		mIsLoading = true;

		contentStr = content;

	}

	/**
	 * Sends a message to the page's dictionary bridge, then has the page script clear its
	 * selection.
	 */
	public void markCancel() {
		loadUrl("javascript:window.dictionary.myalert('mark cancel')");
		loadUrl("javascript:cleanSelection()");
	}

	/**
	 * The search key searches the marked text with type 7. The listed navigation keys and Enter
	 * return false without reaching the WebView. Tab and left/right fill empty links through
	 * script. Up/down scroll through script and count as handled. Letters A to Z return false
	 * whatever happened before.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag = false;

		switch (keyCode) {

		case KeyEvent.KEYCODE_SEARCH:
			if (null != getMarkText() && getMarkText().length() > 0) {
				startSearching(mSelectedText, 7);
			}
			break;
		case KeyEvent.KEYCODE_ESCAPE:
		case KeyEvent.KEYCODE_SCROLL_LOCK:
		case 267:
		case KeyEvent.KEYCODE_PAGE_UP:
		case KeyEvent.KEYCODE_PAGE_DOWN:
		case 258:
		case 259:
		case 260:
		case 261:
			return false;
		case KeyEvent.KEYCODE_TAB:
			loadUrl("javascript:fillNullhref()");
			break;
		case KeyEvent.KEYCODE_ENTER:
			return false;

		case KeyEvent.KEYCODE_DPAD_DOWN:
			loadUrl("javascript:makeScrollDown()");
			flag = true;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			loadUrl("javascript:makeScrollUp()");
			flag = true;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_LEFT:
			loadUrl("javascript:fillNullhref()");
			// Left and right also reach the WebView here; its result is dropped and the key counts
			// as handled.
			super.onKeyDown(keyCode, event);
			flag = true;
			break;
		default:
			break;
		}

		// Search, tab and unlisted keys reach the WebView only through this call.
		if (!flag) {
			flag = super.onKeyDown(keyCode, event);
		}

		// 阻止虚拟按键事件
		if (KeyEvent.KEYCODE_A <= keyCode && keyCode <= KeyEvent.KEYCODE_Z) {
			return false;
		}
		return flag;
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		// Any remembered selection unlocks the shared select state before the resize is applied.
		if (null != mSelectedText && 0 != mSelectedText.length()) {
			EngPropertyBean.getInstance().unlockSelectState();
		}
		super.onSizeChanged(w, h, ow, oh);
	}

	/**
	 * The gesture detector sees every event first. A touch release looks for a selecting flag in
	 * three layouts: mSelectingText on the WebView class; the provider's getSelection with its
	 * mSelectingText and mTouchHighlightRegion; or mTouchSelection on the WebView class. If the
	 * flag is set, the selection is read, the WebView handles the event, and the flag is checked
	 * again to tell a continuing selection from one that ended.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		boolean eventState = false;
		if (null != detector) {
			detector.onTouchEvent(ev);
		}

		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			if (!mDisableTouchEvent && !mTouched) {
				if (null != mSelectionControl) {
					mSelectionControl.onTouchEvent(ev);
					mTouched = true;
				}
			}
			break;
		}

		case MotionEvent.ACTION_UP: {
			Class<?> clazz = getWebViewClass();
			Field matchTouch = null;
			Object wvc = null;
			String mSelectText = null;
			try {

				// In this layout the field lives on the WebView itself and is later read with this
				// as target.
				matchTouch = clazz.getDeclaredField("mSelectingText");
				wvc = null;
				mSelectText = null;
			} catch (SecurityException e) {
				e.printStackTrace();
				wvc = null;
				mSelectText = null;
			} catch (NoSuchFieldException e) {
				// In this layout a non-null mSelectText marks that the flag must be read from the
				// provider object wvc.
				try {
					matchTouch = null;
					wvc = clazz.getDeclaredMethod("getWebViewProvider")
							.invoke(this);
					if (null != wvc) {
						Method method = wvc.getClass().getDeclaredMethod(
								"getSelection");
						method.setAccessible(true);
						mSelectText = (String) method.invoke(wvc);

					} else {
						mSelectText = null;
					}
				} catch (NoSuchMethodException e1) {
					e1.printStackTrace();
					mSelectText = null;
				} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
					mSelectText = null;
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
					mSelectText = null;
				} catch (InvocationTargetException e1) {
					e1.printStackTrace();
					mSelectText = null;
				}
			}

			Field regionfield = null;

			if (null == matchTouch) {
				if (null != mSelectText) {
					if (null != wvc) {
						try {
							matchTouch = wvc.getClass().getDeclaredField(
									"mSelectingText");
							regionfield = wvc.getClass().getDeclaredField(
									"mTouchHighlightRegion");
						} catch (SecurityException e1) {
							// keep whatever fields were found
						} catch (NoSuchFieldException e1) {
							// keep whatever fields were found
						}
					} else {
						regionfield = null;
					}
				} else {
					// With no provider selection, the WebView's own mTouchSelection field is tried
					// instead.
					try {
						matchTouch = clazz.getDeclaredField("mTouchSelection");
					} catch (SecurityException e1) {
						// no selection field on this WebView version
					} catch (NoSuchFieldException e1) {
						// no selection field on this WebView version
					}
				}
			}

			if (null != matchTouch) {
				try {

					matchTouch.setAccessible(true);

					// The target object is picked by which layout was found: the provider when
					// mSelectText is set, otherwise this view.
					if (((null != mSelectText) ? matchTouch.getBoolean(wvc)
							: matchTouch.getBoolean(this))) {
						if (null != mSelectText) {
							mSelectedText = mSelectText;
						} else {
							Method method = clazz
									.getDeclaredMethod("nativeGetSelection");
							method.setAccessible(true);
							mSelectedText = (String) method.invoke(this);
						}
						// A null selection ends handling with false and the event never reaches
						// the WebView.
						if (null == mSelectedText) {
							return false;
						}

						eventState = super.onTouchEvent(ev);

						// The flag is read again after the WebView handled the release; still set
						// means the selection goes on and gestures stay locked.
						if (((null != mSelectText) ? matchTouch
								.getBoolean(wvc) : matchTouch
								.getBoolean(this))) {
							mLockGesture = true;
							System.out.println("selection continued!");
						} else {

							Point point = new Point();
							MotionEvent.PointerCoords pt = new MotionEvent.PointerCoords();
							ev.getPointerCoords(0, pt);

							point.x = (int) pt.x;
							point.y = (int) pt.y;

							if (null != mSelectText) {
								if (null != regionfield) {
									regionfield.setAccessible(true);
									Region region = (Region) regionfield
											.get(wvc);
									if (null != region) {
										region.contains(point.x
												+ getScrollX(), point.y
												+ getScrollY());
									}
								}

								// The four values filled in are used below as left, top, right and
								// bottom, both for the midpoint test and for the hit rectangle.
								int[] pos = new int[4];
								Method method = wvc.getClass()
										.getDeclaredMethod(
												"getSelectionHandles",
												pos.getClass());
								method.setAccessible(true);
								method.invoke(wvc, (Object) pos);

								if (EngPropertyBean.getInstance()
										.isArabicDevice()) {
									// On Arabic devices the two vertical values are swapped when
									// needed, so that pos[1] is never greater than pos[3].
									if (pos[1] > pos[3]) {
										int tmp = pos[1];
										pos[1] = pos[3];
										pos[3] = tmp;
									}
								}

								// a touch right on the handles' midpoint comes from the action bar
								if (!thisEventFromActionBar(pos, point)) {
									pos[0] = EngPropertyBean.dip2px(
											getContext(), pos[0]);
									pos[1] = EngPropertyBean.dip2px(
											getContext(), pos[1]);
									pos[2] = EngPropertyBean.dip2px(
											getContext(), pos[2]);
									pos[3] = EngPropertyBean.dip2px(
											getContext(), pos[3]);

									float proportion;
									Configuration thisConfig = new Configuration();
									// Line height is fontScale times text size times a proportion
									// taken from a string like "150%", giving 1.5; null or
									// unparsable values give 1.3. With text size 20 and scale 1.0
									// that is 26.
									int txtSize = (int) (thisConfig.fontScale * EngPropertyBean
											.getInstance().getTextSize());

									if (null == EngPropertyBean.getInstance()
											.getDefinitionContentlineHeight()) {
										proportion = 1.3f;
									} else {
										try {
											String constr = EngPropertyBean
													.getInstance()
													.getDefinitionContentlineHeight();
											int k = constr.indexOf("%");
											String percetstr = constr
													.substring(0, k);
											proportion = Float
													.valueOf(percetstr) / 100.0f;
										} catch (Exception e) {
											e.printStackTrace();
											proportion = 1.3f;
										}
									}

									int lineHeight = (int) (txtSize * proportion);

									Rect addrect;
									// Handles on one line get a box around them padded by 10; a
									// multi-line selection spans the view's full width. The top
									// sits lineHeight+10 above pos[1], clamped to 0. With
									// lineHeight 26, pos[1]=30 gives 0 and pos[1]=100 gives 64.
									if (pos[3] == pos[1]) {
										addrect = new Rect(
												pos[0] - 10,
												pos[1] < lineHeight + 10 ? 0
														: pos[1] - lineHeight
																- 10,
												pos[2] + 10, pos[3] + 10);
									} else {
										addrect = new Rect(
												getLeft(),
												pos[1] < lineHeight + 10 ? 0
														: pos[1] - lineHeight
																- 10,
												getRight(), pos[3] + 10);

									}

									// The Arabic subclass closes its action mode before the hit
									// test.
									if (EngDictView.this instanceof Arabic_EngDictView) {
										Arabic_EngDictView pView = (Arabic_EngDictView) EngDictView.this;
										pView.getActionModeCallback().finish();
									}

									// Only the y coordinate gets the scroll offset. A release
									// outside the box is consumed and skips the selection-end
									// steps below.
									if (!addrect.contains(point.x, point.y
											+ getScrollY())) {
										return true;
									}
								}
							}
							// The selection has ended. A non-empty selection is also cancelled in
							// the page before the select state is unlocked.
							mLockGesture = false;
							System.out.println("selection end!");

							if (mSelectedText.length() == 0) {
								EngPropertyBean.getInstance()
										.unlockSelectState();
							} else {
								markCancel();
								EngPropertyBean.getInstance()
										.unlockSelectState();
							}
						}
						return super.onTouchEvent(ev);
					}

				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}

			}

		}
			break;

		}

		// Any path that falls out of the switch without handling lets the WebView take the event.
		if (!eventState) {
			eventState = super.onTouchEvent(ev);
		}

		return eventState;
	}

	/**
	 * The text-size listener goes to the window's support when the context is an EngWindow,
	 * otherwise to the bean; the state listener always goes to the bean. Null listeners are
	 * skipped, and a second call adds them again, since PropertyChangeSupport keeps duplicates.
	 */
	@Override
	public void registerProperty() {
		EngPropertyBean engProperty = EngPropertyBean.getInstance();

		if (getContext() instanceof EngWindow) {
			EngWindow win = (EngWindow) getContext();
			if (mTextSizeListener != null)
				win.getWindowSupport().addPropertyChangeListener("textSize",
						mTextSizeListener);
		} else {
			if (mTextSizeListener != null)
				engProperty.addPropertyChangeListener("textSize",
						mTextSizeListener);
		}

		if (null != mDictStateListener)
			engProperty.addPropertyChangeListener("dictState",
					mDictStateListener);
	}

	public void resetTouched() {
		mTouched = false;
	}

	/**
	 * After 1000 ms, two synthetic one-finger events at 9999,9999 run through onTouchEvent with
	 * forwarding to the selection listener disabled. The release event then goes through the
	 * selection check.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void sendShortTouchEvent() {
		final int pointerId = 0;

		postDelayed(new Runnable() {

			@SuppressLint("NewApi")
			@Override
			public void run() {
				mDisableTouchEvent = true;
				MotionEvent.PointerCoords pc = new MotionEvent.PointerCoords();

				pc.x = 9999;
				pc.y = 9999;
				MotionEvent.PointerCoords[] touchXY = new MotionEvent.PointerCoords[1];
				touchXY[pointerId] = pc;

				MotionEvent.PointerProperties pointerProp = new MotionEvent.PointerProperties();
				pointerProp.toolType = MotionEvent.TOOL_TYPE_FINGER;
				MotionEvent.PointerProperties[] pointer = new MotionEvent.PointerProperties[1];
				pointer[pointerId] = pointerProp;

				long downTime = SystemClock.uptimeMillis();
				int deviceId = 2;
				// touchscreen input source
				int source = 0x1002;
				// The action argument is pointerId, which is 0, so this is ACTION_DOWN.
				MotionEvent a = MotionEvent.obtain(downTime,
						SystemClock.uptimeMillis(), pointerId, 1, pointer,
						touchXY, 0, 0, 0, 0, deviceId, 0, source, 0);
				onTouchEvent(a);

				// The action argument is pointerId+1, which is 1, so this is ACTION_UP.
				a = MotionEvent.obtain(SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis(), pointerId + 1, 1, pointer,
						touchXY, 0, 0, 0, 0, deviceId, 0, source, 0);
				onTouchEvent(a);

				mDisableTouchEvent = false;
				return;
			}
		}, 1000);
	}

	public void setDetector(GestureDetector detector) {
		this.detector = detector;
	}

	public void setEngPropertyChangeListener(PropertyChangeListener textListener) {
		// Replacing the listener first unregisters everything, including the dictionary state
		// listener, which is kept so a later registerProperty adds it again.
		if (mTextSizeListener != null) {
			PropertyChangeListener dictListener = mDictStateListener;
			unregisterProperty();
			mDictStateListener = dictListener;
		}
		mTextSizeListener = textListener;
	}

	/**
	 * The listener is also pushed to the client found by dictGetWebViewClient, which must be a
	 * DefaultWebViewClient for the cast to succeed.
	 */
	public void setSelectionListener(SelectionListener sListener) {
		mSelectionControl = sListener;

		DefaultWebViewClient client = (DefaultWebViewClient) EngDictView
				.dictGetWebViewClient((WebView) this);
		if (null != client) {
			client.setSelectionListener(mSelectionControl);
		}

	}

	/**
	 * Invokes the provider's setShowSelectActionMode. Any failure, including a null provider, is
	 * only printed.
	 */
	public void setShowSelectActionMode(boolean flag) {
		Class<?> clazz = getWebViewClass();
		try {

			Method m = clazz.getDeclaredMethod("getWebViewProvider");
			Object webviewProvider = m.invoke(this);

			Method showSelectAction = webviewProvider.getClass()
					.getDeclaredMethod("setShowSelectActionMode", boolean.class);
			showSelectAction.setAccessible(true);
			showSelectAction.invoke(webviewProvider, flag);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setWebViewCallback(ExpViewFactory_WebView_Callback callback) {
		mCallback = callback;
	}

	/**
	 * Recording the client lets dictGetWebViewClient read it back through the mDictWebViewClient
	 * field.
	 */
	@Override
	public void setWebViewClient(WebViewClient client) {
		mDictWebViewClient = client;
		super.setWebViewClient(client);
	}

	/**
	 * For each class from the runtime class upward it tries, in order: a declared
	 * getWebViewClient; the mDictWebViewClient field of the runtime class; the provider's
	 * getWebViewClient; and the provider's mContentsClientAdapter.mWebViewClient. It stops at the
	 * first client found or after the WebView class, returning null if none gave one.
	 */
	public static WebViewClient dictGetWebViewClient(WebView view) {
		if (null == view) {
			return null;
		}
		WebViewClient client = null;

		Class<?> clazz = view.getClass();

		while (true) {
			try {
				Method method = clazz.getDeclaredMethod("getWebViewClient");
				method.setAccessible(true);
				try {
					Object obj = method.invoke(view);
					client = (WebViewClient) obj;
					break;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Throwable t2) {
				try {
					Field mDictWebClient = view.getClass().getDeclaredField(
							"mDictWebViewClient");
					client = (WebViewClient) mDictWebClient.get(view);
					break;
				} catch (Exception e1) {
					try {
						Method p = clazz.getDeclaredMethod("getWebViewProvider");
						Object wvp = p.invoke(view);
						if (null != wvp) {
							Method getWebViewClient = wvp.getClass()
									.getDeclaredMethod("getWebViewClient");
							if (null != getWebViewClient) {
								getWebViewClient.setAccessible(true);
								Object obj = getWebViewClient.invoke(wvp);
								client = (WebViewClient) obj;
								break;
							}
						}

					} catch (Exception e) {
						try {
							Method p = clazz
									.getDeclaredMethod("getWebViewProvider");
							Object wvp = p.invoke(view);
							if (null != wvp) {
								Field f = wvp.getClass().getDeclaredField(
										"mContentsClientAdapter");
								f.setAccessible(true);

								Object obj = f.get(wvp);

								f = obj.getClass().getDeclaredField(
										"mWebViewClient");
								f.setAccessible(true);

								obj = f.get(obj);
								if (null != obj) {
									client = (WebViewClient) obj;
									break;

								}
							}

						} catch (Exception e3) {
							System.out.println("WebViewClient get error!!!");
						}
					}

				}
			}
			// The name check comes after the attempts, so the WebView class itself is tried last.
			Class<?> c = clazz.getSuperclass();
			if (clazz.toString().endsWith(".WebView")) {
				break;
			}
			clazz = c;
		}
		return client;
	}

	/**
	 * Resets every gesture and loading flag, but does not stop a page that is loading.
	 */
	public void stop() {
		mLockGesture = false;
		mTouched = false;
		mDisableTouchEvent = false;
		mIsLoading = false;
	}

	@Override
	public void stopLoading() {
		mIsLoading = false;
		super.stopLoading();
	}

	/**
	 * Compares the touch with the handles' midpoint in view coordinates. For example pos
	 * {100,200,300,240} with scroll 0,50 gives 200,170; only an exact match returns true.
	 */
	public boolean thisEventFromActionBar(int[] pos, Point point) {
		int cx = (pos[0] + pos[2]) / 2 - getScrollX();
		int cy = (pos[1] + pos[3]) / 2 - getScrollY();
		if (cx == point.x && cy == point.y)
			return true;

		return false;
	}

	/**
	 * Each listener is removed from where registerProperty put it and then set to null. A null
	 * window support skips the removal, but the listener is still cleared.
	 */
	@Override
	public void unregisterProperty() {
		EngPropertyBean engProperty = EngPropertyBean.getInstance();
		if (getContext() instanceof EngWindow) {
			EngWindow win = (EngWindow) getContext();
			if (mTextSizeListener != null) {
				PropertyChangeSupport support = win.getWindowSupport();
				if (null != support)
					support.removePropertyChangeListener("textSize",
							mTextSizeListener);
				mTextSizeListener = null;
			}
		} else {
			if (mTextSizeListener != null) {
				engProperty.removePropertyChangeListener("textSize",
						mTextSizeListener);
				mTextSizeListener = null;
			}
		}

		if (null != mDictStateListener) {
			engProperty.removePropertyChangeListener("dictState",
					mDictStateListener);
			mDictStateListener = null;
		}
	}

	/**
	 * Closes the Arabic action mode, then forwards the cross search to the selection listener,
	 * which must already be set.
	 */
	private CrossSearchBase crossJSInterfaceObj = new CrossSearchBase(this) {
		@Override
		public void CrossSearchWin(CrossWebView markRange, String html,
				String searchContent, int x, int y) {
			if (EngDictView.this instanceof Arabic_EngDictView) {
				Arabic_EngDictView pView = (Arabic_EngDictView) EngDictView.this;
				pView.getActionModeCallback().onDestroyActionMode(null);
			}
			mSelectionControl.onCrossSearch(EngDictView.this, markRange,
					html, searchContent, x, y);
		}

	};

}
