/*
 * Shows a three-row review menu (dictation, fill-in-the-blank, word card) and opens the chosen
 * exercise, gating each one on the count of marked new words. onCreate requests one interstitial
 * ad only when neither the HamiPass flag nor the review-ads flag from ApplicationHelper is 1, and
 * the loaded ad is kept in mInterstitialAd. On a tap with a non-empty word list and a loaded ad,
 * the ad is shown first, the position is parked in mClickPostion, and the exercise opens from the
 * dismissal callback. Otherwise the exercise opens at once, or a dialog reports the empty list.
 */
package com.evmelin.dreye.dictnew.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.core.view.WindowCompat;
import androidx.fragment.app.FragmentActivity;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;
import com.evmelin.dreye.dictnew.database.TableMark;
import com.evmelin.dreye.dictnew.trial.R;
import com.evmelin.dreye.dictnew.util.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class ActivityReview extends FragmentActivity {

    private ListView mLvReview;
    private List<SettingGeneral> mReviewItems;
    private BaseAdapter mReviewAdapt;
    private InterstitialAd mInterstitialAd;
    /**
     * Row index waiting for the ad to be dismissed; -1 means none, and then dismissal opens
     * nothing.
     */
    private int mClickPostion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_review);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
);

        if ((ApplicationHelper.getHamiPassChecked() != 1) && (ApplicationHelper.getReviewAdsShow() != 1)) {
            requestInterstitialAd();
        }

        mClickPostion = -1;
        mLvReview = (ListView) findViewById(R.id.review_list);
        initReviewListData();
        lvReviewSetListener();

        findViewById(R.id.bt_finish).setOnClickListener(e -> finish());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Counts marks matching the filter values "0" or "2"; the time ordering does not change the
     * count. It can run twice per tap, querying the database each time.
     */
    private int getEnNewWordSize()  {
        String[] markFilterString = {"0", "2"};
        List<TableMark> listBlock = DreyeDictDBApi.dictdb_mark_getMarkByDict(this, DreyeDictDBApi.OrderType.TimeMillisDesc, markFilterString);
        return listBlock.size();
    }

    /**
     * The load result arrives asynchronously, and until onAdLoaded runs, taps skip the ad path. A
     * failed load leaves mInterstitialAd null.
     */
    private void requestInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                mInterstitialAd = ad;
            }
        });
    }

    private void enterReviewListItem(int position) {
        // show the loaded ad first; the chosen review opens once it is dismissed
        if ((getEnNewWordSize() != 0) && (mInterstitialAd != null))  {
            mInterstitialAd.show(this);
            mClickPostion = position;
            // Stores today's date through ApplicationHelper, formatted with year, date and
            // abbreviated month; the flags are distinct bits, so adding them combines them.
            ApplicationHelper.setReviewAdsTime(DateUtils.formatDateTime(ApplicationHelper.getInstance(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_YEAR + DateUtils.FORMAT_SHOW_DATE + DateUtils.FORMAT_ABBREV_MONTH));
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // Cleared on dismissal, and this class requests no further load, so later taps
                    // in this activity go straight to the exercises.
                    mInterstitialAd = null;
                    // Example: tapping row 1 with marks present and an ad loaded shows the ad,
                    // stores 1, and opens ActivityFillBlank here.
                    if (mClickPostion == 0) {
                        toDictation();
                    } else if (mClickPostion == 1) {
                        toFillBlank();
                    } else if (mClickPostion == 2) {
                        toWordCard();
                    }
                }
            });
            return;
        }

        // Without the ad path, each row opens its exercise only when marks exist. With zero marks,
        // tapping row 2, for example, shows the empty-list dialog titled with the third
        // review_list entry.
        switch (position) {
            case 0:
            {
                if (getEnNewWordSize() == 0) {
                    showNewWordListNull(0);
                } else {
                    toDictation();
                }
                break;
            }
            case 1: {
                if (getEnNewWordSize() == 0) {
                    showNewWordListNull(1);
                } else {
                    toFillBlank();
                }
                break;
            }
            case 2: {
                if (getEnNewWordSize() == 0) {
                    showNewWordListNull(2);
                } else {
                    toWordCard();
                }
                break;
            }
            default:
                break;
        }
    }

    private void initReviewListData() {
        mReviewItems = new ArrayList<>();

        // The icon count fixes the row count at three, so review_list needs at least three entries
        // or item[i] throws.
        int icon[] = {
                R.drawable.review_listen,
                R.drawable.review_edit,
                R.drawable.review_wordcard,
        };
        String[] item = getResources().getStringArray(R.array.review_list);
        for (int i = 0; i < icon.length; i++) {
            SettingGeneral securityTemp = new SettingGeneral(icon[i], item[i]);
            mReviewItems.add(securityTemp);
        }

        mReviewAdapt = new MineListAdapter(this, mReviewItems);
        mLvReview.setAdapter(mReviewAdapt);
    }

    private void lvReviewSetListener() {
        mLvReview.setOnItemClickListener((parent, view, position, id) -> {
            enterReviewListItem(position);
        });
    }

    private void toDictation() {
        Intent intent = new Intent();
        intent.setClass(this, ActivityDictation.class);
        startActivity(intent);
    }

    private void toFillBlank() {
        Intent intent = new Intent();
        intent.setClass(this, ActivityFillBlank.class);
        startActivity(intent);
    }

    private void toWordCard() {
        Intent intent = new Intent();
        intent.setClass(this, ActivityWordCard.class);
        startActivity(intent);
    }
    /**
     * Opens DrEyeLogin; showLoginLayoutAfterHint reaches it only through the OK button of its hint
     * dialog.
     */
    private void showLoginLayout()
    {
        Intent intent = new Intent();
        intent.setClass(this, DrEyeLogin.class);
        startActivity(intent);
    }
    private void showLoginLayoutAfterHint()   {
        new CustomDialog(this)
                .setDialogIcon(R.drawable.ic_dialog_alert_dark)
                .setDialogTitle(R.string.login_hint_title)
                .setDialogMessage(R.string.login_hint)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    showLoginLayout();
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                })
                .show();
    }
    /**
     * The title comes from the same review_list array, indexed by row, so postion must fall within
     * that array.
     */
    private void showNewWordListNull(int postion)
    {
        String[] item = getResources().getStringArray(R.array.review_list);
        new AlertDialog(this)
                .init()
                .setTitle(item[postion])
                .setMsg(getString(R.string.new_word_null))
                .setPositiveButton("OK", v -> {
                })
                .show();
    }
}
