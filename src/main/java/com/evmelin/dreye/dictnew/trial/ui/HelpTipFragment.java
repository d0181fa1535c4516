/*
 * A page index kept in the fragment decides which picture the one ImageView shows, and each tap
 * swaps that picture, so no views are rebuilt. The close mode travels in the fragment arguments
 * set by newInstance.
 */
package com.evmelin.dreye.dictnew.trial.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.evmelin.dreye.dictnew.trial.R;

/**
 * The help tips shown over the home screen: the help pages (R.drawable.hint01 to hint09) one after
 * the other, a tap turning the page. A tap on the last page closes the tips: the whole activity when
 * the fragment was made with closeActivity true, otherwise only the fragment.
 */
public class HelpTipFragment extends Fragment implements View.OnClickListener {

	private static final String ARG_CLOSE_ACTIVITY = "close_activity";
	private static final int[] TIPS = { R.drawable.hint01, R.drawable.hint02, R.drawable.hint03,
			R.drawable.hint04, R.drawable.hint05, R.drawable.hint06, R.drawable.hint07,
			R.drawable.hint08, R.drawable.hint09 };
	private ImageView tipView;
	/**
	 * Index into TIPS of the page showing; it starts at 0 and only grows, up to TIPS.length - 1.
	 */
	private int page = 0;

	/**
	 * The flag goes in the arguments bundle rather than a field, so onClick can still read it
	 * after the framework recreates the fragment.
	 */
	public static HelpTipFragment newInstance(boolean closeActivity) {
		HelpTipFragment fragment = new HelpTipFragment();
		Bundle args = new Bundle();
		args.putBoolean(ARG_CLOSE_ACTIVITY, closeActivity);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		tipView = new ImageView(inflater.getContext());
		tipView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Shows TIPS[page], so a view built again while the fragment lives opens on the current
		// page rather than the first.
		tipView.setImageResource(TIPS[page]);
		tipView.setOnClickListener(this);
		return tipView;
	}

	@Override
	public void onClick(View v) {
		// With nine pages, taps 1 to 8 step page from 0 to 8, and the ninth tap, on page 8, fails
		// this test and closes. The arguments below are read without a null check, so the fragment
		// must be made through newInstance.
		if (page + 1 < TIPS.length) {
			page++;
			tipView.setImageResource(TIPS[page]);
		} else if (getArguments().getBoolean(ARG_CLOSE_ACTIVITY)) {
			getActivity().finish();
		} else {
			// Removes only this fragment from its parent manager, leaving the activity open.
			getParentFragmentManager().beginTransaction().remove(this).commit();
		}
	}
}
