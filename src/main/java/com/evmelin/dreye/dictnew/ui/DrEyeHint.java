/*
 * Shows a swipeable run of full-screen hint images with a row of dot indicators, then opens
 * DictActivity. onCreate looks up the pager and dot row, then calls initPager to build one page
 * and one dot per hint. A page listener moves the enabled dot and tracks the scroll states. Unless
 * About_Enter is 1, a drag on the last page that does not settle on another page opens the list.
 * The back key opens it as well, and the cacheVerify flag from the launching intent is passed
 * along.
 */
package com.evmelin.dreye.dictnew.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.WindowCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evmelin.dreye.dictnew.DictActivity;
import com.evmelin.dreye.dictnew.trial.R;

import java.util.ArrayList;
import java.util.List;

public class DrEyeHint extends Activity {

    private List<View> viewList;
    /**
     * Loops in initPager run HINT_PAGER_SIZE + 1 times, so 8 gives 9 pages and 9 dots, one for
     * each of the nine drawables in the hint array.
     */
    private final int HINT_PAGER_SIZE = 8;

    /**
     * Index of the dot now enabled; onPageSelected disables this child before enabling the new
     * one, and it starts at 0 to match the first dot enabled in onCreate.
     */
    private int mLastPosition;
    // 頁面切換是否被使用者滑動
    private boolean misScrolled;
    private ViewPager mHintViewPager;
    private LinearLayout mHintDot;
    /**
     * Value of the About_Enter extra, 0 when absent; with 1, reaching the end never leaves, and
     * back only finishes this screen.
     */
    private int mAboutEnter;
    private boolean bCacheVerify = false;

    /**
     * 從使用說明頁面進入字典列表主頁。
     */
    private void goToDrEyeListActivity() {
        Intent intent = new Intent(this, DictActivity.class);
        intent.putExtra("cacheVerify", this.bCacheVerify);
        startActivity(intent);
        finish();
    }

    /**
     * Builds viewList with one FIT_XY image per hint and adds a matching 30 by 30 pixel dot to
     * mHintDot for each. mHintDot must already be found, so onCreate calls this only after
     * findViewById. Every dot starts disabled, and the enabled state marks the current page.
     */
    public void initPager() {
        viewList = new ArrayList<View>();
        int hint[] = {R.drawable.hint01, R.drawable.hint02, R.drawable.hint03,
                R.drawable.hint04, R.drawable.hint05, R.drawable.hint06,
                R.drawable.hint07, R.drawable.hint08, R.drawable.hint09};
        for (int i = 0; i < HINT_PAGER_SIZE + 1; i++) {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setImageResource(hint[i]);
            viewList.add(image);

            View view = new View(this);
            view.setBackgroundResource(R.drawable.background);
            view.setEnabled(false);
            LinearLayout.LayoutParams dotLayout = new LinearLayout.LayoutParams(30, 30);
            // Only dots after the first get a 15 pixel left gap, so 9 dots span 9 × 30 + 8 × 15 =
            // 390 pixels.
            if (i != 0) {
                dotLayout.leftMargin = 15;
            }
            mHintDot.addView(view, dotLayout);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dr_eye_hint);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        mAboutEnter = this.getIntent().getIntExtra("About_Enter", 0);
        mHintViewPager = (ViewPager) findViewById(R.id.hint_view_pager);
        mHintDot = (LinearLayout) findViewById(R.id.hint_linear);
        initPager();
        // initPager must run first so that viewList exists when the adapter is built around it.
        mHintViewPager.setAdapter(new HintViewPagerAdapter(viewList));
        mHintViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // The page index is used directly as the dot index, which holds because initPager
                // adds exactly one dot per page.
                mHintDot.getChildAt(mLastPosition).setEnabled(false);
                mHintDot.getChildAt(arg0).setEnabled(true);
                mLastPosition = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                switch (arg0) {
                    // 使用者手指離開螢幕的滑動動作所完成的頁面滾動且無進一步移動
                    case ViewPager.SCROLL_STATE_IDLE:
                        // A drag sets misScrolled false, a settle sets it true, and every idle
                        // sets it true again. An idle that comes straight after a drag, with no
                        // settle between, means the page did not move. For example, on index 8 of
                        // 9, dragging past the end goes DRAGGING then IDLE and opens the list.
                        // Arriving at index 8 by a swipe goes through SETTLING, so the screen
                        // stays.
                        if (mAboutEnter != 1
                                && mHintViewPager.getCurrentItem() == mHintViewPager
                                .getAdapter().getCount() - 1) {
                            /* now it is last, but if it do scroll */
                            if (misScrolled == false)
                                goToDrEyeListActivity();
                        }
                        misScrolled = true;
                        break;
                    // 觸摸後頁面滑動中
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        misScrolled = false;
                        break;
                    // 使用者手指離開螢幕後的頁面滾動但是結果會觸發到另外另一頁
                    case ViewPager.SCROLL_STATE_SETTLING:
                        misScrolled = true;
                        break;
                    default:
                        break;
                }
            }

        });
        mHintDot.getChildAt(0).setEnabled(true);

        Intent intent = getIntent();
        if (null != intent)
            this.bCacheVerify = intent.getBooleanExtra("cacheVerify", false);
    }


    /**
     * Serves the prebuilt views in viewList by index. instantiateItem attaches a view and returns
     * that same view as its key, so isViewFromObject is an identity check and destroyItem detaches
     * that view.
     */
    public class HintViewPagerAdapter extends PagerAdapter {
        private List<View> list;

        public HintViewPagerAdapter(List<View> list) {
            this.list = list;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(list.get(position));
            return list.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After this branch the event is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 檢查是從使用說明頁面進入或還是從啟動程式進入。
            if (mAboutEnter == 1)
                finish();
            else
                goToDrEyeListActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

}
