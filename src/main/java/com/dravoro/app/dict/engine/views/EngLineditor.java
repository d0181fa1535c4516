/*
 * Turns the shared line editor into the dictionary search bar. The constructor rebuilds the editor
 * row so a history button sits at its right edge, moves the split view (list plus preview) to the
 * left of the FUNC_ID slot, and gives the split divider a width and an orientation-dependent
 * background. Text edits pass through onTextChanged, which records the edited range, and then
 * afterTextChanged, which rewrites the text through DealSpan when U5 font mode is on. A textSize
 * listener on the EngPropertyBean singleton refreshes the list; registerProperty and
 * unregisterProperty add and remove that listener and are meant to be called in pairs.
 */
package com.dravoro.app.dict.engine.views;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.common.DealSpan;
import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.view.dictctrl.LineEditor;
import com.dravoro.view.dictctrl.ListAdapterHost;
import com.dravoro.view.dictctrl.SplitView;
import com.evmelin.dreye.dictnew.trial.R;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class EngLineditor extends LineEditor implements EngPropertyBean.PropertyRegisterable {

	// other views ID
	private static final int FUNC_ID = 0x10000;
	/**
	 * Id of the history button; the text field's LEFT_OF rule refers to it, which pins the field
	 * to the left of the button.
	 */
	public static final int HIS_ID = 0x20000;

	// for U5 transforming special API
	private boolean needU5Font = false;
	/**
	 * Re-entry guard for the U5 rewrite, because clearing and refilling an Editable inside
	 * afterTextChanged fires the text callbacks again. While it is true, onTextChanged keeps
	 * mStart and mCount as they are, and afterTextChanged returns at once.
	 */
	private boolean isChanged = false;
	/**
	 * Start and length of the latest edit, as reported to onTextChanged. After the rewrite the
	 * caret goes to mStart + mCount: two characters typed at offset 3 leave it at 5. Both are then
	 * reset to 0.
	 */
	private int mStart = 0;
	private int mCount = 0;

	private Context mContext;
	private UDDButton mHistroyButton;
	private ListAdapterHost mAdapter;
	/**
	 * The listener is held in a field so that unregisterProperty can remove the same instance that
	 * registerProperty added.
	 */
	private PropertyChangeListener mPropertyChangeListener;

	public EngLineditor(Context context, ListAdapterHost adapter, boolean dataClear) {
		super(context);
		mContext = context;
		initDefaultSettings(adapter, dataClear);
		mAdapter = adapter;

		mPropertyChangeListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// An EngWindow that is not the top window gets the change through
				// changeTextSizeNotific instead of a direct refresh. A top EngWindow, or any other
				// host context, just refreshes this editor's adapter.
				if (getContext() instanceof EngWindow) {
					EngWindow window = (EngWindow) getContext();
					if (window.isTopWindow() == false) {
						window.changeTextSizeNotific();
					} else {
						notifyDataSetChanged();
					}
					return;
				}
				notifyDataSetChanged();
			}
		};
		// The bounds are set before the stored rate is applied, so the saved split position is
		// restored within the range 0.1 to 10.
		mSplitView.setMinLocationRate(0.1f);
		mSplitView.setMaxLocationRate(10);
		mSplitView.setLocationRate(EngPropertyBean.getInstance().getLineEditorSplitViewLocationRate());

		// divider between list and preview
		View dividerView = new Button(context);
		dividerView.setFocusable(false);

		// The divider is 8 dip wide, or 10 dip on Arabic devices. It is converted to pixels before
		// it becomes the width in the layout params.
		int padding = 8;
		if (EngPropertyBean.getInstance().isArabicDevice()) {
			padding += 2;
		}

		padding = EngPropertyBean.dip2px(context, padding);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(padding,
				LinearLayout.LayoutParams.FILL_PARENT);
		mSplitView.setDivider(dividerView, lp);
		getListView().setDividerHeight(0);
		// Applies the divider background for the current orientation at once, so the first layout
		// matches the device.
		setStyleFromConfiguration(context.getResources().getConfiguration());
	}

	/**
	 * Reshapes the inherited editor row. It swaps in the title-bar and focused-field backgrounds,
	 * takes the text field out, adds the history button aligned right, and re-adds the field with
	 * params that fill the space left of HIS_ID. It then re-attaches the split view so that it
	 * ends left of FUNC_ID.
	 */
	private void initDefaultSettings(ListAdapterHost adapter, boolean dataClear) {
		setAdapter(adapter, dataClear);

		// change the background layout
		mEditorLayout.setBackgroundResource(R.drawable.titlebar_lineeditor);
		mEditorDropLayout.setBackgroundResource(R.drawable.edit_text_focus);

		// remove edittext
		mEditorDropLayout.removeView(mEditor);

		// add history button
		UDDButton button = new UDDButton(mContext);
		mHistroyButton = button;
		button.setId(HIS_ID);
		// Arabic devices use their own history icons, and their button also gets extra margins
		// below.
		if (EngPropertyBean.getInstance().isArabicDevice()) {
			button.setUpIconId(R.drawable.ar_history);
			button.setDownIconId(R.drawable.ar_history_down);
		}
		else {
			button.setUpIconId(R.drawable.history_up);
			button.setDownIconId(R.drawable.history_dn);
		}
		button.setPadding(0, 0, 0, 0);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		if (EngPropertyBean.getInstance().isArabicDevice()) {
			lp.setMargins(5, 5, 10, 0);
		}
		mEditorDropLayout.addView(button, lp);
		mEditor.setBackgroundDrawable(null);
		mEditor.setPadding(0, 0, 0, 0);
		
		//edittext's padding
		EngPropertyBean p = EngPropertyBean.getInstance();
		int padding_l = p.getInputEditPaddingL();
		int padding_t = p.getInputEditPaddingT();
		int padding_b = p.getInputEditPaddingB();
		int padding_r = p.getInputEditPaddingR();
		
		// The padding from the bean is applied only when all four sides are positive. If any side
		// is zero or negative, the drop layout keeps the padding it already has.
		if (padding_l > 0 && padding_t > 0 && padding_b > 0 && padding_r > 0) {
			mEditorDropLayout.setPadding(padding_l, padding_t, padding_r, padding_b);
		}
		
		
		mEditor.setTextSize(EngPropertyBean.EDIT_TEXT_SIZE);

		lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.LEFT_OF, HIS_ID);
		mEditorDropLayout.addView(mEditor, lp);
		mEditor.requestFocus();

		underLayout.removeView(mSplitView);
		lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		lp.addRule(RelativeLayout.LEFT_OF, FUNC_ID);
		underLayout.addView(mSplitView, lp);
		underLayout.requestLayout();
	}

	/**
	 * Does anything only when U5 font mode is on, no rewrite is already running, and the buffer is
	 * a SpannableStringBuilder.
	 */
	@Override
	protected void afterTextChanged(Editable s) {
		// for U5 transforming special API
		if (!isNeedU5Font() || isChanged || !(s instanceof SpannableStringBuilder)) {
			return;
		}

		isChanged = true;
		SpannableStringBuilder sb = ((SpannableStringBuilder) s);
		// DealSpan builds a new Spanned from the current text. The same builder is then cleared
		// and refilled, so the editor keeps its Editable object.
		Spanned newspan = DealSpan.parseFontSpan(s);
		/* sb can now be set like before */
		sb.clear();
		sb.append(newspan);
		mEditor.setSelection(mStart + mCount);
		mStart = 0;
		mCount = 0;
		isChanged = false;

	}

	// APIs for content switching layout
	public View getCurPreView() {
		return mSplitView.getSecondView();
	}

	// APIs for show history layout
	public View getEditorDrop() {
		return mEditorLayout;
	}

	public UDDButton getHistroyButton() {
		return mHistroyButton;
	}

	/**
	 * Builds six query arguments: the constraint, the main engine's file name, its doc, two-use
	 * and def-dat handles as decimal strings, and the projection. For example, handles 3, 7 and 5
	 * give {constraint, file, "3", "7", "5", projection}. It returns null when the context is not
	 * an EngWindow.
	 */
	public String[] getProjection(String constraint, String projection) {
		if (mContext instanceof EngWindow) {
			String[] proj = new String[6];
			proj[0] = constraint;
			final EngWindow context = (EngWindow) mContext;
			final EngineModel engineModel = (EngineModel) DealList.findElementById(
					context.getDataModelList(), context.getMainDataModelID());
			proj[1] = engineModel.getEngFileName();
			String F_SpecFlag = engineModel.getScDataDocHandle() + ""; // f_specflg
			String F_DescFlag = engineModel.getScTwoUseHandle() + ""; // f_descflg
			String F_TitleFlag = engineModel.getScDefDatHandle() + ""; // f_titleflg
			proj[2] = F_SpecFlag;
			proj[3] = F_DescFlag;
			proj[4] = F_TitleFlag;
			proj[5] = projection;
			return proj;
		}
		return null;
	}

	/**
	 * Returns 0 only when the host is an EngWindow whose main engine model has none of its three
	 * handles equal to -1. In every other case it returns -1.
	 */
	public int getSplLang() {
		if (mContext instanceof EngWindow) {
			final EngWindow context = (EngWindow) mContext;
			final EngineModel engineModel = (EngineModel) DealList.findElementById(
					context.getDataModelList(), context.getMainDataModelID());
			if (engineModel.getScDataDocHandle() == -1
					|| engineModel.getScDefDatHandle() == -1
					|| engineModel.getScTwoUseHandle() == -1) {
				return -1;
			}
			return 0;
		}
		return -1;
	}

	public SplitView getSplitView() {
		return mSplitView;
	}

	// getter
	public TextView getTextEditor() {
		return mEditor;
	}

	public RelativeLayout getUnderLayout() {
		return underLayout;
	}

	/**
	 * A back press with text present clears the text, keeps focus and returns true. With empty
	 * text it returns false, so the caller can carry on with its own back handling.
	 */
	public boolean handleBack() {
		boolean handled = false;

		LineEditor.LineEditText editor = getEditor();
		if (editor.getText().length() > 0) {
			handled = true;
			editor.setText("");
			editor.requestFocus();
		}
		return handled;
	}

	public boolean isNeedU5Font() {
		return needU5Font;
	}

	public void notifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Swaps the field background between the focused and unfocused drawables. The bean padding is
	 * then re-applied, because setting a background can replace a view's padding.
	 */
	@Override
	protected boolean onFocusChanged(View v, boolean hasFocus) {
		if (v.isFocused()) {
			mEditorDropLayout.setBackgroundResource(R.drawable.edit_text_focus);
		} else {
			mEditorDropLayout.setBackgroundResource(R.drawable.edit_text);
		}

		EngPropertyBean p = EngPropertyBean.getInstance();
		int padding_l = p.getInputEditPaddingL();
		int padding_t = p.getInputEditPaddingT();
		int padding_b = p.getInputEditPaddingB();
		int padding_r = p.getInputEditPaddingR();
		
		if (padding_l > 0 && padding_t > 0 && padding_b > 0 && padding_r > 0) {
			mEditorDropLayout.setPadding(padding_l, padding_t, padding_r, padding_b);
		}
		
		return super.onFocusChanged(v, hasFocus);
	}

	/**
	 * Gives the split divider a touch band 20 px wider on each side. A touch inside the band is
	 * moved onto the divider's leading edge and is not intercepted, so the split view receives it.
	 * A divider with zero width or height falls through to the parent. Example: a horizontal-split
	 * divider at screen x 300 that is 10 px wide catches raw x values from 280 to 330.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// get divider's location
		int[] loc1 = new int[2];
		getSplitView().getDivider().getLocationOnScreen(loc1);

		if (getSplitView().getOrentation() == LinearLayout.HORIZONTAL) {
			final int location = loc1[0];
			int location2 = (getSplitView().getDivider().getRight() - getSplitView()
					.getDivider().getLeft()) + loc1[0];

			if (location == location2) {
				return super.onInterceptTouchEvent(ev);
			}

			int padding = 20;
			if (ev.getRawX() >= (location - padding)
					&& ev.getRawX() <= (location2 + padding)) {
				// x becomes the divider's screen x, and y stays the raw screen y.
				ev.setLocation(location, ev.getRawY());
				return false;
			}
		} else {
			int[] loc2 = new int[2];
			getLocationOnScreen(loc2);

			final int location = loc1[1];
			int location2 = (getSplitView().getDivider().getBottom() - getSplitView()
					.getDivider().getTop()) + loc1[1];

			if (location == location2) {
				return super.onInterceptTouchEvent(ev);
			}
			int padding = 20;
			if (ev.getRawY() >= (location - padding)
					&& ev.getRawY() <= (location2 + padding)) {
				// y is turned into this view's coordinates by subtracting the view's screen top,
				// loc2[1].
				ev.setLocation(ev.getRawX(), location - loc2[1]);
				return false;
			}
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected boolean onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		return super.onItemClick(parent, view, position, id);
	}

	@Override
	protected boolean onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {

		return super.onItemSelected(parent, view, position, id);
	}

	/**
	 * Records the range only in U5 mode and outside a rewrite, and returns true in every case.
	 */
	@Override
	protected boolean onTextChanged(CharSequence s, int start, int before,
			int count) {
		if (isNeedU5Font() && !isChanged) {
			mStart = start;
			mCount = count;
		}
		return true;
	}

	@Override
	protected boolean onTouch(View v, MotionEvent event) {
		return super.onTouch(v, event);
	}

	@Override
	public void registerProperty() {
		// / Tell property this view has registered.
		// / You have to implement this interface.
		EngPropertyBean.getInstance().addPropertyChangeListener("textSize",
				mPropertyChangeListener);
	}

	// some APIs
	public void setEditorVisibility(int visibility) {
		mEditorLayout.setVisibility(visibility);
	}

	public void setNeedU5Font(boolean isNeed) {
		needU5Font = isNeed;
	}

	// APIs for content switching layout
	public void setPreView(WebView webView) {
		mSplitView.setSecondView(webView);
	}

	/**
	 * Landscape gets the divider drawable and portrait gets divider_vertical, each in an Arabic
	 * variant on Arabic devices. Any other orientation value leaves the layout style and the
	 * divider as they are.
	 */
	public void setStyleFromConfiguration(Configuration config) {
		int orientation = config.orientation;
		switch (orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			switchLayoutStyle(Configuration.ORIENTATION_LANDSCAPE);
			if (EngPropertyBean.getInstance().isArabicDevice()) {
				mSplitView.getDivider().setBackgroundResource(R.drawable.arabic_divider);
			}
			else {
				mSplitView.getDivider().setBackgroundResource(R.drawable.divider);
			}
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			switchLayoutStyle(Configuration.ORIENTATION_PORTRAIT);
			if (EngPropertyBean.getInstance().isArabicDevice()) {
				mSplitView.getDivider().setBackgroundResource(
						R.drawable.arabic_divider_vertical);
			}
			else {
				mSplitView.getDivider().setBackgroundResource(R.drawable.divider_vertical);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void unregisterProperty() {
		// / Tell property this view has unregistered.
		// / You have to implement this interface.
		EngPropertyBean.getInstance().removePropertyChangeListener("textSize",
				mPropertyChangeListener);
	}
}
