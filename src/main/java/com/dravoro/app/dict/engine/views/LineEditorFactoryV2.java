/*
 * Builds the dictionary's line-editor screen: a RelativeLayout with a command-button row pinned to
 * the bottom and an EngLineditor filling the space above it. createContentView picks a search
 * model, either a class loaded through DexClassLoader when the translator answers command 18 or
 * the built-in LineEditorSearchModel, then sets up fonts, the IME, the preview WebView and extra
 * buttons, and finally creates mMainThreadHandler. Button clicks post messages to that handler to
 * switch windows or open popup lists, so the handler must exist before the row is used. Word
 * lookups end in callWordSearch, which fires a cross-search intent; when attribute bit 0x20 is
 * set, doCorrect first runs spell-check queries on a worker thread. The history popup and the
 * dictionary-selection dialog are inner listeners that share mLineEditor and mWindow with the rest
 * of the class.
 */
package com.dravoro.app.dict.engine.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.common.DefaultWebViewClient;
import com.dravoro.app.dict.engine.common.EngineJSInterface;
import com.dravoro.app.dict.engine.common.KeyCodeConvert;
import com.dravoro.app.dict.engine.common.PlayVoice;
import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.launch.Main;
import com.dravoro.app.dict.engine.listeners.LineEditorListener;
import com.dravoro.app.dict.engine.models.EngDBService;
import com.dravoro.app.dict.engine.models.EngTranslator;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.models.HistoryModel;
import com.dravoro.app.dict.engine.models.SearchModel;
import com.dravoro.app.dict.engine.structs.CnfButtonAra;
import com.dravoro.app.dict.engine.structs.CnfPopupSelect;
import com.dravoro.app.dict.engine.structs.HistoryInfo;
import com.dravoro.view.dictctrl.KeywordSearchAdapter;
import com.dravoro.view.dictctrl.LineEditor;
import com.dravoro.view.dictctrl.ListAdapterHost;
import com.dravoro.view.dictctrl.PreviewView;
import com.dravoro.view.dictctrl.SearchListener;
import app.popup.PopupButtonLayout;
import input.EditorHelper;
import com.evmelin.dreye.dictnew.trial.R;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class LineEditorFactoryV2 extends ContentViewFactory {

	/**
	 * View ids for the two children of the root layout; COMLINE_ID is also the anchor of the
	 * RelativeLayout.ABOVE rule, which keeps the editor above the button row.
	 */
	private static final int LINEEDITOR_ID = 1;
	private static final int COMLINE_ID = 2;
	/**
	 * Name under which EngineJSInterface is exposed to the JavaScript of the preview page.
	 */
	private static final String JS_CORRECT_NAME = "dictionary";

	private EngLineditor mLineEditor;
	private PopupButtonLayout mButtonTeam;
	private PlayVoice mVoice;

	/**
	 * Created only at the end of createContentView, so getMainThreadHandler and the command-button
	 * callback see null until that call has run.
	 */
	private Handler mMainThreadHandler = null;

	/**
	 * Set by bulidDialogDelHis so that onPause can dismiss an open delete-history dialog.
	 */
	private Dialog mDeleteHistoryDialog = null;

	/**
	 * One listener is shared by the history button and the delete dialog's buttons, so the popup,
	 * the long-press position and the delete flag it holds link both paths.
	 */
	private OnHisClickListener mOnHisClickListener = new OnHisClickListener();

	// 用戶font
	private Typeface mFont = null;

	public LineEditorFactoryV2(EngWindow window) {
		super(window);
	}

	/*
	 * add the key of input char from other dicionary in preview param strPriOpt
	 * string of originate param key input char
	 * 
	 * @return it's another format string of strPriOpt
	 */
	public String AddKeyFromPreview(String strPriOpt, int key) {
		// Builds the entry as the prefix, the key as a character and ';'; for example key 65 gives
		// "key_from_content=A;".
		String strKey = String.format("%s%c;",
				"key_from_content=", key);

		// Strips an earlier entry before appending, so a repeated call replaces the entry added
		// before instead of stacking a second one.
		return String.format("%s%s", RemoveKeyFromPreview(strPriOpt), strKey);
	}

	/*
	 * remove the key of input char from other dicionary in preview param
	 * strPriOpt string of originate param key input char
	 * 
	 * @return it's another format string of strPriOpt
	 */
	public String RemoveKeyFromPreview(String strPriOpt) {
		// Removal assumes the entry is 19 characters long: the 17-character prefix, one character
		// and ';'. For example, "a;key_from_content=A;b;" finds the prefix at 2 and returns "a;" +
		// "b;" = "a;b;".
		int nStart = strPriOpt.indexOf("key_from_content=", 0);

		if (nStart != -1) {
			// When the prefix ends exactly at the end of the string, nothing follows it and the
			// string is returned unchanged.
			if ((nStart + 17) < strPriOpt.length()) {
				// "key_from_content=" 加上一個字元與 ';'
				int nKeyLen = 19;
				String strOriginateEntry = strPriOpt.substring(0, nStart);
				String strTmpEntry = strPriOpt.substring(nStart + nKeyLen);
				String strPreview = String.format("%s%s", strOriginateEntry,
						strTmpEntry);
				return strPreview;
			} else {
				return strPriOpt;
			}
		} else {
			return strPriOpt;
		}
	}

	/**
	 * OK deletes the history row that is selected or was long-pressed. Cancel or back only resets
	 * the pending long-press state, so that later item clicks in the history popup are no longer
	 * ignored.
	 */
	public Dialog bulidDialogDelHis(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.delete);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mOnHisClickListener.delHis();
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mOnHisClickListener.clearPos();
					}
				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mOnHisClickListener.clearPos();
			}
		});
		return (mDeleteHistoryDialog = builder.create());
	}

	@Override
	public View createContentView(Bundle savedInstanceState, Object param1,
			int style) {
		final RelativeLayout ll = new RelativeLayout(mWindow);
		// The main data model supplies the attribute bits, translator, font path and settings used
		// throughout the setup below.
		EngineModel data = (EngineModel) DealList.findElementById(
				mWindow.getDataModelList(), mWindow.getMainDataModelID());

		// The command-button row is created first and pinned to the bottom, so the editor's ABOVE
		// rule has something to refer to.
		mButtonTeam = createComline();
		mButtonTeam.setId(COMLINE_ID);

		mButtonTeam
				.setOnCommandListener(new PopupButtonLayout.CommandListener() {

					@Override
					public boolean onCommand(View v, int wResult, int lParam) {
						// The main model is looked up again at click time because the config
						// dialog can replace the model list and the main id after the view was
						// built.
						final EngineModel data = (EngineModel) DealList
								.findElementById(mWindow.getDataModelList(),
										mWindow.getMainDataModelID());
						// The button's configuration is read from a view tag, and the translator
						// maps its id to a target window id.
						OCUDDButton btn = (OCUDDButton) v;
						CnfButtonAra but = (CnfButtonAra) btn
								.getTag(33554433);
						int id = but.getID();
						EngTranslator trans = data.getTranslator();
						int sobjPath;

						sobjPath = trans.getTargetWndId(id);
						// Targets whose window style is not 3 are switched to through message -1,
						// which carries the target id and the button's relation. Style 3 hides the
						// soft keyboard and posts message 3 with twice the button width and the
						// button as the anchor.
						if (trans.getWindowStyle(sobjPath) != 3) {
							// 轉視窗
							Message msg = mMainThreadHandler.obtainMessage(-1,
									sobjPath, but.getRelation());
							mMainThreadHandler.sendMessageDelayed(msg, 0);
						} else {
							// 彈出選單
							{
								EditorHelper.showSoftInput(
										mLineEditor.getEditor(), false);
							}
							Message msg = mMainThreadHandler.obtainMessage(3,
									sobjPath, btn.getMeasuredWidth() * 2, btn);
							mMainThreadHandler.sendMessageDelayed(msg, 0);
						}
						return false;
					}
				});
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		ll.addView(mButtonTeam, rlp);

		SearchModel model;
		ArrayList<EngineModel> list;
		list = mWindow.getDataModelList();

		// Command 18 fills two slots: out_info[0] is used as the dex path and out_info[1] as the
		// class name to load.
		Object[] out_info = new Object[2];
		if (data.getTranslator().getCommandInfo(data.getDeskId(), out_info,
				18) == true) {
			File cacheDir;
			String loc = null;

			// A do/while(false) serves as a breakable block: the cache directory is used only if a
			// temp file can be created in it, and any failure leaves loc null.
			do {
				try {

					cacheDir = mWindow.getCacheDir();
					File tmp;
					tmp = File.createTempFile("DictEngine", null, cacheDir);
					if (tmp.exists())
						tmp.delete();
					else
						break;
				} catch (Exception e) {
					break;
				}

				loc = cacheDir.getAbsolutePath();
			} while (false);

			// Second choice is the app-private "dex" directory; the later candidates are tried
			// only while loc is still null.
			if (loc == null) {
				loc = mWindow.getDir("dex", Context.MODE_PRIVATE)
						.getAbsolutePath();
			}

			if (loc == null) {
				do {
					try {
						// Calls a method named getExternalStorageDirectoryEx on Environment by
						// reflection; if it is absent or throws, the catch leaves the block with
						// loc null.
						File[] dirlist = (File[]) (android.os.Environment
								.class
								.getDeclaredMethod("getExternalStorageDirectoryEx")
								.invoke(null));
						if (dirlist == null) {
							break;
						}
						// The first directory where a temp file can be created wins; loc is reset
						// to null after each directory that fails.
						for (File dir : dirlist) {
							if (dir == null)
								continue;

							loc = dir.getAbsolutePath();
							File tmp;

							try {
								tmp = File.createTempFile("DictEngine", null,
										dir);
								if (tmp.exists()) {
									tmp.delete();
									break;
								}

							} catch (IOException ex) {
							}

							loc = null;

						}
					} catch (Exception e) {
						break;
					}
				} while (false);
			}

			// Last candidate is /tmp, tested with the same temp-file probe.
			if (loc == null) {
				cacheDir = new File("/tmp");
				do {
					try {
						File tmp;
						tmp = File.createTempFile("DictEngine", "", cacheDir);
						if (tmp.exists()) {
							tmp.delete();
						} else
							break;
					} catch (IOException e) {
						break;
					}
					loc = cacheDir.getAbsolutePath();
				} while (false);
			}

			// With no writable directory the user is told and the window is finished.
			if (loc == null) {
				Toast.makeText(mWindow, "Please insert sd card!",
						Toast.LENGTH_SHORT).show();
				mWindow.finish();
				model = null;
			} else {
				Constructor<?> con;
				Constructor<?>[] constructors;
				// Arguments are the dex path from command 18, the chosen directory as the
				// optimized-output location, no native library path, and this class's loader as
				// parent.
				DexClassLoader clDex = new DexClassLoader((String) out_info[0],
						loc, null, this.getClass().getClassLoader());
				Environment.getExternalStorageDirectory();
				try {
					// The first public constructor is invoked with (window, model list, 1), so the
					// loaded class must offer that shape first. Any exception here falls back to
					// the built-in model.
					constructors = clDex.loadClass((String) (out_info[1]))
							.getConstructors();
					con = constructors[0];
					model = (SearchModel) (con.newInstance(mWindow, list, 1));

					// Preview views from the loaded model are made non-focusable on white.
					// itemEnter turns the flat list index into dictionary, list and key indexes
					// and opens the entry through enterItem.
					model.setSearchModelListener(new LineEditorListener() {

						@Override
						public View getPreView(int index, View cv,
								ViewGroup parent) {
							PreviewView reView = (PreviewView) cv;
							View view = reView;
							view.setFocusable(false);
							view.setBackgroundColor(Color.WHITE);
							return view;
						}

						@Override
						public int itemEnter(int index) {
							SearchModel adapter = (SearchModel) mLineEditor
									.getAdapter();
							KeywordSearchAdapter.MatchPosition match = new KeywordSearchAdapter.MatchPosition();

							adapter.getListwordMatchPos(index, match);
							EngineModel model = adapter
									.getDataModelById(match.dictId);

							// The first element of L2E for the list index and dictionary is passed
							// as the sub position.
							enterItem(
									model,
									index,
									match.listIndex,
									match.keyIndex,
									adapter.L2E(match.listIndex, match.dictId)[0],
									true, true);
							return 0;
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mWindow, "Fail to load user line editor!",
							Toast.LENGTH_LONG).show();
					model = new LineEditorSearchModel(mWindow, list);
				}
			}
		} else {
			model = new LineEditorSearchModel(mWindow, list);
		}

		// 初始化user font
		if (data.getFontPath() != null) {
			File fontFile = new File(data.getFontPath());

			if (fontFile.exists()) {
				mFont = Typeface.createFromFile(fontFile.getPath());
			} else {
				System.out.print("\nFail to create user font!");
			}
		}

		// The list adapter asks for its default typeface here and receives mFont, which may be
		// null.
		model.setOnListAdapterEventListener(new ListAdapterHost.ListAdapterEventListener() {

			@Override
			public Typeface OnAdapterGetDefaultTypeFace() {
				return mFont;
			}
		});

		// 设置整个列表中的命令行预览窗口可不可见
		model.setPreview(false);

		mLineEditor = new EngLineditor(mWindow, model, true);

		// 設定命令列不可見
		if (data.getLineEditPara().getAttr() != -1) {
			// 0x01==1(命令列可見)
			if ((data.getLineEditPara().getAttr() & 0x01) == 0)
				mLineEditor.defaultPreviewInvisable();
		}

		// The preview is used as a WebView: JavaScript is enabled and the engine interface
		// registered, because onKeyDown and onResume call functions in this page.
		WebView web = (WebView) mLineEditor.getPreView();
		web.getSettings().setJavaScriptEnabled(true);
		web.addJavascriptInterface(new EngineJSInterface(web, mWindow),
				JS_CORRECT_NAME);
		// This client reports the dictionary id of the row at the editor's current position.
		web.setWebViewClient(new LEWebViewClient(mWindow));

		mLineEditor.setId(LINEEDITOR_ID);
		// The phonetic-correction hook returns whether doCorrect started a search or a spell-check
		// dialog.
		mLineEditor
				.setOnLineEditorEventListener(new LineEditor.LineEditorEventListener() {

					@Override
					public boolean OnPhoneticCorrection(String text) {
						boolean bCreate = doCorrect(text);
						// bCreate表示自動校對有不有出現提示視窗
						return bCreate;
					}

					@Override
					public boolean OnDefaultSoftKeyBoardState(View view) {
						return true;
					}
				});
		// Added before register() runs at the end of setup, so registration and the unregister()
		// in destroyContentView include the editor.
		getRegisterables().add(mLineEditor);

		// 輸入法
		String stringIME;

		// Command 14 supplies the IME string directly. Otherwise the IME strings of every model
		// that has line-edit parameters are joined with ';', so two models giving "a" and "b"
		// yield "a;b".
		Object[] imeInfo = new Object[1];
		if (data.getTranslator().getCommandInfo(data.getDeskId(), imeInfo,
				14) == true)
			stringIME = (String) imeInfo[0];
		else {
			boolean bAddSign = false;
			stringIME = "";

			for (int i = 0; i < mWindow.getDataModelList().size(); i++) {
				EngineModel imeData = mWindow.getDataModelList().get(i);
				if (imeData.getLineEditPara() != null) {
					if (bAddSign == true)
						stringIME += ";";
					stringIME += imeData.getImeString(imeData.getLineEditPara()
							.getUlIMELanguage());
					bAddSign = true;
				}
			}
		}
		// Command 16 supplies a spell-check handle; a value of -1 leaves the model's handle
		// untouched.
		Integer[] hSplChk = new Integer[1];
		if (data.getTranslator().getCommandInfo(data.getDeskId(), hSplChk,
				16) == true) {
			if (hSplChk[0].intValue() != -1)
				data.setCSplChkHandle(hSplChk[0]);
		}

		// 设置输入法
		EditorHelper.setInputMethod(mLineEditor
				.getEditor(), stringIME);

		// The font path is appended to the private IME options as "typeface=<path>;", the same
		// format onActivityResult appends after injecting a key.
		if (data.getFontPath() != null) {
			TextView editor = mLineEditor.getEditor();
			String strOptions = String.format("%stypeface=%s;",
					editor.getPrivateImeOptions(), data.getFontPath());
			editor.setPrivateImeOptions(strOptions);
		}

		mLineEditor.setSearchListener(new SearchListener() {
			@Override
			public void beforeSearch(String keyWord) {
			}

			@Override
			public void afterSearch(String keyWord) {
			}
		});

		// The history button opens the history popup managed by mOnHisClickListener.
		mLineEditor.getHistroyButton().setOnClickListener(mOnHisClickListener);

		UDDButton btnSpeaker = null;
		UDDButton btnSearch = null;

		// The speaker button reuses the key-258 branch of onKeyDown, which plays the voice of the
		// current row.
		if (data.getSetting().isDisableVoiceIcon() == false) {
			btnSpeaker = new UDDButton(mWindow);
			btnSpeaker.setUpIconId(R.drawable.speaker_up);
			btnSpeaker.setDownIconId(R.drawable.speaker_dn);
			btnSpeaker.setPadding(0, 0, 0, 0);

			btnSpeaker.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onKeyDown(258, null);
				}
			});
		}
		if (data.getSetting().isDisableSearchBtn() == false) {
			btnSearch = new UDDButton(mWindow);
			btnSearch.setUpIconId(R.drawable.search_up);
			btnSearch.setDownIconId(R.drawable.search_dn);
			btnSearch.setPadding(0, 0, 0, 0);
			btnSearch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					callWordSearch(true);
				}
			});
		}
		// 加入配置按鈕
		View[] btns = new View[3];
		// Up to three extra views are added, in this order: config (style bit 2), speaker, search.
		// Unused trailing slots stay null, and insertViews runs only when at least one view
		// exists.
		int nCount = 0;
		if ((style & 2) != 0) {
			UDDButton consSel;
			btns[nCount++] = consSel = new UDDButton(mWindow);
			consSel.setText(R.string.config);
			consSel.setUpIconId(R.drawable.btn_normal_up);
			consSel.setDownIconId(R.drawable.btn_normal_dn);
			consSel.setDisableIconId(R.drawable.btn_normal_dis);
			consSel.setOnClickListener(new OnConfigClickListener());
		}
		if(btnSpeaker != null){
			btns[nCount++] = btnSpeaker;
		}
		if(btnSearch != null){
			btns[nCount++] = btnSearch;
		}
		if(nCount > 0){
			mLineEditor.insertViews(null, btns);
		}

		// The editor fills the space from the top of the root down to the command row.
		rlp = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		rlp.addRule(RelativeLayout.ABOVE, COMLINE_ID);
		ll.addView(mLineEditor, rlp);
		// Registration runs after every registerable of this view has been added.
		register();

		// The default case copies the main model, points the copy at the target desk id and
		// switches window in mode 0 when arg2 is 1, else mode 1. Case 3 opens a popup list for the
		// pressed button.
		mMainThreadHandler = new Handler() {
			// Blocks a second popup from opening until the current one is dismissed.
			private boolean isOpen;

			@Override
			public void handleMessage(Message msg) {
				int sobjPath, controlId;
				EngineModel it;
				EngineModel data = (EngineModel) DealList.findElementById(
						mWindow.getDataModelList(),
						mWindow.getMainDataModelID());

				switch (msg.what) {
				default:
					sobjPath = msg.arg1;
					controlId = msg.arg2;
					try {
						it = new EngineModel(data);
					} catch (EngException e) {
						e.printStackTrace();
						it = null;
					}

					it.setDeskId(sobjPath);
					if (controlId != 1)
						mWindow.changeWindow(it, 1);
					else
						mWindow.changeWindow(it, 0);
					break;
				case 3:
					// arg2 carries the popup width (twice the button width) and obj the anchor
					// view, which may be null.
					int width = msg.arg2;
					final View v = (View) msg.obj;
					final CnfPopupSelect cPopupSelect = data
							.getPopUpSelectInfo(msg.arg1, data.getDeskId());

					if (cPopupSelect != null && isOpen == false) {
						isOpen = true;
						ListPopupWindow pw = new ListPopupWindow(width);
						pw.setAdapter(new ListPopupAapter(data, cPopupSelect));
						// Height starts as the display height and is reset by update(width, -2)
						// below.
						pw.setHeight(mWindow.getWindowManager()
								.getDefaultDisplay().getHeight());
						// With an anchor, the popup drops below it and is then moved to the
						// anchor's left edge, at the command row height minus 2.
						if (v != null) {
							pw.showAsDropDown(v);
							pw.update(v.getLeft(), mButtonTeam.getHeight() - 2,
									pw.getWidth(), pw.getHeight());
						} else {
							// Without an anchor, the popup is placed at the editor's size minus
							// the list's size on each axis.
							pw.showAtLocation(
									mLineEditor,
									0,
									(mLineEditor.getWidth() - pw.mListView
											.getWidth()),
									(mLineEditor.getHeight() - pw.mListView
											.getHeight()));
						}
						pw.update(pw.getWidth(), -2);
						pw.setOnItemClickListener(new ListPopupListener(pw,
								data, cPopupSelect));
						pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								isOpen = false;
							}

						});
					}
					break;
				}
			}

		};

		LineEditor.LineEditText editor = mLineEditor.getEditor();
		// Attribute bit 0x200000 limits the editor to the digits 0 to 9 and resets the IME.
		// onActivityResult also skips injected characters while this bit is set.
		if ((data.getLineEditPara().getAttr() & 0x200000) != 0) {
			editor.setInputType(InputType.TYPE_CLASS_NUMBER);
			// 重置输入法, 让键盘回复预设
			EditorHelper.setInputMethod(
					mLineEditor.getEditor(), null);
			editor
					.setKeyListener(new NumberKeyListener() {

						@Override
						public int getInputType() {
							return InputType.TYPE_CLASS_PHONE;
						}

						@Override
						protected char[] getAcceptedChars() {
							char[] key = { '1', '2', '3', '4', '5', '6', '7',
									'8', '9', '0' };
							return key;
						}
					});
		}
		if (mFont != null)
			editor.setTypeface(mFont);

		// The editor takes focus and black text after all listeners and typeface are set.
		editor.requestFocus();
		editor.setTextColor(Color.BLACK);

		// 設定編輯行不可見
		if(data.getSetting().isDisableEditor())
		{
			// With the editor hidden, the holder layout is made focusable in touch mode so that
			// the screen still has a focus target.
			EditorHelper.showSoftInput(mLineEditor.getEditor(), false);
			mLineEditor.setEditorVisibility(View.GONE);
			mLineEditor.getHolderLayout().setFocusableInTouchMode(true);
		}
		
		// The preview is made focusable and its touch listener is removed.
		mLineEditor.getPreView().setFocusable(true);
		mLineEditor.getPreView().setOnTouchListener(null);
		return ll;
	}

	@Override
	public void destroyContentView(View view) {
		// Undoes the register() made in createContentView.
		unregister();
	}

	/**
	 * Returns true when a search or the spell-check flow was started. Without bit 0x20, or on a
	 * sub-list, nothing happens if the list already has rows (false); otherwise a strict search
	 * runs. With the bit set, a non-cancelable progress dialog is shown and the worker thread
	 * takes over.
	 */
	public boolean doCorrect(String text) {
		final EngineModel data = (EngineModel) DealList.findElementById(
				mWindow.getDataModelList(), mWindow.getMainDataModelID());

		if ((data.getLineEditPara().getAttr() & 0x20) == 0
				|| data.isSubList() == true) {
			System.out
					.print("ap egn have not select the option of \"have the function spelling check?\" : 0x20 \n");
			if (((SearchModel) mLineEditor.getAdapter()).getCount() > 0)
				return false;
			callWordSearch(false);
			return true;

		} else {
			ProgressDialog dlg = new ProgressDialog(mWindow);
			dlg.setMessage(mWindow.getText(R.string.wait));
			dlg.setIndeterminate(true);
			dlg.setCancelable(false);
			dlg.show();
			new DoCorrectThread(dlg, mWindow, mLineEditor, text).start();
		}
		return true;
	}

	public PopupButtonLayout getButtonTeam() {
		return mButtonTeam;
	}

	public String getEditorText() {
		return mLineEditor.getEditor().getText().toString();
	}

	public EngLineditor getLineditor() {
		return mLineEditor;
	}

	public Handler getMainThreadHandler() {
		return mMainThreadHandler;
	}

	@Override
	public boolean handleBack() {
		if (mVoice != null && PlayVoice.isPlaying() == true)
			PlayVoice.stopPlay();
		// Playback is stopped first, then the editor decides whether it consumed the back press.
		return mLineEditor.handleBack();
	}

	@Override
	public void onActivityResult(int requestCode, Intent data) {
		// A null result is ignored; a result without extras is handled as an empty bundle.
		if (data == null)
			return;

		Bundle b = data.getExtras();
		if (b == null) b = new Bundle();
		String tempString = "";
		EngineModel model = (EngineModel) DealList.findElementById(mWindow
				.getDataModelList(), mWindow.getMainDataModelID());

		// The keyboard is reopened for the text editor unless the editor is disabled in the
		// settings.
		if (mLineEditor.getTextEditor() != null
				&& model.getSetting().isDisableEditor() == false) {
			EditorHelper.showSoftInput(mLineEditor
					.getTextEditor(), true);
		}
		for (String key : b.keySet()) {
			if (key.compareTo("entry") == 0) {
				// For an "entry" result, mSublistFocus[1] is copied into [0], the sub-class entry
				// list is applied, the list is refreshed and the editor text is cleared.
				mSublistFocus[0] = mSublistFocus[1];
				model.setSubClassInfoEntry(b.getIntegerArrayList(key), true);
				((SearchModel) mLineEditor.getAdapter())
						.notifyDataSetChanged();
				mLineEditor.getTextEditor().setText(tempString);

			}
		}

		// 取回传的输入字元, 为-1则不处理, 有效值为29-54.
		int nReturnVal = data.getIntExtra("inputChatacter", -1);
		// A returned character in 29..54 clears the editor and passes the key through the private
		// IME options, with the typeface option appended again when a font path exists.
		if (nReturnVal != -1
				&& model.getSetting().isDisableEditor() == false
				&& (model.getLineEditPara().getAttr() & 0x200000) == 0) {
			if (nReturnVal >= 29 && nReturnVal <= 54) {
				LineEditor.LineEditText editText = getLineditor().getEditor();
				String strPriOpt = editText.getPrivateImeOptions();
				editText.setText("");
				String strOptions = AddKeyFromPreview(strPriOpt,
						nReturnVal);
				if (model.getFontPath() != null) {
					strOptions = String.format("%stypeface=%s;", strOptions,
							model.getFontPath());
				}
				editText.setPrivateImeOptions(strOptions);
				editText.requestFocus();
				// 上Focus到编辑行
				EditorHelper.showSoftInput(mLineEditor.getTextEditor(), true);
			}
		}
		// The parent handler runs after this class's own handling.
		super.onActivityResult(requestCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		mLineEditor.setStyleFromConfiguration(newConfig);
	}

	@Override
	public boolean onKeyDown(int key, KeyEvent event) {
		// The search key runs a search even without a match. Codes 258 and 267 play the voice of
		// the current row through the preview page.
		switch (key) {
		case KeyEvent.KEYCODE_SEARCH:
			callWordSearch(true);
			break;
		case 258:
		case 267:
			int position = mLineEditor.getPosition();
			if (position != -1) {
				KeywordSearchAdapter.MatchPosition match = new KeywordSearchAdapter.MatchPosition();
				SearchModel tmpAdapter = ((SearchModel) mLineEditor
						.getAdapter());

				tmpAdapter.getListwordMatchPos(position, match);
				final EngineModel it = tmpAdapter
						.getDataModelById(match.dictId);

				// While a voice is playing, further play requests are consumed (true) without
				// starting anything.
				if (PlayVoice.isPlaying() == true) {
					// 声音正在播放, 不接受其它的声音播放
					return true;
				} else {
					if (mVoice == null
							|| (mVoice != null && PlayVoice.isPlaying() == false)) {
						it.setWordPos(it.listToContent(match.listIndex));
						it.setListPos(match.listIndex);
						WebView web = (WebView) mLineEditor.getPreView();

						// The engine version of the part "**_css.css" is parsed after dropping its
						// first character, for example "v0.05" giving 0.05. Versions up to 0.03,
						// or a missing version (taken as 0.01), call playvoice with the numeric
						// key; newer ones call playvoicestrdrive with the key's string form.
						String strVersion = it
								.getPartEgnVer("**_css.css");
						float dVersion = 0.01f;
						if (strVersion != null)
							dVersion = Float.parseFloat(strVersion.substring(1));

						final double dbdelta = 0.03;
						if (dVersion <= dbdelta)
							web.loadUrl("javascript:playvoice(" + key + ")");
						else
							web.loadUrl("javascript:playvoicestrdrive('"
									+ KeyCodeConvert.toString(key) + "')");
					}
				}
			}
			break;
		default:
			break;
		}

		// Returns false in every case except a play request made while a voice is playing.
		return false;
	}

	@Override
	public void onPause() {
		// Stops playback, closes the delete dialog and the keyboard, and clears the text-size flag
		// before the screen is left.
		if (mVoice != null && PlayVoice.isPlaying() == true)
			PlayVoice.stopPlay();

		if (mDeleteHistoryDialog != null)
			mDeleteHistoryDialog.dismiss();

		// 关闭keyboard
		EditorHelper.showSoftInput(mLineEditor.getEditor(), false);

		mWindow.clearTextSizeNotific();
	}

	@Override
	public void onResume() {
		// Re-runs the page's OnInit script, then hides the keyboard right away and again after 100
		// ms.
		WebView web = (WebView) mLineEditor.getPreView();
		web.loadUrl("javascript:OnInit()");
		// 关键盘
		EditorHelper.showSoftInput(
				mLineEditor.getEditor(), false);
		mLineEditor.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 关闭keyboard
				EditorHelper.showSoftInput(mLineEditor.getEditor(),
						false);
			}
		}, 100);

		// 當textSize有變化時, 回到此內容才重劃
		if (mWindow.isTextSizeChanged() == true) {
			// 作重劃的動作
			mLineEditor.notifyDataSetChanged();
			// The list is redrawn only when the text size changed while away, and the flag is then
			// cleared.
			mWindow.clearTextSizeNotific();
		}

	}

	/**
	 * Manages the history popup: it opens a database service and cursor on click, rebuilds the
	 * list after deletes, and closes both when the popup is dismissed.
	 */
	private class OnHisClickListener implements View.OnClickListener {
		Cursor mCursor;
		HistoryModel mHistoryModel;
		EngDBService mDBService;
		ListPopupWindow pw;
		boolean isOpen;
		String[] names;
		/**
		 * True from a long press until the delete dialog closes; item clicks are ignored while it
		 * is set.
		 */
		boolean mStartDelDlg = false;
		int longClickPos = -1;

		public void clearPos() {
			longClickPos = -1;
			mStartDelDlg = false;
		}

		/**
		 * The popup's selected row is used first; with no selection, the long-pressed row is used
		 * and cleared.
		 */
		public void delHis() {

			// 刪除單筆此歷史資料
			int cur = pw.mListView
					.getSelectedItemPosition();
			// longClickPos有值表示點按長按
			if (cur == -1) {
				cur = longClickPos;
				longClickPos = -1;
			}

			delHis(cur);
			mStartDelDlg = false;
		}

		/**
		 * A position of -1 falls back to row 0. After the delete, the cursor and HistoryModel are
		 * rebuilt and set on the popup, and the dismiss listener closes whichever cursor is
		 * current.
		 */
		public void delHis(int pos) {
			// 刪除單筆此歷史資料
			int cur = pos != -1 ? pos : 0;

			mDBService.deleteHistory(mHistoryModel.getHistoryInfo(cur));
			mCursor = (Cursor) mDBService.getAllHistory(names);
			SearchModel model = (SearchModel) mLineEditor.getAdapter();
			HistoryModel hisModel = mHistoryModel = new HistoryModel(mWindow,
					mCursor, model);
			pw.setAdapter(hisModel);
		}

		final LineEditorFactoryV2 outer() {
			return LineEditorFactoryV2.this;
		}

		@Override
		public void onClick(View v) {
			// isOpen keeps a second tap from opening another popup until the first is dismissed.
			if (isOpen == true)
				return;
			else
				isOpen = true;
			mStartDelDlg = false;
			mDBService = new EngDBService(mWindow);
			ArrayList<EngineModel> eList = mWindow.getDataModelList();
			int size = eList.size();
			// Only models with a history name fill names, packed from index 0; when none have one,
			// the first slot becomes "" and a toast reports it.
			names = new String[size];
			int index = 0;
			for (int i = 0; i < size; i++) {
				if (eList.get(i).getHistoryName() != null) {
					names[index] = eList.get(i).getHistoryName();
					index++;
				}
			}

			if (index == 0) {
				names[0] = "";
				Toast.makeText(mWindow, "History name is not configured!",
				Toast.LENGTH_LONG).show();
			}

			mCursor = (Cursor) mDBService.getAllHistory(names);
			SearchModel model = (SearchModel) mLineEditor.getAdapter();
			HistoryModel hisModel = mHistoryModel = new HistoryModel(mWindow,
					mCursor, model);

			// The popup is built with width -1, then filled from the history query over the
			// collected names.
			pw = new ListPopupWindow(-1);
			pw.setAdapter(hisModel);

			pw.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					HistoryInfo info;
					EngineModel newModel = null;
					// TranslatePos maps the clicked row to a history index; negative results are
					// ignored.
					pos = mHistoryModel.TranslatePos(pos);
					if (pos >= 0) {
						info = mHistoryModel.getHistoryInfo(pos);
						ArrayList<EngineModel> eList = mWindow
								.getDataModelList();
						String name = info.getName();
						int size = eList.size();
						for (int i = 0; i < size; i++) {
							// The entry opens in the first model whose history name equals the
							// entry's name; when no model matches, or a delete is pending, the
							// click does nothing.
							if (name.equals(eList.get(i).getHistoryName())) {
								newModel = eList.get(i);
								break;
							}
						}

						// 沒有該historyName, 不繼續
						if (newModel == null || mStartDelDlg == true)
							return;

						outer().enterItem(newModel, -1,
								info.getPosition(), info.getKeyPos(),
								info.getSubPos(), true,
								true);
						pw.dismiss();
					}
				}
			});
			pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Dismissal releases the cursor and database, allows the popup to open again
					// and returns focus to the editor.
					mCursor.close();
					mDBService.close();
					isOpen = false;
					outer().mLineEditor.getEditor().requestFocus();
				}
			});
			pw.mListView.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Releasing the delete key removes the selected history row.
					if (event.getAction() == KeyEvent.ACTION_UP
							&& keyCode == KeyEvent.KEYCODE_DEL) {
						delHis();
						return true;
					}
					return false;
				}
			});

			pw.mListView
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int pos, long id) {
							// 更新highlight選取到這行(因為longclick不會影響選取行)
							pw.mListView.setSelection(pos);
							Bundle data = new Bundle();
							data.putInt("position", pos);
							// 表示可以出現, 並取消onItemClick
							longClickPos = pos;
							// The long-press position and delete flag are set before window dialog
							// 1 opens. The click this long press may still produce is then ignored
							// by the check in onItemClick.
							mStartDelDlg = true;
							outer().mWindow.showDialog(1, data);
							return false;
						}
					});

			mLineEditor.getListView().requestFocus();
			// The popup drops below the editor's drop anchor after focus moves to the editor's
			// list.
			pw.showAsDropDown(mLineEditor.getEditorDrop());
		}
	}

	/**
	 * Runs the spell-check flow off the UI thread and dismisses the progress dialog created in
	 * doCorrect on every path.
	 */
	public class DoCorrectThread extends Thread {
		private EngWindow mWindow;
		private EngLineditor mLineEditor;
		private String correctionText;
		private ProgressDialog mDlg;

		public DoCorrectThread(ProgressDialog progressDialog,
				EngWindow mWindow, EngLineditor mLineEditor, String correction) {
			this.mLineEditor = mLineEditor;
			this.mWindow = mWindow;
			this.correctionText = correction;
			this.mDlg = progressDialog;
		}

		@Override
		public void run() {
			// Repeats doCorrect's attribute check; in that case a strict search runs only when the
			// list is empty.
			final EngineModel data = (EngineModel) DealList.findElementById(
					mWindow.getDataModelList(), mWindow.getMainDataModelID());

			if ((data.getLineEditPara().getAttr() & 0x20) == 0
					|| data.isSubList() == true) {
				System.out
						.print("ap egn have not select the option of \"have the function spelling check?\" : 0x20 \n");
				if (((SearchModel) mLineEditor.getAdapter()).getCount() <= 0) {
					callWordSearch(false);
				}
				mDlg.dismiss();
				super.run();
				return;
			}

			// Mode 0 when all three spell-check handles are set (not -1); mode 1 when command 16
			// supplies a handle, which replaces para[2]; otherwise -1, and no provider query is
			// made.
			int mode = -1;

			Uri uri = Uri.parse("content://com.dravoro.app.dict.SpellingCheck");
			// para holds the text, the engine file name, three handles and the mode word in slot
			// 5; it is passed as the projection of the provider query.
			String[] para = new String[6];
			final int PARAM_INDEX_MODE = 5;
			String[] sWildcard = { "wildcard", "correction", "uncdwildcard",
					"verify" };

			para[0] = correctionText;
			para[1] = data.getEngFileName();
			para[2] = "" + data.getScDataDocHandle();
			para[3] = "" + data.getScTwoUseHandle();
			para[4] = "" + data.getScDefDatHandle();
			para[PARAM_INDEX_MODE] = sWildcard[0];

			if (data.getScDataDocHandle() != -1
					&& data.getScDefDatHandle() != -1
					&& data.getScTwoUseHandle() != -1) {
				mode = 0;
			} else {
				Object[] out = new Object[2];
				if (data.getTranslator().getCommandInfo(data.getDeskId(), out,
						16) == true) {
					para[2] = "" + (Integer) out[0];
					mode = 1;
				}
			}

			int nSearchID = -1;
			if (mode >= 0) {
				// Text with '*' or '?' queries in "wildcard" (mode 0) or "uncdwildcard" (mode 1)
				// mode. A non-null cursor starts the spell-check activity with request code 1 and
				// a seven-item array that ends with the package name.
				if (correctionText.indexOf("*") != -1
						|| correctionText.indexOf("?") != -1) {
					if (mode == 0) {
						para[PARAM_INDEX_MODE] = sWildcard[0];
					} else {
						para[PARAM_INDEX_MODE] = sWildcard[2];
					}

					Cursor mCursor = mWindow.getContentResolver().query(uri,
							para, null, null, null);
					if (mCursor != null) {
						Intent intent = new Intent();
						intent
								.setComponent(new ComponentName(
										"com.dravoro.app.dict.SpellingCheck",
										"com.dravoro.app.dict.SpellingCheck.SpellingCheck"));
						intent
								.setAction("com.dravoro.app.dict.splngchck");
						Bundle bundle = new Bundle();
						bundle.putStringArray("spellingcheck", new String[] {
								para[0], para[1], para[2], para[3], para[4],
								para[5], "setPkgName:" + data.getPkgName() });
						bundle.putString("", "setPkgName:" + data.getPkgName());
						intent.putExtras(bundle);
						mWindow.startActivityForResult(
								intent, 1);
						mCursor.close();
						nSearchID = 2;
					}
				}
				// 校對驗證
				else {
					// 先verify再做correct
					if (0 == mode) {
						// Without wildcards, mode 0 runs "verify" first; a row means the word was
						// resolved and its first column is cross-searched. Otherwise "correction"
						// runs, and rows start the spell-check activity. Mode 1 without wildcards
						// queries nothing.
						para[PARAM_INDEX_MODE] = sWildcard[3];
						Cursor mCursor = mWindow.getContentResolver().query(
								uri, para, null, null, null);
						if (mCursor != null && mCursor.getCount() > 0) {
							mCursor.moveToFirst();
							String sTerm = mCursor.getString(0);
							mWindow.selfCross(sTerm);
							mCursor.close();
							nSearchID = 2;
						} else {
							if (mCursor != null) {
								mCursor.close();
							}
							para[PARAM_INDEX_MODE] = sWildcard[1];
							mCursor = mWindow
									.getContentResolver()
									.query(uri, para, null, null, null);
							if (mCursor != null && mCursor.getCount() > 0) {
								Intent intent = new Intent();
								intent
										.setComponent(new ComponentName(
												"com.dravoro.app.dict.SpellingCheck",
												"com.dravoro.app.dict.SpellingCheck.SpellingCheck"));
								intent
										.setAction("com.dravoro.app.dict.splngchck");
								Bundle bundle = new Bundle();
								bundle.putStringArray("spellingcheck", para);
								intent.putExtras(bundle);
								mWindow
										.startActivityForResult(
												intent, 1);
								mCursor.close();
								nSearchID = 2;
							} else if (mCursor != null) {
								mCursor.close();
							}
						}
					}

				}
			}

			// nSearchID stays -1 when no dialog or cross-search was started, so a strict search is
			// posted to the editor's thread instead.
			if (nSearchID == -1) {
				mLineEditor.postDelayed(new Runnable() {
					@Override
					public void run() {
						callWordSearch(false);
					}
				}, 0);
			}
			mDlg.dismiss();
			super.run();
		}
	}

	/**
	 * The keyword match only decides whether to search; the intent carries the raw editor text.
	 * With bQueryAlways false, a null match aborts silently and an empty match aborts with a "not
	 * found" toast.
	 */
	private void callWordSearch(boolean bQueryAlways) {
		String strSearchText = mLineEditor.getEditor().getText().toString();
		SearchModel tmpAdapter = (SearchModel) mLineEditor
				.getAdapter();

		String match = tmpAdapter.getUsefulKeyword(strSearchText, -1,
				strSearchText.length());

		// 自動查詢只會在找到字的狀況下做查詢
		if (bQueryAlways == false && (match == null || match.equals(""))) {
			if (bQueryAlways == false && match != null && match.length() == 0)
				Toast.makeText(mWindow, R.string.nofound, Toast.LENGTH_SHORT)
						.show();
			return;
		}

		Intent _Intent=new Intent();
		_Intent.setAction("com.dravoro.app.retrievaldict.CROSSSEARCH");
		_Intent.putExtra("searchType", 1);
		_Intent.putExtra("searchContent", strSearchText);
		mWindow.startActivity(_Intent);
	}

	/**
	 * Shows every engine file as a multi-choice list, pre-checked for files already in the
	 * window's model list, and replaces that list on OK.
	 */
	private class OnConfigClickListener implements View.OnClickListener {

		ArrayList<EngineModel> selectedModelList;
		ArrayList<EngineModel> newSelectedModelList;
		ArrayList<EngineModel> allModelList;
		boolean[] selections;
		/**
		 * For pre-checked rows, selectedPositions holds the index in the current list, so an
		 * existing model object is reused rather than the fresh one from allModelList.
		 */
		int[] selectedPositions;
		ListView configListView;
		boolean isOpen = false;

		final LineEditorFactoryV2 outer() {
			return LineEditorFactoryV2.this;
		}

		@Override
		public void onClick(View v) {
			// 避免多次點選
			if (isOpen == true)
				return;
			isOpen = true;

			selectedModelList = mWindow.getDataModelList();
			newSelectedModelList = new ArrayList<EngineModel>();
			allModelList = new ArrayList<EngineModel>();

			// allModelList is filled by this call and is read by the same row index as allEnglist
			// in the OK handler.
			ArrayList<String> allEnglist = Main.getAllEgnFileNames(v
					.getContext(), null, allModelList, false);

			int inx = allEnglist.size();

			selections = new boolean[inx];
			selectedPositions = new int[inx];
			CharSequence[] items = new CharSequence[inx];
			int selectedIndex, tmpindex;
			int selectedModelSize = selectedModelList.size();
			String tmpFileNameStr;

			for (int i = 0; i < inx; i++) {

				tmpFileNameStr = allEnglist.get(i);

				// 預設selections
				for (int j = 0; j < selectedModelSize; j++) {
					if (tmpFileNameStr.equals(selectedModelList.get(j)
							.getEngFileName())) {
						selections[i] = true;
						selectedPositions[i] = j;
						break;
					}
				}

				// 處理顯示item name
				selectedIndex = tmpFileNameStr.lastIndexOf("/") + 1;
				// The label is the text after the last '/' up to the last '.', so "/x/y/dict.eng"
				// becomes "dict"; without a '.', it runs to the end.
				selectedIndex = selectedIndex == -1 ? 0 : selectedIndex;
				tmpindex = tmpFileNameStr.lastIndexOf(".");
				tmpindex = tmpindex == -1 ? tmpFileNameStr.length() : tmpindex;

				items[i] = tmpFileNameStr.subSequence(selectedIndex, tmpindex);
			}

			// A clone goes to the dialog so that user checks don't alter selections, which the OK
			// handler reads as the original state.
			final AlertDialog d = new AlertDialog.Builder(v.getContext())
					.setMultiChoiceItems(items, selections.clone(),
							new DialogInterface.OnMultiChoiceClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which, boolean isChecked) {

								}
							})
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// 看內容顯示打勾的字典, 並調整初檯內容版面
									SparseBooleanArray selected = configListView
											.getCheckedItemPositions();
									SearchModel model;
									int s_position = 0;

									// Each checked row adds either the already-loaded model (if it
									// was pre-checked) or the newly built one, in list order.
									for (int i = 0; i < configListView.getCount(); i++) {
										if (selected.get(i) == true) {

											if (selections[i] == true) {

												s_position = selectedPositions[i];
												newSelectedModelList
														.add(selectedModelList
																.get(s_position));

											} else {

												newSelectedModelList
														.add(allModelList
																.get(i));

											}
										}
									}

									// An empty selection changes nothing. Otherwise the window's
									// list is replaced, its first model becomes the main one and
									// the adapter is given the new list.
									if (newSelectedModelList.size() > 0) {
										model = (SearchModel) mLineEditor
												.getAdapter();
										outer().mWindow
												.setDataModelList(newSelectedModelList);

										int id = newSelectedModelList.get(0)
												.getId();
										mWindow.setMainDataModelID(id);

										// 初檯內容調整顯示
										model.setModelList(newSelectedModelList,
												true);
									}

								}

							}).create();
			// Cancel and dismiss both clear isOpen so that the dialog can be opened again.
			d.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					isOpen = false;
				}
			});
			d.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					isOpen = false;
				}
			});
			// The list view is captured so the OK handler can read its checked positions.
			configListView = d.getListView();
			d.show();

		}
	}

	private class LEWebViewClient extends DefaultWebViewClient {

		public LEWebViewClient(EngWindow window) {
			super(window);
		}

		@Override
		public int getDataModelID() {
			// Returns the dictionary id of the row at the editor's current position, through the
			// adapter's match lookup.
			KeywordSearchAdapter tmpAdapter = (SearchModel) mLineEditor
					.getAdapter();
			KeywordSearchAdapter.MatchPosition match = new KeywordSearchAdapter.MatchPosition();

			tmpAdapter.getListwordMatchPos(mLineEditor.getPosition(), match);
			return match.dictId;
		}
	}

	/**
	 * Built-in search model: with no recycled view it returns a new EngDictView, and a recycled
	 * view is styled non-focusable on white. itemEnter does nothing and returns 0.
	 */
	private class LineEditorSearchModel extends SearchModel {
		public LineEditorSearchModel(Context context,
				ArrayList<EngineModel> list) {
			super(context, list, 1);
		}

		@Override
		public View getPreView(int index, View cv, ViewGroup parent) {
			if (cv == null) {
				return new EngDictView(mWindow);
			} else {
				View view = super.getPreView(index, cv, parent);
				view.setFocusable(false);
				view.setBackgroundColor(Color.WHITE);
				return view;
			}
		}

		@Override
		protected int itemEnter(int index) {
			return 0;
		}
	}
}
