/*
 * Dialog fragment without a title that hosts a FragmentChildPageLogin as its child. When its view
 * is created, it makes the login page, gives it the stored BACK and login-complete listeners and
 * places it in the container. By default a BACK item dismisses the dialog. The listener setters
 * must be called before the view is created, since the listeners are passed on only then.
 */
package com.evmelin.dreye.dictnew.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evmelin.dreye.dictnew.trial.R;

public class FragmentLoginDlg extends DialogFragment {
	private FragmentChildPageLogin fragment = null;

	FragmentChildPageLogin.OnLoginCompleteListener mOnLoginCompleteLister = null;
	/**
	 * The default BACK handler dismisses with state loss allowed, so it also works after the state
	 * has been saved.
	 */
	private FragmentContentBase.OnBtnClickListener<FragmentChildPageLogin.BtnItem> mLoginOnBtnClickListener = new FragmentContentBase.OnBtnClickListener<FragmentChildPageLogin.BtnItem>() {
		@Override
		public boolean onBtnClick(FragmentChildPageLogin.BtnItem item) {
			switch (item) {
			case BACK:
				backNormalView();
				break;
			}
			return false;
		}
	};
	
	private void backNormalView(){
		dismissAllowingStateLoss();
	}
	
	/**
	 * Counts constructions; onDestroy of any instance resets the count to zero rather than
	 * lowering it.
	 */
	public static int instance;
	public FragmentLoginDlg() {
		instance++;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = 0;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {			
		int style = DialogFragment.STYLE_NO_TITLE;
		int theme = 0;
		// setStyle runs before super.onCreateDialog so that the dialog is built without a title.
		setStyle(style, theme);
		return super.onCreateDialog(savedInstanceState);
	}
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		View v = inflater.inflate(R.layout.fragment_childpage_login_container, container, false);
		int style = DialogFragment.STYLE_NO_TITLE;
		int theme = 0;
		setStyle(style, theme);
		return v; 
	} 
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// A new page is made each time the view is created, so the equals test below is false for
		// any existing child, and an old child is always replaced.
		fragment = new FragmentChildPageLogin();	
		fragment.setOnBtnClick(mLoginOnBtnClickListener);
		fragment.setOnLoginCompleteListener(mOnLoginCompleteLister);
  
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		Fragment fragmentOld = fm.findFragmentById(R.id.fragment_childpage_login_container0);
		if (fragmentOld == null) {
			transaction.add(R.id.fragment_childpage_login_container0, fragment);
		} else {
			if (!fragment.equals(fragmentOld)) {
				transaction.remove(fragmentOld);
				transaction.replace(R.id.fragment_childpage_login_container0, fragment);
			}
		}

		transaction.commit();
	}
	
	public void setOnBtnClick(FragmentContentBase.OnBtnClickListener<FragmentChildPageLogin.BtnItem> l) {
		this.mLoginOnBtnClickListener = l;
	}
	
	public void setOnLoginCompleteListener(FragmentChildPageLogin.OnLoginCompleteListener l) {
		this.mOnLoginCompleteLister = l;
	}
}
