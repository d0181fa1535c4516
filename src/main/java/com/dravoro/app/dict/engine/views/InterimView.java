/*
 * Shows a placeholder search screen. It builds an EngLineditor on a search model that reports no
 * rows and previews one blank view. It adds speaker and search buttons, plus a config button when
 * bit 2 of cmd is set, and fills the editor's lower area with an invisible background image. Every
 * hardware key event on the edit field is consumed. destroyContentView stops the editor's data
 * thread loop through reflection.
 */
package com.dravoro.app.dict.engine.views;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.models.SearchModel;
import com.dravoro.view.dictctrl.LineEditor;
import com.evmelin.dreye.dictnew.trial.R;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class InterimView extends RelativeLayout {
	
	private EngLineditor mLineditor = null;
	private View mPreView = null;
	/**
	 * Id given to the background image added to the editor's lower area.
	 */
	private static int BREAKGROUND_VIEW_ID = 777;

	public InterimView(Context context, int cmd) {
		super(context);

		mPreView = new View(context);
		
		final SearchModel adapter = 
				new BestaDictSearchModel(context, new ArrayList<EngineModel>());

		EngLineditor lineditor = new EngLineditor(context, adapter, true);

		UDDButton speakerButton = new UDDButton(context);
		speakerButton.setUpIconId(R.drawable.speaker_up);
		speakerButton.setDownIconId(R.drawable.speaker_dn);
		speakerButton.setPadding(0, 0, 0, 0);
		

		int configFlag = cmd;
		// Three slots, holding config, speaker and search in that order. When bit 2 of cmd is
		// clear, only two slots are filled and the last stays null.
		View[] viewArray = new View[1 + 1 + 1];

		UDDButton searchButton = new UDDButton(context);
		searchButton.setUpIconId(R.drawable.search_up);
		searchButton.setDownIconId(R.drawable.search_dn);
		searchButton.setPadding(0, 0, 0, 0);

		int count = 0;
		if (EngPropertyBean.getInstance().isTablet(context)) {
			lineditor.setButtonMargin(4, 2, 4, 2);
		}

		// flag 2 adds the config button
		if ((configFlag & 2) != 0) {
			UDDButton configButton = new UDDButton(context);
			configButton.setText(R.string.config);
			configButton.setUpIconId(R.drawable.btn_normal_up);
			configButton.setDownIconId(R.drawable.btn_normal_dn);
			configButton.setDisableIconId(R.drawable.btn_normal_dis);
			viewArray[count++] = configButton;
		}

		viewArray[count++] = speakerButton;
		viewArray[count++] = searchButton;

		if (viewArray != null && viewArray.length > 0) {
			lineditor.insertViews(null, viewArray);
		}

		ImageView imageView = new ImageView(context);
		imageView.setId(BREAKGROUND_VIEW_ID);
		imageView.setBackgroundResource(R.drawable.back_view);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The image is sized to fill the lower area and then set INVISIBLE, so it takes part in
		// layout without being drawn.
		lineditor.getUnderLayout().addView(imageView, lp);
		lineditor.getUnderLayout().requestLayout();
		imageView.setVisibility(View.INVISIBLE);

		// Returning true marks every hardware key event as handled, so none reaches the editor's
		// normal key handling.
		lineditor.getEditor().setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return true;
			}
		});

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(lineditor, params);
		
		mLineditor = lineditor;
		
	}
	
	/**
	 * Looks up LineEditor's declared no-argument endDataThreadLoop and invokes it on this view's
	 * editor. Any exception from the lookup or the call is printed and swallowed.
	 */
	public void destroyContentView(View toDestroy) {
		try {
			int m = LineEditor.PREVIEW_MODE_NONE;
			Method createData = LineEditor.class.getDeclaredMethod(
					"endDataThreadLoop", null);
			createData.invoke(mLineditor, null);
		} catch (Exception e1) {
			System.out.print("Oops! No endDataThreadLoop interface!!");
			e1.printStackTrace();
		}
	}
	/**
	 * Search model with no rows. Every preview request returns the single blank mPreView, whatever
	 * position is asked for.
	 */
	private class BestaDictSearchModel extends SearchModel {
		
		Context mContext ;

		public BestaDictSearchModel(Context context, ArrayList<EngineModel> dataModelList) {
			super(context, dataModelList, 1);
			mContext = context;
		}

		@Override
		public int getCount() {
			
			return 0;
		}
		
		@Override
		public View getPreView(int pos, View preView, ViewGroup parent) {
			
			return mPreView;
		}
		
	}

}
