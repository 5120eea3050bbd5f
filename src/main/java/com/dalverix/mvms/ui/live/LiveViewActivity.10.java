package com.dalverix.mvms.ui.live;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.dl7.downloaderlib.entity.FileInfo;
import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.FavoriteListAdapter;
import com.dalverix.mvms.adapter.LiveViewPagerAdapter;
import com.dalverix.mvms.adapter.TwoWayAudioAdapter;
import com.dalverix.mvms.task.ChannelTaskManager;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.DAO.IpCameraMagDao;
import com.dalverix.mvms.local.bean.LastPlayInfo;
import com.dalverix.mvms.local.bean.LiveViewInfo;
import com.dalverix.mvms.local.bean.StreamAdapterParam;
import com.dalverix.mvms.local.event.AudioEvent;
import com.dalverix.mvms.local.event.LiveItemEvent;
import com.dalverix.mvms.local.table.CloudResponseInfo;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.IpCamera;
import com.dalverix.mvms.ui.base.BaseDrawerActivity;
import com.dalverix.mvms.ui.login.LoginActivity;
import com.dalverix.mvms.utils.AppSettings;
import com.dalverix.mvms.utils.AppUtils;
import com.dalverix.mvms.utils.CloudHelper;
import com.dalverix.mvms.utils.DeviceHelper;
import com.dalverix.mvms.utils.LogUtils;
import com.dalverix.mvms.utils.StringUtils;
import com.dalverix.mvms.utils.ToastUtils;
import com.dalverix.mvms.widget.FlexibleViewPager;
import com.dalverix.mvms.widget.SimpleButton;
import com.dalverix.mvms.widget.live.LiveViewGroup;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveViewActivity extends BaseDrawerActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.iv_1P1R_wall_operate)
    ImageView mIvFishEye1P1RWall;
    @BindView(R.id.iv_1P4R_wall_operate)
    ImageView mIvFishEye1P4RWall;

    @BindView(R.id.iv_wall_operate)
    ImageView mIvFishEyeWall;

    @BindView(R.id.tv_full_page_guide)
    TextView mTvFullPageGuide;

    @BindView(R.id.tv_page_guide)
    TextView mTvPageGuide;

    @BindView(R.id.ll_mode_bar)
    LinearLayout mLlModeBar;

    @BindView(R.id.view_pager)
    FlexibleViewPager mViewPager;
    private static long lastResumeTime;
    private static long lastPauseTime;

    LiveViewPagerAdapter liveViewManager;
    int currentPage = 0;

    private int selectedIndex = -1;
    private TextView channelTitleText;
    private ImageView fullLinkageIcon;
    private TextView fullTitleText;
    private ImageView audioIcon;
    private ImageView ivLiveToggle;
    private ImageView fullAlarmOutButton;
    private PopupWindow channelPopup;
    private boolean wasPlaying = false;
    private boolean isConfigChanging = false;
    private boolean fullScreenEnabled = false;
    private boolean rememberOption = false;
    private MaterialDialog deleteDialog;
    private MaterialDialog confirmDialog;
    private OrientationEventListener orientationListener;
    private Handler uiHandler;
    private int favoriteViewMode;
    private boolean lastPlayChecked = false;
    private PopupWindow popupMode = null;
    private TwoWayAudioAdapter twoWayAudioAdapter;

    private ImageView bitRateToggle;

    private PopupWindow bitRatePopup;
    FavoriteListAdapter displayCallback;
    private TextView bitRateText;

    private ImageView ivMainTalkBtn;
    private int fullScreenWindow;

    private ImageView videoCodeToggle;
    private PopupWindow settingPopup;
    private TextView frameRateText;
    private ImageView fishEyeIcon;
    private ImageView modeBarToggle;
    private TextView codecText;
    private TextView resolutionText;
    private SimpleButton confirmButton;
    private StreamAdapterParam streamParam = null;
    private int lastSelectedIndex = -1;

    private int audioSampleRate = 0;
    private final Lock talkLock = new ReentrantLock();

    private boolean hasCheckedPermission = false;
    private final CopyOnWriteArrayList<AudioEvent> audioEvents = new CopyOnWriteArrayList<>();

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SwitchCompat ivAudio = (SwitchCompat) buttonView;
        // Disabled at once so a repeat toggle cannot start a second request while this one is
        // handled.
        ivAudio.setClickable(false);
        // The tag must be a Long. A missing tag fails when it is unboxed, and any other type fails
        // the cast. A value of 1 selects the sub-stream path.
        boolean fromSubStream = (Long) buttonView.getTag() == 1;

        // Only switching audio on in sub-stream mode goes through the device call with a wait
        // dialog. Every other case is applied directly.
        if (fromSubStream && isChecked) {
            showWaitDialog();
            LiveViewInfo viewParams = liveViewManager.getLiveViewInfo(selectedIndex);
            DeviceHelper.getInstance().setDeviceAudio(viewParams.getDevId(), isChecked, true, ivAudio);
        } else {
            setAudioSwitch(isChecked, fromSubStream, ivAudio);
        }
    }

    @Override
    public void onClick(View v) {
        // Every handled button reads or writes streamParam, so clicks are ignored until it is set.
        if (streamParam == null) return;
        switch (v.getId()) {
            // Each stream field passes its own selector code. Code 6 is not used by any button
            // here.
            case R.id.fl_video_codec:
                applyStreamSelection(1);
                break;
            case R.id.sb_primary:
                streamParam.streamType = 0;
                updateStreamInfo(0);
                break;
            case R.id.sb_secondary:
                // When the sub-stream is refused, streamType keeps its previous value.
                if (streamParam.supportStreamType == 1) {
                    ToastUtils.showToastById(R.string.device_not_support_substream);
                    break;
                }
                streamParam.streamType = 1;
                updateStreamInfo(1);
                break;
            case R.id.sb_confirm:
                if (popupMode != null) {
                    popupMode.dismiss();
                }
                // The whole of streamParam is sent, including every field chosen since the popup
                // opened.
                DeviceHelper.getInstance().setStreamParam(streamParam);
                break;
            case R.id.fl_resolution:
                applyStreamSelection(2);
                break;
            case R.id.fl_frame_rate:
                applyStreamSelection(3);
                break;
            case R.id.fl_bitrate:
                applyStreamSelection(4);
                break;
            case R.id.fl_i_frame:
                applyStreamSelection(5);
                break;
            case R.id.fl_smart_stream:
                applyStreamSelection(7);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // While isConfigChanging is set, the popups and bars are left as they are.
        if (isConfigChanging) {
            return;
        }

        // Popups are laid out for the old orientation, so they are closed instead of being left
        // misplaced.
        if (popupMode != null) {
            popupMode.dismiss();
        }
        if (settingPopup != null) {
            settingPopup.dismiss();
        }
        if (bitRatePopup != null) {
            bitRatePopup.dismiss();
        }
        if (channelPopup != null) {
            channelPopup.dismiss();
        }
        if (modeBarToggle.isSelected()) {
            modeBarToggle.setSelected(false);
            mLlModeBar.setVisibility(View.GONE);
        }

        if (videoCodeToggle.isSelected()) {
            toggleVideoCode(false);
        }
        setFullBarsVisible(false);
        mViewPager.updateOrientation(newConfig);
        // Fish-eye wall layouts have separate portrait and landscape variants
        if (fishEyeIcon.isSelected()) {
            // This applies only when the wall mode and a layout variant are both selected. Any
            // orientation other than portrait, including undefined, uses the _H variant.
            if (mIvFishEyeWall.isSelected() && mIvFishEye1P1RWall.isSelected()) {
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    liveViewManager.getLiveView(selectedIndex).setFishEyeMode("1W1R_V");
                } else {
                    liveViewManager.getLiveView(selectedIndex).setFishEyeMode("1W1R_H");
                }
            }
            if (mIvFishEyeWall.isSelected() && mIvFishEye1P4RWall.isSelected()) {
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    liveViewManager.getLiveView(selectedIndex).setFishEyeMode("1W4R_V");
                } else {
                    liveViewManager.getLiveView(selectedIndex).setFishEyeMode("1W4R_H");
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Application start-up runs here if it has not run yet, so the steps below can rely on it.
        if (!DalverixApplication.isLaunched()) {
            DalverixApplication application = (DalverixApplication) getApplication();
            application.startApp();
        }
        if (AppUtils.isMainFlavor()) {
            if (AppSettings.isShowLogin()) {
                LoginActivity.start(this);
            }
            if (AppSettings.isCloudAccountExpired()) {
                // The flag is cleared before the message is shown, so the expiry message appears
                // only once.
                AppSettings.setCloudAccountExpired(false);
                CloudResponseInfo responseInfo = new CloudResponseInfo();
                responseInfo.setRet(-10);
                CloudHelper.getInstance().showErrorMessage(LiveViewActivity.this, responseInfo);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.channel, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if (deleteDialog != null) {
            deleteDialog.cancel();
            deleteDialog = null;
        }
        if (confirmDialog != null) {
            confirmDialog.cancel();
            confirmDialog = null;
        }
        // Pending messages are removed so none of them runs against the destroyed activity.
        if(messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileInfo fileInfo) {
        // Only these three download states show the failure toast. All other states are ignored.
        if (fileInfo.a() == 7
                || fileInfo.a() == 5
                || fileInfo.a() == 4) {
            ToastUtils.showToastById(R.string.update_failed);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventSubThread(AudioEvent audioEvent) {
        // The list is cleared completely, not trimmed, once it passes 200 entries, so it holds at
        // most 201 events after the add. This handler runs on a background thread, and the
        // copy-on-write list lets other threads read it while it is being written.
        if (audioEvents.size() > 200) {
            audioEvents.clear();
        }
        audioEvents.add(new AudioEvent(audioEvent));

        int value = audioEvent.sample;
        // The talk start task is queued only when the sample rate changes. The field starts at 0,
        // so the first event with a nonzero rate starts it, and an event reporting 0 at first does
        // not.
        if (value != audioSampleRate) {
            audioSampleRate = value;
            ChannelTaskManager.getInstance().execute(talkStartTask);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        List<LiveViewInfo> liveViewInfoList = new ArrayList<>();

        Device dev = null;
        // The bundled device, the comma-separated device list and the snapshot device all add to
        // the same list.
        if (intent.getBundleExtra("LivePlayKeyBundle") != null) {
            dev = intent.getBundleExtra("LivePlayKeyBundle").getParcelable("LivePlayKey");
        }
        String deviceList = null;
        if (intent.getBundleExtra("LivePlayKeyBundle") != null) {
            deviceList = intent.getBundleExtra("LivePlayKeyBundle").getString("LivePlayDeviceListKey");
        }

        if (dev != null) {
            long devid = dev.getId();
            if (DeviceMagDao.isNvrDevice(dev.getType())) {
                List<IpCamera> ipcList = IpCameraMagDao.getIpCameras((int) devid);
                int size = ipcList.size();
                for (int i = 0; i < size; i++) {
                    // Only cameras with permission bit 0x10 set get a tile. The index is the
                    // camera's position in the full list, so skipped cameras leave gaps.
                    if (0 < (ipcList.get(i).getPermission() & 0x10)) {
                        String title = dev.getDevName() + "-" + ipcList.get(i).getName();
                        LiveViewInfo liveViewInfo = new LiveViewInfo(ipcList.get(i).getDevId(), ipcList.get(i).getChanId(), title, i);
                        liveViewInfoList.add(liveViewInfo);
                    }
                }
            } else {
                LiveViewInfo liveViewInfo = new LiveViewInfo((int) devid, -1, dev.getDevName(), 0);
                liveViewInfoList.add(liveViewInfo);
            }
        }
        if (!TextUtils.isEmpty(deviceList)) {
            String[] deviceIds = deviceList.split(",");
            for (String id : deviceIds) {
                // Empty entries are skipped, so "3,,5," yields devices 3 and 5.
                if (TextUtils.isEmpty(id)) {
                    continue;
                }
                int devid = Integer.parseInt(id);
                Device dvr = DeviceMagDao.getDevice(devid);
                LiveViewInfo liveViewInfo = new LiveViewInfo(devid, -1, dvr.getDevName(), 0);
                liveViewInfoList.add(liveViewInfo);
            }
        }

        int intExtra = intent.getIntExtra("SnapshotPlayDeviceIdKey", 0);
        String playChannels = intent.getStringExtra("SnapshotPlayChannelKey");
        // A device id of 0, the default, means no snapshot playback was asked for. Otherwise the
        // channel string must be non-null.
        if (intExtra > 0) {
            Device device = DeviceMagDao.getDevice(intExtra);
            if (device != null) {
                if (DeviceMagDao.isNvrDevice(device.getType())) {
                    if (!playChannels.equals("")) {
                        String[] split = playChannels.split(" ");
                        int index = 0;

                        for (String chan : split) {
                            // Channel numbers are 1-based and space-separated, so "1 3" looks up
                            // channels 0 and 2. In this path the index counts only the tiles
                            // added.
                            IpCamera c = IpCameraMagDao.getIpCamera(intExtra, Integer.parseInt(chan) - 1);
                            if (c != null && (c.getPermission() & 0x10) > 0) {
                                String title = device.getDevName() + "-" + c.getName();
                                LiveViewInfo info = new LiveViewInfo(intExtra, c.getChanId(), title, index);
                                liveViewInfoList.add(info);
                                index++;
                            }
                        }
                    }
                } else {
                    LiveViewInfo liveViewInfo2 = new LiveViewInfo(intExtra, -1, device.getDevName(), 0);
                    liveViewInfoList.add(liveViewInfo2);
                }
            }
        }


        // The current list is replaced only when something was added. Setting wasPlaying lets the
        // following onResume restart playback.
        if (liveViewInfoList.size() > 0) {
            liveViewManager.setLiveViewList(liveViewInfoList);
            mTvPageGuide.setText("1/" + liveViewManager.getPageCount());
            mTvFullPageGuide.setText("1/" + liveViewManager.getPageCount());
            currentPage = 0;
            wasPlaying = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any drag in progress is ended before a menu action is handled.
        if (liveViewManager.currentGroup.getIsDrag()) {
            liveViewManager.currentGroup.endDrag();
        }
        if (item.getItemId() == R.id.menu_channel) {
            // A rapid repeat tap is consumed so the channel screen is not opened twice.
            if (StringUtils.isRapidRepeat()){
                return true;
            }
            LiveChannelActivity.launch(this, 517,
                    liveViewManager.getChannelList(), false);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timestamp is static, so it is shared by every instance of this activity. A second
        // pause within 100 ms, even from a new instance, is skipped. A zero or negative interval,
        // such as after a clock change, is not skipped.
        long interval = System.currentTimeMillis() - lastPauseTime;

        if (0 < interval && interval < 100) {
            return;
        }
        lastPauseTime = System.currentTimeMillis();
        // This must be read before the toggle is cleared further down, because onResume uses it to
        // restart playback.
        wasPlaying = ivLiveToggle.isSelected();
        orientationListener.disable();
        LiveViewGroup liveViewGroup = liveViewManager.currentGroup;
        if (liveViewGroup != null && liveViewGroup.getIsDrag()) {
            liveViewManager.currentGroup.endDrag();
        }
        if (ivLiveToggle.isSelected()) {
            LastPlayInfo lastPlayInfo = new LastPlayInfo(liveViewManager.getViewMode(), liveViewManager.getLiveViewList());
            // View mode 1 is never saved. The mode that was active before it is stored instead.
            if (lastPlayInfo.viewMode == 1) {
                lastPlayInfo.viewMode = liveViewManager.getPreviousViewMode();
            }
            AppSettings.setLastPlay(JSON.toJSONString(lastPlayInfo));
        }
        if (liveViewManager.hasLiveView()) {
            ivLiveToggle.setSelected(false);
            fullLinkageIcon.setSelected(false);
            ChannelTaskManager.getInstance().setPaused(false);
            stopAllLive();
            // Stopping the channels is done under talkLock so it does not overlap other work
            // holding the same lock.
            talkLock.lock();
            stopChannelsAndReset();
            talkLock.unlock();
        }
        resetLiveState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens before the debounce check, so a debounced resume still receives
        // events.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        long interval = System.currentTimeMillis() - lastResumeTime;

        if (0 < interval && interval < 100) {
            return;
        }
        lastResumeTime = System.currentTimeMillis();

        orientationListener.enable();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mViewPager.enterLandscape();
        }
        liveViewManager.updateLayout();
        liveViewManager.refreshItems();
        // The saved last play is looked at only once per instance. Later resumes only restart
        // playback if it was running at pause.
        if (!lastPlayChecked) {
            lastPlayChecked = true;
            String lastPlay = AppSettings.getLastPlay();
            if (!TextUtils.isEmpty(lastPlay)) {
                LastPlayInfo lastPlayInfo = JSON.parseObject(lastPlay, LastPlayInfo.class);
                if (lastPlayInfo != null && lastPlayInfo.dataList != null && lastPlayInfo.dataList.size() > 0) {
                    favoriteViewMode = lastPlayInfo.viewMode;
                    int rememberLastPlay = AppSettings.getRememberLastPlay();
                    // A value of 0 restores without asking, 2 asks first, and any other value
                    // skips restoring.
                    if (rememberLastPlay == 0) {

                        List<LiveViewInfo> mList = buildLiveViewList(lastPlayInfo);

                        switchLiveMode(favoriteViewMode);
                        liveViewManager.setLiveViews(favoriteViewMode, mList);

                        if (mList.size() > 0) {
                            selectedIndex = mList.get(0).getIndex();
                        }
                        liveViewManager.setSelectedItem(selectedIndex, true);
                        mViewPager.setCanScroll(true);

                        // For example, selectedIndex 5 with 4 items per page gives page 1 and the
                        // guide "2/N". If the list is empty, selectedIndex stays -1 and -1 / 4
                        // truncates to page 0.
                        currentPage = selectedIndex / liveViewManager.getItemsPerPage();
                        mViewPager.setCurrentItem(currentPage, false);
                        mTvPageGuide.setText((currentPage + 1) + "/" + liveViewManager.getPageCount());
                        mTvFullPageGuide.setText((currentPage + 1) + "/" + liveViewManager.getPageCount());
                        EventBus.getDefault().post(new LiveItemEvent(465, selectedIndex));
                        startPlayback();
                    } else if (rememberLastPlay == 2) {
                        // This is reset on every showing, so an earlier tick on the checkbox does
                        // not carry over.
                        rememberOption = false;
                        MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(LiveViewActivity.this);
                        mBuilder.z(R.string.live_last_play_tips);
                        mBuilder.customView(R.layout.dialog_last_play_content, true);
                        mBuilder.positiveText(R.string.yes);
                        mBuilder.negativeText(R.string.no);


                        mBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The answer is saved only when the box is ticked: yes stores 0
                                // (always restore) and no stores 1 (never restore).
                                if (rememberOption) {
                                    AppSettings.setRememberLastPlay(0);
                                }

                                dialog.dismiss();
                                List<LiveViewInfo> mList = buildLiveViewList(lastPlayInfo);

                                switchLiveMode(favoriteViewMode);
                                liveViewManager.setLiveViews(favoriteViewMode, mList);

                                if (mList.size() > 0) {
                                    selectedIndex = mList.get(0).getIndex();
                                }
                                liveViewManager.setSelectedItem(selectedIndex, true);
                                mViewPager.setCanScroll(true);

                                currentPage = selectedIndex / liveViewManager.getItemsPerPage();
                                mViewPager.setCurrentItem(currentPage, false);
                                mTvPageGuide.setText((currentPage + 1) + "/" + liveViewManager.getPageCount());
                                mTvFullPageGuide.setText((currentPage + 1) + "/" + liveViewManager.getPageCount());
                                EventBus.getDefault().post(new LiveItemEvent(465, selectedIndex));
                                startPlayback();
                            }
                        });
                        mBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (rememberOption) {
                                    AppSettings.setRememberLastPlay(1);
                                }

                                dialog.dismiss();

                            }
                        });
                        MaterialDialog dlg = mBuilder.build();
                        AppCompatCheckBox cbRemember = (AppCompatCheckBox) dlg.getCustomView().findViewById(R.id.cb_remember_option);
                        cbRemember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                rememberOption = isChecked;
                            }
                        });
                        dlg.show();
                    }
                }
                // The stored entry is cleared as soon as it has been read, even if it parsed to
                // nothing or a dialog is still open. The dialog callbacks use the captured
                // lastPlayInfo, not the stored setting.
                AppSettings.setLastPlay(null);
            }

        } else {
            if (liveViewManager.hasLiveView() && wasPlaying) {
                LogUtils.debug("[LiveViewActivity] onResume, play video");
                playLiveVideo();
            }
        }
        // Permissions are requested at most once per instance. The legacy platform asks only for
        // location, and other platforms ask for both permissions when either one is missing.
        if (!hasCheckedPermission) {
            hasCheckedPermission = true;
            if (isLegacyHwPlatform()) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    RxPermissions rxPermissions = new RxPermissions(this);
                    rxPermissions
                            .request(Manifest.permission.ACCESS_FINE_LOCATION)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    // The result is not used.
                                }
                            });
                }
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = {Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION};
                RxPermissions rxPermissions = new RxPermissions(this);
                rxPermissions
                        .request(permissions)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                // The result is not used.
                            }
                        });
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The screen is kept on only while the activity is visible. onStop clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

}
