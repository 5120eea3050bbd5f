/*
 * Hosts two tabs in a ViewPager, router settings at index 0 and the device list at index 1, under
 * a custom navigation bar. The indicator spacing is computed from the screen width. The open*
 * methods carry state between the fragments by setting RouterSettingFragment.resumeState and
 * DeviceSettingFragment's connection fields, which each fragment reads on its next resume.
 * onResume moves from tab 0 to tab 1 when resumeState is 1. Both the open* methods and onResume
 * dereference the fragments created in initData.
 */
package com.dalverix.mvms.ui.router;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.dalverix.mvms.R;
import com.dalverix.mvms.ui.base.BaseDrawerActivity;
import com.dalverix.mvms.utils.ScreenUtils;
import com.dalverix.mvms.widget.navigationbar.NavitationLayout;

import java.util.ArrayList;
import java.util.List;

public class RouterActivity extends BaseDrawerActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.bar)
    NavitationLayout navitationLayout;

    private DeviceSettingFragment deviceSettingFragment;
    private RouterSettingFragment routerSettingFragment;
    private String[] tabTitles;

    /**
     * The context must be an Activity, because it is cast to call overridePendingTransition(0, 0),
     * which turns off the transition animation.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RouterActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * State 1 makes this activity's onResume jump to the device tab. pendingSearch makes that
     * fragment's onResume start a search under the router's ssid.
     */
    public void openDeviceList() {
        routerSettingFragment.resumeState = 1;
        deviceSettingFragment.routerConnected = true;
        deviceSettingFragment.pendingSearch = true;
        deviceSettingFragment.routerName = routerSettingFragment.ssid;
    }

    /**
     * State 2 marks the router offline. The device fragment is marked disconnected and any pending
     * search is cancelled.
     */
    public void openRouterOffline() {
        routerSettingFragment.resumeState = 2;
        deviceSettingFragment.routerConnected = false;
        deviceSettingFragment.pendingSearch = false;
    }

    /**
     * Marks the router online and refreshes the name but leaves pendingSearch untouched, so no new
     * search is requested.
     */
    public void openRouterOnline() {
        routerSettingFragment.resumeState = 0;
        deviceSettingFragment.routerConnected = true;
        deviceSettingFragment.routerName = routerSettingFragment.ssid;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Gives each tab 100 dp of title and splits the leftover width into equal gaps on both
        // sides of each tab. Example: a 360 dp screen with two tabs gives (360 - 200) / 4 = 40.
        int space = (int) (ScreenUtils.px2dp(this, displayMetrics.widthPixels) - tabTitles.length * 100)
                / (tabTitles.length * 2);
        navitationLayout.updateNavLine(this, space, viewPager.getCurrentItem());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Switch to the device tab once a router connection has been set up
        if (viewPager.getCurrentItem() == 0) {
            if (routerSettingFragment.resumeState == 1) {
                routerSettingFragment.resumeState = 0;
                viewPager.setCurrentItem(1);
            }
        }
    }

    @Override
    protected void initViews() {

    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_router;
    }

    @Override
    protected int getCurrentNavId() {
        return R.id.nav_router;
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initData() {
        setToolbarTitleRes(mToolbar, true, R.string.nav_remote_maintenance);
        List<Fragment> fragmentList = new ArrayList<>();
        // The list order fixes the tab indexes: 0 is the router and 1 is the devices. tabTitles
        // and setCurrentItem(1) rely on that order.
        fragmentList.add(routerSettingFragment = new RouterSettingFragment());
        fragmentList.add(deviceSettingFragment = new DeviceSettingFragment());
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        tabTitles = new String[2];
        tabTitles[0] = getResources().getString(R.string.router);
        tabTitles[1] = getResources().getString(R.string.my_devices);
        navitationLayout.setViewPager(this, tabTitles, viewPager,
                R.color.gray, R.color.router_blue, 15, 15, 0, true);
        navitationLayout.setBgLine(this, 1, R.color.text_inactivate);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int space = (int) (ScreenUtils.px2dp(this, displayMetrics.widthPixels) - tabTitles.length * 100)
                / (tabTitles.length * 2);
        // Uses the same spacing formula as onConfigurationChanged, with the indicator starting on
        // tab 0.
        navitationLayout.setNavLine(this, 3, R.color.router_blue, space, 0);
    }
}
