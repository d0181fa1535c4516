/*
 * Signs the user in through a SOAP Login request and can swap in an online page fragment for
 * registering, activating or sending a password mail. The login button reads the two fields and
 * calls userLogin, which validates them, checks the network and sends the request; the
 * WaitingDialog is shown only when it returns true. The response callback turns the status element
 * into toasts and, on status 1, stores the credentials and sid. It then reports to
 * mOnLoginCompleteListener, which dismisses the dialog and, on success, clears local data if the
 * account changed, broadcasts a refresh and closes.
 */
package com.evmelin.dreye.dictnew.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.view.WindowCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;
import com.evmelin.dreye.dictnew.method.PublicMethodPreferences;
import com.evmelin.dreye.dictnew.method.PublicMethodState;
import com.evmelin.dreye.dictnew.soap.CloudManagement;
import com.evmelin.dreye.dictnew.soap.SOAPTask;
import com.evmelin.dreye.dictnew.soap.SoapContext;
import com.evmelin.dreye.dictnew.soap.Util;
import com.evmelin.dreye.dictnew.trial.R;
import com.evmelin.dreye.dictnew.util.AlertDialog;

import java.util.ArrayList;
import java.util.Locale;

import org.w3c.dom.Document;

public class DrEyeLogin extends FragmentActivity {

    /**
     * Called once per answered request: true only for status 1, false for any other status or for
     * an empty or null result list.
     */
    public interface OnLoginCompleteListener {
        void onLoginComplete(boolean bSuccess);
    }

    /**
     * Non-null while a login is pending; the login click does nothing while it is set, so only one
     * request is started at a time.
     */
    private WaitingDialog mWaitingDialog = null;

    /**
     * User name saved in preferences when the screen opened; after a successful login it is
     * compared with the newly saved name to decide whether local data belongs to another account.
     */
    private String bakUserName = "";

    private ApplicationHelper mApp;

