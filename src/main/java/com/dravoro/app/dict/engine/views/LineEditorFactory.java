/*
 * Builds and runs a dictionary search screen: a line editor with a match list and a web preview, a
 * row of command buttons at the bottom, and optional buttons around the input that jump to other
 * dictionaries, play voice, search or configure. createContentView picks the list adapter, wires
 * the listeners and creates mMainThreadHandler. That adapter is either a class loaded from a dex
 * file when command 18 is configured or a built-in search model. The handler later receives popup,
 * enable/disable and window-switch messages from button handlers and background threads. Worker
 * threads check spelling through a content provider, search each skip-button dictionary and post a
 * keyword report over SOAP, and they return to the UI through handlers or posted runnables. Nearly
 * every method reads mLineEditor, so createContentView must run before the others.
 */
package com.dravoro.app.dict.engine.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoro.app.dict.engine.arabic.UI.NofindAdapter;
import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.common.DefaultWebViewClient;
import com.dravoro.app.dict.engine.common.EngineJSInterface;
import com.dravoro.app.dict.engine.common.KeyCodeConvert;
import com.dravoro.app.dict.engine.common.PlayVoice;
import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.launch.BestaDictWindow;
import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.launch.Main;
import com.dravoro.app.dict.engine.listeners.LineEditorListener;
import com.dravoro.app.dict.engine.models.EngDBService;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngTranslator;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.models.HistoryModel;
import com.dravoro.app.dict.engine.models.SearchModel;
import com.dravoro.app.dict.engine.statistics.StatisticManager;
import com.dravoro.app.dict.engine.structs.CnfButtonAra;
import com.dravoro.app.dict.engine.structs.CnfPopupSelect;
import com.dravoro.app.dict.engine.structs.HistoryInfo;
import com.dravoro.content.romheadread.TitleInfo;
import com.dravoro.view.dictctrl.KeywordSearchAdapter;
import com.dravoro.view.dictctrl.LineEditor;
import com.dravoro.view.dictctrl.ListAdapterHost;
import com.dravoro.view.dictctrl.PreviewView;
import com.dravoro.view.dictctrl.SearchListener;
import com.evmelin.dreye.dictnew.trial.R;

import app.popup.PopupButtonLayout;
import app.evlador.EvlaDorParser;
import input.EditorHelper;

