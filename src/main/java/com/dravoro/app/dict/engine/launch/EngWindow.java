/*
 * Base activity for the dictionary engine's windows. constructWindow reads the main engine model,
 * picks a ContentViewFactory for its window style, builds the content view from it and stores the
 * factory in mViewFactory; lifecycle, key, menu and result events are then routed to that factory.
 * Style 7 windows on non-Arabic devices use MyViewPager with MyPagerAdapter, which builds one
 * ExpViewFactory per page. Each page gets its own copies of the data models and sets the main
 * model's position from a page-turn content URI, the menu list, a keyword search or the plain list
 * index. While mViewFactory is an ExpViewFactory, getDataModelList and getMainDataModelID read
 * from it rather than from the window's own fields. A static queue of live windows limits how many
 * stay open, and changeWindow turns a Bundle describing the next window into an Intent for the
 * matching activity.
 */
package com.dravoro.app.dict.engine.launch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dravoro.app.dict.engine.arabic.UI.Arabic_EngDictView;
import com.dravoro.app.dict.engine.arabic.UI.Arabic_ExpFactory;
import com.dravoro.app.dict.engine.arabic.UI.Arabic_ListView;
import com.dravoro.app.dict.engine.arabic.UI.Arabic_PackView;
import com.dravoro.app.dict.engine.arabic.UI.BlankView;
import com.dravoro.app.dict.engine.arabic.UI.EmptyEditorFactory;
import com.dravoro.app.dict.engine.arabic.UI.ExpViewAdapter;
import com.dravoro.app.dict.engine.arabic.UI.ExplainWindow;
import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.common.DealString;
import com.dravoro.app.dict.engine.common.EngineTad;
import com.dravoro.app.dict.engine.common.GlobleSetting;
import com.dravoro.app.dict.engine.common.PlayVoice;
import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngTranslator;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.models.SearchModel;
import com.dravoro.app.dict.engine.statistics.StatisticManager;
import com.dravoro.app.dict.engine.structs.CnfButtonAra;
import com.dravoro.app.dict.engine.structs.DictIntent;
import com.dravoro.app.dict.engine.views.ContentViewFactory;
import com.dravoro.app.dict.engine.views.ExpViewFactory;
import com.dravoro.app.dict.engine.views.LineEditorFactory;
import com.dravoro.app.dict.engine.views.LineEditorFactoryV2;
import com.dravoro.app.dict.engine.views.MenuListFactory;
import com.dravoro.app.dict.engine.views.MultiUIFactory;
import com.dravoro.view.dictctrl.KeywordSearchAdapter;
import com.dravoro.view.dictctrl.SplitView;
import com.evmelin.dreye.dictnew.trial.R;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;

import input.EditorHelper;
import module.ModuleHelper;
import titlebar.TitleBarHelper;

/**
 * Several paths cast this to DictViewWindow: style 7 construction, the pager adapter, the save
 * menu item and onDestroy's pager cleanup. Those paths need the running instance to be that
 * subclass. The activity listens to its own text-size seek bar and to shared-preference changes.
 */
public class EngWindow extends Activity implements OnSeekBarChangeListener, OnSharedPreferenceChangeListener {

	/**
	 * An instance is the source bean of windowSupport, created in constructWindow for style 7.
	 * WindowPropertyChangeListener calls FlagNeedChange on every text-size event, and once set the
	 * flag stays true for the life of the object.
	 */
	class FontChangeFlag {
		boolean fontchange = false;

		public void FlagNeedChange() {
			if (fontchange) {
				fontchange = true;
			} else {
				fontchange = true;
			}
		}

		public boolean getChangeFlag() {
			return fontchange;
		}
	}

	/**
	 * This view is used to hold a number of mutually exclusive views for
	 * choosing. Also limited the finger slide distance for a pager-change.
	 */
	public class MyViewPager extends ViewPager {

		/**
		 * Pixels of slack on each side of a split divider. A down touch within the divider's width
		 * plus this margin is left to the split view instead of the pager. The same margin is used
		 * for horizontal and vertical splits.
		 */
		private final int xTolerance = 20;
		/**
		 * Upper bound in pixels for the pager's fling distance. The constructor uses a third of
		 * the shorter screen side when that is smaller.
		 */
		private final int defaultFlingDistance = 200;

		/**
		 * Sets two private ViewPager fields by reflection. The offscreen page limit is forced to
		 * 0, a value the public setter would raise to 1. The fling distance is a third of the
		 * shorter display side, capped at 200: a 720x1280 display gives 240, which becomes 200,
		 * and a 480x800 display gives 160. If a field is missing or inaccessible, the exception is
		 * printed and the pager keeps its defaults. Without display metrics the distance stays
		 * 200.
		 */
		MyViewPager(Context context) {
			super(context);

			// The superclass of the runtime class is ViewPager only while MyViewPager itself is
			// instantiated. A subclass would make these field lookups target the wrong class.
			Class<ViewPager> clazz = (Class<ViewPager>) this.getClass().getSuperclass();
			try {
				Field field = clazz.getDeclaredField("mOffscreenPageLimit");
				field.setAccessible(true);
				field.setInt(this, 0);

				field = clazz.getDeclaredField("mFlingDistance");
				field.setAccessible(true);
				int realDistance = defaultFlingDistance;
				DisplayMetrics dm = EngPropertyBean.getInstance().getDisplayMetric();
				if (dm != null) {
					int defWidth = dm.widthPixels;
					int defHeight = dm.heightPixels;
					int minLength = defWidth > defHeight ? defHeight : defWidth;
					int distance = minLength / 3;
					realDistance = distance <= defaultFlingDistance ? distance : defaultFlingDistance;
				}
				field.setInt(this, realDistance);

			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

		}

		/**
		 * On ACTION_DOWN the pager declines to intercept in two cases, so the child view keeps the
		 * gesture. The first is a touch below the top of a visible button team on the current
		 * page. The second is a touch inside the split divider's band widened by xTolerance. For
		 * every action, a current page in selection mode also stops interception, so dragging a
		 * text selection does not swipe pages. Without an adapter or a factory for the current
		 * item, the default ViewPager behaviour applies.
		 */
		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				int loc[] = new int[2];

				ExpViewFactory curFactory = null;
				if (getAdapter() != null)
					curFactory = ((MyPagerAdapter) getAdapter()).getFactory(this.getCurrentItem());
				if (curFactory == null)
					return super.onInterceptTouchEvent(ev);

				View view = curFactory.getButtonTeam();
				if (view != null && view.getVisibility() == View.VISIBLE) {
					loc[0] = -1;
					loc[1] = -1;
					view.getLocationOnScreen(loc);
					if (loc[0] != -1 && loc[1] != -1) {
						// Raw screen Y is compared with the button team's screen top, so anything
						// from the buttons downward goes to the buttons.
						if (ev.getRawY() > loc[1])
							return false;
					}
				}

				view = curFactory.getSplitView().getDividerIfExist();
				if (view != null) {
					curFactory.getSplitView().getDivider().getLocationOnScreen(loc);
					if (curFactory.getSplitView().getOrentation() == 0) {
						// Orientation 0 splits side by side. The band runs from the divider's
						// screen left to left plus its width. For example, with a divider at
						// screen x 300 and width 10, start is 300 and end is 310, and a down at
						// raw x from 280 to 330 is handed over.
						int start = loc[0];
						int end = curFactory.getSplitView().getDivider().getRight()
								- curFactory.getSplitView().getDivider().getLeft() + loc[0];
						Log.i("myDebug", "divider right --> " + curFactory.getSplitView().getDivider().getRight());
						Log.i("myDebug", "divider left --> " + curFactory.getSplitView().getDivider().getLeft());
						// touches on the divider are handed to the split view
						if (start != end && ev.getRawX() >= start - xTolerance && ev.getRawX() <= end + xTolerance) {
							// The event is moved onto the divider's start so the split view sees
							// the press exactly on its divider.
							ev.setLocation(start, ev.getRawY());
							return false;
						}
					} else {
						// Vertical split. The pager's own screen position converts the divider's
						// screen Y into a pager-local Y.
						int[] pagerLoc = new int[2];
						getLocationOnScreen(pagerLoc);
						int start = loc[1];
						int end = curFactory.getSplitView().getDivider().getBottom()
								- curFactory.getSplitView().getDivider().getTop() + loc[1];
						Log.i("myDebug", "divider bottom --> " + curFactory.getSplitView().getDivider().getBottom());
						Log.i("myDebug", "divider top --> " + curFactory.getSplitView().getDivider().getTop());
						if (start != end && ev.getRawY() >= start - xTolerance && ev.getRawY() <= end + xTolerance) {
							// For example, with the pager's top at screen y 50 and the divider at
							// screen y 400, the event is relocated to local y 350, the top of the
							// divider.
							ev.setLocation(ev.getRawX(), start - pagerLoc[1]);
							return false;
						}
					}
				}
			}

			// Runs for every action, not only downs that passed the checks above, so selection
			// mode disables paging for the whole gesture.
			if (((MyPagerAdapter) getAdapter()).getFactory(getCurrentItem()).isSelectionMode()) {
				return false;
			}
			return super.onInterceptTouchEvent(ev);
		}

		/**
		 * Returning false for the two horizontal D-pad keys leaves them unhandled by the pager, so
		 * they continue to the activity's key handling. All other keys get ViewPager's normal
		 * handling.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// left and right keys do not turn the page
			if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
				return super.onKeyDown(keyCode, event);
			}
			return false;
		}
	}

	/**
	 * Keys its factory and view maps by adapter position, not by global list position; the global
	 * position is the adapter position plus the window's mBasePos. The adapter reads the enclosing
	 * window's mDataModelList, mMainDataModelID and mBasePos, and it writes the window's
	 * mViewFactory.
	 */
	class MyPagerAdapter extends PagerAdapter {
		private HashMap<Integer, ExpViewFactory> mFactoryList = new HashMap<Integer, ExpViewFactory>();
		private HashMap<Integer, View> mViewList = new HashMap<Integer, View>();
		/**
		 * Read once from the window's getItemCountEx on the first getCount call and then kept. A
		 * value of -1 means it has not been read yet.
		 */
		private int mCount = -1;
		/**
		 * Position last activated through setPrimaryItem. It makes each page's onActiveFromPager
		 * run once per change of primary item rather than on every call.
		 */
		private int mFirstActivePos = -1;
		private EngWindow mWindow;
		private Bundle mData;
		private Object mObj;
		private int mOption;
		/**
		 * Page that was last activated. OnSelectedChanged deactivates it after activating the new
		 * page. It is -1 until some page has been activated.
		 */
		private int mLastPos;

		public MyPagerAdapter(EngWindow window, Bundle data, Object obj, int option) {
			mWindow = window;
			mData = data;
			mObj = obj;
			mOption = option;
			mLastPos = -1;
		}

		/**
		 * Called from the pager's page-change listener. It clears the window's initial flag,
		 * activates the new page's factory before deactivating the previous one, and then records
		 * the new position. Positions whose page has been destroyed are skipped by the null
		 * checks.
		 */
		public void OnSelectedChanged(int position) {
			mWindow.setInitialWindow(false);
			if (mFactoryList != null && mFactoryList.get(position) != null) {
				mFactoryList.get(position).onActiveFromPager();
			}
			if (mLastPos >= 0) {
				if (mFactoryList != null && mFactoryList.get(mLastPos) != null) {
					mFactoryList.get(mLastPos).onDeActiveFromPager();
				}
			}
			mLastPos = position;
		}

		/**
		 * Called from onDestroy. Each factory tears down its own view, and then both maps are
		 * emptied so no page keeps references to destroyed views.
		 */
		public void destoryAllViews() {
			for (Integer key : mFactoryList.keySet()) {
				ExpViewFactory factory = mFactoryList.get(key);
				View view = mViewList.get(key);
				if (factory != null) {
					factory.destroyContentView(view);
				}
			}
			mFactoryList.clear();
			mViewList.clear();
		}

