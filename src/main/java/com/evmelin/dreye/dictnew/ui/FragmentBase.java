/*
 * Base fragment that, once its activity is created, walks its whole view tree and sends long
 * clicks on every ImageButton to itself. It gives subclasses click, long-click and key hooks that
 * do nothing by default, plus a helper that puts a child fragment into a container.
 */
package com.evmelin.dreye.dictnew.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public abstract class FragmentBase extends Fragment implements View.OnClickListener, View.OnLongClickListener {
	protected OnTtsReadListener mOnTtsReadListener = null;

	/**
	 * Recursive depth-first walk: ImageButtons get the listener, nested ViewGroups are searched,
	 * and other views are skipped.
	 */
	private void setAllImageButtonOnLongClickListener(ViewGroup viewVG) {
		final int count = viewVG.getChildCount();
		for (int i = 0; i < count; ++i) {
			View view = viewVG.getChildAt(i);
			if (view instanceof ImageButton) {
				view.setOnLongClickListener(this);
			} else if (view instanceof ViewGroup) {
				setAllImageButtonOnLongClickListener((ViewGroup)view);
			}
		}
	}

	/**
	 * Default key hook returns false, meaning the key was not handled; subclasses override it and
	 * fall back to this.
	 */
	public boolean doKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		View viewRoot = getView();
		if (viewRoot instanceof ViewGroup) {
			setAllImageButtonOnLongClickListener((ViewGroup) viewRoot);
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public boolean onLongClick(View view) {
		return false;
	}

	/**
	 * Returns false with nothing committed when the same fragment already fills rid. Otherwise it
	 * adds or replaces the fragment, commits, and returns true; the commit runs asynchronously.
	 */
	protected boolean setFragmentByResource(int rid, Fragment fragment ) {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();

		Fragment fragmentOld = fm.findFragmentById(rid);
		if (fragmentOld == null) {
			transaction.add(rid, fragment);
		} else {
			if (fragment.equals(fragmentOld)) {
				return false;
			} else {
				transaction.remove(fragmentOld);
				transaction.replace(rid, fragment);
			}
		}

		transaction.commit();
		return true;
	}

	public void setOnTtsReadListener(OnTtsReadListener OnTtsReadListener) {
		this.mOnTtsReadListener = OnTtsReadListener;
	}

	public interface OnTtsReadListener {
	    void readStop();
	}
}
