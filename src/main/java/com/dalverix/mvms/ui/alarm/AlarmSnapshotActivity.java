/*
 * Shows the stored snapshot images for one alarm and offers live view, playback, download and
 * layout actions for it. The alarm arrives through the intent bundle; initData reads it and builds
 * the pager adapter, which the calls in onCreate after super.onCreate then use. requestSnapshot
 * either fills the pager at once from ImageCache through loadSnapshots, or shows a progress dialog
 * and asks DeviceHelper for the images, connecting the device first if needed. The DeviceEvent
 * subscriber then finishes the load, and LiveItemEvent posts from the pager items drive focus,
 * paging and the fullscreen overlay bars. The flags requestFailed and snapshotNotFound are shared
 * between the request, loadSnapshots and updateButtonStates, and decide the item tips and which
 * buttons are enabled.
 */
package com.dalverix.mvms.ui.alarm;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.LiveViewPagerAdapter;
import com.dalverix.mvms.jni.MsNdkCtrl;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.DAO.IpCameraMagDao;
import com.dalverix.mvms.local.bean.LiveViewInfo;
import com.dalverix.mvms.local.event.DeviceEvent;
import com.dalverix.mvms.local.event.LiveItemEvent;
import com.dalverix.mvms.local.table.AlarmInfo;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.IpCamera;
import com.dalverix.mvms.ui.base.BaseDrawerActivity;
import com.dalverix.mvms.ui.live.LiveViewActivity;
import com.dalverix.mvms.ui.playback.PlaybackActivity;
import com.dalverix.mvms.utils.AppSettings;
import com.dalverix.mvms.utils.DateUtils;
import com.dalverix.mvms.utils.DeviceHelper;
import com.dalverix.mvms.utils.ToastUtils;
import com.dalverix.mvms.utils.StringUtils;
import com.dalverix.mvms.utils.cache.ImageCache;
import com.dalverix.mvms.widget.FlexibleViewPager;
import com.dalverix.mvms.widget.live.LiveViewItem;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every portrait-mode control below has a fullscreen twin named with "Full", and each state change
 * sets both.
 */