		/**
		 * The view is removed from the container before its factory destroys it. This relies on
		 * instantiateItem having stored both the view and the factory under the same position.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			View view = mViewList.get(position);
			ExpViewFactory factory = mFactoryList.get(position);
			((ViewPager) container).removeView(view);
			mViewList.remove(position);
			mFactoryList.remove(position);
			factory.destroyContentView(view);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			if (mCount == -1) {
				// Total number of pages, taken from the DictViewWindow subclass. This count may
				// exceed what the pager covers, and mBasePos shifts the window of covered items.
				mCount = ((DictViewWindow) mWindow).getItemCountEx();
			}
			return mCount;
		}

		public ExpViewFactory getFactory(int position) {
			return mFactoryList.get(position);
		}

		public Object[] getFactoryList() {
			return mFactoryList.values().toArray();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Builds a page: a fresh ExpViewFactory gets copies of the window's models, its main model
		 * is positioned, and then its content view is created. The global position is position
		 * plus mBasePos, so with base 150000 the page at position 3 shows global item 150003. Four
		 * cases decide positioning, in order: a page-turn URL, menu-list focus, a keyword search
		 * with a valid current position, or otherwise the plain list index. Returning null leaves
		 * the page empty when a lookup fails.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			ExpViewFactory viewFactory = new ExpViewFactory(this.mWindow);
			// The first factory created becomes the window's mViewFactory. This makes
			// getDataModelList and getMainDataModelID work before setPrimaryItem first runs.
			if (mViewFactory == null) {
				mViewFactory = viewFactory;
			}

			DictViewWindow window = (DictViewWindow) this.mWindow;
			int realGlobalPosition = position + mBasePos;

			ArrayList<EngineModel> dataModelList = new ArrayList<EngineModel>();
			viewFactory.setDataModelList(dataModelList);
			viewFactory.setMainDataModelID(mMainDataModelID);

			ArrayList<EngineModel> mainListList = mDataModelList;
			for (EngineModel mainModelItem : mainListList) {
				EngineModel viewModel = null;
				try {
					viewModel = new EngineModel(mainModelItem);
				} catch (EngException e) {
					e.printStackTrace();
				}
				// A copied model may carry its own id, so the page's main id is re-pointed from
				// the original to its copy.
				if (mainModelItem.getId() == viewFactory.getMainDataModelID()) {
					viewFactory.setMainDataModelID(viewModel.getId());
				}
				viewFactory.getDataModelList().add(viewModel);
			}

			SearchModel searchModel = window.getSearchModel();
			EngineModel mainModel = (EngineModel) DealList.findElementById(viewFactory.getDataModelList(),
					viewFactory.getMainDataModelID());

			// Queries the content provider at the URL plus the global position. The row's columns
			// are used as follows: 0 is the word position, 1 is the engine file path, 2 is the
			// desk id and 3 is the package name. An empty path or a query exception returns null.
			if (window.getForPageTurnUrl() != null) {
				String url = window.getForPageTurnUrl();
				Cursor cursor = null;

				// With a current position of -1 no query runs, the cursor stays null and the main
				// model keeps its default position.
				if (window.getCurPosition() != -1) {
					try {
						cursor = mWindow.getContentResolver().query(Uri.parse(url + realGlobalPosition), null, null, null, null);
					} catch (Exception exc) {
						return null;
					}
				}

				if (cursor != null) {
					try {
					cursor.moveToFirst();
					String engPath = cursor.getString(1);
					if (engPath == null || engPath.equals(""))
						return null;

					int wordPos = cursor.getInt(0);
					int deskId = cursor.getInt(2);

					// The row names another dictionary. A model already in the page's list is
					// reused when its absolute path matches the row path, ignoring case. Otherwise
					// the file is opened as a new model and appended; if that fails, the page is
					// empty.
					if (!engPath.equals(mainModel.getEngFileName())) {
						// the page belongs to another dictionary
						EngineModel toLink = null;
						ArrayList<EngineModel> dictList = dataModelList;
						File target = new File(engPath);
						for (EngineModel model : dictList) {
							File candi = new File(model.getEngFileName());
							if (candi.getAbsolutePath().equalsIgnoreCase(target.getAbsolutePath())) {
								toLink = model;
								break;
							}
						}

						if (toLink == null) {
							try {
								toLink = new EngineModel(engPath);
							} catch (EngException e) {
								e.printStackTrace();
								return null;
							}
							dataModelList.add(toLink);
						} else
							toLink.setDeskId(deskId);

						// The desk id is then recomputed from the translator's target window for
						// the model's list id. This replaces the cursor value set just above.
						toLink.setDeskId(toLink.getTranslator().getTargetWndId(toLink.getLineEditPara().getListId()));
						toLink.setWordPos(wordPos);
						viewFactory.setMainDataModelID(toLink.getId());
						mainModel = toLink;
					}

					// A word position of -1 means the row has no entry, so no page view is made.
					if (wordPos == -1 || engPath.length() <= 0)
						return null;

					mainModel.setPkgName(cursor.getString(3));
					mainModel.setWordPos(wordPos);
					// The list position is derived from the content position, so both positions
					// agree for the model the view will show.
					mainModel.setListPos(mainModel.contentToList(wordPos));
					} finally {
						cursor.close();
					}
				}
			} else if (window.getMenuListFocus() >= 0) {
				// The application's menu item table stores, for each global position, a value one
				// higher than the word position. An entry of 12 therefore gives word position 11.
				// The menu focus moves to the page being built.
				int[] position2Item = ((ApplicationHelper) mWindow.getApplication()).getMenuItemList();
				window.setMenuListFocus(realGlobalPosition);
				mainModel.setWordPos(position2Item[realGlobalPosition] - 1);
			} else if (searchModel != null && window.getCurPosition() >= 0) { // keyword search.
				window.setCurPosition(realGlobalPosition);
				KeywordSearchAdapter.MatchPosition matchPos = new KeywordSearchAdapter.MatchPosition();
				searchModel.getListwordMatchPos(realGlobalPosition, matchPos);
				EngineModel selectedModel = searchModel.getDataModelById(matchPos.dictId);
				DealList.removeElementById(dataModelList, viewFactory.getMainDataModelID());
				EngineModel newMain = null;
				try {
					newMain = new EngineModel(selectedModel);
				} catch (EngException e) {
					e.printStackTrace();
					return null;
				}
				try {
					if (selectedModel.getLineEditPara() != null) {
						newMain.setDeskId(selectedModel.getTranslator().getTargetWndId(selectedModel.getLineEditPara().getListId()));
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				dataModelList.add(newMain);

				viewFactory.setMainDataModelID(newMain.getId());
				newMain.setListPos(matchPos.listIndex);
				// Segment and word positions are both derived from the matched list index. The
				// word position comes from the selected model's mapping.
				int segPos = newMain.listToSegment(matchPos.listIndex);
				newMain.setSegPos(segPos);

				int wordPos = selectedModel.listToContent(matchPos.listIndex);
				newMain.setWordPos(wordPos);
			} else {
				mainModel.setListPos(realGlobalPosition);

				int wordPos = mainModel.listToContent(realGlobalPosition);
				mainModel.setWordPos(wordPos);

				int segPos = mainModel.listToSegment(realGlobalPosition);
				mainModel.setSegPos(segPos);
			}

			// The view is created only after the main model is positioned, so it opens at the
			// chosen entry. Both maps store it under the adapter position.
			View view = viewFactory.createContentView(mData, mObj, mOption);
			mFactoryList.put(position, viewFactory);
			mViewList.put(position, view);

			((ViewPager) container).addView(view);

			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		/**
		 * Keeps the window's mViewFactory on the primary page, so window-level menu and key
		 * handling acts on the visible page. Activation waits until the page has finished loading;
		 * until then mFirstActivePos is not updated and a later call retries.
		 */
		@Override
		public void setPrimaryItem(View container, int position, Object object) {
			mViewFactory = mFactoryList.get(position);
			if (mFirstActivePos != position) {
				if (mViewFactory != null && ((ExpViewFactory) mViewFactory).isLoadFinish()) {
					((ExpViewFactory) mViewFactory).onActiveFromPager();
					mFirstActivePos = position;
					mLastPos = position;
				}
			}
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * Receives whether a guide exists for the dictionary package.
	 */
	private class GuideReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (this.getResultCode() == Activity.RESULT_OK) {
				EngWindow.this.mGuideButtonVisible = true;
			} else {
				EngWindow.this.mGuideButtonVisible = false;
			}
		}
	}

