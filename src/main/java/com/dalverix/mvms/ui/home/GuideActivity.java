/*
 * Shows a paged introduction. The indicator image follows the selected page, and the skip button
 * sits bottom-centre in portrait and top-end in landscape. initViews converts the margins and
 * reads and clears the first-entry flag. initData builds the adapter for the current orientation
 * and wires the page listener. onConfigurationChanged repeats the orientation layout later, so it
 * relies on initData having created pagerAdapter. On first entry the skip button opens the live
 * view; otherwise it only closes the guide.
 */
package com.dalverix.mvms.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.GuidePagerAdapter;
import com.dalverix.mvms.ui.base.BaseActivity;
import com.dalverix.mvms.ui.live.LiveViewActivity;
import com.dalverix.mvms.utils.AppSettings;
import com.dalverix.mvms.utils.ScreenUtils;
import com.dalverix.mvms.widget.SimpleButton;

public class GuideActivity extends BaseActivity {

    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.btn_skip)
    SimpleButton mBtnSkip;
    @BindView(R.id.iv_guide_page)
    ImageView mIvGuidePage;

    /**
     * One indicator drawable per page. onPageSelected indexes this array by position directly, so
     * a page index of five or more would throw.
     */
    private final int[] guideImages = new int[]{
            R.drawable.ic_guide_page1, R.drawable.ic_guide_page2,
            R.drawable.ic_guide_page3, R.drawable.ic_guide_page4,
            R.drawable.ic_guide_page5
    };
    private GuidePagerAdapter pagerAdapter;
    /**
     * True only when this visit consumed the first-entry flag in initViews. It decides whether
     * skipping also opens the live view.
     */
    private boolean showGuide;
    /**
     * Pixel margins computed once in initViews and reused whenever the skip button is
     * repositioned.
     */
    private int bottomMargin;
    private int topMargin;
    private int rightMargin;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        pagerAdapter.setHorizontal(isLandscape);
        // The skip button's params are edited in place and reapplied. Landscape anchors it to the
        // end with top and right margins, and portrait to bottom-centre with only a bottom margin.
        // Each branch sets all four margins, so none from the other orientation lingers.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBtnSkip.getLayoutParams();
        if (isLandscape) {
            params.gravity = Gravity.END;
            params.setMargins(0, topMargin, rightMargin, 0);
        } else {
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.setMargins(0, 0, 0, bottomMargin);
        }
        mBtnSkip.setLayoutParams(params);
    }

    @OnClick(R.id.btn_skip)
    public void onViewClicked() {
        // On first entry, skipping leads into the live view with the hold and zoom transition; in
        // every case the guide itself then closes.
        if (showGuide) {
            LiveViewActivity.launch(this);
            this.overridePendingTransition(R.anim.hold, R.anim.zoom_in_exit);
        }
        finish();
    }

    @Override
    protected void initViews() {
        bottomMargin = (int) ScreenUtils.dpToPx(this, 30.0f);
        topMargin = (int) ScreenUtils.dpToPx(this, 40.0f);
        rightMargin = (int) ScreenUtils.dpToPx(this, 30.0f);
        // The flag is cleared at once, so the guide counts as seen even if the user leaves before
        // skipping. A later start of this activity then only closes on skip.
        showGuide = AppSettings.isFirstEnterKey();
        if (showGuide) {
            AppSettings.setFirstEnterKey(false);
        }
    }

    @Override
    protected void initData() {
        int orientation = getResources().getConfiguration().orientation;
        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        pagerAdapter = new GuidePagerAdapter(this, isLandscape);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Swaps the single indicator image to the drawable for the newly selected page.
                mIvGuidePage.setImageResource(guideImages[position]);
            }
        });
        // Only landscape is adjusted here, using the same gravity and margins as the landscape
        // branch of onConfigurationChanged; portrait keeps the params from the layout.
        if (isLandscape) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBtnSkip.getLayoutParams();
            params.gravity = Gravity.END;
            params.setMargins(0, topMargin, rightMargin, 0);
            mBtnSkip.setLayoutParams(params);
        }
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_guide;
    }

    /**
     * Starts the guide with no extras; SplashActivity uses it when the first-entry flag is still
     * set.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }
}
