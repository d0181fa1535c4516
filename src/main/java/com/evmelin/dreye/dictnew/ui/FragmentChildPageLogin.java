/*
 * Login page fragment: the login button reads the user name and password, checks them and the
 * network, and sends a SOAP login request while a waiting dialog shows. The response's status
 * element picks the toast, and on status "1" the credentials and sid are stored. The request
 * reports to mOnLoginCompleteListener1, which closes the waiting dialog, asks the host to go back
 * on success and passes the result on to any outside listener. The Back key and the return button
 * first hide the online-page container if it is visible; otherwise they ask the host to go back.
 */
package com.evmelin.dreye.dictnew.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evmelin.dreye.dictnew.method.PublicMethodPreferences;
import com.evmelin.dreye.dictnew.method.PublicMethodState;
import com.evmelin.dreye.dictnew.soap.CloudManagement;
import com.evmelin.dreye.dictnew.soap.SOAPTask;
import com.evmelin.dreye.dictnew.soap.SoapContext;
import com.evmelin.dreye.dictnew.soap.Util;
import com.evmelin.dreye.dictnew.trial.R;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class FragmentChildPageLogin extends FragmentContentBase<FragmentChildPageLogin.BtnItem> {
	private WaitingDialog mWaitingDialog = null;
	private OnLoginCompleteListener mOnLoginCompleteListener = null;
	/**
	 * Internal callback handed to userLogin. Setting mWaitingDialog back to null is what lets the
	 * login button's guard in onClick accept another tap.
	 */
	private OnLoginCompleteListener mOnLoginCompleteListener1 = new OnLoginCompleteListener() {
		@Override
		public void onLoginComplete(boolean login) {
			if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
				mWaitingDialog.dismiss();
				mWaitingDialog = null;
			}
			// On success the BACK item is sent before the outside listener is called, so the host
			// closes the page first.
			if (login && mOnBtnClick != null) {
				mOnBtnClick.onBtnClick(BtnItem.BACK);
			}
			if (mOnLoginCompleteListener != null) {
				mOnLoginCompleteListener.onLoginComplete(login);
			};
		}
		
	};

	public enum BtnItem {
		BACK
	}
	
	@Override
	public boolean doKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by hiding the online-page container when it is visible. Otherwise Back
		// becomes a BACK button event and is consumed only if a host listener is set.
		if (getView().findViewById(R.id.linearLayout_container_online_page).getVisibility() == View.VISIBLE) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
	    		backLogin();
	    		return true;
	    	}
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (mOnBtnClick != null) {
					mOnBtnClick.onBtnClick(BtnItem.BACK);
					return true;
				}
			}
		}
    	return super.doKeyDown(keyCode, event);
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
		
		getView().findViewById(R.id.BtnLogin).setOnClickListener(this);
		getView().findViewById(R.id.BtnForgotPassword).setOnClickListener(this);
		getView().findViewById(R.id.ImgBtnHomePageReturn).setOnClickListener(this);
		getView().findViewById(R.id.BtnLogonHere).setOnClickListener(this);
		EditText PasswordLabel = (EditText)getView().findViewById(R.id.EditTextPassword);
		PasswordLabel.setText("");
	}

    /**
     * Only builds the dialog; the caller shows it.
     */
    public static WaitingDialog startLogin(Context context) {
    	return new WaitingDialog(context, R.string.logining);
	}
	
	private void showActiveAlertDialog(final Context context) {
	}

	/**
	 * Returns true only when a request was sent. An empty user name, an empty password or no
	 * network each shows a toast and returns false, checked in that order. The listener is called
	 * later from the SOAP completion, never directly from this method.
	 */
	private boolean userLogin( final Context context, final String userName, final String userPassWord, final OnLoginCompleteListener onLoginCompleteListener) {
		if ((userName != null) && (userName.length() > 0)) {
			if ((userPassWord != null) && (userPassWord.length() > 0)) {
				if (!PublicMethodState.isNetworkVailable(context)) {
					Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
					return false;
				}

				SoapContext.getSoapResponse(context, SoapContext.getLoginSoapObject(context, userName, userPassWord),
						CloudManagement.TaskType.Login, new SOAPTask.OnCompleteListener<Document>() {
							@Override
							public void complete(ArrayList<Document> result) {
								// A null or empty result is treated as a network failure.
								if ((result != null) && (result.size() > 0)) {
									Document doc = result.get(0);
									// Takes the text of the first status element and compares it
									// as a string.
									Node node = doc.getElementsByTagName("status").item(0).getChildNodes().item(0);
									String szLoginStatus = node.getNodeValue();
									// Any status other than "1" reports failure first, and the
									// chain below then picks the toast. For example, "-1" gives a
									// failure callback plus the login_error toast, while an
									// unlisted status such as "5" gives only the failure callback.
									if (!szLoginStatus.equals("1")) {
										if (onLoginCompleteListener != null) {
											onLoginCompleteListener.onLoginComplete(false);
										}
									}

									if (szLoginStatus.equals("0")) {
										Toast.makeText(context, context.getString(R.string.login_error), Toast.LENGTH_SHORT).show();
									} else if (szLoginStatus.equals("-1")) {
										Toast.makeText(context, context.getString(R.string.login_error), Toast.LENGTH_SHORT).show();
									} else if (szLoginStatus.equals("-2")) {
										Toast.makeText(context, context.getString(R.string.login_error), Toast.LENGTH_SHORT).show();
									} else if (szLoginStatus.equals("-6")) {
										Toast.makeText(context, context.getString(R.string.login_error), Toast.LENGTH_SHORT).show();
									} else if (szLoginStatus.equals("-7")) {
										showActiveAlertDialog(context);
									} else if (szLoginStatus.equals("1")) { // success
										Toast.makeText(context, context.getString(R.string.login_success), Toast.LENGTH_SHORT).show();

										// Credentials are stored only on success, before the sid
										// is read and saved and before the listener learns of
										// success.
										PublicMethodPreferences.saveUserName(context, userName);
										PublicMethodPreferences.savePassword(context, userPassWord);

										Node nodesid = doc.getElementsByTagName("sid").item(0).getChildNodes().item(0);
										String strSid = nodesid.getNodeValue();
										Util.setSID(context, strSid);

										if (onLoginCompleteListener != null) {
											onLoginCompleteListener.onLoginComplete(true);
										}
									}
								} else {
									if (onLoginCompleteListener != null) {
										onLoginCompleteListener.onLoginComplete(false);
									}
									Toast.makeText(context, context.getString(R.string.net_error), Toast.LENGTH_SHORT).show();
								}
							}
						});
				// True means a request is pending, which makes onClick create and show the waiting
				// dialog.
				return true;
			}
			Toast.makeText(context, R.string.please_input_password, Toast.LENGTH_SHORT).show();
			return false;
		}
		Toast.makeText(context, R.string.please_input_username, Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * Closes the online-page overlay by hiding its container; doKeyDown and the return button call
	 * this while the container is visible.
	 */
	public void backLogin() {
		FragmentManager fm = getChildFragmentManager();

		Fragment fragmentOld = fm.findFragmentById(R.id.linearLayout_container_online_page);
		if (fragmentOld != null) {
			fm.beginTransaction().remove(fragmentOld);
		}

		getView().findViewById(R.id.linearLayout_container_online_page).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.BtnLogin) { //Login
			// A non-null waiting dialog means a login is in flight, so repeated taps do nothing.
			if (mWaitingDialog == null) {
				final EditText edit_username = (EditText)(getView().findViewById(R.id.EditTextUserName));
				final EditText edit_surface = (EditText)(getView().findViewById(R.id.EditTextPassword));
				final String UserName = edit_username.getText().toString();
				final String UserPassWord = edit_surface.getText().toString();
				// The dialog is created only after userLogin accepts the input, so a failed check
				// leaves mWaitingDialog null and the button usable.
				if (userLogin(getView().getContext(), UserName, UserPassWord, mOnLoginCompleteListener1)) {
					mWaitingDialog = startLogin(getView().getContext());
					if (mWaitingDialog != null) {
						mWaitingDialog.show();
					}
				}
			}
		} else if (id == R.id.ImgBtnHomePageReturn) { //Return
			if (getView().findViewById(R.id.linearLayout_container_online_page).getVisibility() == View.VISIBLE) {
				backLogin();
			} else {
				if (mOnBtnClick != null) {
					mOnBtnClick.onBtnClick(BtnItem.BACK);
				}
			}
		}

		// The base onClick runs for every click, after this page's own handling.
		super.onClick(view);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_childpage_login, container, false);
	}

	/**
	 * The outside listener gets the result after the page's own handling in
	 * mOnLoginCompleteListener1.
	 */
	public void setOnLoginCompleteListener(OnLoginCompleteListener l) {
		this.mOnLoginCompleteListener = l;
	}

	public interface OnLoginCompleteListener {
	    void onLoginComplete(boolean login);
	}
}