public class AlarmSnapshotActivity extends BaseDrawerActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.view_pager)
    FlexibleViewPager mViewPager;

    @BindView(R.id.tv_page_guide)
    TextView mTvPageGuide;

    @BindView(R.id.tv_page_guide_single)
    TextView mTvPageGuideSingle;

    @BindView(R.id.tv_full_page_guide)
    TextView mTvFullPageGuide;

    @BindView(R.id.ll_alarm_info)
    LinearLayout mLlAlarmInfo;

    @BindView(R.id.tv_device)
    TextView mTvDevice;

    @BindView(R.id.tv_event)
    TextView mTvEvent;

    @BindView(R.id.tv_object)
    TextView mTvObject;

    @BindView(R.id.tv_time)
    TextView mTvTime;

    @BindView(R.id.iv_live_view)
    ImageView mIvLiveViewOperate;

    @BindView(R.id.iv_full_live_view)
    ImageView mIvFullLiveViewOperate;

    @BindView(R.id.iv_playback)
    ImageView mIvPlaybackOperate;

    @BindView(R.id.iv_full_playback)
    ImageView mIvFullPlaybackOperate;

    @BindView(R.id.iv_layout)
    ImageView mIvLayoutOperate;

    @BindView(R.id.iv_download)
    ImageView mIvDownloadOperate;

    @BindView(R.id.iv_full_download)
    ImageView mIvFullDownloadOperate;

    @BindView(R.id.iv_alarm_message)
    ImageView mIvAlarmMessageOperate;

    @BindView(R.id.iv_full_alarm_message)
    ImageView mIvFullAlarmMessageOperate;

    @BindView(R.id.ll_mode_bar)
    LinearLayout mLlModeBar;

    @BindView(R.id.ll_full_mode_bar)
    LinearLayout mLlFullModeBar;

    @BindView(R.id.iv_view_mode_1)
    ImageView mIvViewMode1;

    @BindView(R.id.iv_full_view_mode_1)
    ImageView mIvFullViewMode1;

    @BindView(R.id.iv_view_mode_4s)
    ImageView mIvViewMode4s;

    @BindView(R.id.iv_full_view_mode_4s)
    ImageView mIvFullViewMode4s;

    @BindView(R.id.iv_view_mode_4)
    ImageView mIvViewMode4;

    @BindView(R.id.iv_full_view_mode_4)
    ImageView mIvFullViewMode4;

    @BindView(R.id.iv_view_mode_9)
    ImageView mIvViewMode9;

    @BindView(R.id.iv_full_view_mode_9)
    ImageView mIvFullViewMode9;

    @BindView(R.id.iv_view_mode_16)
    ImageView mIvViewMode16;

    @BindView(R.id.iv_full_view_mode_16)
    ImageView mIvFullViewMode16;

    @BindView(R.id.ll_bottom_buttons_bar)
    LinearLayout mLlBottomButtonsBar;

    @BindView(R.id.ll_full_bottom_bar)
    LinearLayout mLlFullBottomBar;

    /**
     * Index of the pager page currently shown, changed by onPageSelected and by LiveItemEvent type
     * 128.
     */
    private int currentPage = 0;

    private LiveViewPagerAdapter liveViewAdapter;

    /**
     * Static, so all instances share it; the callbacks for hideBarsTask are removed before they
     * are posted again, so at most one auto-hide is pending from this code.
     */
    private static final Handler handler = new Handler();

    /**
     * Last orientation in degrees reported by orientationListener; an unknown reading (-1) keeps
     * the previous value.
     */
    private int orientation;
    private OrientationEventListener orientationListener;
    /**
     * Adapter index of the focused item across all pages, not within a page; initEvents sets it to
     * 0 before any action reads it.
     */
    private int focusedIndex = -1;
    /**
     * One-shot guard set by applyViewMode and by LiveItemEvent 259 so the pager callback caused by
     * that change is ignored. onPageScrollStateChanged clears it; onPageSelected only reads it.
     */
    private boolean suppressPageCallback = false;
    /**
     * Whether the fullscreen bottom bar and page guide are currently shown; only
     * setFullBarsVisible writes it.
     */
    private boolean fullScreen = false;
    /**
     * True after the device answered the snapshot request with a non-zero result; it disables the
     * layout and download buttons and stops loadSnapshots from showing the lost tip, unless
     * snapshotNotFound is also set.
     */
    private boolean requestFailed = false;
    /**
     * Set only when the failed request's result is -1301, so empty items still get the
     * lost-snapshot tip.
     */
    private boolean snapshotNotFound = false;
    /**
     * Set when the device was offline at request time; the next connection event for the same
     * device consumes it once.
     */
    private boolean waitingForConnect = false;
    private AlarmInfo alarmInfo;
    /**
     * Progress dialog for a pending request; onNewIntent ignores new alarms while it is showing.
     */
    private MaterialDialog progressDialog;

    /**
     * Posted 3000 ms after the fullscreen bars are shown or a button is clicked in fullscreen, and
     * hides them again.
     */
    private final Runnable hideBarsTask = new Runnable() {
        @Override
        public void run() {
            setFullBarsVisible(false);
        }
    };

    /**
     * Wraps the alarm in a nested bundle under the two keys that initData and onNewIntent read
     * back. FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start it.
     */
    public static void launch(Context context, AlarmInfo info) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("AlarmSnapshotInfoKey", info);
        Intent intent = new Intent(context, AlarmSnapshotActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("AlarmSnapshotInfoBundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getCurrentNavId() {
        return R.id.nav_alarm_snapshot;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_alarm_snapshot;
    }

    @Override
    protected void initViews() {
    }

    /**
     * Starts in view mode 3, the one applyViewMode pairs with the single-view icon and the alarm
     * info panel.
     */
    @Override
    protected void initData() {
        setToolbarTitleRes(mToolbar, true, R.string.snapshot);
        liveViewAdapter = new LiveViewPagerAdapter(this, mViewPager, true);
        mViewPager.setIsSnapshotMode(true);
        mViewPager.setViewMode(3);
        mViewPager.setAdapter(liveViewAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // A suppressed callback is consumed here and does nothing more. With a single page
            // there is nothing to refocus.
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (suppressPageCallback) {
                    suppressPageCallback = false;
                    return;
                }

                if (liveViewAdapter.getCount() == 1) {
                    return;
                }

                // Scrolling settled: focus the first item of the current page
                if (state == 0) {
                    mViewPager.resetLiveViewGroups();
                    // Page index times page size gives the first item of the page, e.g. page 2
                    // with page size 4 focuses item 8.
                    focusedIndex = currentPage * liveViewAdapter.getPageSize();
                    liveViewAdapter.setItemFocus(focusedIndex, true);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_SELECTED_INDEX, focusedIndex));
                }
            }

            // Ignores re-selection of the same page and callbacks suppressed by a mode change,
            // then refreshes the info panel and the three "n/count" guides, e.g. position 1 of 3
            // pages gives "2/3".
            @Override
            public void onPageSelected(int position) {
                if (currentPage == position) {
                    return;
                }
                if (suppressPageCallback) {
                    return;
                }

                currentPage = position;
                showChannelInfo(currentPage);
                mTvPageGuide.setText((position + 1) + "/" + liveViewAdapter.getCount());
                mTvPageGuideSingle.setText((position + 1) + "/" + liveViewAdapter.getCount());
                mTvFullPageGuide.setText((position + 1) + "/" + liveViewAdapter.getCount());
            }
        });

        // Keeps only the last known angle.
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int o) {
                orientation = o == -1 ? orientation : o;
            }
        };
        orientationListener.enable();

        // Without the bundle alarmInfo is set to null.
        if (getIntent().getBundleExtra("AlarmSnapshotInfoBundle") == null) {
            alarmInfo = null;
        } else {
            alarmInfo = getIntent().getBundleExtra("AlarmSnapshotInfoBundle").getParcelable("AlarmSnapshotInfoKey");
        }
    }

    /**
     * Forces single mode, focuses the first item and writes "1/count" into the guides; in
     * landscape the pager starts in fullscreen and the inherited isLandscape flag is set.
     */
    @Override
    protected void initEvents() {
        applyViewMode(3);
        focusedIndex = 0;
        liveViewAdapter.setItemFocus(0, true);
        mTvPageGuide.setText("1/" + liveViewAdapter.getCount());
        mTvPageGuideSingle.setText("1/" + liveViewAdapter.getCount());
        mTvFullPageGuide.setText("1/" + liveViewAdapter.getCount());

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mViewPager.setFullscreenMode(true);
            isLandscape = true;
        }
    }

    /**
     * Fills the alarm info panel for one item, and only in mode 3 with at least one item. In
     * single mode the argument is the page index, which equals the item index. getChannelName
     * takes the one-based channel, hence chanId + 1.
     */
    public void showChannelInfo(int channel) {
        if (liveViewAdapter.getSplitMode() != 3) {
            return;
        }
        if (liveViewAdapter.getItemCount() <= 0) {
            return;
        }
        int chanId = liveViewAdapter.getItem(channel).getDataInfo().getChanId();
        mTvDevice.setText(getChannelName(String.valueOf(chanId + 1)));
        mTvEvent.setText(alarmInfo.getType());
        String object = "";
        // Type 1 alarms carry a single object code. Other alarms hold one character per zero-based
        // channel, e.g. object "0120" with chanId 2 gives "2", shown as vehicle; a code other than
        // "1" or "2", or a channel past the end, shows "-".
        if (alarmInfo.getAppType() == 1) {
            object = alarmInfo.getObject();
        } else {
            // One object flag character per channel
            if (chanId < alarmInfo.getObject().length()) {
                object = alarmInfo.getObject().substring(chanId, chanId + 1);
            }
        }
        String objectStr = "-";
        if (object.equals("1")) {
            objectStr = getString(R.string.human);
        } else if (object.equals("2")) {
            objectStr = getString(R.string.vehicle);
        }
        mTvObject.setText(objectStr);
        mTvTime.setText(alarmInfo.getTimeStr());
    }

    /**
     * Builds one LiveViewInfo per snapshot, gives it to the adapter and attaches cached bitmaps.
     * The snapshot names built here must match the ImageCache keys that requestSnapshot checks.
     */
    public void loadSnapshots() {
        List<LiveViewInfo> list = new ArrayList<>();
        // Type 1 alarms have one image with chanId -1, keyed by id and time zone only.
        if (alarmInfo.getAppType() == 1) {
            String name = getChannelName("") + " " + alarmInfo.getType();
            String snapshotName = alarmInfo.getId() + "_" + alarmInfo.getTimeZone();
            LiveViewInfo info = new LiveViewInfo(-1, name, getChannelName(""), snapshotName, 0);
            list.add(info);
        } else {
            // The channel list is space-separated and one-based, e.g. "1 3" gives chanIds 0 and 2
            // with keys id_tz_0 and id_tz_2. The position passed is the raw token index, so an
            // empty token leaves a gap in it.
            String[] channels = alarmInfo.getChan().split(" ");
            if (channels.length > 0) {
                for (int i = 0; i < channels.length; i++) {
                    String channel = channels[i];
                    if (!TextUtils.isEmpty(channel)) {
                        String name = getChannelName(channel) + " " + alarmInfo.getType();
                        String snapshotName = alarmInfo.getId() + "_" + alarmInfo.getTimeZone() + "_" + (Integer.parseInt(channel) - 1);
                        LiveViewInfo info = new LiveViewInfo(Integer.parseInt(channel) - 1, name, getChannelName(channel), snapshotName, i);
                        list.add(info);
                    }
                }
            }
        }
        if (list.size() > 0) {
            liveViewAdapter.setInfos(list);

            for (int i = 0; i < liveViewAdapter.getItemCount(); i++) {
                LiveViewItem item = liveViewAdapter.getItem(i);
                Bitmap bitmap = ImageCache.getInstance().get(item.getDataInfo().getSnapshotName());
                if (bitmap != null) {
                    item.setSnapshotImage(bitmap);
                } else {
                    // An item with no cached bitmap shows the lost tip when the request did not
                    // fail, or failed with snapshotNotFound; after other failures it is left
                    // without the tip.
                    if (!requestFailed || snapshotNotFound) {
                        item.showSnapshotTip(getString(R.string.snapshot_has_been_lost));
                    }
                }
            }
        }

        // Reapplies the current split mode to the new items and resets focus, panel and guides to
        // the first entry.
        applyViewModeToItems();
        org.greenrobot.eventbus.EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_SELECTED_INDEX, 0));
        showChannelInfo(0);
        mTvPageGuide.setText("1/" + liveViewAdapter.getCount());
        mTvPageGuideSingle.setText("1/" + liveViewAdapter.getCount());
        mTvFullPageGuide.setText("1/" + liveViewAdapter.getCount());
    }

    /**
     * In portrait, a touch that starts outside both the mode bar and the bottom button bar closes
     * an open mode bar. The event is still passed on in every case.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (!isLandscape) {
                if (mIvLayoutOperate.isSelected()) {
                    if (!StringUtils.isTouchInsideView(mLlModeBar, ev) && !StringUtils.isTouchInsideView(mLlBottomButtonsBar, ev)) {
                        mIvLayoutOperate.setSelected(false);
                        mLlModeBar.setVisibility(View.GONE);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void onAppBackground() {
        dismissDialog();
    }

    /**
     * A rotation closes the mode bar and hides the fullscreen bars before the pager adapts to the
     * new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mIvLayoutOperate.isSelected()) {
            mIvLayoutOperate.setSelected(false);
            mLlModeBar.setVisibility(View.GONE);
        }
        updatePageGuideVisibility();
        setFullBarsVisible(false);
        mViewPager.applyConfiguration(newConfig);
    }

    /**
     * Registration is checked because onResume registers too, so the two paths never register
     * twice.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this))
            org.greenrobot.eventbus.EventBus.getDefault().register(this);

        updateButtonStates();
        requestSnapshot();
    }

    /**
     * The pager items post these codes. 545 is handled only in fullscreen: index -1 toggles the
     * bars and any other index hides them, after any pending auto-hide is cancelled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveItemEvent event) {
        switch (event.eventType) {
            case 545:
                if (mViewPager.isFullscreen()) {
                    handler.removeCallbacks(hideBarsTask);
                    if (event.index == -1) {
                        toggleFullBars();
                    } else {
                        setFullBarsVisible(false);
                    }
                }
                break;

            // Focuses the item and toggles single view on it. suppressPageCallback is set so the
            // page change that the toggle causes does not refocus the first item of the page.
            case 259:
                focusedIndex = event.index;
                liveViewAdapter.setItemFocus(focusedIndex, true);
                liveViewAdapter.toggleSingleView(event.index);
                suppressPageCallback = true;
                org.greenrobot.eventbus.EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_SELECTED_INDEX, focusedIndex));
                break;

            case 465:
                focusedIndex = event.index;
                liveViewAdapter.setItemFocus(focusedIndex, true);
                break;

            // Jumps to the page without animation; onPageSelected then sees currentPage already
            // equal and returns, so the guides are set here.
            case 128:
                currentPage = event.index;
                mViewPager.setCurrentItem(currentPage, false);
                mTvPageGuide.setText((event.index + 1) + "/" + liveViewAdapter.getCount());
                mTvPageGuideSingle.setText((event.index + 1) + "/" + liveViewAdapter.getCount());
                mTvFullPageGuide.setText((event.index + 1) + "/" + liveViewAdapter.getCount());
                break;
        }
    }

    /**
     * While a request is pending, the new alarm is dropped so the reply is applied to the alarm it
     * was made for. Otherwise the adapter is released, single mode restored, the panel cleared and
     * a fresh request started.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        if (intent.getBundleExtra("AlarmSnapshotInfoBundle") == null) {
            alarmInfo = null;
        } else {
            alarmInfo = intent.getBundleExtra("AlarmSnapshotInfoBundle").getParcelable("AlarmSnapshotInfoKey");
        }

        if (mIvLayoutOperate.isSelected()) {
            mIvLayoutOperate.setSelected(false);
            mLlModeBar.setVisibility(View.GONE);
        }

        liveViewAdapter.releaseAll();
        applyViewMode(3);

        mTvPageGuideSingle.setText("1/1");
        mTvDevice.setText("");
        mTvEvent.setText("");
        mTvObject.setText("");
        mTvTime.setText("");

        updateButtonStates();
        requestSnapshot();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 is the one used by the download click; only a granted first result saves
        // the file.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveSnapshot();
            } else {
                ToastUtils.showToastById(R.string.download_snapshot_unsuccessfully);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this))
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    /**
     * Stops orientation updates.
     */
    @Override
    protected void onDestroy() {
        orientationListener.disable();
        super.onDestroy();
    }

    /**
     * Each button pair shares one branch. In fullscreen any click restarts the 3 s auto-hide
     * timer.
     */
    @OnClick({R.id.iv_live_view, R.id.iv_full_live_view, R.id.iv_playback, R.id.iv_full_playback,
            R.id.iv_layout, R.id.iv_download, R.id.iv_full_download, R.id.iv_alarm_message,
            R.id.iv_full_alarm_message, R.id.iv_view_mode_1, R.id.iv_view_mode_4s, R.id.iv_view_mode_4, R.id.iv_view_mode_9, R.id.iv_view_mode_16, R.id.iv_full_view_mode_1, R.id.iv_full_view_mode_4s, R.id.iv_full_view_mode_4, R.id.iv_full_view_mode_9, R.id.iv_full_view_mode_16})
    public void onViewClicked(View view) {
        if (mViewPager.isFullscreen()) {
            handler.removeCallbacks(hideBarsTask);
            handler.postDelayed(hideBarsTask, 3000L);
        }

        switch (view.getId()) {
            case R.id.iv_live_view:
            case R.id.iv_full_live_view:
                LiveViewActivity.launchSnapshotPlay(this, alarmInfo.getDevId(), alarmInfo.getChan());
                break;
            case R.id.iv_playback:
            case R.id.iv_full_playback:
                Device device = DeviceMagDao.getDevice(alarmInfo.getDevId());
                if (device != null) {
                    ArrayList<LiveViewInfo> items = new ArrayList<>();
                    // Playback start offset in milliseconds before the alarm, from the configured pre-alarm time
                    int t = 0;
                    int preTime = AppSettings.getPlaybackPreTime();
                    if (preTime == 1) {
                        t = -5000;
                    } else if (preTime == 2) {
                        t = -10000;
                    } else if (preTime == 3) {
                        t = -30000;
                    } else if (preTime == 4) {
                        t = -60000;
                    } else if (preTime == 5) {
                        t = -120000;
                    } else if (preTime == 6) {
                        t = -300000;
                    } else if (preTime == 7) {
                        t = -600000;
                    }

                    long startStamp = 0;
                    long endStamp = 0;
                    long time = DateUtils.parseToUnixSeconds(alarmInfo.getTimeStr());
                    // Type 1 alarms and devices for which MsNdkCtrl.isMsfsDevice returns 1 use a
                    // window from the pre-alarm offset to 60 s after the alarm. E.g. an alarm at
                    // 1000 s with setting 3 gives 970000 ms to 1060000 ms. Other devices get the
                    // 60 s that end at the alarm, and the setting is ignored.
                    if (alarmInfo.getAppType() == 1) {
                        startStamp = time * 1000 + t;
                        endStamp = time * 1000 + 60000;

                        LiveViewInfo info = new LiveViewInfo(alarmInfo.getDevId(), -1, device.getDevName(), 0);
                        items.add(info);
                    } else {
                        if (MsNdkCtrl.isMsfsDevice(device.getId().intValue()) == 1) {
                            startStamp = time * 1000 + t;
                            endStamp = time * 1000 + 60000;
                        } else {
                            endStamp = time * 1000;
                            startStamp = endStamp - 60000;
                        }

                        int index = 0;
                        // Uses the recording channel list, not the snapshot list. Non-numeric
                        // tokens are skipped, and a channel with no stored camera is left out
                        // without taking an index.
                        String[] channels = alarmInfo.getRecodeChan().split(" ");
                        String enable = alarmInfo.getStreamType();
                        for (String channel : channels) {
                            if (!TextUtils.isEmpty(channel)) {
                                int c = 0;
                                try {
                                    c = Integer.parseInt(channel);
                                } catch (Exception e) {
                                    continue;
                                }

                                IpCamera ipCamera = IpCameraMagDao.getIpCamera(device.getId().intValue(), c - 1);
                                if (ipCamera != null) {
                                    // One stream type digit per channel
                                    int mStreamType = 0;
                                    if (enable != null) {
                                        // For example, recordChan "2 4" with streamType "0110"
                                        // gives channel 2 char '1', so stream type 1, and channel
                                        // 4 char '0', so 0. A missing digit falls back to 0.
                                        if (enable.length() > c - 1) {
                                            mStreamType = enable.charAt(c - 1) - 48;
                                        }
                                    }
                                    LiveViewInfo info = new LiveViewInfo((int) device.getId().longValue(), ipCamera.getChanId(), ipCamera.getName(), index, mStreamType);
                                    items.add(info);
                                    index++;
                                }
                            }
                        }
                    }
                    PlaybackActivity.launch(this, device, items, alarmInfo.getTimeStr(), startStamp, endStamp, true, alarmInfo.getType(), alarmInfo.getChan(),
                            alarmInfo.getIsNewMsg() == 1 ? alarmInfo.getShowMsg() : "");
                }
                break;
            case R.id.iv_layout:
                if (mIvLayoutOperate.isSelected()) {
                    mIvLayoutOperate.setSelected(false);
                    mLlModeBar.setVisibility(View.GONE);
                } else {
                    mIvLayoutOperate.setSelected(true);
                    mLlModeBar.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_download:
            case R.id.iv_full_download:
                // Nothing is saved when the focused item has no snapshot name.
                if (TextUtils.isEmpty(liveViewAdapter.getItem(focusedIndex).getDataInfo().getSnapshotName())) {
                    return;
                }
                // From API 29 a MediaStore insert needs no storage permission. Below that the
                // permission is requested with code 0 and onRequestPermissionsResult finishes the
                // save.
                if (Build.VERSION.SDK_INT >= 29 || androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    saveSnapshot();
                } else {
                    androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
                break;
            case R.id.iv_alarm_message:
            case R.id.iv_full_alarm_message:
                AlarmMessageActivity.start(this);
                break;
            // Each mode button applies its mode only if it is not already selected, so pressing
            // the active mode does not reset focus or paging.
            case R.id.iv_view_mode_1:
            case R.id.iv_full_view_mode_1:
                if (!mIvViewMode1.isSelected()) {
                    applyViewMode(3);
                }
                break;
            case R.id.iv_view_mode_4s:
            case R.id.iv_full_view_mode_4s:
                if (!mIvViewMode4s.isSelected()) {
                    applyViewMode(5);
                }
                break;
            case R.id.iv_view_mode_4:
            case R.id.iv_full_view_mode_4:
                if (!mIvViewMode4.isSelected()) {
                    applyViewMode(4);
                }
                break;
            case R.id.iv_view_mode_9:
            case R.id.iv_full_view_mode_9:
                if (!mIvViewMode9.isSelected()) {
                    applyViewMode(9);
                }
                break;
            case R.id.iv_view_mode_16:
            case R.id.iv_full_view_mode_16:
                if (!mIvViewMode16.isSelected()) {
                    applyViewMode(16);
                }
                break;
        }
    }


    private void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Builds "device-channel" display names. Type 1 alarms use only the device name. An empty
     * string is returned when the device is unknown or no name is found.
     */
    private String getChannelName(String channel) {
        String[] channels = alarmInfo.getChan().split(" ");
        Device device = DeviceMagDao.getDevice(alarmInfo.getDevId());
        String name = "";
        if (device != null) {
            if (alarmInfo.getAppType() == 1) {
                name = device.getDevName();
            } else {
                // Channel names are taken from the "Channel:" line of the alarm message
                Map<String, String> map = new HashMap<>();
                // New-format messages are split on CRLF. The first line containing "Channel" is
                // stripped of "Channel: " and split on commas, and the i-th name is paired with
                // the i-th token of the channel list. E.g. chan "1 3" with "Channel: Door,Yard"
                // maps "3" to "Yard", giving "Dev-Yard".
                if (alarmInfo.getIsNewMsg() == 1) {
                    String[] msgs = alarmInfo.getShowMsg().split("\\r\\n");
                    for (String msg : msgs) {
                        if (msg.contains("Channel")) {
                            msg = msg.replace("Channel: ", "");
                            String[] chs = msg.split(",");
                            for (int i = 0; i < chs.length; i++) {
                                if (i < channels.length) {
                                    map.put(channels[i], chs[i]);
                                }
                            }
                            break;
                        }
                    }
                }
                String n = map.get(channel);
                if (n != null) {
                    n = "-" + n;
                    name = device.getDevName() + n;
                } else if (!TextUtils.isEmpty(channel)) {
                    int c = Integer.parseInt(channel) - 1;
                    IpCamera ipCamera = IpCameraMagDao.getIpCamera(device.getId().intValue(), c);
                    if (ipCamera != null) {
                        name = device.getDevName() + "-" + ipCamera.getName();
                    }
                }
            }
        }
        return name;
    }

    /**
     * Reads focusedIndex when the thread runs, not when the click happened.
     */
    private void saveSnapshot() {
        // Runs off the main thread. Each toast needs a Looper prepared on this worker thread; it is
        // quit first, so loop() returns and the thread ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LiveViewItem liveViewItem = liveViewAdapter.getItem(focusedIndex);
                    if (TextUtils.isEmpty(liveViewItem.getDataInfo().getSnapshotName())) {
                        return;
                    }
                    Bitmap img = ImageCache.getInstance().get(liveViewItem.getDataInfo().getSnapshotName());
                    // Inserts an empty MediaStore image row and writes the cached bitmap into it
                    // as JPEG at quality 90.
                    Uri fileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                    if (TextUtils.isEmpty(fileUri.toString())) {
                        Looper.prepare();
                        ToastUtils.showToastById(R.string.download_snapshot_unsuccessfully);
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                        return;
                    }
                    OutputStream outputStream = getContentResolver().openOutputStream(fileUri);
                    boolean saved = img.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    outputStream.close();
                    if (!saved) {
                        Looper.prepare();
                        ToastUtils.showToastById(R.string.download_snapshot_unsuccessfully);
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    } else {
                        Looper.prepare();
                        ToastUtils.showToastById(R.string.download_snapshot_successfully);
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }
                } catch (Exception e) {
                    // Any exception ends the thread after printing its trace, with no toast.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The fullscreen mode bar follows the bottom bar only while the layout button is clickable,
     * which updateButtonStates turns off after a failed request.
     */
    private void setFullBarsVisible(boolean visible) {
        fullScreen = visible;
        mLlFullBottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        mTvFullPageGuide.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (mIvLayoutOperate.isClickable()) {
            mLlFullModeBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            mLlFullModeBar.setVisibility(View.GONE);
        }
    }

    /**
     * Titles switch to their snapshot form only in mode 16.
     */
    private void updateSnapshotTitles() {
        for (int i = 0; i < liveViewAdapter.getItemCount(); i++) {
            liveViewAdapter.getItem(i).setTvTitleForSnapshot(liveViewAdapter.getSplitMode() == 16);
        }
    }

    /**
     * In portrait, single mode uses its own guide label and the other modes the shared one. In
     * landscape only the single label is hidden and mTvPageGuide is left as it was.
     */
    private void updatePageGuideVisibility() {
        if (!isLandscape) {
            if (liveViewAdapter.getSplitMode() == 3) {
                mTvPageGuide.setVisibility(View.GONE);
                mTvPageGuideSingle.setVisibility(View.VISIBLE);
            } else {
                mTvPageGuide.setVisibility(View.VISIBLE);
                mTvPageGuideSingle.setVisibility(View.GONE);
            }
        } else {
            mTvPageGuideSingle.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the failure flags for the new request. An unknown device returns here with no dialog
     * and nothing loaded.
     */
    private void requestSnapshot() {
        requestFailed = false;
        snapshotNotFound = false;

        Device device = DeviceMagDao.getDevice(alarmInfo.getDevId());
        if (device == null) {
            return;
        }

        // Only the first snapshot key is checked; a cache hit loads every item without asking the
        // device, and the items still missing get tips in loadSnapshots.
        if (alarmInfo.getAppType() == 1) {
            String snapshotName = alarmInfo.getId() + "_" + alarmInfo.getTimeZone();
            Bitmap snapshot = ImageCache.getInstance().get(snapshotName);
            if (snapshot == null) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.content(R.string.operating);
                builder.progress(true, 0);
                builder.canceledOnTouchOutside(false);
                progressDialog = builder.show();

                // If the device is offline, waitingForConnect makes the connection event send the
                // request later.
                if (device.getIsConnect()) {
                    DeviceHelper.getInstance().requestAlarmSnapshot(alarmInfo);
                } else {
                    // Request the snapshot once the device has connected
                    waitingForConnect = true;
                    DeviceHelper.getInstance().connectDevice(device.getId().intValue(), 10);
                }
            } else {
                loadSnapshots();
            }
        } else {
            // Multi-channel alarms key the check on the first listed channel, zero-based. A
            // leading empty token makes this branch do nothing.
            String[] channels = alarmInfo.getChan().split(" ");
            if (channels.length > 0) {
                if (!TextUtils.isEmpty(channels[0])) {
                    String snapshotName = alarmInfo.getId() + "_" + alarmInfo.getTimeZone() + "_" + (Integer.parseInt(channels[0]) - 1);
                    Bitmap snapshot = ImageCache.getInstance().get(snapshotName);
                    if (snapshot == null) {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                        builder.content(R.string.operating);
                        builder.progress(true, 0);
                        builder.canceledOnTouchOutside(false);
                        progressDialog = builder.show();

                        if (device.getIsConnect()) {
                            DeviceHelper.getInstance().requestAlarmSnapshot(alarmInfo);
                        } else {
                            waitingForConnect = true;
                            DeviceHelper.getInstance().connectDevice(device.getId().intValue(), 10);
                        }
                    } else {
                        loadSnapshots();
                    }
                }
            }
        }
    }

    /**
     * Switches the adapter and pager to a split mode and keeps every control in step. The guard is
     * set first because changing the pager mode can fire a page callback that would otherwise move
     * focus.
     */
    private void applyViewMode(int mode) {
        suppressPageCallback = true;
        liveViewAdapter.setSplitMode(mode);
        mViewPager.setViewMode(mode);
        mIvViewMode1.setSelected(mode == 3);
        mIvFullViewMode1.setSelected(mode == 3);
        mIvViewMode4s.setSelected(mode == 5);
        mIvFullViewMode4s.setSelected(mode == 5);
        mIvViewMode4.setSelected(mode == 4);
        mIvFullViewMode4.setSelected(mode == 4);
        mIvViewMode9.setSelected(mode == 9);
        mIvFullViewMode9.setSelected(mode == 9);
        mIvViewMode16.setSelected(mode == 16);
        mIvFullViewMode16.setSelected(mode == 16);
        mTvPageGuide.setText("1/" + liveViewAdapter.getCount());
        mTvPageGuideSingle.setText("1/" + liveViewAdapter.getCount());
        mTvFullPageGuide.setText("1/" + liveViewAdapter.getCount());
        // The alarm info panel is shown only in single mode, where one item fills the page.
        mLlAlarmInfo.setVisibility(mode == 3 ? View.VISIBLE : View.GONE);
        updatePageGuideVisibility();
        applyViewModeToItems();

        switch (mode) {
            case 3:
                mIvLayoutOperate.setImageResource(R.drawable.sel_view_mode_single);
                break;
            case 4:
                mIvLayoutOperate.setImageResource(R.drawable.sel_view_mode_4);
                break;
            case 9:
                mIvLayoutOperate.setImageResource(R.drawable.sel_view_mode_9);
                break;
            case 16:
                mIvLayoutOperate.setImageResource(R.drawable.sel_view_mode_16);
                break;
            case 5:
                mIvLayoutOperate.setImageResource(R.drawable.sel_view_mode_4s);
                break;
        }

        if (mode == 3) {
            showChannelInfo(0);
        } else {
            updateSnapshotTitles();
        }
        // Focus is reported back at the first item after every mode change.
        org.greenrobot.eventbus.EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_SELECTED_INDEX, 0));
    }

    /**
     * Only showing the bars schedules their auto-hide.
     */
    private void toggleFullBars() {
        setFullBarsVisible(!fullScreen);
        if (fullScreen) {
            handler.postDelayed(hideBarsTask, 3000L);
        }
    }

    /**
     * Disabled buttons are made not clickable and set to half alpha. Type 1 alarms allow playback
     * only when recordon is 1; other alarms block it for "video loss" or an empty recording
     * channel list.
     */
    private void updateButtonStates() {
        if (alarmInfo.getAppType() == 1) {
            if (alarmInfo.getRecordon() == 1) {
                mIvPlaybackOperate.setClickable(true);
                mIvPlaybackOperate.setAlpha(1.0f);
                mIvFullPlaybackOperate.setClickable(true);
                mIvFullPlaybackOperate.setAlpha(1.0f);
            } else {
                mIvPlaybackOperate.setClickable(false);
                mIvPlaybackOperate.setAlpha(0.5f);
                mIvFullPlaybackOperate.setClickable(false);
                mIvFullPlaybackOperate.setAlpha(0.5f);
            }
        } else {
            if (alarmInfo.getType().equals("video loss") || alarmInfo.getRecodeChan().equals("")) {
                mIvPlaybackOperate.setClickable(false);
                mIvPlaybackOperate.setAlpha(0.5f);
                mIvFullPlaybackOperate.setClickable(false);
                mIvFullPlaybackOperate.setAlpha(0.5f);
            } else {
                mIvPlaybackOperate.setClickable(true);
                mIvPlaybackOperate.setAlpha(1.0f);
                mIvFullPlaybackOperate.setClickable(true);
                mIvFullPlaybackOperate.setAlpha(1.0f);
            }
        }

        mIvLiveViewOperate.setClickable(true);
        mIvLiveViewOperate.setAlpha(1.0f);
        mIvFullLiveViewOperate.setClickable(true);
        mIvFullLiveViewOperate.setAlpha(1.0f);
        if (requestFailed) {
            mIvLayoutOperate.setClickable(false);
            mIvLayoutOperate.setAlpha(0.5f);
            mIvDownloadOperate.setClickable(false);
            mIvDownloadOperate.setAlpha(0.5f);
            mIvFullDownloadOperate.setClickable(false);
            mIvFullDownloadOperate.setAlpha(0.5f);
        } else {
            mIvLayoutOperate.setClickable(true);
            mIvLayoutOperate.setAlpha(1.0f);
            mIvDownloadOperate.setClickable(true);
            mIvDownloadOperate.setAlpha(1.0f);
            mIvFullDownloadOperate.setClickable(true);
            mIvFullDownloadOperate.setAlpha(1.0f);
        }
        // Reapplied so the fullscreen mode bar follows the clickability set just above.
        setFullBarsVisible(fullScreen);
        mIvAlarmMessageOperate.setClickable(true);
        mIvAlarmMessageOperate.setAlpha(1.0f);
        mIvFullAlarmMessageOperate.setClickable(true);
        mIvFullAlarmMessageOperate.setAlpha(1.0f);
    }

    /**
     * Pushes the adapter's split mode to each item.
     */
    private void applyViewModeToItems() {
        for (int i = 0; i < liveViewAdapter.getItemCount(); i++) {
            liveViewAdapter.getItem(i).showSnapshotMode(liveViewAdapter.getSplitMode());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceEvent event) {
        switch (event.eventType) {
            // Reply to the snapshot request. Success loads the items. A failure still loads them
            // so the tips appear, and refreshes the buttons. Result -1301 shows no toast; other
            // codes toast a message chosen by whether the device still exists.
            case 5:
                dismissDialog();
                if (event.result == 0) {
                    loadSnapshots();
                } else {
                    requestFailed = true;
                    if (event.result == -1301) {
                        snapshotNotFound = true;
                    } else {
                        Device device = DeviceMagDao.getDevice(alarmInfo.getDevId());
                        if (device != null) {
                            ToastUtils.showToast(getString(R.string.get_snapshot_info_fail));
                        } else {
                            ToastUtils.showToast(getString(R.string.failed_to_send_request_try_again));
                        }
                    }
                    loadSnapshots();
                    updateButtonStates();
                }
                break;
            // Acts only on a connection change of this alarm's device while a request is waiting;
            // the flag is cleared first so it fires once. A connected device gets the request,
            // otherwise the dialog is closed and a failure toast shown.
            case 1:
                if (event.device.getId().intValue() == alarmInfo.getDevId() && waitingForConnect) {
                    waitingForConnect = false;
                    if (event.device.getIsConnect()) {
                        DeviceHelper.getInstance().requestAlarmSnapshot(alarmInfo);
                    } else {
                        dismissDialog();
                        ToastUtils.showToast(event.device.getDevName() + " " + getString(R.string.failed_to_send_request_try_again));
                    }
                }
                break;
        }
    }
}
