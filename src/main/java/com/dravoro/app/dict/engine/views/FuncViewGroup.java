/*
 * Builds a horizontal side panel holding a 1-pixel light grey line, a fold button, and a vertical
 * area that collects the views passed to addFuncView. The folded state lives in EngPropertyBean. A
 * click only flips that flag. The panel redraws its background, arrow icons and area visibility
 * through setFromConfig when the funcFolded listener fires, and that listener is attached by
 * registerProperty.
 */
package com.dravoro.app.dict.engine.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.evmelin.dreye.dictnew.trial.R;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class FuncViewGroup extends LinearLayout implements EngPropertyBean.PropertyRegisterable {
	/**
	 * Each added function view gets these margins: 5 px top and bottom, 2 px left and right.
	 */
	private static final int MARGIN_VERTICAL = 5;
	private static final int MARGIN_HORIZONTAL = 2;
	private UDDButton mFoldButton;
	private PropertyChangeListener mFuncFoldedChangeListener;

	private LinearLayout mFuncViewArea;

	public FuncViewGroup(Context context) {
		super(context);

		initial(context);
	}

	public FuncViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);

		initial(context);
	}

	private void initial(final Context context) {
		setOrientation(HORIZONTAL);
		// add grey line
		View line = new View(context);
		line.setBackgroundColor(Color.LTGRAY);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1,
				LayoutParams.FILL_PARENT);
		addView(line, lp);

		// initial fold button
		mFoldButton = new UDDButton(context);
		mFoldButton.setPadding(0, 0, 0, 0);
		mFoldButton.setFocusable(false);

		lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL; 
		addView(mFoldButton, lp);

		// initial area
		mFuncViewArea = new LinearLayout(context);
		mFuncViewArea.setOrientation(VERTICAL);
		addView(mFuncViewArea);

		// set from config
		setFromConfig();

		// The click only toggles the shared flag. The visible change comes from the funcFolded
		// listener, which runs setFromConfig.
		mFoldButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				EngPropertyBean pref = EngPropertyBean.getInstance();
				if (pref.isFuncFolded()) {
					pref.setFuncFolded(false);
				} else {
					pref.setFuncFolded(true);
				}
			}
		});

		mFuncFoldedChangeListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				setFromConfig();
			}
		};
	}

	/**
	 * Folded shows the small background and left arrows, and sets the area to GONE so it takes no
	 * space. Unfolded shows the large background and right arrows, and makes the area visible.
	 */
	private void setFromConfig() {
		if (EngPropertyBean.getInstance().isFuncFolded()) {
			setBackgroundResource(R.drawable.func);
			mFoldButton.setUpIconId(R.drawable.arrow_left_up);
			mFoldButton.setDownIconId(R.drawable.arrow_left_dn);
			mFuncViewArea.setVisibility(View.GONE);
		} else {
			setBackgroundResource(R.drawable.func_large);
			mFoldButton.setUpIconId(R.drawable.arrow_right_up);
			mFoldButton.setDownIconId(R.drawable.arrow_right_dn);
			mFuncViewArea.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The view fills the area's width and height inside the fixed margins, and it is made
	 * unfocusable after it is added.
	 */
	public void addFuncView(View newView) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.MATCH_PARENT);
		lp.topMargin = MARGIN_VERTICAL;
		lp.bottomMargin = MARGIN_VERTICAL;
		lp.leftMargin = MARGIN_HORIZONTAL;
		lp.rightMargin = MARGIN_HORIZONTAL;
		mFuncViewArea.addView(newView, lp);
		newView.setFocusable(false);
	}

	public void registerProperty() {
		/// Tell property this view has registered.
		/// You have to implement this interface.
		EngPropertyBean.getInstance().addPropertyChangeListener("funcFolded",
				mFuncFoldedChangeListener);
	}

	public void removeFuncView(View removeView) {
		mFuncViewArea.removeView(removeView);
	}

	public void unregisterProperty() {
		/// Tell property this view has unregistered.
		/// You have to implement this interface.
		EngPropertyBean.getInstance().removePropertyChangeListener("funcFolded",
				mFuncFoldedChangeListener);
	}
}