	/**
	 * Registered for textSize on EngPropertyBean by style 7 windows. A window in front forwards
	 * the event at once. Otherwise only the latest event is stored, and onResume fires it and
	 * clears it.
	 */
	class WindowPropertyChangeListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent event) {
			changeflag.FlagNeedChange();
			if (isTopWindow())
				windowSupport.firePropertyChange(event);
			else // fired later in onResume
				fontchangeevent = event;
		}
	}

	/**
	 * Counts constructions from 1 up to 10000, after which it wraps to 0. Instance field
	 * initializers run before the constructor body, so mID gets the value from before this
	 * window's own increment.
	 */
	private static int SequenceGenerator = 0;
	static final int MAX_WINDOW_ID = 10000;
	static final int MAX_ACTIVITY_LIMITES = 10;

	/**
	 * Live windows in construction order. The constructor adds to it, onDestroy removes from it
	 * and clearWindowList drains it.
	 */
	private static ArrayBlockingQueue<EngWindow> m_list = new ArrayBlockingQueue<EngWindow>(20);
	public static final int DIALOG_DEL_HIS = 0x01;

	private View defau_button;

	/**
	 * Message id sent by the text-size timer. mHandler answers it by hiding the size popup and
	 * stopping the timer.
	 */
	public static final int AUTO_HIDE_TEXT_SIZE_WINDOW = 512;

	public static final int NOT_SET_CONTENTVIEW = 4;
	public static final String NOT_SET_TITLE = "__engine_not_set_title";
	public static final String SKIP_INPUT_FILTER = "__skipFilteInputString";
	/**
	 * Reset from EngPropertyBean in constructWindow. Seek bar progress is the text size minus this
	 * value.
	 */
	public static int MIN_TEXT_SIZE = EngPropertyBean.TEXT_SIZE_MIN;
	public static final int SEARCH_ALL = 0x02;

	public static final int DICT_VIEW_REQUEST_CODE = 0x01;
	static final String BESTA_ACTION_CHECK = "besta.intent.action.APP_GUIDES_CHECK_EXIST";
	static final String BESTA_CATEGORY_GUIDE = "besta.intent.category.APP_GUIDES";

	public static final int DICT_VIEW_SHELL_EXECUTE_CODE = 0x00;

	private Arabic_ListView exp_list;
	protected GlobleSetting mSetting = null;
	protected ArrayList<EngineModel> mDataModelList;
	protected Bundle mEnterSave;
	protected int mMainDataModelID;
	protected View mMainView;
	protected final int mID = SequenceGenerator;

	/**
	 * Largest number of items the style 7 pager covers at once. Longer lists are shown through an
	 * offset window of this size.
	 */
	protected static int MAX_SUPPORT_COUNT = 200000;
	/**
	 * Used as both key and value in a factory's menu button table once createMenuButton has mapped
	 * the table. This makes the mapping run once per table; onPrepareOptionsMenu skips this entry.
	 */
	protected final int BUTTON_TO_MENU_HAVE_DOWN = 888;

	private MyPagerAdapter mMyPageAdapter;

	/**
	 * True while a finger drags the text-size seek bar. onProgressChanged then applies the stored
	 * size instead of reading the bar.
	 */
	private boolean inTouching = false;
	public static final int DICT_VIEW_RETRUN_LIST = 2;
	public static final int DICT_VIEW_RETRUN_NORMAL = 3;

	public static final int FINISH_OLDWINDOW = 1;

	static final int MAX_SAVE_INPUT_INTENT = 50;
	/**
	 * Saved line-editor intents with their window ids. The queue is trimmed once it holds more
	 * than MAX_SAVE_INPUT_INTENT entries.
	 */
	private static ArrayBlockingQueue<DictIntent> m_input_intent_list = new ArrayBlockingQueue<DictIntent>(100);

	private boolean mTextSizeChange = false;
	PopupWindow mTextSizeCoorWindow;

	PopupWindow mTextSizePopup;
	int mTextSize;
	int mTextSizePopupHeight;

	protected ContentViewFactory mViewFactory;
	protected boolean mIsInitialWindow = true;

	/**
	 * Set by constructWindow and skipCoverShown. While it is false, the first key handled by
	 * onKeyDown or onMyKeyDown opens the real window instead of reaching the factory.
	 */
	protected boolean mHasConstruct;

	protected boolean mGuideButtonVisible = false;
	private Typeface mFont = null;
	private boolean mUniqueEnter = false;
	private boolean mIsTopWindow = false;

	// Arabic.
	protected int mInitPos = -1;
	/**
	 * Global list index shown at pager position 0. It is non-zero only when the list is longer
	 * than MAX_SUPPORT_COUNT.
	 */
	protected int mBasePos = 0;
	WindowPropertyChangeListener windowPropertyCListener;
	PropertyChangeSupport windowSupport;

	FontChangeFlag changeflag;
	PropertyChangeEvent fontchangeevent = null;

	BroadcastReceiver mReceiver = new GuideReceiver();

	private boolean exitflag = false;
	protected boolean ismainexp = false;
	/**
	 * True from onSaveInstanceState until the next onStart or onResume. While it is set,
	 * dispatchKeyEvent drops BACK key events.
	 */
	private boolean m_event_saveState = false;

	protected final String ACTION_SAVE = "com.dravoro.app.dict.CROSSSEARCH";

	protected final String ACTION_REVTEST = "com.dravoro.app.recite.REVTEST";

	/**
	 * Registers this window in the window list; skipped on Arabic devices.
	 */
	public EngWindow() {
		// On Arabic devices the window is not counted and not queued, and SequenceGenerator is not
		// incremented.
		if (EngPropertyBean.getIsArabicDeviceBefore()) {
			return;
		}
		if (SequenceGenerator < MAX_WINDOW_ID)
			SequenceGenerator++;
		else
			SequenceGenerator = 0;

		try {
			// The check runs before adding, so the queue holds at most 11 windows. With 11 queued,
			// the oldest is finished, and adding this one makes 11 again.
			if (m_list.size() > MAX_ACTIVITY_LIMITES) {
				EngWindow near = m_list.poll();
				Log.d("DictEngine", "Max activity capcility reached!");
				if (near != null)
					near.finish();
			}
			Log.d("DictEngine", "Current layer:" + m_list.size());
			m_list.put(this);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the text-size popup at the bottom of the main view with a seek bar and the 5-second
	 * auto-hide timer. On Arabic devices a popup that is already showing is left as it is. The
	 * bar's range is TEXT_SIZE_MAX minus TEXT_SIZE_MIN and its progress is the size minus
	 * MIN_TEXT_SIZE. For example, if those were 40 and 12 and the size were 20, the bar would have
	 * max 28 and progress 8.
	 */
	private void changeTextSize() {
		if (EngPropertyBean.getInstance().isArabicDevice() && mTextSizeCoorWindow != null) {
			if (mTextSizeCoorWindow.isShowing())
				return;
		}

		mTextSize = EngPropertyBean.getInstance().getTextSize();
		LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = null;
		// The generic layout is always inflated and then replaced on Arabic devices by the Arabic
		// layout, which adds a default-size button.
		layout = layoutInflater.inflate(R.layout.zoom_text, null);

		// Arabic Begin
		if (EngPropertyBean.getInstance().isArabicDevice()) {
			layout = layoutInflater.inflate(R.layout.zoom_text_arabic, null);
		}

		final SeekBar seekbar = (SeekBar) layout.findViewById(R.id.text_zoom_bar);

		seekbar.setMax(EngPropertyBean.TEXT_SIZE_MAX - EngPropertyBean.TEXT_SIZE_MIN);
		seekbar.setProgress(mTextSize - MIN_TEXT_SIZE);

		seekbar.setOnSeekBarChangeListener(this);
		if (EngPropertyBean.getInstance().isArabicDevice()) {
			defau_button = layout.findViewById(R.id.text_default);
			// Restores the default size. font_size_text makes the onProgressChanged triggered by
			// setProgress skip the size bubble once. Setting mTextSize first matters because on
			// Arabic devices onProgressChanged applies mTextSize rather than the bar value.
			defau_button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					EngPropertyBean pBean = EngPropertyBean.getInstance();
					int defSize = pBean.getDefaultTextSize();
					int oldSize = mTextSize;
					if (oldSize == defSize)
						return;
					mTextSize = defSize;
					font_size_text = true;
					seekbar.setProgress(mTextSize - MIN_TEXT_SIZE);
					pBean.textSizeSet(mTextSize);
				}
			});
		}
		// A key press stops the auto-hide timer, and key release restarts it. The size bubble is
		// hidden 300 ms after the last release. Each release takes a new count, and a delayed run
		// hides only if no newer release came: with two releases 100 ms apart, the first run sees
		// 1 against 2 and does nothing.
		seekbar.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					stopTimer();
					break;
				case KeyEvent.ACTION_UP:
					startTimer();
					final int count = ++mHideSeekBarCount;
					mMainView.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (count == mHideSeekBarCount) {
								hideSeekBarTextSize();
							}
						}
					}, 300);
					break;
				}
				return false;
			}
		});

		// Only the raw image's height is kept. showSeekBarTextSize uses it to place the size
		// bubble above the bar.
		InputStream is = this.getResources().openRawResource(R.raw.popup_above);

		BitmapFactory.Options options = new BitmapFactory.Options();
		BitmapFactory.decodeStream(is, null, options);
		mTextSizePopupHeight = options.outHeight;

		// The popup spans the width, wraps its height and is focusable, so the seek bar receives
		// D-pad keys.
		mTextSizeCoorWindow = new PopupWindow(layout, -1, -2, true);

		mTextSizeCoorWindow.setBackgroundDrawable(new BitmapDrawable());
		mTextSizeCoorWindow.setAnimationStyle(R.style.Transparent);
		mTextSizeCoorWindow.showAtLocation(mMainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		// Dismissal stops the timer. A line editor window gets its soft keyboard back.
		mTextSizeCoorWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				stopTimer();
				if (mViewFactory instanceof LineEditorFactory) {
					EditorHelper.setSoftInputVisible(
							((LineEditorFactory) mViewFactory).getLineditor().getEditor(), true);
				}
			}
		});
		// Starts the 5-second auto-hide. Touch and key handlers stop and restart it while the user
		// adjusts the size.
		startTimer();
	}

	/**
	 * Turns the factory's engine buttons into menu items, once per button table. Each button's
	 * picture comes from its command string: a numeric picId is a subfile of the dictionary, any
	 * other text is an asset under menu_picture. The target window style picks the menu id group:
	 * style 3 uses 73 and up, style 5 uses 93 and up, style 9 uses 33 and up. Other styles go by
	 * button attribute. The table is rewritten from menu id to button id, which
	 * onOptionsItemSelected uses to find the button.
	 */
	private void createMenuButton(Menu menu) {
		// replace the menu icons.
		EngineModel mainModel = (EngineModel) DealList.findElementById(getDataModelList(), getMainDataModelID());
		if (mViewFactory == null || mainModel == null)
			return;

		HashMap<Integer, Integer> hashTable = mViewFactory.GetMenuBtnTable();
		EngTranslator ltrans = mainModel.getTranslator();

		// Button ids are copied out before the loop, because the loop removes and adds table
		// entries.
		Integer[] btnIdArray = new Integer[hashTable.size()];
		btnIdArray = hashTable.values().toArray(btnIdArray);

		Integer tmp;
		// The first call puts the marker into the table, and any later call finds it and skips the
		// mapping.
		if ((tmp = hashTable.get(BUTTON_TO_MENU_HAVE_DOWN)) == null) {
			tmp = BUTTON_TO_MENU_HAVE_DOWN;
			hashTable.put(tmp, tmp);

			// next free menu id offset of each menu group
			int[] menuIndexs = new int[14];
			for (int idx = 0; idx < 14; idx++)
				menuIndexs[idx] = 0;

			for (int i = 0, nSize = btnIdArray.length; i < nSize; i++) {
				if (btnIdArray[i] == -1)
					continue;

				CnfButtonAra btn = mViewFactory.getButtonAra(btnIdArray[i]);
				String btnString = mainModel.getEngAppString(btn.getCaption(), 50);
				int targetId = ltrans.getTargetWndId(btnIdArray[i]);

				String menuPath = new String(btn.getCommandStr());
				// istart lands just past "picId=" after "btnPic". A missing "picId=" gives -1 + 6
				// = 5, which the istart > 5 test rejects. The value ends at ';' or, failing that,
				// at a NUL character. For example, "btnPic;picId=12;" yields "12".
				int istart = menuPath.indexOf("btnPic");
				istart = menuPath.indexOf("picId=", istart) + 6;
				int iend = menuPath.indexOf(";", istart);
				if (iend == -1) {
					iend = menuPath.indexOf(0);
				}
				int picId = -1;
				String picName = null;
				if (iend > istart && istart > 5) {
					try {
						picId = Integer.valueOf(menuPath.substring(istart, iend));
					} catch (NumberFormatException e) {
						picName = menuPath.substring(istart, iend);
					}
				}

				Drawable drawable = null;
				if (picId != -1) {
					byte[] picBuff = mainModel.getBinSubFile(picId);
					InputStream viewPicStream = new ByteArrayInputStream(picBuff);
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// The bitmap density is DENSITY_XXHIGH minus the device density, so on a 320
					// dpi device it is 160.
					opts.inDensity = DisplayMetrics.DENSITY_XXHIGH - getResources().getDisplayMetrics().densityDpi;
					drawable = Drawable.createFromResourceStream(null, null, viewPicStream, "btnpic", opts);
				} else if (picName != null) {
					InputStream viewPicStream = null;
					try {
						viewPicStream = this.getAssets().open("menu_picture/" + picName);
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (viewPicStream != null) {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inDensity = DisplayMetrics.DENSITY_XXHIGH - getResources().getDisplayMetrics().densityDpi;
						drawable = Drawable.createFromResourceStream(null, null, viewPicStream, "btnpic", opts);
					}
				}

				// The target window's style decides the menu group. The second style 3 button gets
				// id 74, which onOptionsItemSelected rounds back to 73.
				switch (ltrans.getWindowStyle(targetId)) {
				case 3: {
					tmp = menuIndexs[6] + 73;
					menuIndexs[6]++;

					menu.removeItem(tmp);
					if (drawable != null)
						menu.add(0, tmp, 0, btnString).setIcon(drawable);
					else
						menu.add(0, tmp, 0, btnString);
					hashTable.remove(i);
					hashTable.put(tmp, btnIdArray[i]);
					btn.setMenuId(tmp);
					break;
				}
				case 5: {
					tmp = menuIndexs[8] + 93;
					menuIndexs[8]++;

					menu.removeItem(tmp);

					if (drawable != null)
						menu.add(0, tmp, 0, btnString).setIcon(drawable);
					else
						menu.add(0, tmp, 0, btnString);
					hashTable.remove(i);
					hashTable.put(tmp, btnIdArray[i]);
					btn.setMenuId(tmp);
					break;
				}
				case 9: {
					tmp = menuIndexs[2] + 33;
					menuIndexs[2]++;

					menu.removeItem(tmp);
					if (EngPropertyBean.getInstance().isArabicDevice() && mViewFactory instanceof LineEditorFactory) {
						btnString = getResources().getString(R.string.dictcopyright);
					}
					if (drawable != null) {
						menu.add(0, tmp, 0, btnString).setIcon(drawable);
					} else {
						InputStream copyRightPic = null;
						try {
							copyRightPic = this.getAssets().open("menu_picture/menu_copyright.png");
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (copyRightPic != null) {
							Drawable.createFromStream(copyRightPic, "btnpic");
						}
						menu.add(0, tmp, 0, btnString).setIcon(R.drawable.menu_copyright);
					}

					hashTable.remove(i);
					hashTable.put(tmp, btnIdArray[i]);
					btn.setMenuId(tmp);
					break;
				}
				default: {

					// Buttons with attribute 15 map to the spelling-check id 43, but only when the
					// list language is 4096 and bit 0x20 of the line-edit attributes is set.
					// Attribute 16 maps to font id 23 with its own caption, and attribute 17 to
					// help id 83. Any other attribute takes the next id from 143.
					switch (btn.getButtonattr()) {
					case 15:
						if (mainModel.getLineEditPara().getListLanguage() == 4096
								&& (mainModel.getLineEditPara().getAttr() & 0x20) != 0) {
							hashTable.remove(i);
							hashTable.put(43, btnIdArray[i]);
							btn.setMenuId(43);
						}
						break;
					case 16:
						menu.removeItem(23);
						if (EngPropertyBean.getInstance().isArabicDevice()) {
							menu.add(0, 23, 0, R.string.arabic_dictfont).setIcon(R.drawable.menu_font);
						} else {
							menu.add(0, 23, 0, R.string.dictfont).setIcon(R.drawable.menu_font);
						}
						hashTable.remove(i);
						hashTable.put(16, btnIdArray[i]);
						btn.setMenuId(16);
						break;
					case 17:
						if (mGuideButtonVisible) { // Show the help only if there is a guide.
							menu.removeItem(83);
							menu.add(0, 83, 0, R.string.help).setIcon(R.drawable.menu_help);
							hashTable.remove(i);
							hashTable.put(83, btnIdArray[i]);
							btn.setMenuId(83);

							break;
						} else {
							hashTable.remove(i);
							break;
						}
					default:
						tmp = menuIndexs[13] + 143;
						menuIndexs[13]++;
						menu.removeItem(tmp);
						if (drawable != null)
							menu.add(0, tmp, 0, btnString).setIcon(drawable);
						else
							menu.add(0, tmp, 0, btnString);

						hashTable.remove(i);
						hashTable.put(tmp, btnIdArray[i]);
						btn.setMenuId(tmp);
						break;
					}
					break;
				}
				}
				// The button is stored back with its menu id, which onPrepareOptionsMenu uses to
				// find its item.
				mViewFactory.saveButtonAra(btnIdArray[i], btn);
			}
		}
	}

	/**
	 * The first character whose language DealString recognizes decides the result. An empty word,
	 * or one with no recognized character, gives 0.
	 */
	public static int getLanguageID(String word, int language) {

		int lan = -1;
		char ch;

		for (int i = 0; i < word.length(); i++) {
			ch = word.charAt(i);
			lan = DealString.getCharLanguage(ch, language);
			if (lan != -1)
				break;
		}

		if (lan == -1)
			lan = 0;

		return lan;
	}

	/**
	 * Looks up a saved line-editor intent by window id and returns null if none matches. On Arabic
	 * devices nothing is saved, so the result is null there.
	 */
	public static Intent getLineEditorWindowIntent(int id) {
		Iterator<DictIntent> iter = m_input_intent_list.iterator();
		while (iter.hasNext()) {
			DictIntent item = iter.next();
			if (item == null)
				continue;
			int itemId = item.getID();
			if (itemId == id)
				return item.getIntent();
		}
		return null;
	}

	/**
	 * Calls ModuleHelper.getModuleId(Context, String[]) by reflection. The arguments are the
	 * engine file name, an empty string and the IME string for the view's original language, or an
	 * empty string without view parameters. Any reflection failure returns -1. In that case the
	 * test menu item is hidden, and startAssess sends -1.
	 */
	private int getModuleId(EngineModel mainModel) {
		String model = mainModel.getViewPara() != null ? mainModel.getImeString(mainModel.getViewPara().getOrgLanguage())
				: "";
		String[] args = new String[] { mainModel.getEngFileName(), "", model };
		try {
			Method addnew = ModuleHelper.class.getDeclaredMethod("getModuleId", Context.class, String[].class);
			Object[] arg = new Object[] { this, args };
			Object retobj = addnew.invoke(ModuleHelper.class.newInstance(), arg);
			return (Integer) retobj;
		} catch (SecurityException ex) {
			ex.printStackTrace();
		} catch (NoSuchMethodException ex) {
			ex.printStackTrace();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
		} catch (InvocationTargetException ex) {
			ex.printStackTrace();
		} catch (InstantiationException ex) {
			ex.printStackTrace();
		}
		return -1;
	}

	/**
	 * Takes the part of the engine file path from "com." up to the next slash. For example,
	 * "/data/app/com.example.dict/main.eng" gives "com.example.dict". A path without "com.", or
	 * without a slash after it, gives null.
	 */
	private String getPkgName() {
		EngineModel mainModel = (EngineModel) DealList.findElementById(getDataModelList(),
				getMainDataModelID());
		String path = mainModel.getEngFileName();
		int def = path.indexOf("com.");
		if (def != -1) {
			int end = path.indexOf("/", def);
			if (end != -1)
				return path.substring(def, end);
		}
		return null;
	}

	/**
	 * Only LineEditorFactory counts here; windows using LineEditorFactoryV2 do not.
	 */
	public static boolean hasLineEditorWindow() {
		Iterator<EngWindow> ite = ((ArrayBlockingQueue<EngWindow>) m_list).iterator();
		while (ite.hasNext()) {
			EngWindow win = ite.next();
			if (win.getViewFactory() instanceof LineEditorFactory) {
				return true;
			}
		}
		return false;
	}

	private void hideSeekBarTextSize() {
		if (mTextSizePopup != null && mTextSizePopup.isShowing()) {
			mTextSizePopup.dismiss();
		}
	}

	private void hideTextSizeCoorWindow() {
		if (mTextSizeCoorWindow != null && mTextSizeCoorWindow.isShowing()) {
			mTextSizeCoorWindow.dismiss();
		}
	}

	/**
	 * Walks the queue from oldest to newest. j records the 1-based index of the last line editor
	 * window, and the result is true when that window is second to last. With three windows and a
	 * line editor at index 2, j is 2 and i is 3, giving true. An empty queue gives i 0 and j -1,
	 * which is also true.
	 */
	public static boolean lastIsLineEditorWindow() {
		int i = 0;
		int j = -1;
		Iterator<EngWindow> ite = ((ArrayBlockingQueue<EngWindow>) m_list).iterator();
		while (ite.hasNext()) {
			i++;
			EngWindow win = ite.next();
			if (win.mViewFactory instanceof LineEditorFactory || win.mViewFactory instanceof LineEditorFactoryV2) {
				j = i;
			}

		}
		return i == j + 1;
	}

	/**
	 * put the window (which will send intents) into list. Th ID will be used to
	 * keep in the intent and send back from the sub activity later.
	 * 
	 * @param input
	 * @param id
	 */
	protected static void putInputWindowIntentToList(Intent input, int id) {
		// Arabic - - - - - - - - - - - - - - - -
		if (EngPropertyBean.getInstance().isArabicDevice()) {
			return;
		}
		// - - - - - - - - - - - - - - - - - - - -

		if (m_input_intent_list.size() > MAX_SAVE_INPUT_INTENT) {
			m_input_intent_list.poll();
		}

		try {
			m_input_intent_list.put(new DictIntent(input, id));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void removeIntentFromList(Intent intent) {
	}

	/**
	 * Calls TitleBarHelper.set(Context, String, String, String) by reflection. Any exception is
	 * printed and the title bar is left unchanged.
	 */
	public static void setTitleBar(Context context, String pkg, String dictTitle, String dictPkg) {
		try {
			Method addnew = TitleBarHelper.class.getDeclaredMethod("set", Context.class, String.class, String.class, String.class);
			Object[] arg = new Object[] { context, pkg, dictTitle, dictPkg };
			addnew.invoke(TitleBarHelper.class.newInstance(), arg);
			return;
		} catch (Exception e) {
			System.out.print("Oops! No title bar needs to be set!");
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Sizes the window to 480x272 on tablets and 320x240 otherwise, in either orientation,
	 * anchored at the top left. When the content view's top is 0, the window is moved down 38
	 * pixels.
	 */
	public static void setWindowSize(Activity act) {
		Display display = act.getWindowManager().getDefaultDisplay();
		LayoutParams p = act.getWindow().getAttributes();

		int yoff = act.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
		int height = display.getHeight();
		int width = display.getWidth();

		if (EngPropertyBean.getInstance().isTablet(act)) {
			if (height > width) {
				height = 272;
				width = 480;
				p.height = height;
				p.width = width;
			} else {
				height = 272;
				width = 480;
				p.height = height;
				p.width = width;
			}
		} else {
			if (height > width) {
				height = 240;
				width = 320;
				p.height = height;
				p.width = width;
			} else {
				height = 240;
				width = 320;
				p.height = height;
				p.width = width;
			}
		}
		p.gravity = Gravity.TOP | Gravity.LEFT;
		p.x = 0;
		p.y = yoff == 0 ? 38 : 0;
		act.getWindow().setAttributes(p);
	}

	/**
	 * Creates a non-focusable, non-touchable bubble showing the size above the seek bar thumb. The
	 * thumb's x is its share of the bar's usable width plus the thumb offset. With a bar 300 wide,
	 * offset 10 and progress 14 of 28, the usable width is 280, the share is 140 and x is 150. The
	 * y is the bar's screen top minus the bubble image height minus 2. On Arabic devices x also
	 * moves past the default button plus 6 pixels.
	 */
	private void showSeekBarTextSize(SeekBar bar, float progress) {
		LayoutInflater layoutInflater = null;
		View view = null;
		layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.popup_text_size, null);
		TextView text = (TextView) view.findViewById(R.id.Text_Size);
		String sp = String.format("%d", (int) progress);
		text.setText(new String(sp));

		mTextSizePopup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTextSizePopup.setFocusable(false);
		mTextSizePopup.setTouchable(false);
		mTextSizePopup.setOutsideTouchable(true);

		int[] location = new int[2];
		bar.getLocationOnScreen(location);
		int offset = bar.getThumbOffset();
		int maxLength = bar.getRight() - bar.getLeft() - offset * 2;
		int cur = maxLength * bar.getProgress() / bar.getMax();
		int xPos = cur + offset;
		int yPos = location[1] - mTextSizePopupHeight - 2;

		if (EngPropertyBean.getInstance().isArabicDevice() && defau_button != null) {
			xPos += defau_button.getWidth() + 6;
		}
		mTextSizePopup.showAtLocation(mMainView, Gravity.NO_GRAVITY, xPos, yPos);
	}

	/**
	 * Starts the review-test activity with the module id from getModuleId, which may be -1, and
	 * the dictionary's package name as the previous package.
	 */
	private void startAssess(EngineModel mainModel) {
		int moduleId = getModuleId(mainModel);
		Intent it = new Intent();
		it.putExtra("outsideModuleId", moduleId);
		it.putExtra("setPkgName", "com.dravoro.app.revtest");
		it.putExtra("prePkgName", mainModel.getPkgName());
		it.setAction(ACTION_REVTEST);
		startActivity(it);
	}

	Timer mTimer = null;

	/**
	 * The timer posts AUTO_HIDE_TEXT_SIZE_WINDOW from its own thread, and this handler hides the
	 * popup on the thread that created the activity. alertVersionMismatch replaces the handler for
	 * as long as its dialog waits.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AUTO_HIDE_TEXT_SIZE_WINDOW:
				EngWindow.this.hideTextSizeCoorWindow();
				EngWindow.this.stopTimer();
				break;
			}
			super.handleMessage(msg);
		}
	};

	protected String mdictPkgName = null;
	protected String mdictTitleName = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_event_saveState = false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);
		Dialog dialog = null;
		switch (id) {
		case DIALOG_DEL_HIS: { // dialog of deleting history.
			dialog = ((LineEditorFactory) mViewFactory).bulidDialogDelHis(this);
			break;
		}
		}
		return dialog;
	}

	/**
	 * Adds fixed items by the main model's window style, then the engine buttons through
	 * createMenuButton. Style 0, the line editor, gets spelling check (43) when bit 0x20 of the
	 * line-edit attributes is set. It gets settings (113) when /sdcard/show_setting_menu exists or
	 * the setting asks for it, and on Arabic devices clear history (123). Style 7 gets font (23),
	 * Arabic search (133), follow reading (53), save (63) and test (103) under the conditions
	 * below. No data models or no main model means no menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (getDataModelList() == null) {
			return false;
		}

		EngineModel mainModel = (EngineModel) DealList.findElementById(getDataModelList(),
				getMainDataModelID());
		if (mainModel == null)
			return false;
		int windowTypeID = mainModel.getWindowStyle();

		switch (windowTypeID) {
		case 0: {
			if ((mainModel.getLineEditPara().getAttr() & 0x20) != 0) {
				menu.add(0, 43, 0, R.string.spellingcheck).setIcon(R.drawable.menu_spellingcheck);
			}

			File file = new File("/sdcard/show_setting_menu");
			boolean filecheck = file.exists();
			if (filecheck || getGlobleSetting().isAlwaysShowSetting()) {
				menu.add(0, 113, 0, R.string.setting).setIcon(R.drawable.menu_more);
			}

			// Arabic Dev.
			if (EngPropertyBean.getInstance().isArabicDevice()) {
				menu.add(0, 123, 0, R.string.clean_history);
			}

			break;
		}
		case 7: {
			PackageManager packageManager = this.getPackageManager();
			Intent intent = new Intent();
			intent.setAction("com.dravoro.app.flwspch.FLWVOICE");
			if (EngPropertyBean.getInstance().isArabicDevice()) {
				menu.removeItem(23);
				menu.add(0, 23, 0, R.string.arabic_dictfont).setIcon(R.drawable.menu_font);
			} else {
				menu.removeItem(23);
				menu.add(0, 23, 0, R.string.dictfont).setIcon(R.drawable.menu_font);
			}

			if (EngPropertyBean.getInstance().isArabicDevice()) {
				menu.removeItem(133);
				menu.add(0, 133, 0, R.string.arabic_search);
			}

			boolean isArabic = EngPropertyBean.getInstance().isArabicDevice();
			int content = R.string.follow;
			if (isArabic) {
				content = R.string.drill;
			}
			// With the city number equal to TADCITYNO_HUNGKONG, the follow item uses the compare
			// caption on any device.
			if (EngineTad.TADCITYNO_HUNGKONG == EngineTad.getCityNo()) {
				content = R.string.compare;
			}

			// Follow reading appears only when the correction button is not disabled, an activity
			// resolves the follow-voice action, and bit 0x400 of the view attributes is set.
			if (!mainModel.getSetting().isCorrectBtnDisabled() && packageManager.resolveActivity(intent, 0) != null
					&& (mainModel.getViewPara().getAttr() & 0x400) != 0) {
				menu.add(0, 53, 0, content).setIcon(R.drawable.menu_follow);
			}
			int saveText;
			if (isArabic) {
				saveText = R.string.addtolearnlist;
			} else {
				saveText = R.string.save;
			}
			if (this instanceof DictViewWindow) {
				String url = ((DictViewWindow) this).getForPageTurnUrl();
				if (url == null || url.equals("")) {
					Intent intent2 = new Intent();
					intent2.setAction(ACTION_SAVE);
					Intent intentTestApp = new Intent();
					intentTestApp.setAction(ACTION_REVTEST);
					// Without a page-turn URL, save needs a save file name and activities for both
					// the cross-search and the review-test actions. Test is added on non-Arabic
					// devices.
					if (mainModel.getSaveFileName() != null && packageManager.resolveActivity(intent2, 0) != null && packageManager.resolveActivity(intentTestApp, 0) != null) {
						menu.add(0, 63, 0, saveText).setIcon(R.drawable.menu_save);
					}
					if (!isArabic)
						menu.add(0, 103, 0, R.string.test).setIcon(
								R.drawable.menu_review);
				} else {
					// With a page-turn URL, the URL's last path segment is split on '|'. Save is
					// offered only when the first field is 1; for example, a last segment of "1|3"
					// qualifies, and the save handler reads 3 as the module. This check is skipped
					// for the city number TADCITYNO_THAILAND.
					if (EngineTad.getCityNo() != EngineTad.TADCITYNO_THAILAND) {
						Uri uri = Uri.parse(url);
						String path = uri.getLastPathSegment();
						String[] strEntries = path.split("\\|");

						Integer macId = Integer.valueOf(strEntries[0]);
						if (macId == 1) {
							Intent intent2 = new Intent();
							intent2.setAction(ACTION_SAVE);
							if (mainModel.getSaveFileName() != null && packageManager.resolveActivity(intent2, 0) != null) {
								menu.add(0, 63, 0, saveText).setIcon(R.drawable.menu_save);
							}
						}
					}
				}
			}
			break;
		}
		default:
			break;
		}

		createMenuButton(menu);
		return true;
	}

	/**
	 * For DictViewWindow, pager pages are destroyed first, then the Arabic list and the text-size
	 * listeners. mViewFactory is cleared before the models' handles are closed. Other windows
	 * destroy their single factory's view. Every window then closes all model handles, empties the
	 * model list and leaves the static queue.
	 */
	@Override
	protected void onDestroy() {

		if (this instanceof DictViewWindow) {
			if (mMyPageAdapter != null)
				mMyPageAdapter.destoryAllViews();

			final EngPropertyBean pBean = EngPropertyBean
					.getInstance();

			if (pBean.isArabicDevice()) {

				if (mViewFactory != null && (mViewFactory instanceof Arabic_ExpFactory)) {
					Log.i("ace", "is here pass?");
					// exp_list is set only by the Arabic style 7 branch of constructWindow, the
					// same case in which mViewFactory becomes an Arabic_ExpFactory.
					exp_list.onDestroy();
				}
			}

			if (windowSupport != null) {
				PropertyChangeListener[] listeners = windowSupport
						.getPropertyChangeListeners();
				for (int i = 0; i < listeners.length; i++) {
					windowSupport.removePropertyChangeListener(listeners[i]);
				}
				windowSupport = null;
				pBean.removePropertyChangeListener(
						"textSize", windowPropertyCListener);
				windowPropertyCListener = null;
				changeflag = null;
				fontchangeevent = null;
			}
			mViewFactory = null;
		} else {
			if (mViewFactory != null) {
				mViewFactory.destroyContentView(mMainView);
				mViewFactory = null;
			}
		}

		EngPropertyBean.quit();

		if (getDataModelList() != null) {
			ArrayList<EngineModel> tmpDataModelList = getDataModelList();
			Iterator<EngineModel> iter = tmpDataModelList.iterator();
			while (iter.hasNext()) {
				EngineModel model = iter.next();
				model.closeAllHandle();
			}
			// For a DictViewWindow mViewFactory was cleared above, so this list is the window's
			// own mDataModelList rather than a page's copy. removeAll with the list itself empties
			// it in place.
			getDataModelList().removeAll(getDataModelList());
		}

		Log.d("DictEngine", "Activity onDestroy()");
		super.onDestroy();
		m_list.remove(this);
		this.removeIntentFromList(this.getIntent());
	}

	/**
	 * An exception from the default back handling is printed, and the window is finished directly.
	 */
	@Override
	public void onBackPressed() {
		try {
			super.onBackPressed();
		} catch (Exception e) {
			System.out.println("onBackPressed in EngWindow cause a Exception");
			finish();
			e.printStackTrace();
		}
	}

	/**
	 * ExpViewFactory windows go straight to the default handling, because dispatchKeyEvent already
	 * passed their key-down events through onMyKeyDown. For other windows the first key before
	 * construction calls skipCoverShown and is consumed. Later keys go to the factory, with BACK
	 * going to handleBack. On Arabic devices an unhandled key sets the result to
	 * DICT_VIEW_RETRUN_NORMAL.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mViewFactory instanceof ExpViewFactory) {
			return super.onKeyDown(keyCode, event);
		}

		boolean ret = false;
		if (getDataModelList() != null)
			ret = skipCoverShown();

		if (!ret && (mViewFactory != null)) {
			if (keyCode != KeyEvent.KEYCODE_BACK)
				ret = mViewFactory.onKeyDown(keyCode, event);
			else if (mViewFactory != null) {
				ret = mViewFactory.handleBack();
			}

		}

		// Arabic. - - - - - - - - - - - - - - - - - - - - - - - - - - - -
		if (EngPropertyBean.getInstance().isArabicDevice()) {
			if (ret == false) {
				setResult(EngWindow.DICT_VIEW_RETRUN_NORMAL);
			}
		}

		// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

		if (ret == false)
			return super.onKeyDown(keyCode, event);
		else
			return ret;
	}

	/**
	 * Any key except BACK clears exitflag. After onSaveInstanceState, BACK events are dropped
	 * entirely. For ExpViewFactory windows the key-down goes through onMyKeyDown first, and the
	 * default dispatch runs only if that returns false.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			break;
		default:
			((EngWindow) this).setExitFlag(false);
		}

		String KeyStr = "un known";
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			KeyStr = "DOWN";
		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			KeyStr = "UP";
		}
		System.out.println(new StringBuilder().append("Action : ").append(KeyStr).append(
				"  Value: ").append(event.getKeyCode()).toString());

		if (m_event_saveState && KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			return false;
		}

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mViewFactory instanceof ExpViewFactory) {
				handled = onMyKeyDown(event.getKeyCode(), event);
			}
		}

		if (!handled) {
			return super.dispatchKeyEvent(event);
		}
		return handled;
	}

	public boolean onMyKeyDown(int keyCode, KeyEvent event, int type) {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Any touch clears exitflag, the same as a non-BACK key.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		((EngWindow) this).setExitFlag(false);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Starts the follow-reading activity with the current word's voice. An Arabic explain pane is
	 * closed first through handleBack. Voice data starting with "null" means there is nothing to
	 * send, and the method returns. NO_VOICE text is cut at the first carriage return, and it and
	 * LIB_VOICE text are sent as buffertype "1". RAW_VOICE bytes go as buffertype "0" with their
	 * length as a string, and voicetype "2" for subtype 1, otherwise "1". A launch failure is
	 * printed.
	 */
	public void doReadFollow() {
		if (mViewFactory instanceof Arabic_ExpFactory) {
			mViewFactory.handleBack();
		}

		EngineModel mainModel = (EngineModel) DealList.findElementById(getDataModelList(),
				getMainDataModelID());
		PlayVoice playVoice = new PlayVoice(EngWindow.this, "", mainModel);
		Intent it = new Intent();
		Object voice = playVoice.getVoiceData();
		if (voice instanceof String && ((String) voice).startsWith("null")) {
			return;
		}
		int voicetype = playVoice.getVoiceType();
		if (voice != null && voicetype == PlayVoice.NO_VOICE) {
			String voiceStr = voice.toString();
			int end = voiceStr.indexOf("\r");
			if (end >= 0) {
				voiceStr = voiceStr.substring(0, end);
				voiceStr.getClass();
			}
			it.putExtra("voice", voiceStr);
			it.putExtra("buffertype", "1");
		} else if (voicetype == PlayVoice.LIB_VOICE) {
			String voiceStr = voice.toString();
			it.putExtra("voice", voiceStr);
			it.putExtra("buffertype", "1");
		} else if (voicetype == PlayVoice.RAW_VOICE) {
			it.putExtra("buffertype", "0");
			byte[] voiceRaw = (byte[]) voice;
			it.putExtra("bytebuf", voiceRaw);
			it.putExtra("voicelenght", "" + voiceRaw.length);
			if (playVoice.getSubType() == 1) {
				it.putExtra("voicetype", "2");
			} else {
				it.putExtra("voicetype", "1");
			}
		}

		it.setAction("com.dravoro.app.flwspch.FLWVOICE");
		try {
			startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The window's own list is used only while the factory is not an ExpViewFactory. A pager
	 * window therefore answers with the list of the page whose factory is current.
	 */
	public ArrayList<EngineModel> getDataModelList() {
		if (mViewFactory instanceof ExpViewFactory) {
			return ((ExpViewFactory) mViewFactory).getDataModelList();
		}
		return mDataModelList;
	}

	public Bundle getEnterSave() {
		return mEnterSave;
	}

	public Typeface getFont() {
		return mFont;
	}

	public GlobleSetting getGlobleSetting() {
		return mSetting;
	}

	public int getMainDataModelID() {
		if (mViewFactory instanceof ExpViewFactory) {
			return ((ExpViewFactory) mViewFactory).getMainDataModelID();
		}
		return mMainDataModelID;
	}

	public ContentViewFactory getMainFactory() {
		return mViewFactory;
	}

	public View getMainView() {
		return mMainView;
	}

	public ContentViewFactory getViewFactory() {
		return mViewFactory;
	}

	public PropertyChangeListener getWindowChangeListener() {
		return windowPropertyCListener;
	}

	public PropertyChangeSupport getWindowSupport() {
		return windowSupport;
	}

	public boolean isInitialWindow() {
		return mIsInitialWindow;
	}

	/**
	 * True for the Main subclass, or when ismainexp is set.
	 */
	public boolean isNeedDoubleExit() {
		if (this instanceof Main)
			return true;
		else if (this.ismainexp == true)
			return true;
		else
			return false;
	}

	public boolean isTextSizeChanged() {
		return mTextSizeChange;
	}

	public boolean isTopWindow() {
		return mIsTopWindow;
	}

	public boolean ismUniqueEnter() {
		return mUniqueEnter;
	}

	/**
	 * Results for DICT_VIEW_REQUEST_CODE always reach the factory and clear the unique-enter flag.
	 * Results for DICT_VIEW_SHELL_EXECUTE_CODE, which changeWindow uses, reach the factory only
	 * when they carry data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode == DICT_VIEW_REQUEST_CODE) && (mViewFactory != null)) {
			mViewFactory.onActivityResult(resultCode, data);
			setUniqueEnter(false);
		} else if (requestCode == DICT_VIEW_SHELL_EXECUTE_CODE && data != null && mViewFactory != null) {
			mViewFactory.onActivityResult(resultCode, data);
		}
	}

	/**
	 * A pager window passes the change to every live page factory. Any other window passes it to
	 * its single factory, which must exist.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mMyPageAdapter != null) {
			Object[] factoryList = mMyPageAdapter.getFactoryList();
			for (Object iter : factoryList)
				((ExpViewFactory) iter).onConfigurationChanged(newConfig);
		} else {
			mViewFactory.onConfigurationChanged(newConfig);
			EngPropertyBean.getInstance();
		}

	}

	/**
	 * The item id is rounded down to its group base in steps of ten from 13. For example, 74 gives
	 * (61 / 10) * 10 + 13 = 73, and 148 gives 143. The factory gets the first chance to handle the
	 * group. The window handles it only when the factory returns false. The method always returns
	 * false after the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// menu ids are grouped in steps of ten starting at 13
		int btnID = (item.getItemId() - 13) / 10 * 10 + 13;

		if (!mViewFactory.onMenuSelect(btnID)) {
			switch (btnID) {
			case 23:
				changeTextSize();
				break;
			case 33: {
				EngineModel mainModel = (EngineModel) DealList.findElementById(getDataModelList(),
						getMainDataModelID());
				EngTranslator ltrans = mainModel.getTranslator();
				// The table set up by createMenuButton maps the item's exact id back to its engine
				// button.
				int btnId = (Integer) mViewFactory.GetMenuBtnTable().get(item.getItemId());

				Bundle bData = new Bundle();

				String html = null;
				Object[] copyRight = ltrans.getCpyRgtInfo(ltrans.getTargetWndId(btnId));
				String testCopyQssDir = Environment.getExternalStorageDirectory().getPath() + "/swat_debug_copyright.html";
				if (new File(testCopyQssDir).exists()) {
					try {
						RandomAccessFile raf = null;
						raf = new RandomAccessFile(testCopyQssDir, "r");
						File file = new File(testCopyQssDir);
						byte[] fileValue = null;
						fileValue = new byte[(int) file.length()];
						raf.read(fileValue);
						String encoding = DealString.getByteArraryEncoding(fileValue);
						if (encoding.length() > 0) {
							html = new String(fileValue, encoding);
						} else {
							html = new String(fileValue);
						}
					} catch (Exception e) {
						e.printStackTrace();
						html = null;
					}
				} else {
					html = mainModel.getTextSubFile(((Integer) copyRight[0]).intValue());
				}

				if (html != null)
					bData.putString("htmlDoc", html);

				bData.putInt("style", 9);
				changeWindow(bData, null, 0);
				break;
			}
			case 43: {
				if (mViewFactory instanceof LineEditorFactory) {
					String word = ((LineEditorFactory) mViewFactory).getLineditor().getEditor().getText().toString();
					((LineEditorFactory) mViewFactory).doCorrect(word);
				}
				break;
			}
			case 53:
				doReadFollow();
				break;
			// Sends the current entry to cross search. The list position is recomputed from the
			// word position. With a page-turn URL, the second '|' field of its last path segment
			// is sent as the module name, along with insideCDFlag. The cast assumes a
			// DictViewWindow, the only kind for which the save item is added.
			case 63: {
				EngineModel mainModel = (EngineModel) DealList.findElementById(getDataModelList(),
						getMainDataModelID());
				ContentValues contentvalues = new ContentValues(9);
				contentvalues.put("actionName", "com.dravoro.app.dict.CROSSSEARCH");
				contentvalues.put("dictName", mainModel.getEngFileName());
				contentvalues.put("wordPos", mainModel.getWordPos());
				contentvalues.put("listPos", mainModel.contentToList(mainModel.getWordPos()));
				contentvalues.put("keyWord", mainModel.getHeadWord());
				contentvalues.put("deskId", mainModel.getDeskId());
				if (mainModel.getViewPara() != null) {
					contentvalues.put("moduleLan", mainModel.getImeString(mainModel.getViewPara().getOrgLanguage()));
				}

				String url = ((DictViewWindow) this).getForPageTurnUrl();
				if (url != null && url.equals("") == false) {
					Uri uri = Uri.parse(url);
					String path = uri.getLastPathSegment();
					String[] strEntries = path.split("\\|");

					Integer macId = Integer.valueOf(strEntries[1]);
					contentvalues.put("moduleName", macId);
					contentvalues.put("insideCDFlag", Boolean.TRUE);
				}

				ModuleHelper.startCrossSearch(this, contentvalues);
				break;
			}
			// Asks the line editor's handler to open the button's target window, using message 3
			// with the window id as arg1 and 300 as arg2.
			case 73: {
				int targetWindowId = ((EngineModel) DealList.findElementById(getDataModelList(),
						getMainDataModelID())).getTranslator()
						.getTargetWndId((Integer) mViewFactory.GetMenuBtnTable().get(item.getItemId()));
				Handler menuHandler = ((LineEditorFactory) mViewFactory).getMainThreadHandler();
				menuHandler.sendMessageDelayed(menuHandler.obtainMessage(3, targetWindowId, 300, null), 0);
				break;
			}
			// Opens the guide for the dictionary's package. When no package can be derived from
			// the engine path, nothing happens.
			case 83: {
				Intent intent = new Intent();
				String pkgName = getPkgName();
				if (pkgName != null) {
					intent.setAction("besta.intent.action.APP_GUIDES");
					intent.addCategory(BESTA_CATEGORY_GUIDE);
					intent.putExtra("package name", pkgName);
					intent.putExtra("class name", "");
					startActivity(intent);
				}
				break;
			}
			case 93: {
				EngineModel mainModel = (EngineModel) DealList.findElementById(getDataModelList(),
						getMainDataModelID());
				EngTranslator ltrans = mainModel.getTranslator();
				HashMap<Integer, Integer> hashTable = mViewFactory.GetMenuBtnTable();

				int btnId = hashTable.get(item.getItemId());

				Bundle bData = new Bundle();

				Object[] copyRight = ltrans.getCpyRgtInfo(ltrans.getTargetWndId(btnId));
				if (copyRight != null && copyRight[0] != null) {
					bData.putString("text", mainModel.getTextSubFile(((Integer) copyRight[0]).intValue()));
				} else {
					ArrayList<String> list = new ArrayList<String>();

					for (int i = 0; i < getDataModelList().size(); i++) {
						list.add(getDataModelList().get(i).getEngFileName());
					}

					bData.putStringArrayList("fileNames", list);
					bData.putInt("deskId", ltrans.getTargetWndId(hashTable.get(item.getItemId())));
				}
				bData.putInt("style", 5);
				changeWindow(bData, null, 0);
				break;
			}
			case 103: {
				EngineModel mainModel = (EngineModel) DealList.findElementById(getDataModelList(),
						getMainDataModelID());
				startAssess(mainModel);
				break;
			}
			case 113: {
				Intent intent2 = new Intent();
				intent2.setClass(this, Setting.class);
				startActivity(intent2);
				break;
			}
			case 123:
				if (mViewFactory instanceof LineEditorFactory)
					((LineEditorFactory) mViewFactory).cleanAllHistory();
				break;
			case 133:
				if (mViewFactory instanceof Arabic_ExpFactory)
					((Arabic_ExpFactory) mViewFactory).SearchKeyWord();
				break;
			// Items from group 143 and any other unlisted group. A line editor posts message -1
			// with the button's target window and relation. A style 7 window posts message 2 with
			// the button id.
			default: {
				EngineModel mainModel1 = (EngineModel) DealList.findElementById(
						getDataModelList(), getMainDataModelID());
				EngTranslator ltrans1 = mainModel1.getTranslator();
				HashMap<Integer, Integer> hashTable1 = mViewFactory.GetMenuBtnTable();
				if (hashTable1 == null)
					break;
				Integer tmp = hashTable1.get(item.getItemId());
				int btnId = tmp;
				if (mainModel1.getWindowStyle() == 0) {
					int targetWindowId = ltrans1.getTargetWndId(btnId);
					Handler menuHandler = ((LineEditorFactory) mViewFactory).getMainThreadHandler();
					menuHandler.sendMessageDelayed(menuHandler.obtainMessage(-1, targetWindowId,
							ltrans1.getButton(btnId).getDwRelation(), null), 0);
				} else if (mainModel1.getWindowStyle() == 7) {
					Handler mViewhandler = ((ExpViewFactory) mViewFactory).getMainThreadHandler();
					mViewhandler.sendMessage(mViewhandler.obtainMessage(2, tmp));
				}
				break;
			}
			}
		}
		super.onOptionsItemSelected(item);
		return false;
	}

	/**
	 * Pairs with onPrepareOptionsMenu, which hides the keyboard for line editors. The keyboard
	 * comes back unless the editor is disabled.
	 */
	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
		if (mViewFactory instanceof LineEditorFactory) {
			LineEditorFactory tmpFact = ((LineEditorFactory) mViewFactory);
			if (!tmpFact.getDataModel().getSetting().isDisableEditor()) {
				EditorHelper.setSoftInputVisible(tmpFact.getLineditor().getEditor(), true);
			}
		}
	}

	/**
	 * Pauses the factory, closes the size popup and stops voice playback. The window is then no
	 * longer top, so text-size events are held for onResume.
	 */
	@Override
	protected void onPause() {
		if (mViewFactory != null) {
			mViewFactory.onPause();
		}
		hideTextSizeCoorWindow();
		super.onPause();
		PlayVoice.stopPlay();

		mIsTopWindow = false;
		StatisticManager.onPause(this);
	}

	/**
	 * Adjusts visibility each time the menu opens. Line editors hide the keyboard and show
	 * spelling check only for plain keywords. Style 7 shows test when a module id is found and
	 * follow reading when voice exists. Engine buttons are then shown or hidden on Arabic devices
	 * and enabled or disabled elsewhere, according to each button's visibility. With no visible
	 * item the method returns false and the menu does not open.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		EngineModel mainModel = (EngineModel) DealList.findElementById(getDataModelList(),
				getMainDataModelID());
		int windowTypeID = mainModel.getWindowStyle();
		switch (windowTypeID) {
		case 0: {
			EditorHelper.setSoftInputVisible(((LineEditorFactory) mViewFactory).getLineditor().getEditor(), false);

			MenuItem item = menu.findItem(43);
			if (item != null) {
				LineEditorFactory lineFactory = ((LineEditorFactory) mViewFactory);
				if (lineFactory == null || lineFactory.getLineditor() == null) {
					break;
				}
				SearchModel searchModel = (SearchModel) lineFactory.getLineditor().getAdapter();
				if (searchModel == null) {
					break;
				}
				// Spelling check needs all three spell-check handles open, a top-level list, a
				// non-empty useful keyword and a list language other than 1 or 2. The editor text
				// must also contain no '*' or '?' wildcard.
				if (mainModel.getScDataDocHandle() != -1 && mainModel.getScDefDatHandle() != -1 && mainModel.getScTwoUseHandle() != -1
						&& searchModel
								.getUsefulKeyword(
										lineFactory.getEditorText(),
										mainModel.getLineEditPara().getListLanguage(),
										lineFactory.getEditorText().length()).length() >= 0
						&& !mainModel.isSubList() // not subList
						&& searchModel.getUsefulKeyword(lineFactory.getEditorText(),
								-1, lineFactory.getEditorText().length()).length() > 0
						&& lineFactory.getEditorText().length() >= 0
						&& mainModel.getLineEditPara().getListLanguage() != 1
						&& mainModel.getLineEditPara().getListLanguage() != 2
						&& lineFactory.getEditorText().indexOf("*") == -1
						&& lineFactory.getEditorText().indexOf('?') == -1) {
					item.setVisible(true);
				} else {
					item.setVisible(false);
				}
			}

			// menuItem for Arabic
			if (EngPropertyBean.getInstance().isArabicDevice()) {
				MenuItem titem = menu.findItem(123);
				if (titem != null) {
					if (((LineEditorFactory) mViewFactory).isHaveHistory()) {
						titem.setVisible(true);
					} else {
						titem.setVisible(false);
					}
				}
			}

			break;
		}
		case 7: {
			MenuItem item = menu.findItem(103);
			if (item != null) {
				int moduleId = getModuleId(mainModel);
				if (moduleId >= 0)
					item.setVisible(true);
				else
					item.setVisible(false);
			}

			item = menu.findItem(53);
			if (item != null) {
				PlayVoice playVoice = new PlayVoice(EngWindow.this, "", mainModel);
				Object voice = playVoice.getVoiceData();
				if (voice instanceof String && ((String) voice).startsWith("null")) {
					item.setVisible(false);
				} else {
					item.setVisible(true);
				}
			}

			break;
		}
		default:
			break;
		}

		createMenuButton(menu);
		{
			if (mViewFactory == null) {
				return false;
			}
			HashMap<Integer, Integer> hashTable = mViewFactory.GetMenuBtnTable();
			if (hashTable == null)
				return false;

			Integer[] btnIdArray = new Integer[hashTable.size()];
			btnIdArray = hashTable.values().toArray(btnIdArray);

			for (int i = 0, nSize = btnIdArray.length; i < nSize; i++) {
				// Skips the marker value that createMenuButton adds to the table.
				if (btnIdArray[i] == BUTTON_TO_MENU_HAVE_DOWN) {
					continue;
				}
				CnfButtonAra btn = mViewFactory.getButtonAra(btnIdArray[i]);
				if (btn == null) {
					continue;
				}

				MenuItem item = menu.findItem(btn.getMenuId());
				if (item == null) {
					continue;
				}

				if (EngPropertyBean.getInstance().isArabicDevice()) {
					if (btn.isVisible()) {
						item.setVisible(true);
					} else {
						item.setVisible(false);
					}

				} else {
					if (btn.isVisible()) {
						item.setEnabled(true);
					} else {
						item.setEnabled(false);
					}
				}
			}

			for (int i = 0; i < menu.size(); i++) {
				if (menu.getItem(i).isVisible()) {
					return super.onPrepareOptionsMenu(menu);
				}
			}
			return false;
		}
	}

	private int mHideSeekBarCount = 0;

	private boolean font_size_text = false;

	/**
	 * Single-shot, 5 seconds. If a timer is already running this does nothing, so repeated calls
	 * never push the deadline back; stopTimer has to run first.
	 */
	private void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					Message msg = new Message();
					msg.what = AUTO_HIDE_TEXT_SIZE_WINDOW;
					mHandler.sendMessage(msg);
				}
			};

			mTimer.schedule(task, 5000);
		}
	}

	/**
	 * Cancels and drops the timer, so the next startTimer schedules a new 5-second hide.
	 */
	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}

	/**
	 * When not dragging on a non-Arabic device, the size is read from the bar: progress 8 with a
	 * minimum of 12 sets 20. Otherwise mTextSize is applied unchanged, so on Arabic devices only a
	 * drag release or the default button changes the size. The bubble is redrawn at the bar's
	 * value, except once after the Arabic default button.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// compute the size from the bar only when not Arabic and not touching
		if (!EngPropertyBean.getInstance().isArabicDevice() && !inTouching) {
			mTextSize = seekBar.getProgress() + MIN_TEXT_SIZE;
			EngPropertyBean.getInstance().textSizeSet(this.mTextSize);
		} else {
			EngPropertyBean.getInstance().textSizeSet(this.mTextSize);
		}

		if (mTextSizePopup != null && mTextSizePopup.isShowing()) {
			mTextSizePopup.dismiss();
		}

		if (EngPropertyBean.getInstance().isArabicDevice() && font_size_text) {
			font_size_text = false;
		} else {
			showSeekBarTextSize(seekBar, seekBar.getProgress() + MIN_TEXT_SIZE);
		}
	}

	/**
	 * Reloads the shared text size and refreshes the title bar from the main model. When the
	 * package name is empty, the title is read with the engine-file title switched on and then off
	 * again. A text-size event held while in the background is fired now, before the factory
	 * resumes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updateTextSize();

		if (getDataModelList() != null) {
			EngineModel mMainModel;
			mMainModel = (EngineModel) DealList.findElementById(getDataModelList(),
					getMainDataModelID());
			if (mMainModel != null) {
				this.mdictPkgName = mMainModel.getPkgName();
				if (mdictPkgName == null || mdictPkgName.equals("")) {
					mMainModel.setUseEgnFileTitle(true);
					mdictTitleName = mMainModel.getDictTitleName();
					mMainModel.setUseEgnFileTitle(false);
				}
			}
		} else {
			// Without data models an existing package name becomes empty rather than null, so the
			// title bar is still set below.
			if (this.mdictPkgName != null) {
				this.mdictPkgName = "";
			}
		}
		if (mdictPkgName != null || mdictTitleName != null) {
			setTitleBar(this, "com.dravoro.app.dict.engine", mdictTitleName, mdictPkgName);
		}

		mIsTopWindow = true;
		EngPropertyBean.getInstance().setStartActivity(true);

		if (fontchangeevent != null) {
			windowSupport.firePropertyChange(fontchangeevent);
			fontchangeevent = null;
		}

		if (mViewFactory != null) {
			mViewFactory.onResume();
		}

		m_event_saveState = false;
		StatisticManager.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle arg0) {
		super.onSaveInstanceState(arg0);
		m_event_saveState = true;
	}

	/**
	 * Triggers the property bean's listeners unless the main model's setting marks a small window.
	 * Without a main model nothing fires.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		EngPropertyBean rb = EngPropertyBean.getInstance();

		EngineModel mMainModel;
		mMainModel = (EngineModel) DealList.findElementById(getDataModelList(),
				getMainDataModelID());
		if (mMainModel != null && (mMainModel.getSetting() == null || !mMainModel.getSetting().isSmallWnd())) {
			rb.fireIt();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mViewFactory instanceof LineEditorFactory) {
			if (EngPropertyBean.getInstance().isArabicDevice()) {
				((LineEditorFactory) mViewFactory).onStart();
			}
		}
		m_event_saveState = false;

	}

	/**
	 * The bubble first shows the current stored size. The timer stops so the popup stays open
	 * while dragging.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

		this.inTouching = true;
		if (EngPropertyBean.getInstance().isArabicDevice()) {
			hideSeekBarTextSize();
		}
		showSeekBarTextSize(seekBar, this.mTextSize);
		stopTimer();
	}

	@Override
	protected void onStop() {
		if (mViewFactory != null) {
			mViewFactory.onPause();
		}

		super.onStop();
	}

	/**
	 * Commits the dragged size, hides the bubble and restarts the 5-second auto-hide.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		inTouching = false;
		mTextSize = seekBar.getProgress() + MIN_TEXT_SIZE;
		EngPropertyBean.getInstance().textSizeSet(this.mTextSize);
		hideSeekBarTextSize();

		startTimer();
	}

	private void setExitFlag(boolean flag) {
		exitflag = flag;

	}

	/**
	 * When the window has explicit non-negative dimensions, as set by setWindowSize, a touch on or
	 * outside its edges finishes the activity. A touch at x 0 counts as outside. Windows with
	 * match-parent or wrap-content sizes skip the check.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int x = (int) event.getX();
		int y = (int) event.getY();
		LayoutParams p = this.getWindow().getAttributes();
		if (p.width >= 0 && p.height >= 0) {
			if (x <= 0 || x >= p.width || y <= 0 || y >= p.height) {
				finish();
			}
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Starts cross search for the keyword over every engine file of this window.
	 */
	public void selfCross(String keyword) {
		Bundle bundle = new Bundle();

		ArrayList<String> list = new ArrayList<String>();

		int count = getDataModelList().size();

		for (int i = 0; i < count; i++) {
			list.add(getDataModelList().get(i).getEngFileName());
		}
		Intent intent = new Intent();
		intent.setAction(ACTION_SAVE);
		bundle.putStringArrayList("fileNames", list);
		bundle.putString("keyword", keyword);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Asks over an ordered broadcast whether a guide exists for the package; GuideReceiver records
	 * the answer. Flag 0x20 is Intent.FLAG_INCLUDE_STOPPED_PACKAGES, so stopped packages can
	 * answer too. Without a package name the help button stays hidden.
	 */
	protected void sendToEnsureGuide() {
		String pkgName = getPkgName();
		if (pkgName == null) {
			mGuideButtonVisible = false;
			return;
		}

		Intent intent = new Intent(BESTA_ACTION_CHECK);
		intent.addCategory(BESTA_CATEGORY_GUIDE);
		Bundle bundle = new Bundle();
		bundle.putString("package name", pkgName);
		bundle.putString("class name", "");
		intent.putExtras(bundle);
		intent.addFlags(0x00000020);
		sendOrderedBroadcast(intent, null, mReceiver, null, Activity.RESULT_CANCELED, null, null);
	}

	/**
	 * Mirrors getDataModelList: while the factory is an ExpViewFactory, the list goes to it
	 * instead of the window.
	 */
	public void setDataModelList(ArrayList<EngineModel> datamodellist) {
		if (mViewFactory instanceof ExpViewFactory) {
			((ExpViewFactory) mViewFactory).setDataModelList(datamodellist);
			return;
		}
		mDataModelList = datamodellist;
	}

	public void setFont(Typeface font) {
		mFont = font;
	}

	public void setInitialWindow(boolean isFirstWindow) {
		mIsInitialWindow = isFirstWindow;
	}

	public void setMainDataModelID(int maindatamodelid) {
		if (mViewFactory instanceof ExpViewFactory) {
			((ExpViewFactory) mViewFactory)
					.setMainDataModelID(maindatamodelid);
			return;
		}
		mMainDataModelID = maindatamodelid;
	}

	public void setUniqueEnter(boolean uniqueEnter) {
		mUniqueEnter = uniqueEnter;
	}

	/**
	 * Opens the real first window once, before the window itself has been
	 * constructed.
	 */
	protected boolean skipCoverShown() {
		if (mHasConstruct) {
			return false;
		}
		ArrayList<String> fileNames = new ArrayList<String>();
		int count = getDataModelList().size();
		for (int i = 0; i < count; i++) {
			fileNames.add(getDataModelList().get(i).getEngFileName());
		}
		Bundle bData = new Bundle();
		EngineModel mainModel = (EngineModel) DealList.findElementById(getDataModelList(),
				getMainDataModelID());
		int mainIndex = DealList.findElementIndexById(getDataModelList(), getMainDataModelID());
		bData.putStringArrayList("fileNames", fileNames);
		bData.putInt("deskId", mainModel.getDeskId());
		bData.putInt("fatherId", mainModel.getFatherId());
		bData.putInt("style", mainModel.getWindowStyle());
		bData.putInt("mainModelIndex", mainIndex);
		// Kill flag 1 finishes this window after the real window is launched, and the key that
		// triggered this is reported as handled.
		changeWindow(bData, null, 1);
		mHasConstruct = true;
		return true;
	}

	/**
	 * Unless the intent carries NOT_SET_TITLE or targets the quick search box package, the title
	 * bar is set for the target package first. The input-window id is copied from this window's
	 * own intent when the new intent lacks one; for example, a missing id and an own id of 7 send
	 * 7. When no activity resolves, a toast is shown instead of launching.
	 */
	@Override
	public void startActivity(Intent intent) {
		ResolveInfo info = getPackageManager().resolveActivity(intent, 0);
		String packageName;
		if (info != null && intent.getStringExtra(NOT_SET_TITLE) == null) {
			packageName = info.activityInfo.packageName;
			if (packageName == null || !packageName.equals("com.android.quicksearchbox")) {
				if (mdictPkgName != null || mdictTitleName != null) {
					setTitleBar(this, packageName, mdictTitleName, mdictPkgName);
				}
			}
		} else {
			packageName = new String("None");
		}
		int inputWindowId = intent.getIntExtra("dictEngineInputWindowID", -1);
		intent.putExtra("dictEngineInputWindowID",
				inputWindowId == -1 ? getIntent().getIntExtra("dictEngineInputWindowID", -1) : inputWindowId);
		if (getPackageManager().resolveActivity(intent, PackageManager.GET_RESOLVED_FILTER) != null) {
			super.startActivity(intent);
			return;
		}
		Toast.makeText(this, String.format("Failed to start component: %s!", packageName), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Same title, id and resolution handling as startActivity, for launches that return a result.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		ResolveInfo info = getPackageManager().resolveActivity(intent, 0);
		String packageName;
		if (info != null) {
			packageName = info.activityInfo.packageName;
			if (packageName == null || !packageName.equals("com.android.quicksearchbox")) {
				if (mdictPkgName != null || mdictTitleName != null) {
					setTitleBar(this, packageName, mdictTitleName, mdictPkgName);
				}
			}
		} else {
			packageName = new String("None");
		}
		int inputWindowId = intent.getIntExtra("dictEngineInputWindowID", -1);
		intent.putExtra("dictEngineInputWindowID",
				inputWindowId == -1 ? getIntent().getIntExtra("dictEngineInputWindowID", -1) : inputWindowId);
		if (getPackageManager().resolveActivity(intent, PackageManager.GET_RESOLVED_FILTER) != null) {
			super.startActivityForResult(intent, requestCode);
			return;
		}
		Toast.makeText(this, String.format("Failed to start component: %s!", packageName), Toast.LENGTH_SHORT).show();
	}

	/**
	 * The shared PublicData preferences take priority, and a stored -1 or a missing value falls
	 * back to the bean's current size. Setting the size notifies the bean's textSize listeners.
	 */
	public void updateTextSize() {
		EngPropertyBean rb = EngPropertyBean
				.getInstance();
		SharedPreferences preferences = getSharedPreferences("PublicData", MODE_MULTI_PROCESS);
		int textSize = preferences.getInt("textSize", -1);
		if (textSize == -1)
			textSize = rb.getTextSize();
		EngPropertyBean.getInstance().textSizeSet(textSize);
	}

	/**
	 * Key handling for ExpViewFactory windows, called from dispatchKeyEvent. It follows onKeyDown
	 * but returns false when unhandled, so the default dispatch runs.
	 */
	public boolean onMyKeyDown(int keyCode, KeyEvent event) {

		boolean ret = false;
		if (getDataModelList() != null)
			ret = skipCoverShown();

		if (!ret && (mViewFactory != null)) {
			if (keyCode != KeyEvent.KEYCODE_BACK)
				ret = mViewFactory.onKeyDown(keyCode, event);
			else if (mViewFactory != null) {
				ret = mViewFactory.handleBack();
			}

		}

		if (EngPropertyBean.getInstance().isArabicDevice()) {
			if (ret == false) {
				setResult(EngWindow.DICT_VIEW_RETRUN_NORMAL);
			}
		}

		if (ret == false)
			return false;
		else
			return ret;
	}

	public void MychangeTextSize() {
		changeTextSize();

	}

	/**
	 * Shows the version-mismatch dialog and blocks the caller until it is closed. A value of 2
	 * picks the dict2new message and any other value dict2old. The checkbox writes
	 * skip_check_version, which constructWindow reads to skip the check next time. The OK button
	 * sends a message to the replacement handler. Any message to mHandler while the dialog waits,
	 * including the text-size auto-hide, ends the wait the same way.
	 */
	public void alertVersionMismatch(int ver) {
		View hyperlink = getLayoutInflater().inflate(R.layout.update_version, null);

		android.content.DialogInterface.OnClickListener onClickListener = new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Message message = mHandler.obtainMessage();
				mHandler.sendMessage(message);
			}

		};

		Builder builder = new AlertDialog.Builder(this).setTitle(R.string.ver_dismatch).setMessage(
				ver == 2 ? R.string.dict2new : R.string.dict2old).setView(hyperlink).setPositiveButton(
				R.string.ok, onClickListener);
		// the nested loop below is left by throwing from this handler
		Handler defaultHandler = mHandler;
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				throw new RuntimeException();
			}
		};

		Dialog dialog = builder.create();
		final CheckBox check = (CheckBox) hyperlink.findViewById(R.id.checkBox);
		check.setText(R.string.skip_verion_check);
		check.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SharedPreferences setSharedPreferences = getSharedPreferences("PublicData", MODE_PRIVATE);
				Editor PublicEdit = setSharedPreferences.edit();
				if (check.isChecked())
					PublicEdit.putBoolean("skip_check_version", true);
				else
					PublicEdit.putBoolean("skip_check_version", false);
				PublicEdit.commit();
			}
		});
		dialog.show();
		// The loop returns only when the replaced handler throws. The exception is caught to
		// continue, and mHandler is set back to the earlier handler afterwards.
		try {
			Looper.getMainLooper();
			Looper.loop();
		} catch (RuntimeException e2) {
		}
		mHandler = defaultHandler;

	}

	public void changeTextSizeNotific() {
		mTextSizeChange = true;

	}

	/**
	 * Builds the next-window bundle from a model. The model's index in the list is sent, or 0 when
	 * it is not in the list.
	 */
	public boolean changeWindow(EngineModel mainModel, int killFlag) {
		Bundle bData = new Bundle();
		ArrayList<String> fileNames = new ArrayList<String>();
		int count = getDataModelList().size();
		for (int i = 0; i < count; i++) {
			fileNames.add(getDataModelList().get(i).getEngFileName());
		}
		bData.putStringArrayList("fileNames", fileNames);
		bData.putInt("deskId", mainModel.getDeskId());
		bData.putInt("fatherId", mainModel.getFatherId());
		bData.putInt("style", mainModel.getWindowStyle());
		bData.putInt("wordPos", mainModel.getWordPos());
		bData.putIntegerArrayList("entry", mainModel.getSubClassInfoEntry());
		int mainIndex = DealList.findElementIndexById(getDataModelList(), mainModel.getId());
		bData.putInt("mainModelIndex", mainIndex != -1 ? mainIndex : 0);
		bData.putString("pkgName", mainModel.getPkgName());
		bData.putBoolean("useEgnFileTitle", mainModel.getUseEgnFileTitle());
		return changeWindow(bData, null, killFlag);
	}

	public void clearTextSizeNotific() {
		mTextSizeChange = false;
	}

	/**
	 * Finishes every queued window, including this one if queued. Each window's factory view is
	 * destroyed first.
	 */
	public void clearWindowList() {
		while (m_list.size() > 0) {
			EngWindow win = m_list.poll();
			if (win != null) {
				// Each queued window's factory is torn down with that window's own main view before
				// that window is finished.
				if (win.mViewFactory != null)
					win.mViewFactory.destroyContentView(win.mMainView);
				win.finish();
			}
		}
	}

	/**
	 * Needs the data models and main id to be set, because the main model is read first. The
	 * version check runs only when it is not skipped, the debug file
	 * /sdcard/swat_debug_check_version exists and the translator has not been checked yet. Command
	 * info 15, when present, gives the font path, and 19 gives a settings bundle. The window style
	 * then picks the factory and view. Afterwards the guide check starts and the window is marked
	 * constructed.
	 */
	public boolean constructWindow(Bundle bundle, Object object, int killFlag) {
		mSetting = new GlobleSetting(this);
		EngPropertyBean.prepare(this);
		MIN_TEXT_SIZE = EngPropertyBean.TEXT_SIZE_MIN;
		EngineModel mainModel = (EngineModel) DealList.findElementById(getDataModelList(),
				getMainDataModelID());
		int windowStyle = mainModel.getWindowStyle();
		EngTranslator translator = mainModel.getTranslator();
		File debugCheckFile = new File("/sdcard/swat_debug_check_version");
		int statusBarHeight = 0;
		boolean skipCheck = getSharedPreferences("PublicData", MODE_PRIVATE).getBoolean("skip_check_version", false);
		HashMap<String, String> engineVersion = new HashMap<String, String>();
		mainModel.initVersionInfo(engineVersion);
		if (!skipCheck && debugCheckFile.exists() && !translator.isVersionChecked()) {
			HashMap<String, String> appVersion = new HashMap<String, String>();
			InputStream is = getResources().openRawResource(R.raw.version);
			if (is != null) {
				try {
					byte[] buffer = new byte[is.available()];
					is.read(buffer);
					translator.parseVersionString(new String(buffer, "utf8"), appVersion);
					int compare = translator.compareVersions(engineVersion, appVersion);
					if (compare != 0) {
						alertVersionMismatch(compare);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			translator.setVersionChecked(true);
		}
		mdictPkgName = mainModel.getPkgName();
		mdictTitleName = mainModel.getDictTitleName();
		Object[] cmdInfo = new Object[1];
		if (mainModel.getTranslator().getCommandInfo(mainModel.getDeskId(), cmdInfo, 15)) {
			mainModel.setFontPath((String) cmdInfo[0]);
		}
		if (mainModel.getTranslator().getCommandInfo(mainModel.getDeskId(), cmdInfo, 19)) {
			mainModel.getSetting().updateSetting((Bundle) cmdInfo[0]);
		}

		switch (windowStyle) {
		case 0:
			// The marker file switches the line editor to LineEditorFactoryV2.
			if (new File("/sdcard/use_new_le").exists()) {
				mViewFactory = new LineEditorFactoryV2(this);
			} else {
				mViewFactory = new LineEditorFactory(this);
			}
			mMainView = mViewFactory.createContentView(bundle, object, killFlag);
			break;
		case 2:
			mViewFactory = new MultiUIFactory(this);
			mMainView = mViewFactory.createContentView(bundle, object, killFlag);
			break;
		// Style 5 builds no view here. It opens a cloud window with kill flag 1, so this window
		// finishes, and setContentView is skipped because mMainView stays null.
		case 5: {
			Bundle bData = new Bundle();
			Object[] copyRight = mainModel.getTranslator().getCpyRgtInfo(mainModel.getDeskId());
			if (copyRight != null && copyRight[0] != null) {
				bData.putString("text", mainModel.getTextSubFile(((Integer) copyRight[0]).intValue()));
			} else {
				ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; i < getDataModelList().size(); i++) {
					list.add(getDataModelList().get(i).getEngFileName());
				}
				bData.putStringArrayList("fileNames", list);
				bData.putInt("deskId", mainModel.getDeskId());
			}
			bData.putInt("style", 5);
			changeWindow(bData, null, 1);
			break;
		}
		case 7: {
			// Sets up the text-size chain for style 7: bean event, then
			// WindowPropertyChangeListener, then windowSupport with changeflag as source.
			// onDestroy undoes it.
			EngPropertyBean pBean = EngPropertyBean.getInstance();
			updateTextSize();
			changeflag = new FontChangeFlag();
			windowSupport = new PropertyChangeSupport(changeflag);
			windowPropertyCListener = new WindowPropertyChangeListener();
			pBean.addPropertyChangeListener("textSize", windowPropertyCListener);
			if (pBean.isArabicDevice()) {
				Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				DisplayMetrics metrics = new DisplayMetrics();
				display.getMetrics(metrics);
				try {
					// The status bar height is read from the platform's internal dimension
					// resource. It stays 0 when that lookup fails, and it is passed to the Arabic
					// list view.
					Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
					Object dimen = dimenClass.newInstance();
					int resId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimen).toString());
					statusBarHeight = getResources().getDimensionPixelSize(resId);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
				Arabic_ExpFactory.setScreenHeight(this);
				ExplainWindow explainWindow = new ExplainWindow(this);
				ViewGroup listFrame = new FrameLayout(this);
				final SplitView splitView = new SplitView(this);
				Arabic_ListView listView = new Arabic_ListView(this, metrics.heightPixels, statusBarHeight);
				listView.setDividerHeight(1);
				listFrame.addView(listView);
				// The adapter receives the window's factory, bundle and model list. Through
				// MainFactoryChanged it later sets mViewFactory to the factory of the focused list
				// entry.
				ExpViewAdapter adapter = new ExpViewAdapter(this, mViewFactory, bundle, object, killFlag,
						mDataModelList, mMainDataModelID, listView, splitView);
				listView.setMyAdapter(adapter);
				LinearLayout popTitle = new LinearLayout(this);
				listFrame.addView(popTitle, new RelativeLayout.LayoutParams(-1, -2));
				listView.setPopTitle(popTitle);
				listView.setOnArabicListFocusChangeListener(adapter);
				adapter.setOnMainFactoryListener(new Arabic_ListView.OnMainFactoryListener() {
					@Override
					public void MainFactoryChanged(Arabic_ExpFactory factory) {
						mViewFactory = factory;
					}
				});
				DictViewWindow dictWindow = (DictViewWindow) this;
				// The list starts at the main model's word position, or at the current search
				// position when one is set.
				if (dictWindow.getCurPosition() < 0) {
					listView.FirstSetPosition(mainModel.getWordPos());
				} else {
					listView.FirstSetPosition(dictWindow.getCurPosition());
				}
				RelativeLayout.LayoutParams fillParams = new RelativeLayout.LayoutParams(-1, -1);
				splitView.setVisibility(View.GONE);
				splitView.setOnSplitChangedListener(new SplitView.OnSplitChangedListener() {
					@Override
					public void onSplitChanged(float first, float second, View view) {
						try {
							Arabic_EngDictView centerView = (Arabic_EngDictView) ((Arabic_PackView) splitView.getSecondView()).centerView;
							if (centerView != null) {
								centerView.loadUrl("javascript:window.dictionary.updateFrameCache()");
							}
							centerView.invalidate();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				View blankView = new BlankView(this);
				splitView.setFirstView(blankView);
				View packView = new Arabic_PackView(this);
				packView.setBackgroundColor(-1);
				splitView.setSecondView(packView);
				blankView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						splitView.setVisibility(View.GONE);
						Arabic_EngDictView centerView = (Arabic_EngDictView) ((Arabic_PackView) splitView.getSecondView())
								.getCenterView();
						centerView.loadUrl("javascript:onActive()");
						centerView.sendShortTouchEvent();
						centerView.scrollBy(0, 1);
						centerView.scrollBy(0, -1);
					}
				});
				int orientation = getResources().getConfiguration().orientation;
				if (orientation == Configuration.ORIENTATION_PORTRAIT
						|| orientation == Configuration.ORIENTATION_LANDSCAPE) {
					splitView.setOrentation(1);
					splitView.getDivider().setBackgroundResource(R.drawable.divider_vertical);
				}
				explainWindow.addView(listFrame, fillParams);
				explainWindow.addView(splitView, fillParams);
				exp_list = listView;
				ViewGroup root = new RelativeLayout(this);
				explainWindow.setId(102);
				// The empty editor is added at the top only for a keyword search with no page-turn
				// URL and no positive menu focus. The explain window sits below id 101 and fills
				// to the bottom.
				if (dictWindow.getForPageTurnUrl() == null && dictWindow.getMenuListFocus() <= 0
						&& dictWindow.getCurPosition() >= 0) {
					EmptyEditorFactory.create();
					View editorView = EmptyEditorFactory.getFactory().CreateEmptyEditor(this).getRootView();
					editorView.setId(101);
					RelativeLayout.LayoutParams editorParams = new RelativeLayout.LayoutParams(-1, -2);
					editorParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					root.addView(editorView, editorParams);
				}
				RelativeLayout.LayoutParams explainParams = new RelativeLayout.LayoutParams(-1, -1);
				explainParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				explainParams.addRule(RelativeLayout.BELOW, 101);
				root.addView(explainWindow, explainParams);
				explainWindow.requestFocus();
				mMainView = root;
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
				setInitialWindow(true);
			} else {
				mMainView = new MyViewPager(this);
				MyPagerAdapter adapter = mMyPageAdapter = new MyPagerAdapter(this, bundle, object, killFlag);
				((ViewPager) mMainView).setAdapter(adapter);
				((ViewPager) mMainView).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int state) {
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {
						mMyPageAdapter.OnSelectedChanged(position);
					}
				});
				DictViewWindow dictWindow = (DictViewWindow) this;
				int focusPos;
				// Menu focus comes first, then a missing current position, which uses the model's
				// list position or one derived from its word position, then the current position.
				if (dictWindow.getMenuListFocus() >= 0) {
					focusPos = dictWindow.getMenuListFocus();
				} else if (dictWindow.getCurPosition() < 0) {
					if (mainModel.getListPos() >= 0) {
						focusPos = mainModel.getListPos();
					} else {
						focusPos = mainModel.contentToList(mainModel.getWordPos());
					}
				} else {
					focusPos = dictWindow.getCurPosition();
				}
				mInitPos = focusPos;
				int itemCount = dictWindow.getItemCount();
				int maxCount = MAX_SUPPORT_COUNT;
				// the pager only covers a window of maxCount items around the focus
				if (itemCount > maxCount) {
					if (focusPos < maxCount / 2) {
						mBasePos = 0;
					} else if (focusPos > itemCount - maxCount / 2) {
						mBasePos = focusPos - (maxCount - (itemCount - focusPos));
					} else {
						mBasePos = focusPos - maxCount / 2;
					}
				}
				((ViewPager) mMainView).setCurrentItem(focusPos - mBasePos);
				setInitialWindow(true);
			}
			break;
		}
		// Style 13 builds a menu list.
		case 13:
			mViewFactory = new MenuListFactory(this);
			mMainView = mViewFactory.createContentView(bundle, object, killFlag);
			break;
		default:
			break;
		}

		if (mMainView != null) {
			setContentView(mMainView);
		}
		sendToEnsureGuide();
		mHasConstruct = true;
		return true;
	}

	public boolean changeWindow(Bundle bData, Object object, int killFlag) {
		Intent intent = null;
		int edit_killFlag = 0x00;
		int window_type = bData.getInt("style");
		switch (window_type) {
		case 0:
			intent = new Intent(EngWindow.this, LineEditorWindow.class);
			break;
		case 9:
			intent = new Intent(EngWindow.this, CopyRightWindow.class);
			intent.putExtra("htmlDoc", bData.getString("htmlDoc"));
			break;
		case 13:
			intent = new Intent(EngWindow.this, MenuListWindow.class);
			break;
		case 5: {
			Intent cloudIntent = new Intent(this, CloudWindow.class);
			Bundle b = new Bundle();
			if (bData.getString("text") != null) {
				b.putString("text", bData.getString("text"));
			} else {
				b.putStringArrayList("fileNames", bData.getStringArrayList("fileNames"));
				b.putInt("deskId", bData.getInt("deskId"));
			}
			cloudIntent.putExtras(b);
			startActivity(cloudIntent);
			break;
		}
		case 6: {
			int nextDeskId = bData.getInt("deskId");
			EngineModel m = null;
			try {
				m = new EngineModel((EngineModel) DealList.findElementById(getDataModelList(),
						getMainDataModelID()));
			} catch (EngException e) {
				e.printStackTrace();
			}

			if (m != null) {
				m.setDeskId(nextDeskId);
				EngTranslator translator = m.getTranslator();

				Object[] tmp = new Object[2];
				if (translator.getCommandInfo(nextDeskId, tmp, 17)) {
					String action = (String) tmp[0];
					Bundle target_action_ext = (Bundle) tmp[1];

					translator.translateBundleVar(this, target_action_ext);

					Intent actionIntent = new Intent();
					actionIntent.setAction(action);
					actionIntent.putExtras(target_action_ext);
					startActivityForResult(actionIntent, DICT_VIEW_SHELL_EXECUTE_CODE);
				}
			}
			// Style 6 sets this flag, so the check below never finishes this window for a shell
			// action.
			edit_killFlag = FINISH_OLDWINDOW;
			break;
		}
		case 7:
			intent = new Intent(EngWindow.this, DictViewWindow.class);
			intent.putExtra("wordPos", bData.getInt("wordPos"));
			break;
		default:
			break;
		}
		if (intent != null) {

			// Keys missing from the bundle arrive as null, 0 or false. Launches use
			// DICT_VIEW_SHELL_EXECUTE_CODE, so results reach the factory only when they carry
			// data.
			ArrayList<String> fileNames = bData.getStringArrayList("fileNames");
			int deskId = bData.getInt("deskId");
			int fatherId = bData.getInt("fatherId");
			int mainModelIndex = bData.getInt("mainModelIndex");
			ArrayList<Integer> entry = bData.getIntegerArrayList("entry");
			String pkgName = bData.getString("pkgName");
			boolean useEgnFileTitle = bData.getBoolean("useEgnFileTitle");
			String keyword = bData.getString("keyword");

			intent.putExtra("fileNames", fileNames);
			intent.putExtra("deskId", deskId);
			intent.putExtra("fatherId", fatherId);
			intent.putExtra("mainModelIndex", mainModelIndex);
			intent.putExtra("entry", entry);
			intent.putExtra("pkgName", pkgName);
			intent.putExtra("useEgnFileTitle", useEgnFileTitle);
			intent.putExtra("keyword", keyword);
			startActivityForResult(intent, DICT_VIEW_SHELL_EXECUTE_CODE);
		}

		// A line editor hides its soft keyboard whenever another window is opened from it.
		if (getViewFactory() instanceof LineEditorFactory) {
			LineEditorFactory factor = (LineEditorFactory) getViewFactory();
			EditorHelper.setSoftInputVisible(factor.getLineditor().getEditor(), false);
		}

		// bit 0 of killFlag closes this window
		if (edit_killFlag != FINISH_OLDWINDOW && (killFlag & 1) != 0)
			finish();

		return true;
	}
}
