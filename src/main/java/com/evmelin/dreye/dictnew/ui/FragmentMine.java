/*
 * Settings list page: an 11-row list built from a string array and an icon table. When the user is
 * not logged in, any tap shows a login prompt; otherwise a tap opens an activity or shows the
 * bundled privacy HTML in an in-page WebView. A key listener on the root view and on the WebView
 * handles Back: it steps back through the WebView history, then hides the WebView, shows the list
 * again and clears the flag. A local broadcast receiver is registered in onActivityCreated and
 * unregistered in onDestroy.
 */
package com.evmelin.dreye.dictnew.ui;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmelin.dreye.dictnew.method.PublicMethodPreferences;
import com.evmelin.dreye.dictnew.method.PublicMethodState;
import com.evmelin.dreye.dictnew.trial.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentMine extends Fragment {
	private ListView mLvGenerals;
	private BaseAdapter mGeneralAdapt;
	private List<SettingGeneral> mSettingGenerals;
	private WebView mJapWebView;
	private String mFrom;
	private View mLayoutView;
	/**
	 * Value 1 means the WebView is showing content, and the Back listener acts only while one of
	 * these is 1. In this code only mShowPrivacy is ever set to 1.
	 */
	private int mShowPrivacy = 0, mShowCiXing = 0;

	/**
	 * Stores from in the arguments so it survives recreation; onCreate reads it back into mFrom.
	 */
	public static FragmentMine newInstance(String from) {
		FragmentMine fragment = new FragmentMine();
		Bundle args = new Bundle();
		args.putString("from", from);
		fragment.setArguments(args);
		return fragment;
	}

	private View.OnKeyListener clickBackButton = new View.OnKeyListener() {
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			// Acts only on ACTION_UP, so one press is handled once and not on both down and up.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
				if ((mShowPrivacy == 1) || (mShowCiXing == 1)) {
					// Back first steps back inside the page history, and closes the WebView only
					// when no history is left.
					if (mJapWebView != null && mJapWebView.canGoBack()) {
						mJapWebView.goBack();
						return true;
					} else {
						mLayoutView.findViewById(R.id.about_webview).setVisibility(View.GONE);
						mLayoutView.findViewById(R.id.mine_list).setVisibility(View.VISIBLE);
						if (mShowPrivacy == 1)
							mShowPrivacy = 0;
						if (mShowCiXing == 1)
							mShowCiXing = 0;
						return true;
					}
				}
			}
			return false;
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The receiver registered here is unregistered in onDestroy through the same
		// broadcastManager field.
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.CART_BROADCAST");
		broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mFrom = getArguments().getString("from");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine, null);
		mLayoutView = view;
		mLvGenerals = (ListView) view.findViewById(R.id.mine_list);
		initDisplayListData();
		lvGeneralsSetListener();
		if (Build.VERSION.SDK_INT >= 24) { // replace the VM policy with an empty one, so no VM checks are active
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
		}
		return view;
	}

	/**
	 * Positions match rows of R.array.mine_list: 1, 2 and 10 start activities, 9 shows the privacy
	 * page, and other positions do nothing.
	 */
	private void enterMineContent(int position) {
		Intent intent = new Intent();
		switch (position) {
		case 1:
			intent.setClass(getContext(), TrueVoiceDownloadList.class);
			startActivity(intent);
			break;
		case 2:
			intent.setClass(getContext(), TtsSettingList.class);
			startActivity(intent);
			break;
		case 9:
			showAboutPrivacyhtml();
			break;
		case 10:
			intent.setClass(getContext(), AboutContent.class);
			startActivity(intent);
			break;
		}
	}

	private void initDisplayListData() {
		mSettingGenerals = new ArrayList<>();

		// One icon per row, with 0 for rows without an icon. The positions must line up with the
		// string array and with the click switch. The loop reads 11 entries from both arrays, so a
		// shorter string array throws.
		int[] img = new int[] {0, R.drawable.voicedl, R.drawable.japspeed, 0, R.drawable.cixing, R.drawable.cankao, R.drawable.mingci, 0, R.drawable.relateus, R.drawable.privacy, R.drawable.license};
		String[] str = getResources().getStringArray(R.array.mine_list);

		for (int i = 0; i < 11; i++) {
			SettingGeneral settingGeneral = new SettingGeneral(img[i], str[i]);
			mSettingGenerals.add(settingGeneral);
		}

		mGeneralAdapt = new MineListAdapter(getContext(), mSettingGenerals);
		mLvGenerals.setAdapter(mGeneralAdapt);
	}

	private void lvGeneralsSetListener() {
		mLvGenerals.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every tap, even on a row with no action, first asks the user to log in when they
				// are not logged in.
				if (!PublicMethodState.isLogined(getActivity())) {
					showLoginLayoutAfterHint();
				} else {
					switch (position) {
					case 1:
					case 2:
					case 9:
					case 10:
						enterMineContent(position);
						break;
					// Rows 0, 3 and 7 have no icon and no action.
					case 0:
					case 3:
					case 7:
						break;
					}
				}
			}
		});
	}

	private void showLoginLayoutAfterHint() {
		new CustomDialog(getContext()).setDialogIcon(R.drawable.ic_dialog_alert_dark)
				.setDialogTitle(R.string.login_hint_title).setDialogMessage(R.string.login_hint)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// OK opens the DrEyeLogin activity; Cancel only closes the dialog.
						showLoginLayout();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}).show();
	}
	
	private BroadcastReceiver mItemViewListClickReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String data = intent.getStringExtra("data");
			// Only intents whose data extra is "refresh" are acted on; others are ignored.
			if ("refresh".equals(data)) {
				if (PublicMethodState.isLogined(getActivity())) {
					getString(R.string.account_date).replace("2018", PublicMethodPreferences.getExpiredDate(getContext()));
				}
			}
		}
	};
	LocalBroadcastManager broadcastManager;
	@Override 
	public void onDestroy(){
		super.onDestroy();
		broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The root view is made focusable and given focus on each resume so it receives key events
		// for the Back listener.
		getView().setFocusableInTouchMode(true);
        getView().requestFocus();
		getView().setOnKeyListener(clickBackButton);
	}

	private void showLoginLayout() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), DrEyeLogin.class);
		startActivity(intent);
	}

	public static void visitWebsite(Context context, String url){
		if(!(url.startsWith("http://")||url.startsWith("https://")))
			url = "https://"+url;
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
	}

	public void showAboutPrivacyhtml() {

		// Swaps the list for the WebView. The flag set at the end is what makes Back return to the
		// list.
		mLayoutView.findViewById(R.id.mine_list).setVisibility(View.GONE);
		WebView webView = (WebView) mLayoutView.findViewById(R.id.about_webview);
		webView.setVisibility(View.VISIBLE);
		webView.setOnKeyListener(clickBackButton);
		// The page loads from app assets, and the client set right after decides how links inside
		// it open.
		webView.loadUrl("file:///android_asset/privacy_policy.html");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// The request form passes to the String form, so both callback paths follow one
				// rule.
				return shouldOverrideUrlLoading(view, request.getUrl().toString());
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// mailto links go to a mail app through ACTION_SENDTO and are always consumed; if
				// no app handles them, the tap does nothing. Other URLs return false and load in
				// the WebView.
				if (url.startsWith("mailto:")) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
					}
					return true;
				}

				return false;
			}
		});
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Set last; the Back listener reads this flag to close the WebView.
		mShowPrivacy = 1;
	}
}
