/*
 * Adds a side navigation drawer to screens that each stand for one nav item, reported by
 * getCurrentNavId. Tapping an item starts closing the drawer, stores the item in selectedNavId and
 * highlights it. When the drawer has closed, the stored item's screen is launched unless it is the
 * current one, and each launch is counted with its own tap index. onResume resets the selection to
 * the current screen. On each drawer state change, the header name and the share and group items
 * are refreshed from the login state and flavor. The drawer width is scaled to the long edge of
 * the screen.
 */
package com.dalverix.mvms.ui.base;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;

import com.google.android.material.navigation.NavigationView;
import com.dalverix.mvms.R;
import com.dalverix.mvms.local.DAO.UserInfoMagDao;
import com.dalverix.mvms.local.table.UserInfo;
import com.dalverix.mvms.ui.alarm.AlarmMessageActivity;
import com.dalverix.mvms.ui.deviceManager.DeviceManagerActivity;
import com.dalverix.mvms.ui.fileManager.FileManagerActivity;
import com.dalverix.mvms.ui.group.GroupManagerActivity;
import com.dalverix.mvms.ui.live.LiveViewActivity;
import com.dalverix.mvms.ui.login.LoginActivity;
import com.dalverix.mvms.ui.personinfo.PersonInfoActivity;
import com.dalverix.mvms.ui.playback.PlaybackActivity;
import com.dalverix.mvms.ui.router.RouterActivity;
import com.dalverix.mvms.ui.setting.SettingActivity;
import com.dalverix.mvms.ui.sharing.ShareManagerActivity;
import com.dalverix.mvms.utils.AppUtils;
import com.dalverix.mvms.utils.UseDataHelper;

/**
 * Handles events of nav view
 */

public abstract class BaseDrawerActivity extends BaseEditActivity {
    /**
     * Bound by ButterKnife during BaseActivity.onCreate, so every subclass layout must contain all
     * of these view ids.
     */
    @BindView(R.id.drawer_layout)
    protected DrawerLayout mDrawerLayout;
    @BindView(R.id.nav_view)
    protected NavigationView mNavView;
    @BindView(R.id.nav_logo)
    LinearLayout mLlLogo;
    @BindView(R.id.nav_live_view)
    LinearLayout mLlLiveView;
    @BindView(R.id.tv_nav_live_view)
    TextView mTvLiveView;
    @BindView(R.id.iv_nav_live_view)
    ImageView mIvLiveView;
    @BindView(R.id.nav_playback)
    LinearLayout mLlPlayback;
    @BindView(R.id.tv_nav_playback)
    TextView mTvPlayback;
    @BindView(R.id.iv_nav_playback)
    ImageView mIvPlayback;
    @BindView(R.id.nav_device_manager)
    LinearLayout mLlDeviceManager;
    @BindView(R.id.tv_nav_device_manager)
    TextView mTvDeviceManager;
    @BindView(R.id.iv_nav_device_manager)
    ImageView mIvDeviceManager;
    @BindView(R.id.nav_share_manager)
    LinearLayout mLlShareManager;
    @BindView(R.id.tv_nav_share_manager)
    TextView mTvShareManager;
    @BindView(R.id.iv_nav_share_manager)
    ImageView mIvShareManager;
    @BindView(R.id.nav_group_manager)
    LinearLayout mLlGroupManager;
    @BindView(R.id.tv_nav_group_manager)
    TextView mTvGroupManager;
    @BindView(R.id.iv_nav_group_manager)
    ImageView mIvGroupManager;
    @BindView(R.id.nav_file_manager)
    LinearLayout mLlFileManager;
    @BindView(R.id.tv_nav_file_manager)
    TextView mTvFileManager;
    @BindView(R.id.iv_nav_file_manager)
    ImageView mIvFileManager;
    @BindView(R.id.nav_alarm)
    LinearLayout mLlAlarm;
    @BindView(R.id.tv_nav_alarm)
    TextView mTvAlarm;
    @BindView(R.id.iv_nav_alarm)
    ImageView mIvAlarm;
    @BindView(R.id.nav_router)
    LinearLayout mLlRouter;
    @BindView(R.id.tv_nav_router)
    TextView mTvRouter;
    @BindView(R.id.iv_nav_router)
    ImageView mIvRouter;
    @BindView(R.id.nav_system)
    LinearLayout mLlSystem;
    @BindView(R.id.tv_nav_system)
    TextView mTvSystem;
    @BindView(R.id.iv_nav_system)
    ImageView mIvSystem;

    /**
     * Static, so one value is shared by all drawer screens; only onConfigurationChanged writes it.
     */
    protected static boolean isLandscape;
    /**
     * Holds the item the user last tapped; it stays -1 until setupDrawer sets it to the current
     * screen.
     */
    private int selectedNavId = -1;

    /**
     * Must return one of the nav row ids below, or no row is highlighted and every tapped item
     * counts as a change of screen.
     */
    @IdRes
    protected abstract int getCurrentNavId();