import dalvik.system.DexClassLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class LineEditorFactory extends ContentViewFactory {
	/**
	 * Name under which EngineJSInterface is exposed to scripts in the preview page.
	 */
	private static final String JS_CORRECT_NAME = "dictionary";

	/**
	 * View ids for the RelativeLayout root; COMLINE_ID is the anchor of the ABOVE rule that places
	 * the editor over the command line.
	 */
	private static final int LINEEDITOR_ID = 1;
	private static final int COMLINE_ID = 2;

	private EngLineditor mLineEditor;
	private PopupButtonLayout mButtonTeam;
	/**
	 * Stays null until late in createContentView; listeners and SearchThread read it only when an
	 * event arrives and post their messages to it.
	 */
	private Handler mMainThreadHandler = null;

	// entry id opened on the first resume on Arabic devices
	public static String word_id;
	/**
	 * Status codes for ErrorShowHandler. They only need to be distinct within one handler:
	 * mMainThreadHandler also reads CALL_SUCCESS, as "show popup", and MSG_VIEW_DIS_OR_ENABLE has
	 * the same value as IO_ERROR.
	 */
	private static final int IO_ERROR = 0x01;
	private static final int XMLPULL_ERROR = 0x02;
	private static final int CALL_SUCCESS = 0x03;
	private static final int START_REPORT = 0x04;
	private static final int MSG_VIEW_DIS_OR_ENABLE = 0x01;

	/**
	 * Kept so that onPause can dismiss the delete-history dialog built by bulidDialogDelHis.
	 */
	private Dialog mDeleteHistoryDialog = null;

	private PlayVoice mVoice;

	/**
	 * Skip buttons left after madeFrontView drops those without an icon; index i matches
	 * mSearchSkipDictList[i], and the field is null when no button remains.
	 */
	private View[] mSkipButtons = null;

	private OnHisClickListener mOnHisClickListener = new OnHisClickListener();

	/**
	 * ishaveHistory records whether the history button was last shown with rows to offer.
	 * mEnableSkipButton is cleared by the first accepted skip-button click, so further taps start
	 * no window switch while it stays false.
	 */
	private boolean ishaveHistory = false;
	private boolean mEnableSkipButton = true;

	/**
	 * One single-dictionary SearchModel per skip button, built lazily by SearchThread and sized to
	 * mSkipButtons on first use.
	 */
	private SearchModel[] mSearchSkipDictList = null;

	/**
	 * @see ContentViewFactory#ContentViewFactory(EngWindow)
	 */
	public LineEditorFactory(EngWindow wnd) {
		super(wnd);
	}

	/**
	 * Hands the editor text to the cross-search activity, and getUsefulKeyword decides what
	 * happens. A non-empty result, or actNotFind true, starts the intent. An empty-string result
	 * with actNotFind false shows the not-found toast, and a null result with actNotFind false
	 * does nothing. searchLanguage is added only when the main model has line-edit parameters with
	 * a list language other than -1; the translator maps that language to an IME string.
	 */
	private void callWordSearch(boolean actNotFind) {
		String keyword = mLineEditor.getEditor().getText().toString();

		SearchModel editorAdapter = (SearchModel) mLineEditor.getAdapter();
		String uskkwd = editorAdapter.getUsefulKeyword(keyword, -1, keyword
				.length());
		if (actNotFind || (uskkwd != null && !uskkwd.equals(""))) {
			Intent i = new Intent();
			i.setAction("com.dravoro.app.retrievaldict.CROSSSEARCH");
			i.putExtra("searchType", 1);
			i.putExtra("searchContent", keyword);

			EngineModel eg = getDataModel();
			if (eg != null && eg.getLineEditPara() != null) {
				int lang = eg.getLineEditPara().getListLanguage();
				if (lang != -1) {
					int lg = eg.getTranslator().getTransLanguage2(lang);
					String isme = eg.getImeString(lg);
					i.putExtra("searchLanguage", isme);

				}
			}
			mWindow.startActivity(i);
		} else {
			if (!actNotFind && uskkwd != null && uskkwd.length() == 0) {
				Toast.makeText(mWindow, R.string.nofound, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Icon of an installed package, or null when the lookup throws, which includes a null name;
	 * callers then fall back to an embedded icon.
	 */
	private Drawable getAppDrawble(String pkgName) {
		PackageManager pm = mWindow.getPackageManager();
		try {
			return pm.getApplicationIcon(pkgName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Cuts a package name out of a path, from the first "com." up to the next slash. Example:
	 * "x/com.sample.dict/y" gives "com.sample.dict". With no slash after "com." the whole input
	 * comes back unchanged, and a path without "com." gives null.
	 */
	private String getAppPkgName(String path) {
		if (path != null && path.indexOf("com.") != -1) {
			int s = path.indexOf("com.");
			if (s != -1) {
				if (path.indexOf("/", s) != -1) {
					path = path.substring(s, path.indexOf("/", s));
				}
			}
			return path;
		}
		return null;
	}

	/**
	 * Icon view for the current dictionary app, placed before the skip buttons. The package name
	 * is derived from the engine file name once and cached on the model. When an activity name is
	 * set, that activity's icon is used instead of the app icon. Returns null if the package is
	 * not installed, and madeFrontView then leaves the icon out.
	 */
	private View madeAppIconView() {
		EngineModel eg = getDataModel();
		ImageView img = new ImageView(mWindow);
		PackageManager pm = mWindow.getPackageManager();
		try {
			String pkgName = eg.getPkgName();
			if (pkgName == null) {
				pkgName = getAppPkgName(eg.getEngFileName());
				eg.setPkgName(pkgName);
			}
			Drawable appIcon = pm.getApplicationIcon(pkgName);
			String acname = eg.getActivityName();
			if (acname != null) {
				ComponentName cname = new ComponentName(eg.getPkgName(),
						acname);
				img.setImageDrawable(pm.getActivityIcon(cname));
			} else {
				img.setImageDrawable(appIcon);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("LineEditorFactory", "ApplicationIcon not Found!");
			return null;
		}

		RelativeLayout layout = new RelativeLayout(mWindow);
		RelativeLayout.LayoutParams layPara = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setBackgroundResource(R.drawable.main_dict);
		layout.addView(img, layPara);
		return layout;
	}

	/**
	 * Decodes an image stored as a binary sub-file of the main engine; -1 means no icon and yields
	 * null.
	 */
	private Drawable madeDrawbleById(int id) {
		Drawable dr = null;
		if (id != -1) {
			EngineModel eg = getDataModel();
			byte[] btm = eg.getBinSubFile(id);
			Bitmap bmio = BitmapFactory.decodeStream(new ByteArrayInputStream(
					btm));
			BitmapDrawable bmDr = new BitmapDrawable(bmio);
			dr = bmDr;
		}
		return dr;
	}

	/**
	 * Builds the views shown before the input: the app icon, then one button per skip-button entry
	 * whose target has an icon. Buttons without an icon stay null; the array is then compacted in
	 * order and cut at the first gap. Example: slots [A, null, C, D] become [A, C, D, null] and
	 * are cut to three, so four views are returned with the app icon or three without it. Returns
	 * null when the id table is missing or empty, or when no button got an icon.
	 */
	private View[] madeFrontView() {
		HashMap idtbl = GetSkipBtnIdTable();

		View[] retview = null;
		if (idtbl != null) {
			if (idtbl.size() > 0) {

				Integer[] valutb = new Integer[idtbl.size()];
				valutb = (Integer[]) idtbl.values().toArray(valutb);

				mSkipButtons = new View[valutb.length];

				for (int i = 0; i < valutb.length; i++) {
					// The icon comes from the installed app that owns the target dictionary path,
					// else from the embedded icon id in the button's command string.
					final OCUDDButton button = new OCUDDButton(mWindow);
					CnfButtonAra btnAra = getButtonAra(valutb[i]);
					// tag key that holds the button's CnfButtonAra
					button.setTag(0x02000001, btnAra);
					ButtonSetting kwargs = new ButtonSetting(new String(btnAra
							.getCommandStr()));
					Drawable skpIcon = getAppDrawble(getAppPkgName(kwargs
							.getSkip2DictName()));
					if (skpIcon == null) {
						skpIcon = madeDrawbleById(kwargs.getSkip2DictIconUp());
					}
					if (skpIcon != null) {
						button.setUpDrawable(skpIcon);
						button.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Opens the target dictionary through changeWindow with a bundle
								// holding the trimmed file name under fileNames, the desk id and
								// the current keyword.
								if (!button.getDisable()
										&& mEnableSkipButton == true) {
									mEnableSkipButton = false;
									Bundle arg = new Bundle();
									ArrayList<String> pathList = new ArrayList<String>();
									pathList.add(kwargs.getSkip2DictName()
											.trim());
									arg.putStringArrayList("fileNames", pathList);
									arg.putInt("deskId",
											kwargs.getSkip2DictdeskID());
									String keyword = mLineEditor.getEditor()
											.getText().toString();
									if (keyword != null && keyword != "") {
										arg.putString("keyword", keyword);
									}
									mWindow.changeWindow(arg, null, 1);
								}
							}
						});
						mSkipButtons[i] = button;
					}
				}

				// 前移空位
				for (int i = 0; i < mSkipButtons.length; i++) {
					if (mSkipButtons[i] == null) {
						for (int j = i + 1; j < mSkipButtons.length; j++) {
							if (mSkipButtons[j] != null) {
								mSkipButtons[i] = mSkipButtons[j];
								mSkipButtons[j] = null;
								break;
							}
						}
					}
				}

				// 去掉多余的位置
				for (int i = 0; i < mSkipButtons.length; i++) {
					// Cuts at the first null. A null in slot 0 leaves mSkipButtons null, which
					// also makes SearchThread return at once.
					if (mSkipButtons[i] == null) {

						if (i == 0) {
							mSkipButtons = null;
						} else {
							View[] a = new View[i];
							for (int j = 0; j < i; j++) {
								a[j] = mSkipButtons[j];
							}
							mSkipButtons = a;
						}

						break;
					}
				}
				int skpbtN = 0;
				if (mSkipButtons != null) {
					skpbtN = mSkipButtons.length;
				}
				View iconView = null;
				// The app icon is built only when at least one skip button remains.
				if (skpbtN > 0) {
					iconView = madeAppIconView();
				}
				if (iconView != null) {
					retview = new View[skpbtN + 1];
					retview[0] = iconView;
					for (int i = 0; i < skpbtN; i++) {
						retview[i + 1] = mSkipButtons[i];
					}
				} else {
					if (skpbtN != 0) {
						retview = new View[skpbtN];
						for (int i = 0; i < skpbtN; i++) {
							retview[i] = mSkipButtons[i];
						}
					}
				}
			}
		}

		return retview;
	}

	/**
	 * Prepares the editor for a character passed in by another screen. Nothing happens for -1, for
	 * a disabled editor or when attribute bit 21 (numeric input) is set, and only values 29
	 * through 54 go further. The editor is cleared, the value is written into the private IME
	 * options through AddKeyFromPreview together with the font path, and the soft keyboard is
	 * shown.
	 */
	private void setInputChatacter(int inputca) {
		EngineModel eg = (EngineModel) DealList.findElementById(mWindow
				.getDataModelList(), mWindow.getMainDataModelID());
		if (inputca == -1) {
			return;
		}
		if (eg.getSetting().isDisableEditor())
			return;
		if ((eg.getLineEditPara().getAttr() & (1 << 21)) != 0) {
			return;
		}

		if (inputca >= 29 && inputca <= 54) {
			LineEditor.LineEditText editor = getLineditor().getEditor();
			String keyon = editor.getPrivateImeOptions();
			editor.setText("");
			keyon = AddKeyFromPreview(keyon, inputca);
			String typeface = eg.getFontPath();
			if (typeface != null) {
				keyon = String.format("%stypeface=%s;", keyon, typeface);
			}
			editor.setPrivateImeOptions(keyon);
			editor.requestFocus();
			EditorHelper.setSoftInputVisible(mLineEditor.getTextEditor(), true);
		}
	}

	/**
	 * Removes a "key_from_content=" entry, taken to be one character plus ';', by dropping the key
	 * and the two characters after it. Example: "a=1;key_from_content=X;" gives "a=1;". When
	 * nothing follows the key, the string is returned unchanged.
	 */
	public String RemoveKeyFromPreview(String priv) {
		String key = "key_from_content=";
		int keylen = key.length();
		int supose = priv.indexOf(key, 0);
		if (supose != -1) {
			if (supose + keylen < priv.length()) {
				String start = priv.substring(0, supose);
				String end = priv.substring(supose + keylen + 2);
				priv = String.format("%s%s", start, end);
			}
		}
		return priv;
	}

	/**
	 * Replaces any earlier key_from_content entry with one for charca, formatted as a character;
	 * for charca 48 the text appended is "key_from_content=0;".
	 */
	public String AddKeyFromPreview(String priv, int charca) {
		String val = String.format("%s%c;", "key_from_content=", charca);
		priv = RemoveKeyFromPreview(priv);
		priv = String.format("%s%s", priv, val);
		return priv;
	}

	/**
	 * Confirmation dialog for deleting one history row. OK deletes the row chosen in
	 * OnHisClickListener, while cancel or back only clears its pending position. The dialog is
	 * stored so that onPause can dismiss it.
	 */
	public Dialog bulidDialogDelHis(Context ctx) {

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(R.string.delete);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mOnHisClickListener.delHis();
			}
		};
		DialogInterface.OnClickListener cli_cacel = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mOnHisClickListener.clearPos();

			}
		};
		DialogInterface.OnCancelListener cancelli = new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mOnHisClickListener.clearPos();
			}
		};
		builder.setPositiveButton(R.string.ok, listener);
		builder.setNegativeButton(R.string.cancel, cli_cacel);
		builder.setOnCancelListener(cancelli);
		return mDeleteHistoryDialog = builder.create();
	}

	/**
	 * Asks before wiping all history. On OK the history button is hidden and every history table
	 * named by the loaded models is cleared in one call. names holds the non-null names packed at
	 * the front, with "" in slot 0 when no model has one.
	 */
	public void cleanAllHistory() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mWindow);
		builder.setTitle(R.string.clear);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ishaveHistory = false;
				View historybby = getLineditor().getHistroyButton();
				historybby.setVisibility(View.INVISIBLE);
				EngDBService eng = new EngDBService(mWindow);
				ArrayList<EngineModel> modelList = mWindow.getDataModelList();
				int size = modelList.size();
				String[] names = new String[size];
				int i = 0;
				for (int j = 0; j < size; j++) {

					if (modelList.get(j).getHistoryName() != null) {
						names[i] = modelList.get(j).getHistoryName();
						i++;
					}
				}

				if (i == 0) {
					names[0] = "";
				}

				eng.deleteAllHistory(names);
				eng.close();
			}

		};

		DialogInterface.OnClickListener cacellistener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		};

		builder.setPositiveButton(R.string.ok, listener);
		builder.setNegativeButton(R.string.cancel, cacellistener);
		builder.show();
	}

	/**
	 * @see ContentViewFactory#createContentView(Bundle, Object, int)
	 */
	@SuppressLint("NewApi")
	@Override
	public View createContentView(Bundle param, Object obj, int mask) {

		// Builds the whole screen and returns its root layout; mask bit value 2 adds the config
		// button, and obj may be a Bundle whose "keyword" fills the editor. The steps run in a
		// fixed order: command line, adapter choice, font, editor and preview, IME setup, search
		// listener, history button, input-area buttons and layout. After those come
		// mMainThreadHandler, the input limits and a starting character from the launching intent.
		RelativeLayout viewRootLayout = new RelativeLayout(mWindow);
		EngineModel eg = (EngineModel) DealList.findElementById(mWindow
				.getDataModelList(), mWindow.getMainDataModelID());
		/* Create the command line */
		mButtonTeam = createComline();
		mButtonTeam.setId(COMLINE_ID);
		mButtonTeam.setOnCommandListener(new PopupButtonLayout.CommandListener() {

			@Override
			public boolean onCommand(View view, int SHCTouch, int SHCBtn) {
				EngineModel eg = (EngineModel) DealList.findElementById(mWindow
						.getDataModelList(), mWindow.getMainDataModelID());

				OCUDDButton bto = (OCUDDButton) view;
				CnfButtonAra btA = (CnfButtonAra) bto.getTag(0x02000001);
				Message m;

				int id = btA.getID();
				EngTranslator trans = eg.getTranslator();
				int WndID = trans.getTargetWndId(id);
				int windowStyle = trans.getWindowStyle(WndID);
				if (windowStyle != 3) {
					// any other message id switches to the target window
					m = mMainThreadHandler.obtainMessage(-1, WndID,
							btA.getRelation());
					mMainThreadHandler.sendMessageDelayed(m, 0);

				} else {
					EditorHelper.setSoftInputVisible(mLineEditor.getEditor(), false);
					int tmep = bto.getMeasuredWidth();
					m = mMainThreadHandler.obtainMessage(CALL_SUCCESS, WndID,
							tmep * 2, bto);
					mMainThreadHandler.sendMessageDelayed(m, 0);
				}

				return false;
			}
		});

		RelativeLayout.LayoutParams comLinePara = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		comLinePara.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		viewRootLayout.addView(mButtonTeam, comLinePara);

		/* Create the preview webview and line editor */

		SearchModel editorAdapter;
		ArrayList<EngineModel> modelList = mWindow.getDataModelList();
		Object[] commandObject = new Object[2];
		// command 18: user line editor adapter (dex path, class name)
		if (eg.getTranslator().getCommandInfo(eg.getDeskId(), commandObject,
				18)) {
			// Finds a writable folder for the optimized dex output by creating and deleting a temp
			// file in it. Each fallback runs only while no folder has been found: the cache
			// folder, then the private "dex" folder, then folders from a reflective
			// getExternalStorageDirectoryEx call, then /tmp.
			String userAdapterClsPath = null;
			try {
				File dir = mWindow.getCacheDir();
				File test = File.createTempFile("DictEngine", null, dir);
				if (test.exists()) {
					test.delete();
					userAdapterClsPath = dir.getAbsolutePath();
				}
			} catch (Exception e) {
			}
			if (userAdapterClsPath == null) {
				userAdapterClsPath = mWindow.getDir("dex", Context.MODE_PRIVATE)
						.getAbsolutePath();
			}
			if (userAdapterClsPath == null) {
				try {
					Method method = Environment.class
							.getDeclaredMethod("getExternalStorageDirectoryEx");
					File[] dirs = (File[]) method.invoke(null);
					if (dirs != null) {
						// A candidate keeps userAdapterClsPath only if a temp file can be made in
						// it; otherwise the path is set back to null and the next folder is tried.
						for (File dir : dirs) {
							if (dir == null) {
								continue;
							}
							userAdapterClsPath = dir.getAbsolutePath();
							try {
								File test = File.createTempFile("DictEngine",
										null, dir);
								if (test.exists()) {
									test.delete();
									break;
								}
								test = null;
							} catch (IOException e) {
							}
							userAdapterClsPath = null;
						}

					}
				} catch (Exception e) {
				}
			}
			if (userAdapterClsPath == null) {
				File dir = new File("/tmp");
				try {
					File test = File.createTempFile("DictEngine", "", dir);
					if (test.exists()) {
						test.delete();
						userAdapterClsPath = dir.getAbsolutePath();
					}
					test = null;
				} catch (IOException e) {
				}
			}
			// Loads the class named by commandObject[1] from the dex at commandObject[0] and calls
			// its first public constructor with the window, the model list and a match type. The
			// type is 0, plus match_location_when_input, on Arabic devices and 1 elsewhere. Any
			// failure falls back to LineEditorSearchModel and shows a toast.
			if (userAdapterClsPath != null) {
				DexClassLoader cLoader = new DexClassLoader(
						(String) commandObject[0], userAdapterClsPath, null,
						getClass().getClassLoader());
				Environment.getExternalStorageDirectory();
				try {
					Class<?> ulinecls = cLoader
							.loadClass((String) commandObject[1]);
					Constructor<?> cons = ulinecls.getConstructors()[0];
					if (EngPropertyBean.getInstance().isArabicDevice()) {
						editorAdapter = (SearchModel) cons.newInstance(mWindow,
								modelList, 0);
						editorAdapter.addDetailStting("match_location_when_input",
								"true");
					} else {
						editorAdapter = (SearchModel) cons.newInstance(mWindow,
								modelList, 1);
					}

					((SearchModel) editorAdapter)
							.setSearchModelListener(new LineEditorListener(){

								// The convertView is cast to PreviewView, made non-focusable with
								// a white background, and returned as it is.
								@Override
								public View getPreView(int position,
										View convertView, ViewGroup parent) {
									View v = (PreviewView) convertView;
									v.setFocusable(false);
									v.setBackgroundColor(Color.WHITE);
									return v;
								}

								// On Arabic devices history is first marked as present. List
								// position arg0 is then resolved to its dictionary, list index and
								// key index, and enterItem opens it.
								@Override
								public int itemEnter(int arg0) {
									if (EngPropertyBean.getInstance()
											.isArabicDevice()) {
										View historybby = getLineditor()
												.getHistroyButton();
										historybby
												.setVisibility(View.VISIBLE);
										ishaveHistory = true;
									}

									EngLineditor ledrdtor = mLineEditor;

									SearchModel adapter = (SearchModel) ledrdtor
											.getAdapter();
									KeywordSearchAdapter.MatchPosition mPos = new KeywordSearchAdapter.MatchPosition();
									adapter.getListwordMatchPos(arg0, mPos);
									
									EngineModel eg = adapter.getDataModelById(mPos.dictId);
									
									enterItem(eg, arg0, mPos.listIndex, mPos.keyIndex, 
											adapter.L2E(mPos.listIndex, mPos.dictId)[0] , true, true);
									return 0;
								}});
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mWindow, "Fail to load user line editor!",
							Toast.LENGTH_LONG).show();
					editorAdapter = new LineEditorSearchModel(mWindow,
							modelList);
					
				}
			} else {
				// Without a writable folder the window is finished, but an adapter is still made
				// so that the rest of this method can complete.
				Toast.makeText(mWindow, "Please insert sd card!",
						Toast.LENGTH_SHORT).show();
				mWindow.finish();
				editorAdapter = new LineEditorSearchModel(mWindow, modelList);
			}
		} else if (mWindow instanceof BestaDictWindow) {
			// BestaDictWindow gets its own model and a first limit on the number of dictionaries
			// searched; setModelListLimit has an empty body in this class.
			editorAdapter = new BestaDictWindowModel(mWindow, modelList);
			setModelListLimit(editorAdapter, modelList,
					BestaDictWindow.FARST_SEARCH_DICT_NUM, false);

		} else {
			// Classic matching uses match type 0 with match_location_when_input; otherwise the
			// two-argument constructor picks the type by device.
			if (eg.getSetting().isClassicMatchListk()) {
				editorAdapter = new LineEditorSearchModel(mWindow, modelList,
						0);
				editorAdapter.addDetailSetting("match_location_when_input",
						"true");
			} else {
				editorAdapter = new LineEditorSearchModel(mWindow, modelList);
			}

		}
		// mFont is loaded from the model's font path and serves as the adapter's default typeface
		// and the editor's typeface; a missing file or a failed load leaves it unchanged.
		if (eg.getFontPath() != null) {
			File f = new File(eg.getFontPath());
			if (f.exists()) {
				try {
					mFont = Typeface.createFromFile(f.getPath());
				} catch (Exception e) {
					System.out.printf("Failed to create font file!\n");
				}
			} else {
				System.out.print("\nFail to create user font!");
			}
		}
		editorAdapter.setOnListAdapterEventListener(new ListAdapterHost.OnListAdapterEventListener() {

			@Override
			public Typeface OnAdapterGetDefaultTypeFace() {
				return mFont;
			}
		});

		// Command 20 yields a Bundle whose entries are all passed to the adapter as detail
		// settings, each read as a string.
		if (eg.getTranslator().getCommandInfo(eg.getDeskId(), commandObject,
				20)) {
			// get private setting string
			Bundle setting = (Bundle) commandObject[0];
			if (setting != null) {
				int size = setting.size();
				Object[] keyarr = setting.keySet().toArray();
				for (int i = 0; i < size; i++) {
					editorAdapter.addDetailStting(keyarr[i].toString(), setting
							.getString(keyarr[i].toString()));
				}
			}
		}

		// EngLineditor wraps the adapter. Its preview is a WebView with JavaScript and
		// EngineJSInterface turned on, so pages can call back under JS_CORRECT_NAME.
		mLineEditor = new EngLineditor(mWindow, editorAdapter, true);
		WebView preview = (WebView) mLineEditor.getPreView();

		// An attribute of -1 counts as unset; otherwise a clear bit 0 hides the preview, and
		// onConfigurationChanged repeats this check after restyling.
		if ((eg.getLineEditPara().getAttr() != -1)
				&& ((eg.getLineEditPara().getAttr() & 1) == 0)) {
			// hide the default preview
			mLineEditor.defaultPreviewInvisable();
		}

		preview.getSettings().setJavaScriptEnabled(true);

		preview.addJavascriptInterface(new EngineJSInterface(preview, mWindow),
				JS_CORRECT_NAME);
		preview.setWebViewClient(new LEWebViewClient(mWindow));
		if (EngPropertyBean.getInstance().isArabicDevice()) {
			mLineEditor.getListView().setSelector(R.drawable.list_item_bg);
			mLineEditor.getListView().setBackgroundColor(mWindow.getResources().getColor(R.color.list_unfocused));
			mLineEditor.getListView().setDividerHeight(1);
		}
		mLineEditor.setId(LINEEDITOR_ID);
		mLineEditor
				.setOnLineEditorEventListener(new LineEditor.LineEditorEventListener() {

					// Decides whether the soft keyboard opens by default. It never opens for a
					// disabled editor. When the presence of a physical keyboard is known, it opens
					// only if there is none; otherwise it opens only on tablets.
					@Override
					public boolean OnDefaultSoftKeyBoardState(View v) {
						EngineModel eg = getDataModel();
						if ((eg != null) && eg.getSetting().isDisableEditor()) {
							return false;
						}
						if (EngPropertyBean.getInstance()
								.getHasPhysicalKeyboard() != null) {
							return !EngPropertyBean.getInstance()
									.getHasPhysicalKeyboard();
						}
						if (EngPropertyBean.getInstance().isTablet(mWindow)){
							return true;
						}else {
							return false;
						}
					}

					// Called when a search finds nothing. Outside Arabic devices, and for keywords
					// with * or ?, the result of doCorrect is returned. Otherwise a no-find dialog
					// built by LineEditorNofindAdapter is shown and true is returned; its spelling
					// entry is offered only when attribute bit 5 is set.
					@Override
					public boolean OnPhoneticCorrection(final String keyword) {

						if (EngPropertyBean.getInstance().isArabicDevice()) {
							boolean arabicSetting = false;

							EngineModel eg = (EngineModel) DealList
									.findElementById(mWindow.getDataModelList(),
											mWindow.getMainDataModelID());
							if (((eg.getLineEditPara().getAttr() & (1 << 5)) != 0)) {
								arabicSetting = true;
							}
							final boolean haveSpell = arabicSetting;
							if (keyword.contains("*") || keyword.contains("?")) {
								return doCorrect(keyword);
							} else {
								if (!EngPropertyBean.getInstance()
										.isArabicDevice()) {
									return false;
								}

								new AlertDialog.Builder(mWindow).setAdapter(
										new LineEditorNofindAdapter(keyword,
												arabicSetting),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Without the spelling entry the list starts one
												// option later, so which is shifted up: tapping the
												// first row (0) runs case 1. The cases are 0 for
												// correction, 1 to open the current list item, 2 for
												// cross search and 3 for the keyword report.
												if (!haveSpell) {
													which++;
												}
												switch (which) {
												case 0: {
													doCorrect(keyword);
													break;
												}
												case 1: {
													int pos = mLineEditor
															.getPosition();
													View historybby = getLineditor()
															.getHistroyButton();
													historybby
															.setVisibility(View.VISIBLE);
													ishaveHistory = true;

													EngLineditor ledrdtor = mLineEditor;

													SearchModel adapter = (SearchModel) ledrdtor
															.getAdapter();
													KeywordSearchAdapter.MatchPosition mPos = new KeywordSearchAdapter.MatchPosition();
													adapter
															.getListwordMatchPos(
																	pos, mPos);

													EngineModel eg = adapter.getDataModelById(mPos.dictId);
													enterItem(eg, pos,
															mPos.listIndex,
															mPos.keyIndex,
															adapter
																	.L2E(
																			mPos.listIndex,
																			mPos.dictId)[0],
															true, true);
													break;
												}
												case 2: {
													callWordSearch(true);
													break;
												}
												case 3: {
													postData_AMD_Keyword_Report(keyword);
													break;
												}
												default:
													break;
												}
											}
										}).show();
								return true;
							}
						} else {
							return doCorrect(keyword);
						}

					}

				});

		// add the editor to the Registerables list, the Engwindow will handle
		// the other key when you search words.
		this.getRegisterables().add(mLineEditor);
		// IME languages come straight from command 14 when configured. Otherwise each model with
		// line-edit parameters adds its IME string, joined by ';'; models a, b (without
		// parameters) and c give "a;c".
		String ime = null;
		Object[] objAra = new Object[1];
		if (eg.getTranslator().getCommandInfo(eg.getDeskId(), objAra, 14)) {
			ime = (String) objAra[0];
		} else {
			Boolean useSprt = false;
			ime = "";
			for (int j = 0; j < mWindow.getDataModelList().size(); j++) {
				EngineModel dm = mWindow.getDataModelList().get(j);
				if (dm.getLineEditPara() != null) {
					if (useSprt) {
						ime = ime.concat(";");
					}
					ime = ime.concat(dm.getImeString(dm.getLineEditPara()
							.getUlIMELanguage()));
					useSprt = true;
				}
			}
		}
		// Command 16 supplies a spell-check handle; -1 means none and leaves the model untouched.
		Integer[] intAra = new Integer[1];
		if (eg.getTranslator().getCommandInfo(eg.getDeskId(), intAra, 16)) {
			if (intAra[0] != -1) {
				eg.setCSplChkHandle(intAra[0]);
			}
		}
		EditorHelper.setImeLanguages(mLineEditor.getEditor(), ime);
		// The font path is appended to the private IME options in the same "typeface=...;" form
		// that setInputChatacter writes.
		if (eg.getFontPath() != null) {
			TextView editor = mLineEditor.getEditor();
			String s = editor.getPrivateImeOptions();
			s = String.format("%stypeface=%s;", s, eg.getFontPath());
			editor.setPrivateImeOptions(s);
		}

		mLineEditor.setSearchListener(new SearchListener() {

			// Keeps the skip buttons in step with the keyword. A non-empty keyword starts a
			// SearchThread that enables or disables each button. An empty keyword enables all of
			// them again 50 ms later through mMainThreadHandler.
			@Override
			public void afterSearch(final String keyWordBk) {
				if (mSkipButtons != null) {
					if (keyWordBk != null && keyWordBk.length() > 0) {
						new SearchThread(keyWordBk).start();
					} else {

						if (mSkipButtons != null) {
							mLineEditor.postDelayed(new Runnable() {

								@Override
								public void run() {
									if (keyWordBk == null
											|| keyWordBk.length() <= 0) {
										for (int i = 0; i < mSkipButtons.length; i++) {
											Message m = getMainThreadHandler()
													.obtainMessage(
															MSG_VIEW_DIS_OR_ENABLE,
															mSkipButtons[i]
																	.getId(),
															0, true);
											getMainThreadHandler()
													.sendMessageDelayed(m, 0);
										}
									}
								}
							}, 50);
						}
					}
				}
			}

			@Override
			public void beforeSearch(String keyWord) {
			}
		});

		View histroyButton = mLineEditor.getHistroyButton();
		histroyButton.setOnClickListener(mOnHisClickListener);
		// On Arabic devices the history button is shown only when the configured history tables
		// hold rows; other devices skip this check here.
		if (EngPropertyBean.getInstance().isArabicDevice()) {
			EngDBService eng = new EngDBService(mWindow);
			int size = modelList.size();
			int i = 0;
			String[] names = new String[size];
			for (int j = 0; j < size; j++) {

				if (modelList.get(j).getHistoryName() != null) {
					names[i] = modelList.get(j).getHistoryName();
					i++;
				}
			}

			if (i == 0) {
				names[0] = "";
				Toast.makeText(mWindow, "History name is not configured!",
						Toast.LENGTH_LONG).show();
			}

			Cursor his = (Cursor) eng.getAllHistory(names);
			if (his.getCount() == 0) {
				histroyButton.setVisibility(View.GONE);
				ishaveHistory = false;
			} else {
				histroyButton.setVisibility(View.VISIBLE);
				ishaveHistory = true;
			}
			his.close();
			eng.close();
		}
		/* Add needing u5 filter to create font */
		mLineEditor.setNeedU5Font(eg.getSetting().isNeedU5FontLibrary());

		/* Create buttons at the front of the input area */
		ImageView appIcon;
		View[] front = null;
		UDDButton voiceBtn = null;
		// The voice button calls onKeyDown with keycode 258, the same path that key codes 258 and
		// 267 take there.
		if (eg.getSetting().isDisableVoiceIcon() == false) {

			voiceBtn = new UDDButton(mWindow);
			if (EngPropertyBean.getInstance().isArabicDevice()) {
				voiceBtn.setUpIconId(R.drawable.arabic_speaker_up);
				voiceBtn.setDownIconId(R.drawable.arabic_speaker_dn);
			} else {
				voiceBtn.setUpIconId(R.drawable.speaker_up);
				voiceBtn.setDownIconId(R.drawable.speaker_dn);
			}
			voiceBtn.setPadding(0, 0, 0, 0);

			voiceBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onKeyDown(258, null);
				}
			});
		}

		UDDButton searchBtn = null;
		if (eg.getSetting().isDisableSearchBtn() == false) {
			searchBtn = new UDDButton(mWindow);
			searchBtn.setUpIconId(R.drawable.search_up);
			searchBtn.setDownIconId(R.drawable.search_dn);
			searchBtn.setPadding(0, 0, 0, 0);
			searchBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The search button calls callWordSearch(true), so the cross search opens even
					// when no useful keyword is found.
					callWordSearch(true);
				}
			});
		}

		/* Create front button (configure...) */
		EngPropertyBean engProperty = EngPropertyBean.getInstance();
		if (engProperty.isTablet(mWindow)) {
			mLineEditor.setButtonMargin(4, 2, 4, 2);
		}
		// Buttons after the input, at most three, in this order: config (mask bit value 2), voice,
		// search; the array is null when there are none.
		View[] backBtn = new View[3];
		int len = 0;
		if ((mask & 2) != 0) {
			UDDButton config = new UDDButton(mWindow);
			config.setText(R.string.config);
			config.setUpIconId(R.drawable.btn_normal_up);
			config.setDownIconId(R.drawable.btn_normal_dn);
			config.setDisableIconId(R.drawable.btn_normal_dis);
			config.setOnClickListener(new OnConfigClickListener());
			backBtn[len] = config;
			len++;
		}

		if (voiceBtn != null) {
			backBtn[len] = voiceBtn;
			len++;
		}
		if (searchBtn != null) {
			backBtn[len] = searchBtn;
			len++;
		}
		if (len == 0) {
			backBtn = null;
		}

		// frontGuide counts every view to insert; insertViews runs only when it is above zero, and
		// either front or backBtn may be null there.
		int frontGuide = len;
		// Arabic devices put only the app icon before the input, so no skip buttons are made and
		// mSkipButtons stays null. The icon is resized to 60x60 through its layout params after
		// insertion.
		if (engProperty.isArabicDevice()) {
			front = new View[1];
			appIcon = new ImageView(mWindow);
			PackageManager pm = mWindow.getPackageManager();
			try {
				Drawable d = pm.getApplicationIcon(eg.getPkgName());
				String acname = eg.getActivityName();
				if (acname != null) {
					ComponentName cname = new ComponentName(eg.getPkgName(),
							acname);
					appIcon.setImageDrawable(pm.getActivityIcon(cname));
				} else {
					appIcon.setImageDrawable(d);
				}
				front[0] = appIcon;
				frontGuide++;
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("LineEditorFactory", "ApplicationIcon not Found!");
				front = null;
				appIcon = null;
			}
			mLineEditor.getEditor().setPadding(0, 0, 0, 8);
		} else {
			front = madeFrontView();
			if (front != null) {
				frontGuide += front.length;
			}
			appIcon = null;
		}
		if (frontGuide > 0) {
			mLineEditor.insertViews(front, backBtn);
		}

		if (engProperty.isArabicDevice() && appIcon != null) {
			ViewGroup.LayoutParams lp = appIcon.getLayoutParams();
			lp.height = 60;
			lp.width = 60;
			appIcon.setLayoutParams(lp);
		}

		// The editor fills the space from the top down to the command line, through the ABOVE rule
		// on COMLINE_ID.
		RelativeLayout.LayoutParams previewPara = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		previewPara.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		previewPara.addRule(RelativeLayout.ABOVE, COMLINE_ID); // 依赖于com_line
		viewRootLayout.addView(mLineEditor, previewPara);

		register();
		/* Create main handler for switch window or view */
		mMainThreadHandler = new Handler() {
			boolean isOpen;

			@Override
			public void handleMessage(Message msg) {

				EngineModel eg = (EngineModel) DealList.findElementById(mWindow
						.getDataModelList(), mWindow.getMainDataModelID());
				switch (msg.what) {
				case CALL_SUCCESS: {
					// show the popup select list of a command button
					int id = msg.arg1;
					int width = msg.arg2;
					final View anchor = (View) msg.obj;
					CnfPopupSelect popins = eg.getPopUpSelectInfo(id, eg
							.getDeskId());
					// popins == null : no approprite window.
					if (popins == null || isOpen) {
						return;
					}
					isOpen = true;
					// The popup width is arg2, twice the tapped button's width, and its height
					// starts at the full display height. With an anchor it drops below it and
					// moves to the anchor's left edge; without one it sits at the editor's lower
					// right.
					ListPopupWindow pw = new ListPopupWindow(width);
					pw.setAdapter(new ListPopupAapter(eg, popins));
					int maxheight = mWindow.getWindowManager()
							.getDefaultDisplay().getHeight();
					pw.setHeight(maxheight);
					if (anchor != null) {
						pw.showAsDropDown(anchor);
						pw.update(anchor.getLeft(), mButtonTeam.getHeight() - 2, pw
								.getWidth(), pw.getHeight());
					} else {
						pw.showAtLocation(mLineEditor, Gravity.NO_GRAVITY,
								mLineEditor.getWidth() - pw.mListView.getWidth(),
								mLineEditor.getHeight() - pw.mListView.getHeight());
					}
					pw.update(pw.getWidth(), -2);
					AdapterView.OnItemClickListener listener = new ListPopupListener(pw,
							eg, popins);
					pw.setOnItemClickListener(listener);
					pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							isOpen = false;
						}
					});
				}
					break;

				case MSG_VIEW_DIS_OR_ENABLE: {
					// get data m id:msg.arg1;
					// get data enable when obj is true
					int currentId = msg.arg1;
					boolean enable = (Boolean) msg.obj;
					final View currentView = mWindow.findViewById(currentId);
					if (currentView != null) {
						if (currentView instanceof UDDButton) {
							((UDDButton) currentView).setDisable(!enable);
						} else {
							if (enable) {
								currentView.setVisibility(View.VISIBLE);
							} else {
								currentView.setVisibility(View.INVISIBLE);
							}
						}
					}

					break;
				}
				default: {
					// switch to the target window
					int wndId = msg.arg1;
					// The target is a copy of the main model with the target desk id. A relation
					// of 1 is passed to changeWindow as 0, and every other value as 1.
					int relation = msg.arg2;
					EngineModel target;
					try {
						target = new EngineModel(eg);
					} catch (EngException e) {
						e.printStackTrace();
						target = null;
					}
					target.setDeskId(wndId);
					mWindow.changeWindow(target, relation != 1 ? 1 : 0);
					break;
				}

				}

			}
		};
		EngLineditor eng = mLineEditor;
		LineEditor.LineEditText Edit = eng.getEditor();

		// Attribute bit 21 turns the editor into a digits-only field with no IME languages;
		// setInputChatacter also ignores starting characters in this mode.
		if (((eg.getLineEditPara()).getAttr() & (1 << 21)) != 0) {
			Edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			EditorHelper.setImeLanguages(mLineEditor.getEditor(), "");
			Edit.setKeyListener(new NumberKeyListener() {

				@Override
				protected char[] getAcceptedChars() {
					char[] arr = {'1', '2', '3', '4', '5', '6', '7', '8',
							'9', '0' };
					return arr;
				}

				@Override
				public int getInputType() {
					return InputType.TYPE_CLASS_PHONE;
				}

			});
		}
		if (mFont != null) {
			Edit.setTypeface(mFont);
		}

		if (engProperty.isArabicDevice()) {
			EditorHelper.setSoftInputVisible(mLineEditor.getEditor(), false);
		} else {
			Edit.requestFocus();
		}

		Edit.setTextColor(0xff000000);
		if (obj != null && obj instanceof Bundle) {
			String keyword = ((Bundle) obj).getString("keyword", null);
			if (keyword != null) {
				Edit.setText(keyword);
			}
		}

		// BestaDictWindow applies the dictionary limit again on every key; the listener returns
		// false so the editor still handles the key.
		if (mWindow instanceof BestaDictWindow) {
			Edit.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					setModelListLimit((SearchModel) (mLineEditor.getAdapter()),
							mWindow.getDataModelList(),
							BestaDictWindow.FARST_SEARCH_DICT_NUM, false);
					return false;
				}
			});
		}

		// A disabled editor is hidden and its holder takes focus in touch mode. Its private IME
		// options are replaced with "editable=false", which drops any typeface entry set above.
		if (eg.getSetting().isDisableEditor()) {
			EditorHelper.setSoftInputVisible(mLineEditor.getEditor(), false);
			// disable the edittext;
			mLineEditor.setEditorVisibility(View.GONE);
			mLineEditor.getHolderLayout().setFocusableInTouchMode(true);
			mLineEditor.getEditor().setPrivateImeOptions("editable=false");
		}

		// A starting character may come from the launching intent under "inputChatacter".
		int id = mWindow.getIntent().getIntExtra(
				"inputChatacter", -1);
		setInputChatacter(id);
		return viewRootLayout;
	}

	/**
	 * Stops the editor's data thread through a reflective call to endDataThreadLoop; if that call
	 * fails, the error is logged and teardown goes on.
	 */
	@Override
	public void destroyContentView(View contentView) {
		unregister();
		try {
			LineEditor.class.getDeclaredMethod("endDataThreadLoop")
					.invoke(mLineEditor);
		} catch (Exception e) {
			System.out.print("Oops! No endDataThreadLoop interface!!");
			e.printStackTrace();
		}
	}

	/**
	 * Handles a keyword with no direct hit. With attribute bit 5 set and a main model that is not
	 * a sub-list, a modal progress dialog is shown, DoCorrectThread takes over and true is
	 * returned. Otherwise false is returned when the list has entries, and an empty list starts a
	 * cross search and returns true.
	 */
	public boolean doCorrect(final String keyword) {
		EngineModel eg = (EngineModel) DealList.findElementById(mWindow
				.getDataModelList(), mWindow.getMainDataModelID());
		if (((eg.getLineEditPara().getAttr() & (1 << 5)) != 0)
				&& !eg.isSubList()) {
			ProgressDialog m_Dialog = new ProgressDialog(mWindow);
			m_Dialog.setMessage(mWindow.getText(R.string.wait));
			m_Dialog.setIndeterminate(true);
			m_Dialog.setCancelable(false);
			m_Dialog.show();
			new DoCorrectThread(m_Dialog, mWindow, mLineEditor, keyword)
					.start();
		} else {
			System.out
					.print("ap egn have not select the option of \"have the function spelling check?\" : 0x20 \n");
			if (((SearchModel) mLineEditor.getAdapter()).getCount() > 0) {
				return false;
			}
			callWordSearch(false);
			return true;
		}
		return true;
	}

	/**
	 * Get button team it could be inherited.
	 * 
	 * @return button team
	 */
	public PopupButtonLayout getButtonTeam() {
		return mButtonTeam;
	}

	/**
	 * Get the String which input in the LineEditor during search
	 * 
	 * @return
	 */
	public String getEditorText() {
		LineEditor.LineEditText editView = mLineEditor.getEditor();
		return editView.getText().toString();
	}

	public EngLineditor getLineditor() {
		return mLineEditor;
	}

	/**
	 * Get main thread looper.
	 * 
	 * @return main thread looper
	 */
	public Handler getMainThreadHandler() {
		return mMainThreadHandler;
	}

	/* 获取设备序列号 */
	public String getSerialno() {
		EngPropertyBean eg = EngPropertyBean.getInstance();
		return eg.getSystemProperty("ro.besta.serialno");
	}

	/**
	 * Stops any voice playback before letting the editor handle back.
	 */
	@Override
	public boolean handleBack() {
		if(mVoice != null&&mVoice.isPlaying()){
			mVoice.stopPlay();
		}
		return mLineEditor.handleBack();
	}

	public boolean isHaveHistory() {
		return ishaveHistory;
	}

	/**
	 * Handles results from screens this window launched. On Arabic devices request code 3 finishes
	 * the window; any other code focuses the editor again and shows the keyboard if the editor is
	 * enabled. An "entry" extra holds a sub-list path that becomes the model's entry; the list is
	 * then refreshed and the editor cleared. An "inputChatacter" extra is applied last, before the
	 * base handler runs.
	 */
	@Override
	public void onActivityResult(int requestCode, Intent data) {
		if (EngPropertyBean.getInstance().isArabicDevice()) {
			if (requestCode == 3) {
				mWindow.finish();
				return;
			} else {
				mLineEditor.getTextEditor().requestFocus();
				EngineModel eg = (EngineModel) DealList.findElementById(mWindow
						.getDataModelList(), mWindow.getMainDataModelID());
				if (mLineEditor.getTextEditor() != null) {
					if (eg.getSetting().isDisableEditor() == false) {
						EditorHelper.setSoftInputVisible(mLineEditor.getTextEditor(), true);
					}
				}
			}
		}
		if (data == null)
			return;

		Bundle bu = data.getExtras();
		if (bu == null) bu = new Bundle();

		EngineModel eg = (EngineModel) DealList.findElementById(mWindow
				.getDataModelList(), mWindow.getMainDataModelID());
		if (mLineEditor.getTextEditor() != null) {
			if (eg.getSetting().isDisableEditor() == false) {
				EditorHelper.setSoftInputVisible(mLineEditor.getTextEditor(), true);
			}
		}
		for (String keyname : bu.keySet()) {

			if (keyname.compareTo("entry") == 0) {
				mSublistFocus[0] = mSublistFocus[1];
				ArrayList<Integer> subflow = bu.getIntegerArrayList(keyname);
				eg.setSubClassInfoEntry(subflow, true);
				SearchModel adapter = (SearchModel) mLineEditor.getAdapter();
				adapter.notifyDataSetChanged();
				mLineEditor.getTextEditor().setText("");

			}

		}

		int id = data.getIntExtra("inputChatacter", -1);
		setInputChatacter(id);
		super.onActivityResult(requestCode, data);
	}

	/**
	 * Restyles the editor for the new configuration, then applies the preview-hiding rule from
	 * createContentView again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		mLineEditor.setStyleFromConfiguration(newConfig);
		EngineModel eg = (EngineModel) DealList.findElementById(mWindow
				.getDataModelList(), mWindow.getMainDataModelID());
		if ((eg.getLineEditPara().getAttr() != -1)
				&& ((eg.getLineEditPara().getAttr() & 1) == 0)) {
			// hide the default preview
			mLineEditor.defaultPreviewInvisable();
		}
	}

	/**
	 * Keycode 84 opens the cross search. Codes 258 and 267 play the voice of the selected list
	 * item through the preview page's script. Nothing plays when no item is selected or while
	 * PlayVoice reports playback. Always returns false, so the key is left unconsumed.
	 */
	@Override
	public boolean onKeyDown(int keycode, KeyEvent keyevent) {
		switch (keycode) {
		case 84: {
			callWordSearch(true);
			break;
		}
		case 258:
		case 267: {
			// Play voice
			StatisticManager.event_PlayVoice(mWindow, getDataModel());
			int pos = mLineEditor.getPosition();

			if (pos == -1) {
				break;
			}

			KeywordSearchAdapter.MatchPosition mPos = new KeywordSearchAdapter.MatchPosition();
			SearchModel adapter = (SearchModel) mLineEditor.getAdapter();
			adapter.getListwordMatchPos(pos, mPos);
			EngineModel eg = adapter.getDataModelById(mPos.dictId);

			if(PlayVoice.isPlaying()){
				break;
			}
			if (mVoice == null || (mVoice != null && !mVoice.isPlaying())) {
				eg.setWordPos(eg.listToContent(mPos.listIndex));
				eg.setListPos(mPos.listIndex);

				WebView preview = (WebView) mLineEditor.getPreView();
				// The engine's CSS part carries a version whose first character is skipped. Up to
				// 0.03 the page gets playvoice(keycode); later versions get playvoicestrdrive with
				// the keycode as text. Example: "V0.05" parses to 0.05 and takes the second form,
				// while a missing version counts as 0.01.
				String egnVer = eg.getPartEgnVer("**_css.css");
				float verNum = 0.01f;
				if (egnVer != null) {
					verNum = Float.parseFloat(egnVer.substring(1));
				}
				if (verNum <= 0.03) {
					preview.loadUrl("javascript:playvoice(" + keycode + ")");
				} else {
					preview
							.loadUrl("javascript:playvoicestrdrive('"
									+ KeyCodeConvert.toString(keycode)
									+ "')");
				}
			}
			break;
		}
		default: {
			break;
		}
		}
		return false;
	}

	/**
	 * Stops voice playback, closes the delete dialog and the keyboard, clears the text-size notice
	 * and stores the editor/preview split rate.
	 */
	@Override
	public void onPause() {
		if(mVoice != null&&mVoice.isPlaying()){
			mVoice.stopPlay();
		}
		
		if (mDeleteHistoryDialog != null) {
			mDeleteHistoryDialog.dismiss();
		}
		EditorHelper.setSoftInputVisible(mLineEditor.getEditor(), false);
		mWindow.clearTextSizeNotific();
		// save the split location rate.
		EngPropertyBean.getInstance().saveLineEditorSplitViewLocationRate(
				mLineEditor.getSplitView().getLocationRate());
	}

	/**
	 * True until the first onResume on an Arabic device, which opens the word_id entry in place of
	 * the usual resume steps.
	 */
	private boolean isfirststart = true;

	/**
	 * On an Arabic device the first resume opens entry word_id and returns. Later resumes refresh
	 * the history button from the database, then show the keyboard 500 ms later if the editor is
	 * focused and enabled. After that the preview's OnInit script runs, the list is redrawn after
	 * a text-size change, the editor text is selected, and SearchThread checks the skip buttons
	 * again.
	 */
	@Override
	public void onResume() {
		if (EngPropertyBean.getInstance().isArabicDevice()) {
			if (isfirststart == true) {
				EngLineditor ledrdtor = mLineEditor;

				SearchModel adapter = (SearchModel) ledrdtor.getAdapter();
				KeywordSearchAdapter.MatchPosition mPos = new KeywordSearchAdapter.MatchPosition();
				// List position 0 only chooses the dictionary and the indexes; the entry position
				// itself is word_id parsed as an integer.
				adapter.getListwordMatchPos(0, mPos);
				EngineModel eg = adapter.getDataModelById(mPos.dictId);

				enterItem(eg, Integer.valueOf(word_id), mPos.listIndex,
						mPos.keyIndex, adapter
								.L2E(mPos.listIndex, mPos.dictId)[0], true,
						true, true);
				isfirststart = false;
				return;
			} else {
				View historybby = getLineditor().getHistroyButton();
				historybby.setOnClickListener(mOnHisClickListener);
				ArrayList<EngineModel> modelList = mWindow.getDataModelList();
				EngDBService eng = new EngDBService(mWindow);
				int size = modelList.size();
				String[] names = new String[size];
				int i = 0;
				for (int j = 0; j < size; j++) {
					if (modelList.get(j).getHistoryName() != null) {
						names[i] = modelList.get(j).getHistoryName();
						i++;
					}
				}

				if (i == 0) {
					names[0] = "";
					Toast.makeText(mWindow, "History name is not configured!",
							Toast.LENGTH_LONG).show();
				}

				Cursor his = (Cursor) eng.getAllHistory(names);
				if (his.getCount() == 0) {
					historybby.setVisibility(View.GONE);
					ishaveHistory = false;
				} else {
					historybby.setVisibility(View.VISIBLE);
					ishaveHistory = true;
				}
				his.close();
				eng.close();

				// resume.
				final View editorView = mLineEditor.getEditor();
				EngineModel eg = (EngineModel) DealList.findElementById(mWindow
						.getDataModelList(), mWindow.getMainDataModelID());
				if (editorView.isFocused()) {
					if (eg.getSetting().isDisableEditor() == false) {
						editorView.postDelayed(new Runnable() {

							@Override
							public void run() {
								EditorHelper.setSoftInputVisible(editorView, true);
							}
						}, 500);
					}

				}

			}

		}

		WebView webview = (WebView) mLineEditor.getPreView();
		webview.loadUrl("javascript:OnInit()");

		if (mWindow.isTextSizeChanged()) {
			mLineEditor.notifyDataSetChanged();
			mWindow.clearTextSizeNotific();
		}

		EngLineditor ledrdtor = mLineEditor;
		LineEditor.LineEditText editText = ledrdtor.getEditor();
		editText.requestFocus();

		editText.selectAll();
		if (mSkipButtons != null) {
			new SearchThread().start();
		}
	}

	public void onStart() {
	}

	/**
	 * Post the keyword report to the server
	 * 
	 * @param keyword
	 */
	public void postData_AMD_Keyword_Report(final String keyword) {

		// The handler is created on the calling thread, so the status toasts appear there while
		// ReportKeyword runs in the background.
		ErrorShowHandler handler = new ErrorShowHandler();

		ReportKeyword post = new ReportKeyword(handler, keyword);

		post.start();

	}

	/**
	 * Turns the report status codes from ReportKeyword into toasts; other codes are ignored.
	 */
	@SuppressLint("SimpleDateFormat")
	class ErrorShowHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case IO_ERROR:
				Toast.makeText(mWindow, R.string.connect_fail,
						Toast.LENGTH_SHORT).show();
				break;

			case XMLPULL_ERROR:
				Toast.makeText(mWindow, R.string.report_fail,
						Toast.LENGTH_SHORT).show();
				break;

			case CALL_SUCCESS:
				Toast.makeText(mWindow, R.string.report_success,
						Toast.LENGTH_SHORT).show();
				break;

			case START_REPORT:
				Toast.makeText(mWindow, R.string.start_report,
						Toast.LENGTH_SHORT).show();
				break;

			}

		}

	}

	/**
	 * Thread that sends the keyword report to the server
	 * 
	 */
	class ReportKeyword extends Thread {
		Handler showmessage;
		String mKeyword;

		public ReportKeyword(Handler showmessage, String mKeyword) {
			this.showmessage = showmessage;
			this.mKeyword = mKeyword;
		}

		/**
		 * Sends one SOAP call whose serialno is Build.SERIAL, with the keyword, dictionary_name
		 * and a date made of month, day and four-digit year digits with no separators.
		 * START_REPORT is posted before the call, then CALL_SUCCESS, IO_ERROR or XMLPULL_ERROR.
		 * The first property of the response body is logged when there is one.
		 */
		@Override
		public void run() {

			String MAMESPACE = "AtlasAccount";
			String MHTTTINTERFAC = "http://www.reportserver.example/webserv/AtlasAccount.asmx";
			String METHOD = "AMD_Keyword_Report";

			SoapObject requestMethod = new SoapObject(MAMESPACE, METHOD);

			String serialnumber = getSerialno();
			serialnumber = android.os.Build.SERIAL;

			SimpleDateFormat format = new SimpleDateFormat("MMddyyyy");
			String curDate = format.format(new Date());

			PackageManager pm = mWindow.getPackageManager();
			EngineModel eg = getDataModel();
			String pkgDictName = null;
			// dictionary_name is the app label, or the activity label when an activity name is
			// set; a missing package leaves the fixed fallback text.
			try {
				PackageInfo pi = pm.getPackageInfo(eg.getPkgName(),
						PackageManager.GET_SIGNATURES);
				pkgDictName = pm.getApplicationLabel(pi.applicationInfo)
						.toString();
				if (eg.getActivityName() != null) {
					ComponentName cn = new ComponentName(eg.getPkgName(), eg
							.getActivityName());
					ActivityInfo active = pm.getActivityInfo(cn,
							PackageManager.GET_META_DATA);
					pkgDictName = active.loadLabel(pm).toString();
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (pkgDictName == null) {
				pkgDictName = "Didn't report from dictionaries";
			}

			requestMethod.addProperty("serialno", serialnumber);
			requestMethod.addProperty("keyword", mKeyword);
			requestMethod.addProperty("dictionary_name", pkgDictName);
			requestMethod.addProperty("date", curDate);

			SoapSerializationEnvelope envelopel = new SoapSerializationEnvelope(
					110);
			// dotNet makes ksoap2 encode the request in the style that .NET web services expect.
			envelopel.dotNet = true;
			envelopel.setOutputSoapObject(requestMethod);

			HttpTransportSE sh = new HttpTransportSE(MHTTTINTERFAC);

			try {
				showmessage.sendEmptyMessage(START_REPORT);
				sh.call(MAMESPACE + "/" + METHOD, envelopel);
				showmessage.sendEmptyMessage(CALL_SUCCESS);

			} catch (IOException e) {
				showmessage.sendEmptyMessage(IO_ERROR);
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				showmessage.sendEmptyMessage(XMLPULL_ERROR);
			}

			// Status reporting ends here, so the handler reference is dropped.
			showmessage = null;

			 SoapObject result = ( SoapObject ) envelopel.bodyIn;
			 if (result!=null){
			 String fin = result.getProperty(0).toString();
			 Log.i("Report Keyword", fin.toString());
			 }

		}

	}

	/**
	 * Dialog behind the config button for choosing which installed engine files are loaded; isOpen
	 * prevents a second dialog until cancel or dismiss. mtargetFlag[i] and mtargetIndex[i] map
	 * each listed file to the loaded model with the same file name. OK builds the new model list
	 * from the checked rows, reusing loaded models and taking the rest from mallEngpath at the
	 * same index.
	 */
	private class OnConfigClickListener implements View.OnClickListener {
		boolean isOpen;
		ArrayList<EngineModel> newRes;

		boolean mtargetFlag[];
		int mtargetIndex[];
		ArrayList<EngineModel> mallEngpath;
		ArrayList<EngineModel> mCurRes;
		ListView pathList;

		@Override
		public void onClick(View v) {
			if (isOpen) {
				return;
			}
			isOpen = true;
			CharSequence[] engNames;
			mCurRes = mWindow.getDataModelList();

			newRes = new ArrayList<EngineModel>();
			mallEngpath = new ArrayList<EngineModel>();

			ArrayList<String> engpath = Main.getAllEgnFileNames(v.getContext(),
					 null,mallEngpath, false);
			mtargetFlag = new boolean[engpath.size()];
			mtargetIndex = new int[engpath.size()];
			int len = engpath.size();
			int len1 = mCurRes.size();
			engNames = new CharSequence[len];
			for (int i = 0; i < len; i++) {
				String path = engpath.get(i);
				for (int j = 0; j < len1; j++) {
					if (path.equals(mCurRes.get(j).getEngFileName())) {
						mtargetFlag[i] = true;
						mtargetIndex[i] = j;
						break;
					}
				}
				// The display name is the file name without folder and extension: "/a/b/abc.egn"
				// gives "abc", and without a dot it runs to the end.
				int start = path.lastIndexOf("/") + 1;
				if (start == -1) {
					start = 0;
				}
				int end = path.lastIndexOf(".");
				if (end == -1) {
					end = path.length();
				}
				String engname = path.subSequence(start, end).toString();
				engNames[i] = engname;
			}
			// A clone is passed so that toggles in the dialog leave mtargetFlag as the record of
			// what was loaded.
			AlertDialog adg = new AlertDialog.Builder(v.getContext())
					.setMultiChoiceItems(engNames, mtargetFlag.clone(),
							new DialogInterface.OnMultiChoiceClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1, boolean arg2) {
								}
							}).setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									SparseBooleanArray array = pathList
											.getCheckedItemPositions();
									for (int i = 0; i < pathList.getCount(); i++) {
										if (array.get(i)) {
											if (mtargetFlag[i]) {
												newRes.add(mCurRes
														.get(mtargetIndex[i]));
											} else {
												newRes.add(mallEngpath.get(i));
											}
										}

									}
									// An empty selection changes nothing. Otherwise the first
									// chosen model becomes the main one and the adapter gets the
									// new list.
									if (newRes.size() > 0) {
										SearchModel adapter = (SearchModel) mLineEditor
												.getAdapter();
										outer().mWindow
												.setDataModelList(newRes);
										int id = newRes.get(0).getId();
										outer().mWindow.setMainDataModelID(id);
										adapter.setModelList(newRes, true);

									}

								}
							}).create();
			adg.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					isOpen = false;
				}
			});
			adg.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					isOpen = false;
				}
			});
			// pathList is taken after create so that the OK handler can read the checked
			// positions.
			pathList = adg.getListView();
			adg.show();
		}

		final LineEditorFactory outer() {
			return LineEditorFactory.this;
		}
	}

	/**
	 * History popup for the editor. onClick opens a cursor and a database service that stay open
	 * until the popup is dismissed, and names is kept for querying again after deletions.
	 * mStartDelDlg marks a long-press delete in progress, during which item clicks open nothing.
	 * longClickPos remembers the pressed row for delHis.
	 */
	private class OnHisClickListener implements View.OnClickListener {
		HistoryModel mHistoryModel;
		Cursor mCursor;
		EngDBService mDBService;
		ListPopupWindow pw;

		boolean mStartDelDlg = false;
		String[] names;
		boolean isOpen;
		int longClickPos = -1;

		public void clearPos() {
			longClickPos = -1;
			mStartDelDlg = false;
		}

		/**
		 * Deletes the selected row, or the long-pressed one when nothing is selected, then clears
		 * the pending state.
		 */
		public void delHis() {
			int curPosition = pw.mListView.getSelectedItemPosition();
			if (curPosition == -1) {
				curPosition = longClickPos;
				longClickPos = -1;
			}
			delHis(curPosition);
			mStartDelDlg = false;
		}

		@Override
		public void onClick(View arg0) {
			if (isOpen) {
				return;
			}
			isOpen = true;
			mStartDelDlg = false;
			mDBService = new EngDBService(mWindow);
			ArrayList<EngineModel> modelList = mWindow.getDataModelList();
			int size = modelList.size();
			names = new String[size];
			int i = 0;
			for (int j = 0; j < size; j++) {

				if (modelList.get(j).getHistoryName() != null) {
					names[i] = modelList.get(j).getHistoryName();
					i++;
				}
			}

			if (i == 0) {
				names[0] = "";
				Toast.makeText(mWindow, "History name is not configured!",
						Toast.LENGTH_LONG).show();
			}

			mCursor = (Cursor) mDBService.getAllHistory(names);
			SearchModel adapter = (SearchModel) mLineEditor.getAdapter();
			mHistoryModel = new HistoryModel(mWindow, mCursor, adapter);

			pw = new ListPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT);
			pw.setAdapter(mHistoryModel);
			pw.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Rows are translated to history positions, and negative results are not
					// entries. The model whose history name matches is opened; Arabic devices pass
					// the stored position as the list position, while other devices pass -1.
					int pos = mHistoryModel.TranslatePos(arg2);
					if (pos >= 0) {
						HistoryInfo info = mHistoryModel.getHistoryInfo(pos);
						ArrayList<EngineModel> modelList = mWindow
								.getDataModelList();
						int size = modelList.size();
						EngineModel target = null;
						String targetName = info.getName();
						for (int i = 0; i < size; i++) {
							if (targetName.equals(modelList.get(i)
									.getHistoryName())) {
								target = modelList.get(i);
								break;
							}
						}
						if (target != null) {
							if (!mStartDelDlg) {
								if(EngPropertyBean.getInstance().isArabicDevice()){
									enterItem(target, info.getPosition(), info.getPosition(),
											info.getKeyPos(), info.getSubPos(),
											true, true);}else{
									
									enterItem(target, -1, info.getPosition(),
											info.getKeyPos(), info.getSubPos(),
											true, true);}

								pw.dismiss();
							}
						}
					}
				}
			});
			pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					mCursor.close();
					mDBService.close();
					isOpen = false;
					if (!EngPropertyBean.getInstance().isArabicDevice()) {
						mLineEditor.getEditor().requestFocus();
					}
				}
			});
			// DEL deletes the selected history row when the key is released.
			pw.mListView.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					final int keyCodeBk = keyCode;
					if (event.getAction() == KeyEvent.ACTION_UP) {
						if (keyCodeBk == KeyEvent.KEYCODE_DEL) {
							delHis();
							return true;
						}

					}
					return false;
				}
			});

			// A long press selects the row, records it and asks the window for dialog 1 with the
			// position; returning false leaves the event unconsumed.
			pw.mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					pw.mListView.setSelection(position);
					Bundle bd = new Bundle();
					bd.putInt("position", position);
					longClickPos = position;
					mStartDelDlg = true;
					outer().mWindow.showDialog(1,
							bd);
					return false;
				}

			});
			mLineEditor.getListView().requestFocus();
			pw.showAsDropDown(mLineEditor.getEditorDrop());

		}

		/**
		 * -1 is taken as the first row. After the delete, history is queried again. On Arabic
		 * devices an empty result hides the history button and closes the popup; otherwise a new
		 * HistoryModel replaces the adapter.
		 */
		public void delHis(int pos) {
			if (pos == -1) {
				pos = 0;
			}
			mDBService.deleteHistory(mHistoryModel.getHistoryInfo(pos));

			mCursor = (Cursor) mDBService.getAllHistory(names);

			if (EngPropertyBean.getInstance().isArabicDevice()) {
				if (mCursor.getCount() == 0) {
					View historybby = getLineditor().getHistroyButton();
					historybby.setVisibility(View.GONE);
					ishaveHistory = false;
					pw.dismiss();
					return;
				}
			}

			SearchModel adapter = (SearchModel) mLineEditor.getAdapter();
			mHistoryModel = new HistoryModel(mWindow, mCursor, adapter);
			pw.setAdapter(mHistoryModel);
		}

		final LineEditorFactory outer() {
			return LineEditorFactory.this;
		}
	}

	/**
	 *
	 * Run spelling check thread.
	 * 
	 */
	public class DoCorrectThread extends Thread {

		/**
		 * These hide the factory's fields of the same names and hold the values given to the
		 * constructor.
		 */
		private EngLineditor mLineEditor;
		private EngWindow mWindow;
		private String keyword;
		private ProgressDialog mDlg;

		/**
		 * Construct a thread for doCorrect.
		 * 
		 * @param Dlg
		 *            dialog to show
		 * @param window
		 *            context
		 * @param linedit
		 *            line editor
		 * @param key
		 *            keyword
		 */
		public DoCorrectThread(ProgressDialog Dlg, EngWindow window,
				EngLineditor linedit, String key) {
			super();
			mLineEditor = linedit;
			mWindow = window;
			keyword = key;
			mDlg = Dlg;
		}

		/**
		 * Picks a spell-check source: 0 when the model's three handles are all set, 1 when only
		 * command 16 supplies a handle (put in args[2]), and none otherwise. args holds the
		 * keyword, the engine file, three handle strings and the provider mode. The
		 * do/while(false) block ends with break once an activity is launched or a word is crossed.
		 * Running to its end without that, or having no source, falls back to a cross search on
		 * the UI thread; the progress dialog is dismissed at the end.
		 */
		@Override
		public void run() {

			EngineModel eg = (EngineModel) DealList.findElementById(mWindow
					.getDataModelList(), mWindow.getMainDataModelID());
			if (((eg.getLineEditPara().getAttr() & (1 << 5)) != 0)
					&& !eg.isSubList()) {
				Uri uri = Uri.parse("content://com.dravoro.app.dict.SpellingCheck");
				String[] split = { "wildcard", "correction", "uncdwildcard",
						"verify" };
				String[] runWithArguments = null;
				String[] args = { keyword, eg.getEngFileName(),
						eg.getScDataDocHandle() + "",
						eg.getScTwoUseHandle() + "",
						eg.getScDefDatHandle() + "", split[0] };
				Object[] objBk = new Object[2];
				boolean spellCheck = true;
				EngTranslator ctrl = eg.getTranslator();
				int spllCheckHandle = -1;
				if (eg.getScDataDocHandle() != -1
						&& eg.getScDefDatHandle() != -1
						&& eg.getScTwoUseHandle() != -1) {
					spllCheckHandle = 0;
				} else if (ctrl.getCommandInfo(eg.getDeskId(), objBk,
						16)) {
					spllCheckHandle = 1;
					args[2] = ((Integer) objBk[0] + "");
				}
				do {
					if (spllCheckHandle < 0) {
						spellCheck = false;
						break;
					}
					// A plain keyword is first verified, and a hit crosses to the word found.
					// Otherwise correction candidates open the spell-check screen with request
					// code 1. Source 1 cannot verify plain words, so it goes straight to the cross
					// search.
					if (keyword.indexOf("*") == -1 && keyword.indexOf("?") == -1) {
						if (spllCheckHandle == 1) {
							spellCheck = false;
							break;
						}
						// first check whether the keyword is a known word
						args[5] = split[3];
						Cursor resolver = mWindow.getContentResolver().query(
								uri, args, null, null, null);
						if (resolver != null && resolver.getCount() > 0) {
							resolver.moveToFirst();
							String word = resolver.getString(0);
							mWindow.selfCross(word);
							resolver.close();
							break;
						}
						if (resolver != null) {
							resolver.close();
						}
						// otherwise offer the correction candidates
						args[5] = split[1];
						Cursor corrections = mWindow.getContentResolver().query(
								uri, args, null, null, null);
						if (corrections != null && corrections.getCount() > 0) {
							Intent in = new Intent();
							in.setComponent(new ComponentName(
									"com.dravoro.app.dict.SpellingCheck",
									"com.dravoro.app.dict.SpellingCheck.SpellingCheck"));
							in.setAction("com.dravoro.app.dict.splngchck");
							Bundle bu = new Bundle();
							bu.putStringArray("spellingcheck", args);
							in.putExtras(bu);
							mLineEditor.post(new Runnable() {

								@Override
								public void run() {
									EditorHelper.setSoftInputVisible(mLineEditor
											.getEditor(), false);
								}
							});
							// The keyboard hide is posted to the UI thread, and the launch then
							// waits 100 ms.
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							mWindow.startActivityForResult(in, 1);
							corrections.close();
							break;
						}
						if (corrections != null) {
							corrections.close();
						}
						spellCheck = false;
					} else {
						// Wildcard keywords use "uncdwildcard" with source 1 and "wildcard"
						// otherwise; the activity gets the six args plus "setPkgName:" followed by
						// the package name.
						if(spllCheckHandle == 1){							
							 args[5] = split[2];
						}else{
							 args[5] = split[0];
						}
						Cursor resolver = mWindow.getContentResolver().query(
								uri, args, null, null, null);
						if (resolver != null) {
							Intent in = new Intent();
							in.setComponent(new ComponentName(
									"com.dravoro.app.dict.SpellingCheck",
									"com.dravoro.app.dict.SpellingCheck.SpellingCheck"));
							in.setAction("com.dravoro.app.dict.splngchck");
							Bundle bu = new Bundle();
							runWithArguments = new String[7];
							runWithArguments[0] = args[0];
							runWithArguments[1] = args[1];
							runWithArguments[2] = args[2];
							runWithArguments[3] = args[3];
							runWithArguments[4] = args[4];
							runWithArguments[5] = args[5];
							runWithArguments[6] = ("setPkgName:" + eg
									.getPkgName());
							bu
									.putStringArray("spellingcheck",
											runWithArguments);
							bu.putString("", ("setPkgName:" + eg.getPkgName()));
							in.putExtras(bu);
							mLineEditor.post(new Runnable() {

								@Override
								public void run() {
									EditorHelper.setSoftInputVisible(mLineEditor
											.getEditor(), false);
								}
							});
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							mWindow.startActivityForResult(in, 1);
							resolver.close();
							break;
						} else {
							spellCheck = false;
						}
					}

				} while (false);

				if (!spellCheck) {
					mLineEditor.postDelayed(new Runnable() {

						@Override
						public void run() {
							callWordSearch(false);
						}
					}, 0);
				}

			} else {
				System.out
						.print("ap egn have not select the option of \"have the function spelling check?\" : 0x20 \n");
				if (((SearchModel) mLineEditor.getAdapter()).getCount() <= 0) {
					callWordSearch(false);
				}
			}
			mDlg.dismiss();
			super.run();
		}
	}

	/**
	 * WebView client whose data model id is the dictionary of the item selected in the editor's
	 * list.
	 */
	private class LEWebViewClient extends DefaultWebViewClient {
		/**
		 * Default constructor
		 * 
		 * @param wnd
		 */
		public LEWebViewClient(EngWindow wnd) {
			super(wnd);
		}

		@Override
		public int getDataModelID() {
			SearchModel model = (SearchModel) mLineEditor.getAdapter();
			KeywordSearchAdapter.MatchPosition pos = new KeywordSearchAdapter.MatchPosition();
			KeywordSearchAdapter adapter = model;
			int position = mLineEditor.getPosition();
			adapter.getListwordMatchPos(position, pos);
			return pos.dictId;
		}
	}

	/**
	 * Search model for BestaDictWindow. It reports a result that lists every entry as empty and
	 * shows a background image instead. It also puts the dictionary's author before each list
	 * word, and lets only the first dictionary match secondary keys while the window's whole list
	 * is loaded.
	 */
	private class BestaDictWindowModel extends LineEditorSearchModel {

		public BestaDictWindowModel(Context ctx, ArrayList<EngineModel> egns) {
			super(ctx, egns);
		}

		/**
		 * total adds up each dictionary's sub-list count, or its list count when that is -1. A
		 * count equal to total is reported as 0, and 0 shows the background image. Example:
		 * dictionaries with 100 and 50 entries and a super count of 150 give 0.
		 */
		@Override
		public int getCount() {

			int ret = super.getCount();

			int total = 0;
			int dictCount = mModelList.size();
			for (int i = 0; i < dictCount; i++) {
				int id = mModelList.get(i).getId();
				int sublistCount = getSubListCount(id);
				if (sublistCount == -1) {
					sublistCount = getListCount(id);
				}
				total += sublistCount;
			}
			if (ret == 0) {
				setModelListTotal(this, mWindow.getDataModelList(), true);

			}
			if (ret == total) {
				ret = 0;
			}
			if (ret == 0) {
				disPlayBkView(true);
			} else {
				disPlayBkView(false);
			}
			return ret;
		}

		/**
		 * Asking for the last item calls setModelListTotal, which has an empty body in this class.
		 */
		@Override
		public Object getItem(int position) {

			if (position == getCount() - 1) {
				setModelListTotal(this, mWindow.getDataModelList(), true);
			}

			return super.getItem(position);
		}

		/**
		 * The author name and a space go before the list word. When neither buildTitleInfo nor
		 * findTitleInfo gives a TitleInfo, or an Error is thrown, only the word remains.
		 */
		@Override
		protected Object getListword(int listIndex, int dictIndex) {
			EngineModel eg = getDataModelById(dictIndex);
			String cName = "";
			try {
				EvlaDorParser evlaDor = new EvlaDorParser("", eg
						.getEngFileName());
				TitleInfo info = null;
				try {
					info = evlaDor.buildTitleInfo();
				} catch (Exception e) {
					try {
						info = evlaDor.findTitleInfo();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				if (info != null) {
					cName = info.getAuthor();
					cName += " ";

				}
			} catch (Error e) {
				System.out.print("rom info get file in getListWord\n");
			}
			String header = String.valueOf(super.getListword(listIndex, dictIndex));
			return cName + header;

		}

		@Override
		protected boolean needMatchSecondary(String keyword, int index,
				int mainDicIndex) {
			if (mainDicIndex == 0
					&& mWindow.getDataModelList().size() == mModelList.size()) {
				return true;
			} else {
				return false;
			}

		}

		// 设置要查询的词典的数量
		public void setModelList(ArrayList<EngineModel> modelList, int num,
				boolean script) {
			// Keeps the first num models, or all of them when there are fewer: num 3 of 5 keeps
			// indexes 0 to 2.
			ArrayList<EngineModel> newList = new ArrayList<EngineModel>();
			int dedNum = modelList.size();
			int i = 0;
			while ((i < num) & (i < dedNum)) {
				newList.add(modelList.get(i));
				i++;
			}
			setModelList(newList, script);
		}

		/**
		 * The background view is made once, with id BREAKGROUND_VIEW_ID under the editor, and
		 * found by that id afterwards. It and the split view are shown by turns: true shows the
		 * background and hides the split view.
		 */
		private void disPlayBkView(boolean disvisble) {
			View viewWithTag = (ImageView) mWindow
					.findViewById(BestaDictWindow.BREAKGROUND_VIEW_ID);

			if (viewWithTag == null) {
				viewWithTag = new ImageView(mWindow);
				viewWithTag.setId(BestaDictWindow.BREAKGROUND_VIEW_ID);
				((ImageView) viewWithTag)
						.setBackgroundResource(R.drawable.back_view);
				RelativeLayout.LayoutParams layPara = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
				mLineEditor.getUnderLayout().addView(viewWithTag, layPara);
				mLineEditor.getUnderLayout().requestLayout();
			}

			if (mLineEditor != null) {
				if (mLineEditor.getSplitView() != null) {
					if (disvisble) {
						viewWithTag.setVisibility(View.VISIBLE);
						if (mLineEditor.getSplitView().getVisibility() == View.VISIBLE) {
							mLineEditor.getSplitView().setVisibility(
									View.INVISIBLE);
						}
					} else {
						viewWithTag.setVisibility(View.INVISIBLE);
						if (mLineEditor.getSplitView().getVisibility() == View.INVISIBLE) {
							mLineEditor.getSplitView().setVisibility(
									View.VISIBLE);
						}
					}

				}
			}
		}

	}

	/**
	 * Default list model. The two-argument form uses match type 1, which on Arabic devices changes
	 * to search type 0 with match_location_when_input; match type 0 also adds that setting.
	 */
	private class LineEditorSearchModel extends SearchModel {

		public LineEditorSearchModel(Context ctx, ArrayList<EngineModel> egns) {
			this(ctx, egns, 1);
			if (EngPropertyBean.getInstance().isArabicDevice()) {
				setSearchType(0, null);
				addDetailStting("match_location_when_input", "true");
			}
		}

		public LineEditorSearchModel(Context ctx, ArrayList<EngineModel> egns,
				int matchType) {
			super(ctx, egns, matchType);
			if (matchType == 0) {
				addDetailStting("match_location_when_input", "true");
			}
		}

		@Override
		public View getPreView(int pos, View convertView, ViewGroup parent) {

			// When the WebView class declares no getWebViewClient method, a fresh slot gets a new
			// EngDictView instead of the WebView preview; a reused convertView goes to the
			// superclass.
			if (convertView == null) {
				// fall back to EngDictView when WebView has no getWebViewClient
				try {
					WebView.class.getDeclaredMethod("getWebViewClient");
				} catch (NoSuchMethodException e) {
					return new EngDictView(mWindow);
				}
			}
			
			View view = super.getPreView(pos, convertView, parent);
			((WebView)view).setFocusable(false);
			((WebView)view).setBackgroundColor(Color.WHITE);
			return view;
		}
		
		/**
		 * Opens the item at this list position with the segment from listToSegment, after hiding
		 * the keyboard; BestaDictWindow also records the weight of the engine file.
		 */
		@Override
		protected int itemEnter(int position) {
			if (EngPropertyBean.getInstance().isArabicDevice()) {
				View historybby = getLineditor().getHistroyButton();
				historybby.setVisibility(View.VISIBLE);
				ishaveHistory = true;
			}
			KeywordSearchAdapter.MatchPosition matchPosition = new KeywordSearchAdapter.MatchPosition();
			getListwordMatchPos(position, matchPosition);
			EngineModel eg = getDataModelById(matchPosition.dictId);
			EditorHelper.setSoftInputVisible(mLineEditor.getTextEditor(), false);
			enterItem(eg, position, matchPosition.listIndex,
					matchPosition.keyIndex, listToSegment(
							matchPosition.listIndex, matchPosition.dictId),
					true, true);
			if (mWindow instanceof BestaDictWindow) {
				((BestaDictWindow) mWindow).addEgnWeight(eg.getEngFileName());
			}
			return 0;
		}
	}

	/**
	 * Checks each skip button's dictionary against a word and posts one MSG_VIEW_DIS_OR_ENABLE per
	 * button. The word is the one given to the constructor, or the editor text when none was
	 * given, and an empty word posts nothing. A button is enabled only when its search returns
	 * something other than -1 and finds at least one item.
	 */
	protected class SearchThread extends Thread {

		String mSearchWord;

		public SearchThread() {
			mSearchWord = null;
		}

		public SearchThread(String searchWord) {
			mSearchWord = searchWord;
		}

		@Override
		public void run() {
			super.run();
			if (mSkipButtons == null) {
				return;
			}
			// Built once per factory with the length of mSkipButtons. A failed EngineModel load
			// leaves the slot null, so it is tried again on the next run.
			if (mSearchSkipDictList == null) {
				mSearchSkipDictList = new SearchModel[mSkipButtons.length];
			}
			for (int i = 0; i < mSkipButtons.length; i++) {
				if (mSearchSkipDictList[i] == null) {
					Object btnAraObj = mSkipButtons[i].getTag(0x02000001);
					if (btnAraObj instanceof CnfButtonAra) {
						CnfButtonAra btnAra = (CnfButtonAra) btnAraObj;

						ButtonSetting kwargs = new ButtonSetting(new String(
								btnAra.getCommandStr()));
						String skipEgn = kwargs.getSkip2DictName();
						EngineModel eg = null;
						try {
							eg = new EngineModel(skipEgn);
						} catch (EngException e) {
							e.printStackTrace();
						}
						if (eg != null) {
							if (kwargs.getSkip2DictdeskID() != -1) {
								eg.setDeskId(kwargs.getSkip2DictdeskID());
							}
							ArrayList<EngineModel> list = new ArrayList<EngineModel>();
							list.add(eg);
							mSearchSkipDictList[i] = new SearchModel(mWindow,
									list,
									1);
						}
					}

				}

				if (mSearchSkipDictList[i] != null) {

					String word = null;
					if (mSearchWord != null) {
						word = mSearchWord;
					} else {
						CharSequence srcWord = mLineEditor.getTextEditor()
								.getText();
						if (srcWord != null && srcWord.toString().length() > 0) {
							word = srcWord.toString();
						}
					}
					if (word != null && word.length() > 0) {
						// Searches are serialized on the shared array, since afterSearch and
						// onResume can each start a SearchThread while another is running.
						synchronized (mSearchSkipDictList) {
							int e2lret = mSearchSkipDictList[i]
									.wiseSearch(word);
							Boolean isEnable = true;
							if (mSearchSkipDictList[i].getCount() <= 0
									|| e2lret == -1) {
								isEnable = false;
							}
							Message msg = getMainThreadHandler()
									.obtainMessage(MSG_VIEW_DIS_OR_ENABLE,
											mSkipButtons[i].getId(), 0, isEnable);
							getMainThreadHandler().sendMessageDelayed(msg, 0);
						}
					}
				}
			}

		}
	}

	/**
	 * Hooks for limiting and restoring the dictionaries searched. Both bodies are empty here, so
	 * calls from the BestaDictWindow paths have no effect unless a subclass overrides them.
	 */
	protected void setModelListLimit(SearchModel searchModel,
			ArrayList<EngineModel> modeList, int farstSearchDictNum,
			boolean beforeAnim) {

	}

	protected void setModelListTotal(SearchModel searchModel,
			ArrayList<EngineModel> modeList, boolean beforeAnim) {

	}

	/**
	 * Adapter for the no-find dialog whose rows are plain TextViews made in the window's context.
	 */
	private class LineEditorNofindAdapter extends NofindAdapter {

		public LineEditorNofindAdapter(String keyword, boolean spellCheck) {
			super(keyword, spellCheck);
		}

		@Override
		public TextView getInitTextView() {
			return new TextView(mWindow);
		}
	}
}
