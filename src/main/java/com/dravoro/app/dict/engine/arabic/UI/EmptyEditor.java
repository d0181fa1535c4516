/*
 * Builds a white row that holds an EditText inside a framed layout, with optional button groups on
 * either side. The constructor assembles the row. insertViews later lays out the groups through
 * addView and re-adds the framed editor between them. Touches on the whole row are dropped while
 * the first view of the window's Arabic_ExpFactory reports mark state 2.
 */
package com.dravoro.app.dict.engine.arabic.UI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.evmelin.dreye.dictnew.trial.R;

public class EmptyEditor {
	private RelativeLayout.LayoutParams mParamsEditor;
	private RelativeLayout mEditorDropLayout;
	private RelativeLayout.LayoutParams mParamsDrop;
	private RelativeLayout mEditorLayout;
	private View rootView;
	private EditText mEditor;

	
	private class EditorLayout extends RelativeLayout
	{
		public EditorLayout(Context context)
		{
			super(context);
		}
		
		
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
		
			// The context must be an EngWindow whose view factory is an Arabic_ExpFactory, or
			// these casts throw ClassCastException.
			Arabic_ExpFactory factory = (Arabic_ExpFactory) ((EngWindow)this.getContext()).getViewFactory();
			if(factory.getFirstView().getMarkState()==2)
			{
				return false;
			}
			
			return super.dispatchTouchEvent(ev);
		}	
		

		
	}
	
	public EmptyEditor(Context context){
		
		this.mEditor = new EditText(context);
		mEditor.setPadding(0, 15, 0, 8);
		
		mParamsEditor = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		this.mEditorDropLayout = new RelativeLayout(context);  
		this.mEditorDropLayout.addView(mEditor,mParamsEditor);
		this.mEditorDropLayout.setBackgroundResource(R.drawable.edit_text);
		mEditor.setBackgroundColor(Color.WHITE);
		
		
		EngPropertyBean engPro = EngPropertyBean.getInstance();
		int left = engPro.getInputEditPaddingL();
		int top = engPro.getInputEditPaddingT();
		int bottom = engPro.getInputEditPaddingB();
		int right = engPro.getInputEditPaddingR();
		
		// Padding from the property bean is used only when all four sides are positive. If any
		// side is zero or less, none of it is applied.
		if (left > 0 && top > 0 && bottom > 0 && right > 0) {
			this.mEditorDropLayout.setPadding(left, top, right, bottom);
		}
		
		
		mParamsDrop = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		this.mEditorLayout = new EditorLayout(context);
		mParamsDrop.addRule(RelativeLayout.CENTER_VERTICAL);  //垂直居中
		
		
		this.mEditorLayout.addView(this.mEditorDropLayout, mParamsDrop); 
		mEditorLayout.setBackgroundColor(Color.WHITE);
		mEditorLayout.setFocusable(false);
		this.rootView = mEditorLayout;
		
	}

	/**
	 * Chains one button group from a parent edge and returns the id of the last view placed, which
	 * insertViews uses as the editor's anchor. With isleft true the chain grows leftward from the
	 * right edge; with false it grows rightward from the left edge. Ids start at 1 or 21, so three
	 * right-side views get 1, 2 and 3, and 3 is returned.
	 */
	private int addView(View[] views,boolean isleft) {
		Rect btMarginRect = EmptyEditorFactory.getFactory().getButtonMargin();
		int preID;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (isleft) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
		// Both horizontal margins take the rect's right value.
		params.leftMargin = btMarginRect.right;
		params.rightMargin = btMarginRect.right;
		params.topMargin = btMarginRect.top;
		params.bottomMargin = btMarginRect.bottom;
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		
		preID = isleft?1:21;
		views[0].setId(preID);
		mEditorLayout.addView(views[0], params);

		// A null entry ends the group, so arrays must be filled from index 0 upward.
		for (int i = 1; i < views.length; i++) {
			if (views[i] == null)
				break;
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (isleft) {
				params.addRule(RelativeLayout.LEFT_OF, preID);
			} else {
				params.addRule(RelativeLayout.RIGHT_OF, preID);
			}
			params.leftMargin = btMarginRect.right;
			params.rightMargin = btMarginRect.right;
			params.topMargin = btMarginRect.top;
			params.bottomMargin = btMarginRect.bottom;
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			views[i].setId(++preID);
			mEditorLayout.addView(views[i], params);
		}

		return preID;
	}

	/**
	 * Makes each view of a group unfocusable, stopping at the first null as addView does.
	 */
	private void initialFocus(View[] views) {

		for (int i = 0; i < views.length; i++) {
			if (views[i] == null)
				break;

			views[i].setFocusable(false);
		}

	}

	public EditText getEditor() {
		return this.mEditor;
	}

	public View getEditorLayout() {
		return this.mEditorDropLayout;
	}
	
	public View getRootView(){
		return this.rootView;
	}

	/**
	 * Does nothing when both groups are null. Otherwise the editor is placed RIGHT_OF the last
	 * front id and LEFT_OF the last behind id, so it fills the space between the groups. A missing
	 * group leaves its id at 0, which RelativeLayout treats as no rule.
	 */
	public void insertViews(View[] frontBtn, View[] behindBtn) {
		if (behindBtn == null && frontBtn == null)
			return;
		// The editor is taken out so it can be added back after the buttons, carrying the new
		// rules on mParamsDrop.
		mEditorLayout.removeView(mEditorDropLayout);
		int behindID = 0;
		if (behindBtn != null) {
			behindID = this.addView(behindBtn, true);
			this.initialFocus(behindBtn);
		}
		int frontID = 0;
		if (frontBtn != null) {
			frontID = this.addView(frontBtn, false);
			this.initialFocus(frontBtn);
		}
		mParamsDrop.addRule(RelativeLayout.RIGHT_OF, frontID);
		mParamsDrop.addRule(RelativeLayout.LEFT_OF, behindID);
		mEditorLayout.addView(mEditorDropLayout, mParamsDrop);
	}

}