    private void setupDrawer(DrawerLayout drawer, NavigationView nav) {
        // The translucent status bar, together with fitsSystemWindows and no padding clip, lets
        // the drawer draw behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            drawer.setFitsSystemWindows(true);
            drawer.setClipToPadding(false);
        }
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            // Login state is read again at every drawer state change, so a login or logout on
            // another screen appears the next time the drawer moves.
            @Override
            public void onDrawerStateChanged(int newState) {
                LinearLayout navShare = (LinearLayout) mNavView.findViewById(R.id.nav_share_manager);
                LinearLayout navGroup = (LinearLayout) mNavView.findViewById(R.id.nav_group_manager);
                if( AppUtils.isMainFlavor() ) {
                    LinearLayout header = (LinearLayout) mNavView.findViewById(R.id.ll_header);
                    TextView tvUserName = header.findViewById(R.id.iv_nav_username);
                    if (UserInfoMagDao.isLogin()) {
                        UserInfo info = UserInfoMagDao.getUserInfo();
                        // When logged in but no user info is stored, the name keeps its previous
                        // text.
                        if (info != null) {
                            tvUserName.setText(info.getNickname());
                        }

                        navGroup.setVisibility(View.VISIBLE);
                        navShare.setVisibility(View.VISIBLE);
                    } else {
                        tvUserName.setText(R.string.login_header);
                        navGroup.setVisibility(View.GONE);
                        navShare.setVisibility(View.GONE);
                    }
                } else {
                    navGroup.setVisibility(View.GONE);
                    navShare.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Open the chosen section once the drawer has closed
                drawerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (selectedNavId != getCurrentNavId()) {
                            openSection(selectedNavId);
                        }
                    }
                });
            }
        });
        // Starting from the current screen means that closing the drawer without a tap opens
        // nothing.
        selectedNavId = getCurrentNavId();
    }

    /**
     * Each row launches its screen and then counts a tap, using indexes 1 to 9 in menu order; an
     * id that matches no case, such as -1, does nothing.
     */
    private void openSection(int navId) {
        switch (navId) {
            case R.id.nav_live_view: {
                LiveViewActivity.launch(this);
                UseDataHelper.getInstance().countTap(1);
            }break;
            case R.id.nav_playback: {
                PlaybackActivity.launch(this);
                UseDataHelper.getInstance().countTap(2);
            }break;
            case R.id.nav_device_manager: {
                DeviceManagerActivity.start(this);
                UseDataHelper.getInstance().countTap(3);
            }break;
            case R.id.nav_share_manager: {
                ShareManagerActivity.launch(this);
                UseDataHelper.getInstance().countTap(4);
            }break;
            case R.id.nav_group_manager: {
                GroupManagerActivity.start(this);
                UseDataHelper.getInstance().countTap(5);
            }break;
            case R.id.nav_file_manager: {
                FileManagerActivity.start(this);
                UseDataHelper.getInstance().countTap(6);
            }break;
            case R.id.nav_alarm: {
                AlarmMessageActivity.start(this);
                UseDataHelper.getInstance().countTap(7);
            }break;
            case R.id.nav_router: {
                RouterActivity.start(this);
                UseDataHelper.getInstance().countTap(8);
            }break;
            case R.id.nav_system: {
                SettingActivity.start(this);
                UseDataHelper.getInstance().countTap(9);
            }break;
        }
    }

    /**
     * Only the left drawer is checked, but once it is open all drawers are closed.
     */
    protected void closeDrawer() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawers();
        }
    }

    /**
     * For example, nav_playback selects only the playback row and gives its icon and text the
     * nav_check colour; every other row gets tint 0 and white text.
     */
    public void updateNavSelection(@IdRes int navId) {
        int selected = getResources().getColor(R.color.nav_check);

        // Set live view selected
        mLlLiveView.setSelected(navId == R.id.nav_live_view);
        mIvLiveView.setColorFilter(navId == R.id.nav_live_view ? selected : 0);
        mTvLiveView.setTextColor(navId == R.id.nav_live_view ? selected : Color.WHITE);

        // Set playback selected
        mLlPlayback.setSelected(navId == R.id.nav_playback);
        mIvPlayback.setColorFilter(navId == R.id.nav_playback ? selected : 0);
        mTvPlayback.setTextColor(navId == R.id.nav_playback ? selected : Color.WHITE);

        // Set device manager selected
        mLlDeviceManager.setSelected(navId == R.id.nav_device_manager);
        mIvDeviceManager.setColorFilter(navId == R.id.nav_device_manager ? selected : 0);
        mTvDeviceManager.setTextColor(navId == R.id.nav_device_manager ? selected : Color.WHITE);

        // Set share manager selected
        mLlShareManager.setSelected(navId == R.id.nav_share_manager);
        mIvShareManager.setColorFilter(navId == R.id.nav_share_manager ? selected : 0);
        mTvShareManager.setTextColor(navId == R.id.nav_share_manager ? selected : Color.WHITE);

        // Set group manager selected
        mLlGroupManager.setSelected(navId == R.id.nav_group_manager);
        mIvGroupManager.setColorFilter(navId == R.id.nav_group_manager ? selected : 0);
        mTvGroupManager.setTextColor(navId == R.id.nav_group_manager ? selected : Color.WHITE);

        // Set file manager selected
        mLlFileManager.setSelected(navId == R.id.nav_file_manager);
        mIvFileManager.setColorFilter(navId == R.id.nav_file_manager ? selected : 0);
        mTvFileManager.setTextColor(navId == R.id.nav_file_manager ? selected : Color.WHITE);

        // Set alarm selected
        mLlAlarm.setSelected(navId == R.id.nav_alarm);
        mIvAlarm.setColorFilter(navId == R.id.nav_alarm ? selected : 0);
        mTvAlarm.setTextColor(navId == R.id.nav_alarm ? selected : Color.WHITE);

        // Set router selected
        mLlRouter.setSelected(navId == R.id.nav_router);
        mIvRouter.setColorFilter(navId == R.id.nav_router ? selected : 0);
        mTvRouter.setTextColor(navId == R.id.nav_router ? selected : Color.WHITE);

        // Set system selected
        mLlSystem.setSelected(navId == R.id.nav_system);
        mIvSystem.setColorFilter(navId == R.id.nav_system ? selected : 0);
        mTvSystem.setTextColor(navId == R.id.nav_system ? selected : Color.WHITE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * super.onCreate has already bound the views and run the subclass init hooks, so the drawer
     * fields are set here but the drawer is set up only after those hooks.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupDrawer(mDrawerLayout, mNavView);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int longEdge = Math.max(dm.widthPixels, dm.heightPixels);
        ViewGroup.LayoutParams params = mNavView.getLayoutParams();
        // For example, a 1920x1080 screen has a long edge of 1920, giving 740*1920/2048 = 693.75,
        // which truncates to a width of 693 px.
        params.width = (int) (740f * longEdge / 2048f);
        mNavView.setLayoutParams(params);

        LinearLayout llHeader = (LinearLayout) mNavView.findViewById(R.id.ll_header);

        if( AppUtils.isMainFlavor() ) {
            llHeader.setVisibility(View.VISIBLE);
            // The header goes to person info when logged in and to login otherwise, and closes the
            // drawer first.
            llHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawers();
                    if (UserInfoMagDao.isLogin()) {
                        PersonInfoActivity.start(BaseDrawerActivity.this);
                    } else {
                        LoginActivity.start(BaseDrawerActivity.this);
                    }
                }
            });

            TextView tvUserName = llHeader.findViewById(R.id.iv_nav_username);
            // When logged out at this point, the name is not set here; the drawer state listener
            // sets login_header later.
            if (UserInfoMagDao.isLogin()) {
                UserInfo info = UserInfoMagDao.getUserInfo();
                if (info != null) {
                    tvUserName.setText(info.getNickname());
                } else {
                    tvUserName.setText(R.string.login_header);
                }
            }
        } else {
            llHeader.setVisibility(View.GONE);
        }

        // All rows share this listener and v.getId() is the row id that openSection switches on;
        // the launch itself waits for onDrawerClosed.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.START);
                selectedNavId = v.getId();
                updateNavSelection(selectedNavId);
            }
        };
        mLlLiveView.setOnClickListener(onClickListener);
        mLlPlayback.setOnClickListener(onClickListener);
        mLlDeviceManager.setOnClickListener(onClickListener);
        mLlShareManager.setOnClickListener(onClickListener);
        mLlGroupManager.setOnClickListener(onClickListener);
        mLlFileManager.setOnClickListener(onClickListener);
        mLlAlarm.setOnClickListener(onClickListener);
        mLlRouter.setOnClickListener(onClickListener);
        mLlSystem.setOnClickListener(onClickListener);

        // The router row shows only in the personal flavor, and the logo shows in the personal,
        // branded and partner flavors.
        if( AppUtils.isPersonalFlavor() ) {
            mLlRouter.setVisibility(View.VISIBLE);
        } else {
            mLlRouter.setVisibility(View.GONE);
        }

        if( AppUtils.isPersonalFlavor() || AppUtils.isBrandedFlavor() || AppUtils.isPartnerFlavor() ) {
            mLlLogo.setVisibility(View.VISIBLE);
        } else {
            mLlLogo.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // On drawer screens the home button opens the drawer instead of finishing the screen as
        // BaseActivity does.
        if (item.getItemId() == android.R.id.home) {
            mDrawerLayout.openDrawer(Gravity.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting here fixes the highlight after returning with back, and stops an old tap from
        // launching a screen on the next close.
        selectedNavId = getCurrentNavId();
        updateNavSelection(selectedNavId);
    }

    /**
     * Drawer screens take no action on edit-mode changes.
     */
    @Override
    public void onEditModeChanged(boolean isEditing) {

    }
}