    private View.OnClickListener ClickLoginButton = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mWaitingDialog == null) {
                // The text of the view with id EditTextUserName is sent as the user name and that
                // of EditTextPassword as the password; go by the ids, not the local variable
                // names.
                EditText etPwd = (EditText) findViewById(R.id.EditTextUserName);
                EditText etUser = (EditText) findViewById(R.id.EditTextPassword);

                String UserName = etPwd.getText().toString();
                String Userpd = etUser.getText().toString();

                // The dialog is created only after userLogin has handed the request over; when
                // validation or the network check fails, a toast is shown instead and no dialog
                // appears.
                if (userLogin(DrEyeLogin.this, UserName, Userpd, mOnLoginCompleteListener)) {
                    mWaitingDialog = DrEyeLogin.startLogin(DrEyeLogin.this);
                    if (mWaitingDialog != null) {
                        mWaitingDialog.show();
                    }
                }
            }
        }
    };

    private View.OnClickListener ClickLogonHereButton = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showOnlinePage(FragmentPageOnline.OnlinePageKind.USER_REGISTER);
        }
    };

    private View.OnClickListener ClickForgotPasswordButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showOnlinePage(FragmentPageOnline.OnlinePageKind.USER_SEND_PWS_MAIL);
        }
    };

    private View.OnClickListener ClickHomePageReturnButton = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A visible online page container means a fragment page covers the login form, so
            // return goes back to the form instead of closing the screen.
            if (findViewById(R.id.linearLayout_container_online_page).getVisibility() == View.VISIBLE) {
                backLogin();
            } else {
                finish();
            }
        }
    };

    private OnLoginCompleteListener mOnLoginCompleteListener = new OnLoginCompleteListener() {
        @Override
        public void onLoginComplete(boolean bSuccess) {
            // The dialog is dismissed for both outcomes, and resetting it to null lets the login
            // button start another attempt.
            if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
                mWaitingDialog = null;
            }
            if (bSuccess) {
                String userName = PublicMethodPreferences.getUserName(DrEyeLogin.this);
                // A null on either side counts as a different account, so a first login with no
                // saved name also wipes the local tables.
                if (userName == null || bakUserName == null || !userName.equals(bakUserName)) {
                    //登錄帳號與先前不同時,清除本地所有的筆記和生字表,並重置筆記和生字表的同步更新時間為0。
                    DreyeDictDBApi.dictdb_mark_deleteTable(DrEyeLogin.this);
                    Util.setLastUpdateNoteWordTime(DrEyeLogin.this, "0");
                    // Also empties the three sets held by the application object, so no entries
                    // from the previous account remain in memory.
                    mApp.getQuestionSet().clear();
                    mApp.getNotSureSet().clear();
                    mApp.getErrorSet().clear();
                }
                // The same refresh intent is sent both through LocalBroadcastManager and as a
                // global broadcast, so receivers registered either way are notified.
                Intent intent = new Intent("android.intent.action.CART_BROADCAST");
                intent.putExtra("data", "refresh");
                LocalBroadcastManager.getInstance(DrEyeLogin.this).sendBroadcast(intent);
                sendBroadcast(intent);
                finish();
            }
        }
    };

    /**
     * Wires the four buttons and blanks the EditTextPassword field each time the screen is
     * created.
     */
    private void getViewById() {
        findViewById(R.id.BtnLogin).setOnClickListener(this.ClickLoginButton);
        findViewById(R.id.BtnForgotPassword).setOnClickListener(this.ClickForgotPasswordButton);
        findViewById(R.id.ImgBtnHomePageReturn).setOnClickListener(this.ClickHomePageReturnButton);
        findViewById(R.id.BtnLogonHere).setOnClickListener(this.ClickLogonHereButton);
        EditText etUser = findViewById(R.id.EditTextPassword);
        etUser.setText("");
    }

    /**
     * Reached for status -7: OK replaces the login form with the USER_ACTIVE online page, and
     * Cancel leaves the form as it is.
     */
    private void showActiveAlertDialog(Context cxt) {
        new AlertDialog(this).init()
                .setTitle(getString(R.string.active_account))
                .setMsg(getString(R.string.active_account_comment))
                .setPositiveButton(getString(R.string.ok), (view) -> {
                    showOnlinePage(FragmentPageOnline.OnlinePageKind.USER_ACTIVE);
                })
                .setNegativeButton(getString(R.string.cancel), (view) -> {
                })
                .show();
    }

    private void showSystemParameter() {
        SystemUtil.getDeviceBrand();
        SystemUtil.getSystemModel();
        SystemUtil.getSystemLanguage();
        SystemUtil.getSystemVersion();
        SystemUtil.getIMEI(getApplicationContext());
    }

    /**
     * Thin static wrappers over Build fields, Locale and TelephonyManager; getIMEI returns null
     * when the telephony service is not available.
     */
    public static class SystemUtil {

        public static String getDeviceBrand() {
            return android.os.Build.BRAND;
        }

        public static String getIMEI(Context context) {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                return tm.getDeviceId();
            }
            return null;
        }

        public static String getSystemLanguage() {
            return Locale.getDefault().getLanguage();
        }

        public static Locale[] getSystemLanguageList() {
            return Locale.getAvailableLocales();
        }

        public static String getSystemModel() {
            return android.os.Build.MODEL;
        }

        public static String getSystemVersion() {
            return android.os.Build.VERSION.RELEASE;
        }
    }

    /**
     * Only creates the dialog; the caller must call show, as the login click does.
     */
    public static WaitingDialog startLogin(Context context) {
        return new WaitingDialog(context, R.string.logining);
    }

    /**
     * The returned boolean only reports whether the request was handed to SoapContext, never
     * whether login worked. A null or empty name or password, or no network, shows a toast and
     * returns false before any request is made. The outcome arrives through
     * onloginCompleteListener.
     */
    private boolean userLogin(final Context context, String userName, String userPassWord,
                              final OnLoginCompleteListener onloginCompleteListener) {
        if (userName == null || userName.length() <= 0) {
            Toast.makeText(context, R.string.please_input_username, Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        if (userPassWord == null || userPassWord.length() <= 0) {
            Toast.makeText(context, R.string.please_input_password, Toast.LENGTH_SHORT)
                    .show();
            return false;
        }

        if (!PublicMethodState.isNetworkVailable(context)) {
            Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
            return false;
        }

        final String finalUserName = userName;
        final String finalUserPassWord = userPassWord;

        SoapContext.getSoapResponse(context,
                SoapContext.getLoginSoapObject(context, finalUserName, finalUserPassWord),
                CloudManagement.TaskType.Login,
                new SOAPTask.OnCompleteListener<Document>() {
                    @Override
                    public void complete(ArrayList<Document> result) {
                        if (result != null && result.size() > 0) {
                            Document document = result.get(0);
                            // Takes the text of the first child of the first status element, so
                            // the reply must contain a non-empty status element.
                            String result_status = document.getElementsByTagName("status")
                                    .item(0).getChildNodes().item(0).getNodeValue();
                            // Any status other than "1" reports failure first, and the branches
                            // below then choose the message: "0", "-1", "-2" and "-6" show
                            // login_error, "-7" opens the activation dialog, and other values show
                            // nothing more.
                            if (!result_status.equals("1")) {
                                if (onloginCompleteListener != null) {
                                    onloginCompleteListener.onLoginComplete(false);
                                }
                            }
                            if (result_status.equals("0")) {
                                Toast.makeText(context,
                                        context.getString(R.string.login_error),
                                        Toast.LENGTH_SHORT).show();
                            } else if (result_status.equals("-1")) {
                                Toast.makeText(context,
                                        context.getString(R.string.login_error),
                                        Toast.LENGTH_SHORT).show();
                            } else if (result_status.equals("-2")) {
                                Toast.makeText(context,
                                        context.getString(R.string.login_error),
                                        Toast.LENGTH_SHORT).show();
                            } else if (result_status.equals("-6")) {
                                Toast.makeText(context,
                                        context.getString(R.string.login_error),
                                        Toast.LENGTH_SHORT).show();
                            } else if (result_status.equals("-7")) {
                                showActiveAlertDialog(context);
                            } else if (result_status.equals("1")) {
                                Toast.makeText(context,
                                        context.getString(R.string.login_success),
                                        Toast.LENGTH_SHORT).show();
                                // Name and password are saved before the listener runs, so
                                // onLoginComplete reads the new name when it compares accounts
                                // with bakUserName.
                                PublicMethodPreferences.saveUserName(context,
                                        finalUserName);
                                PublicMethodPreferences.savePassword(context,
                                        finalUserPassWord);
                                // The sid element is read in the same text-of-first-child way and
                                // must be present when status is "1".
                                String sid = document.getElementsByTagName("sid")
                                        .item(0).getChildNodes().item(0).getNodeValue();
                                Util.setSID(context, sid);
                                if (onloginCompleteListener != null) {
                                    onloginCompleteListener.onLoginComplete(true);
                                }
                            }
                        } else {
                            // An empty or null result list is handled as a network failure, with
                            // net_error shown after the listener is told.
                            if (onloginCompleteListener != null) {
                                onloginCompleteListener.onLoginComplete(false);
                            }
                            Toast.makeText(context, context.getString(R.string.net_error),
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                });
        return true;
    }

    /**
     * Brings back the login form by hiding the online page container and showing
     * scrollView_login_page again; this is the reverse of showOnlinePage.
     */
    public void backLogin() {
        // 移除相關fragment page
        FragmentManager fm = getSupportFragmentManager();
        Fragment rFragment = fm
                .findFragmentById(R.id.linearLayout_container_online_page);
        if (rFragment != null) {
            fm.beginTransaction().remove(rFragment);
        }
        findViewById(R.id.linearLayout_container_online_page).setVisibility(
                View.GONE);
        findViewById(R.id.scrollView_login_page).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_childpage_login);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        getViewById();
        mApp = (ApplicationHelper) this.getApplication();
        bakUserName = PublicMethodPreferences.getUserName(DrEyeLogin.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here: a visible online page returns to the form, otherwise the screen
        // finishes, and super never sees the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (findViewById(R.id.linearLayout_container_online_page).getVisibility() == View.VISIBLE) {
                backLogin();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 切換Fragment
     *
     * @param container Fragment所在的id
     * @param fragment  要切換的Fragment
     */
    protected boolean setFragmentByResource(int container, Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment rFragment = fm.findFragmentById(container);
        // With an empty container the fragment is added. Otherwise the old one is swapped out,
        // unless it equals the new one, in which case false is returned and nothing is committed.
        if (rFragment == null) {
            transaction.add(container, fragment);
        } else {
            if (fragment.equals(rFragment)) {
                return false;
            }
            transaction.remove(rFragment);
            transaction.replace(container, fragment);
        }
        transaction.commit();
        return true;
    }

    /**
     * Each call builds a new FragmentPageOnline, so it always differs from the fragment already
     * shown. The page kind is passed by its enum name under online_page_kind, then the container
     * is shown and the login form hidden.
     */
    public void showOnlinePage(FragmentPageOnline.OnlinePageKind onlinePageKind) {
        FragmentPageOnline online_fragment = new FragmentPageOnline();
        // 使argument可以傳入Fragment中
        Bundle args = new Bundle();
        String target = onlinePageKind.name();
        args.putString("online_page_kind", target);
        online_fragment.setArguments(args);
        //切換fragment
        setFragmentByResource(
                R.id.linearLayout_container_online_page, online_fragment);
        //設置container可見
        findViewById(R.id.linearLayout_container_online_page).setVisibility(
                View.VISIBLE);
        findViewById(R.id.scrollView_login_page).setVisibility(View.GONE);
    }
}
