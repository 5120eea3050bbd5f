/*
 * Drives a router-discovery screen. It checks system location, the Wi-Fi connection and the
 * location permission, then reads the current Wi-Fi network and DHCP gateway and shows one of five
 * view states. Each show method sets the visibility of every widget and records a numeric
 * viewState, which onClick reads to decide what the action button does. Searches start from
 * onResume or the refresh icon, after showSearching. startRouterSearch and detectRouter pause for
 * 500 ms on a new thread and then post back to the UI thread, where the shared cancelled flag lets
 * the cancel button or onDestroy drop a late result.
 */
package com.dalverix.mvms.ui.router;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.R;
import com.dalverix.mvms.utils.ScreenUtils;
import com.dalverix.mvms.utils.WifiUtils;
import com.dalverix.mvms.widget.JustifyTextView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class RouterSettingFragment extends Fragment implements View.OnClickListener {


    @BindView(R.id.tv_router_tip)
    TextView mTvRouterTip;
    @BindView(R.id.fl_router_icon)
    FrameLayout mFlRouterIcon;
    @BindView(R.id.iv_router_refresh)
    ImageView mIvRouterRefresh;
    @BindView(R.id.pb_loading)
    MaterialProgressBar mPbLoading;
    @BindView(R.id.fl_router)
    FrameLayout mFlRouter;
    @BindView(R.id.tv_router_name)
    JustifyTextView mTvRouterName;
    @BindView(R.id.tv_router_ip)
    TextView mTvRouterIp;
    @BindView(R.id.btn_help)
    Button mBtnHelp;
    @BindView(R.id.btn_action)
    Button mBtnAction;
    @BindView(R.id.btn_cancel)
    Button mBtnCancel;
    private Unbinder unbinder;
    /**
     * Screen state: 1 searching, 2 Wi-Fi not connected, 3 no router found, 4 router found, 5
     * location off. Only 2, 4 and 5 give the action button a target in onClick; in 1 and 3 that
     * button is hidden.
     */
    private int viewState;
    /**
     * Dotted gateway address built by detectRouter and passed to RouterLoginActivity when the
     * found router is bound.
     */
    private String gatewayIp;
    /**
     * Set by the cancel button and by onDestroy, and cleared at the start of each search. The
     * delayed UI runnables check it, so a result that arrives after a cancel or teardown is
     * dropped.
     */
    private boolean cancelled = false;
    /**
     * Read by onResume when no permission request is pending: 0, the default, starts a new search,
     * 2 shows the no-router view, and any other value leaves the screen as it is.
     */
    public int resumeState = 0;
    /**
     * Name of the current network with any surrounding double quotes removed; set by detectRouter.
     */
    public String ssid;
    /**
     * Set just before the runtime location-permission request, so the next onResume, which follows
     * the permission dialog, rechecks the grant instead of running the resumeState logic.
     */
    public boolean awaitingLocationPermission = false;

    /**
     * Shown when Wi-Fi is not connected; the action button then opens the system Wi-Fi picker.
     */
    public void showWifiNotConnected() {
        viewState = 2;
        mTvRouterTip.setVisibility(View.VISIBLE);
        mTvRouterTip.setText(R.string.unable_to_find_the_router);
        mIvRouterRefresh.setVisibility(View.VISIBLE);
        mPbLoading.setVisibility(View.GONE);
        mFlRouter.setVisibility(View.GONE);
        mBtnHelp.setVisibility(View.GONE);
        mBtnAction.setVisibility(View.VISIBLE);
        mBtnAction.setText(R.string.connect_to_wifi);
        mBtnCancel.setVisibility(View.GONE);
    }

    /**
     * Returns true for any location mode other than off. Returns false when the fragment has no
     * activity or the setting can't be read.
     */
    public boolean isLocationEnabled() {
        RouterActivity activity = (RouterActivity) getActivity();
        if (activity == null) return false;
        try {
            int locationMode = Settings.Secure.getInt(getActivity().getContentResolver(), Settings.Secure.LOCATION_MODE);
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shown when system location is off; the action button then opens the location settings
     * screen.
     */
    public void showLocationAccessNeeded() {
        viewState = 5;
        mTvRouterTip.setVisibility(View.VISIBLE);
        mTvRouterTip.setText(R.string.unable_to_find_the_router_access_location);
        mIvRouterRefresh.setVisibility(View.VISIBLE);
        mPbLoading.setVisibility(View.GONE);
        mFlRouter.setVisibility(View.GONE);
        mBtnHelp.setVisibility(View.GONE);
        mBtnAction.setVisibility(View.VISIBLE);
        mBtnAction.setText(R.string.location_access);
        mBtnCancel.setVisibility(View.GONE);
    }

    /**
     * End state of a failed or cancelled search, where only the refresh icon and the help button
     * lead anywhere.
     */
    public void showNoRouterFound() {
        viewState = 3;
        mTvRouterTip.setVisibility(View.VISIBLE);
        mTvRouterTip.setText(R.string.no_router_found);
        mIvRouterRefresh.setVisibility(View.VISIBLE);
        mPbLoading.setVisibility(View.GONE);
        mFlRouter.setVisibility(View.GONE);
        mBtnHelp.setVisibility(View.VISIBLE);
        mBtnAction.setVisibility(View.GONE);
        mBtnCancel.setVisibility(View.GONE);
    }

    /**
     * Checks run in order: host activity, system location, Wi-Fi connection, then runtime
     * permission. The first check that fails picks the view, and only when all pass does
     * detectRouter read the network.
     */
    public void startRouterSearch() {
        // Reset so that a cancel from an earlier search does not suppress this search's result.
        cancelled = false;
        final RouterActivity activity = (RouterActivity) getActivity();
        if (activity == null) {
            showNoRouterFound();
            return;
        }
        if (!isLocationEnabled()) {
            showLocationAccessNeeded();
            return;
        }
        //判断WIFI是否连接上
        if (!WifiUtils.isWifiConnected(DalverixApplication.getContext())) {
            // The not-connected view appears after a 500 ms pause on a new thread, posted back to
            // the UI thread, and is skipped if the user cancelled in the meantime.
            Observable.just("")
                    .subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {
                }

                @Override
                public void onNext(@NonNull String s) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cancelled) return;
                            showWifiNotConnected();
                        }
                    });
                }

                @Override
                public void onError(@NonNull Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
            return;
        }
        // Build.VERSION.SDK holds the API level as a string. From API 27 on, fine location is
        // requested at runtime before the Wi-Fi details are read.
        if (Integer.parseInt(Build.VERSION.SDK) >= 27 && androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {//android 8.1
            awaitingLocationPermission = true;
            new RxPermissions(this).request(Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(new Consumer<Boolean>() {

                        @Override
                        public void accept(Boolean granted) throws Exception {
                            // A denial does nothing here; the onResume that follows the dialog
                            // sees the missing grant and shows the no-router view.
                            if (granted) {
                                detectRouter(activity);
                            }
                        }
                    });
        } else {
            detectRouter(activity);
        }
    }

    /**
     * Reads the SSID, BSSID and DHCP gateway of the current connection. A missing value or a zero
     * gateway shows the no-router view at once; otherwise the router view appears after a 500 ms
     * pause unless the search was cancelled.
     */
    public void detectRouter(final Activity activity) {
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        ssid = wifiInfo.getSSID();
        // A name returned as Home wrapped in double quotes becomes Home; names without quotes are
        // kept as returned.
        if (wifiInfo.getSSID().startsWith("\"") && wifiInfo.getSSID().endsWith("\"")) {
            ssid = wifiInfo.getSSID().substring(1, ssid.length() - 1);
        }
        String bssid = wifiInfo.getBSSID();
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        // 给000.0.0.0的格式变换
        StringBuilder builder = new StringBuilder();
        // The gateway int holds the first octet in its low byte, so the bytes are read from low to
        // high, and masking with 0xff undoes the sign extension from >>. Example: 0x0101A8C0 gives
        // 192.168.1.1.
        builder
                .append(String.valueOf(dhcpInfo.gateway & 0xff))
                .append('.')
                .append(String.valueOf((dhcpInfo.gateway >> 8) & 0xff))
                .append('.')
                .append(String.valueOf((dhcpInfo.gateway >> 16) & 0xff))
                .append('.')
                .append(String.valueOf((dhcpInfo.gateway >> 24) & 0xff));
        gatewayIp = builder.toString();
        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(bssid) || TextUtils.isEmpty(gatewayIp) || dhcpInfo.gateway == 0) {
            showNoRouterFound();
        } else {
            Observable.just("")
                    .subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {
                }

                @Override
                public void onNext(@NonNull String s) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    activity.runOnUiThread(new Runnable() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void run() {
                            // If the search was cancelled during the pause, the cancel button or
                            // onDestroy has already set the final view, so nothing is drawn.
                            if (cancelled) return;
                            // only routers whose BSSID starts with this prefix are accepted
                            if (bssid.length() > 8) {
                                if (!bssid.substring(0, 8).equals("24:e1:24")) {
                                    showNoRouterFound();
                                    return;
                                }
                            }
                            // Both labels are prefixed with localized strings before the
                            // found-router view is shown.
                            mTvRouterName.setText(getString(R.string.find_a_router) + ssid);
                            mTvRouterIp.setText(getString(R.string.router_IP) + gatewayIp);
                            showBindRouter();
                        }
                    });
                }

                @Override
                public void onError(@NonNull Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }


    /**
     * Shown once a router passes detectRouter; the action button then opens the router login with
     * gatewayIp.
     */
    public void showBindRouter() {
        viewState = 4;
        mTvRouterTip.setVisibility(View.GONE);
        mIvRouterRefresh.setVisibility(View.VISIBLE);
        mPbLoading.setVisibility(View.GONE);
        mFlRouter.setVisibility(View.VISIBLE);
        mBtnHelp.setVisibility(View.GONE);
        mBtnAction.setVisibility(View.VISIBLE);
        mBtnAction.setText(R.string.bind_the_router);
        mBtnCancel.setVisibility(View.GONE);
    }

    /**
     * Loading view. The refresh icon is hidden, so a second search can't start from it until a
     * later show method brings the icon back.
     */
    public void showSearching() {
        viewState = 1;
        mTvRouterTip.setVisibility(View.VISIBLE);
        mTvRouterTip.setText(R.string.searching_router);
        mIvRouterRefresh.setVisibility(View.GONE);
        mPbLoading.setVisibility(View.VISIBLE);
        mFlRouter.setVisibility(View.GONE);
        mBtnHelp.setVisibility(View.GONE);
        mBtnAction.setVisibility(View.GONE);
        mBtnCancel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(final View view) {
        // The action button's effect depends on viewState, which the last show method set.
        switch (view.getId()) {
            case R.id.btn_action:
                if (viewState == 2) {
                    Intent intent = new Intent();
                    intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                    startActivity(intent);
                } else if (viewState == 5) {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                } else if (viewState == 4) {
                    RouterLoginActivity.start(getActivity(), gatewayIp);
                }
                break;
            case R.id.btn_help:
                RouterHelpActivity.start(getActivity());
                break;
            case R.id.btn_cancel:
                // Set before the no-router view is shown, so a delayed result still pending from
                // the search is discarded instead of overwriting it.
                cancelled = true;
                showNoRouterFound();
                break;
            case R.id.iv_router_refresh:
                // The loading view goes first, because startRouterSearch itself only changes the
                // view once a check fails or a router is found.
                showSearching();
                startRouterSearch();
                break;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RouterActivity routerActivity = (RouterActivity) getActivity();
        if (routerActivity != null) {
            ViewGroup.LayoutParams layoutParams = mFlRouterIcon.getLayoutParams();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.height = (int) ScreenUtils.dpToPx(getActivity(), 60);
            } else {
                layoutParams.height = (int) ScreenUtils.dpToPx(getActivity(), 80);
            }
            mFlRouterIcon.setLayoutParams(layoutParams);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_router_setting, container, false);
        // Binding fills the view fields, so it has to come before the listeners are attached. This
        // fragment handles clicks for the refresh icon and all three buttons.
        unbinder = ButterKnife.bind(this, view);
        mIvRouterRefresh.setOnClickListener(this);
        mBtnAction.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnHelp.setOnClickListener(this);
        RouterActivity routerActivity = (RouterActivity) getActivity();
        if (routerActivity != null) {
            ViewGroup.LayoutParams layoutParams = mFlRouterIcon.getLayoutParams();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.height = (int) ScreenUtils.dpToPx(getActivity(), 60);
            } else {
                layoutParams.height = (int) ScreenUtils.dpToPx(getActivity(), 80);
            }
            mFlRouterIcon.setLayoutParams(layoutParams);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding clears every bound view field. cancelled is then set, so any runnable still
        // waiting out its pause returns before it touches the nulled views.
        unbinder.unbind();
        cancelled = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (awaitingLocationPermission) {
            // The flag is cleared first, so only the resume directly after the permission request
            // takes this branch.
            awaitingLocationPermission = false;
            RouterActivity activity = (RouterActivity) getActivity();
            if (activity == null) {
                return;
            }
            if (androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                showNoRouterFound();
            } else {
                detectRouter(activity);
            }
        } else {
            switch (resumeState) {
                case 2:
                    showNoRouterFound();
                    break;
                case 0:
                    showSearching();
                    startRouterSearch();
                    break;
            }
        }
    }
}
