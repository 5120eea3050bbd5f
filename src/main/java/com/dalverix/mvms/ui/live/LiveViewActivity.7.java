package com.dalverix.mvms.ui.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Message;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.LiveViewPagerAdapter;
import com.dalverix.mvms.adapter.TwoWayAudioAdapter;
import com.dalverix.mvms.task.StreamStopTask;
import com.dalverix.mvms.task.StreamStartTask;
import com.dalverix.mvms.task.ChannelTaskManager;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.bean.LiveViewInfo;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.TwoWayAudioInfo;
import com.dalverix.mvms.ui.base.BaseDrawerActivity;
import com.dalverix.mvms.utils.AppSettings;
import com.dalverix.mvms.utils.DeviceHelper;
import com.dalverix.mvms.widget.SimpleButton;
import com.dalverix.mvms.widget.live.LiveViewItem;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class LiveViewActivity extends BaseDrawerActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    List<TwoWayAudioInfo> twoWayAudioInfos;

    private AudioTrack audioTrack;
    private TwoWayAudioAdapter audioAdapter;

    LiveViewPagerAdapter liveViewManager;

    private ImageView ivLiveToggle;
    private ImageView ivMainRecordBtn;
    private ImageView bitRateToggle;
    private ImageView videoCodeToggle;

    private OrientationEventListener orientationListener;

    private int currentOrientation;
    private int fullScreenWindow;

    int currentPage = 0;
    private int selectedIndex = -1;
    private boolean audioPlaying = false;
    private boolean audioListening = false;
    private boolean fullScreen = false;
    private boolean isConfigChanging = false;
    private int audioSampleRate = 0;
    private boolean audioActive = false;

    @BindView(R.id.iv_1O_operate)
    ImageView mIvFishEye1O;
    @BindView(R.id.iv_1O3R_operate)
    ImageView mIvFishEye1O3R;
    @BindView(R.id.iv_1O3R_wall_operate)
    ImageView mIvFishEye1O3RWall;
    @BindView(R.id.iv_1O8R_operate)
    ImageView mIvFishEye1O8R;
    @BindView(R.id.iv_1O_wall_operate)
    ImageView mIvFishEye1OWall;
    @BindView(R.id.iv_1P_operate)
    ImageView mIvFishEye1P;
    @BindView(R.id.iv_1P1R_operate)
    ImageView mIvFishEye1P1R;
    @BindView(R.id.iv_1P1R_wall_operate)
    ImageView mIvFishEye1P1RWall;
    @BindView(R.id.iv_1P4R_operate)
    ImageView mIvFishEye1P4R;
    @BindView(R.id.iv_1P4R_wall_operate)
    ImageView mIvFishEye1P4RWall;
    @BindView(R.id.iv_1P6R_operate)
    ImageView mIvFishEye1P6R;
    @BindView(R.id.iv_1P_wall_operate)
    ImageView mIvFishEye1PWall;
    @BindView(R.id.iv_2P_operate)
    ImageView mIvFishEye2P;
    @BindView(R.id.iv_4R_operate)
    ImageView mIvFishEye4R;
    @BindView(R.id.iv_4R_wall_operate)
    ImageView mIvFishEye4RWall;
    @BindView(R.id.iv_ceiling_operate)
    ImageView mIvFishEyeCeiling;
    @BindView(R.id.iv_full_1O_operate)
    ImageView mIvFullFishEye1O;


    @BindView(R.id.ll_full_fish_eye_bar)
    LinearLayout mLlFullFishEyeBar;
    @BindView(R.id.ll_fish_eye_installation_bar)
    LinearLayout mLlFishEyeInstallationBar;
    @BindView(R.id.ll_full_fish_eye_installation_bar)
    LinearLayout mLlFullFishEyeInstallationBar;
    @BindView(R.id.ll_fish_eye_display_bar)
    LinearLayout mLlFishEyeDisplayBar;
    @BindView(R.id.ll_fish_eye_display_bar_wall)
    LinearLayout mLlFishEyeDisplayBarWall;
    @BindView(R.id.ll_full_fish_eye_display_bar)
    LinearLayout mLlFullFishEyeDisplayBar;
    @BindView(R.id.ll_full_fish_eye_display_bar_wall)
    LinearLayout mLlFullFishEyeDisplayBarWall;
    @BindView(R.id.ll_full_bottom_bar)
    LinearLayout mLlFullBottomBar;
    @BindView(R.id.ll_full_mode_bar)
    LinearLayout mLlFullModeBar;
    @BindView(R.id.ll_full_ptz_bar)
    LinearLayout mLlFullPtzBar;
    @BindView(R.id.ll_full_stream_bar)
    LinearLayout mLlFullStreamBar;

    @BindView(R.id.sb_display_mode)
    SimpleButton mSbDisplayMode;
    @BindView(R.id.sb_full_display_mode)
    SimpleButton mSbFullDisplayMode;
    @BindView(R.id.sb_full_installation_mode)
    SimpleButton mSbFullInstallationMode;
    @BindView(R.id.sb_installation_mode)
    SimpleButton mSbInstallationMode;

    @BindView(R.id.iv_player_lock)
    ImageView mIvPlayerLock;
    @BindView(R.id.tv_full_page_guide)
    TextView mTvFullPageGuide;

    private MaterialDialog deleteDialog;

    /**
     * Does nothing unless the live toggle is selected. Grid items in the visible page start
     * streams and the rest stop. NVR channels are then requested per device in one batch, and the
     * loading count is published last.
     */
    private void refreshPlayback() {
        if (!ivLiveToggle.isSelected()) {
            return;
        }

        int itemCount = liveViewManager.getItemCount();
        int startIndex = 0;
        int endIndex = 0;
        // In split mode 1 the visible range is only the selected item, so startIndex and endIndex
        // cover exactly one slot. The NVR batch below then asks for that one channel.
        if (liveViewManager.getSplitMode() == 1) {
            startIndex = this.selectedIndex;
            endIndex = this.selectedIndex + 1;
            for (LiveViewItem item : liveViewManager.getItems()) {
                if (item.isDataValid()) {
                    Device dev = DeviceMagDao.getDevice(item
                            .getDataInfo().getDevId());
                    if (dev == null)
                        continue;

                    if (item.getIndex() == selectedIndex) {
                        if (dev.getConnectStatus() == 1)
                            item.setState(7);
                        else if (dev.getConnectStatus() == 0)
                            item.setState(8);
                        else if (!item.isPlayingLive()) {
                            // The item is marked as playing before the stream request, so the NVR
                            // pass below counts it through isPlayingLive.
                            item.startPlay(true);
                            if (DeviceMagDao.isStDevice(dev.getType())) {
                                // Only ST and IPC P2P devices open their stream here. NVR P2P
                                // channels are left to the per-device batch request after this
                                // loop.
                                ChannelTaskManager.getInstance().execute(new StreamStartTask(item.getDataInfo().getDevId(),
                                        item.getDataInfo().getChanId(),item.getIndex(),item.getDataInfo().getStreamType(),item.getPlayView()));
                            }
                            else if (DeviceMagDao.isIpcP2pDevice(dev.getType()))
                                DeviceHelper.getInstance().openLiveStream(item.getDataInfo().getDevId(), item.getDataInfo().getChanId(), item.getDataInfo().getStreamType(), item.isSoundOn() ? 1 : 0);
                        }

                    }
                    else {
                        // 仅在该设置开启时停止其他通道的播放
                        if (AppSettings.isFluentSwitchMode()) {
                            if (item.isPlayingLive()) {
                                // An IPC P2P stream is closed directly. A StreamStopTask is queued
                                // for every device type either way.
                                if (DeviceMagDao.isIpcP2pDevice(dev.getType()))
                                    DeviceHelper
                                            .getInstance()
                                            .closeLiveStream(item.getDataInfo().getDevId(), item.getDataInfo().getChanId(), 0);
                                ChannelTaskManager.getInstance().execute(new StreamStopTask(item.getDataInfo().getDevId(),
                                        item.getDataInfo().getChanId(),item.getIndex()));
                            }

                            // Called even when the item was not playing, so the item's own stream
                            // state is always reset.
                            item.stopPlayStream();
                        }
                    }
                }
            }
        }
        else {
            // Clamped to itemCount so the last page can be partial. Example: page size 4,
            // currentPage 2, 9 items gives start 8 and end 9, so only item 8 is visible.
            startIndex = Math.min(currentPage * liveViewManager.getPageSize(), itemCount);
            endIndex = Math.min((currentPage + 1) * liveViewManager.getPageSize(), itemCount);
            for (int i = 0; i < liveViewManager.getItemCount(); i++) {
                LiveViewItem item = liveViewManager.getItem(i);
                if (!item.isDataValid())
                    continue;
                Device dev = DeviceMagDao.getDevice(item
                        .getDataInfo().getDevId());
                if (dev == null)
                    continue;

                if (i >= startIndex && i < endIndex) {
                    if (dev.getConnectStatus() == 1)
                        item.setState(7);
                    else if (dev.getConnectStatus() == 0)
                        item.setState(8);
                    else if (!item.isPlayingLive()) {
                        item.startPlay(true);
                        if (DeviceMagDao.isStDevice(dev.getType()))
                            ChannelTaskManager.getInstance().execute(new StreamStartTask(item.getDataInfo().getDevId(),
                                    item.getDataInfo().getChanId(),item.getIndex(),item.getDataInfo().getStreamType(),item.getPlayView()));
                        else if (DeviceMagDao.isIpcP2pDevice(dev.getType()))
                            DeviceHelper.getInstance().openLiveStream(item.getDataInfo().getDevId(), item.getDataInfo().getChanId(), item.getDataInfo().getStreamType(), item.isSoundOn() ? 1 : 0);
                    }
                }
                else {
                    // Off-page items are stopped whatever the fluent-switch setting is. Only the
                    // split-mode branch checks that setting.
                    if (item.isPlayingLive()) {
                        if (DeviceMagDao.isIpcP2pDevice(dev.getType()))
                            DeviceHelper
                                    .getInstance()
                                    .closeLiveStream(item.getDataInfo().getDevId(), item.getDataInfo().getChanId(), 0);
                        ChannelTaskManager.getInstance().execute(new StreamStopTask(item.getDataInfo().getDevId(),
                                item.getDataInfo().getChanId(),item.getIndex()));
                    }

                    item.stopPlayStream();
                }
            }
        }

        List<Device> needDevices = new ArrayList<>();
        for (LiveViewItem item : liveViewManager.getItems()) {
            if (!item.isDataValid())
                continue;
            Device d = DeviceMagDao.getDevice(item
                    .getDataInfo().getDevId());
            if (d == null)
                continue;
            // Only NVR P2P devices with connect status 2 join the batch. The contains check keeps
            // one request per device even when several items share it.
            if (DeviceMagDao.isNvrP2pDevice(d.getType())) {
                if (d.getConnectStatus() == 2
                        && !needDevices.contains(d)) {
                    needDevices.add(d);
                }
            }
        }

        // 按设备汇总可见范围内正在播放的通道位和码流类型位
        for (Device device : needDevices) {
            long channels = 0;
            long streamTypes = 0;
            for (int i = 0; i < liveViewManager.getItemCount(); i++) {
                LiveViewItem item = liveViewManager.getItem(i);
                if (!item.isDataValid())
                    continue;

                if (i >= startIndex && i < endIndex) {
                    if (device.getId().longValue() == item.getDataInfo().getDevId()) {
                        if (item.isPlayingLive()) {
                            // Bit chanId marks the channel. Java masks a long shift count to 6
                            // bits, so channel ids are expected to stay in 0..63.
                            channels |= (1L << item.getDataInfo().getChanId());
                            streamTypes |= ((long) item.getDataInfo().getStreamType() << item
                                    .getDataInfo().getChanId());
                        }
                    }
                }
            }

            // An empty mask for a device stops its NVR stream. It does not send a request with no
            // channels.
            if (channels == 0)
                DeviceHelper.getInstance().stopNvrLiveStream(device.getId().intValue(),
                        0L);
            else
                DeviceHelper.getInstance().requestNvrLiveStream(device.getId().intValue(),
                        channels, streamTypes);
        }

        // Recomputed from the page even in split mode 1. The loading count therefore covers the
        // whole visible page, not just the selected item.
        itemCount = liveViewManager.getItemCount();
        startIndex = Math.min(currentPage * liveViewManager.getPageSize(), itemCount);
        endIndex = Math.min((currentPage + 1) * liveViewManager.getPageSize(), itemCount);
        int count = 0;
        for (int i = 0; i < liveViewManager.getItemCount(); i++) {
            LiveViewItem item = liveViewManager.getItem(i);
            if (!item.isDataValid())
                continue;
            if (i >= startIndex && i < endIndex) {
                if (item.isLoadingVisible()) {
                    ++count;
                }
            }
        }
        // Counts valid items on the current page that still show a loading indicator.
        DeviceHelper.getInstance().setLoadingCount(count);
    }

    /**
     * 对未连接的设备发起连接，然后开始播放
     */
    private void stopOfflineDevices() {
        // With no valid items this returns before startPlayback. Otherwise playback is started
        // even when no device was offline.
        List<LiveViewInfo> copies = liveViewManager.getValidInfoCopies();
        if (copies.size() <= 0)
            return;

        List<Device> offlineDevices = new ArrayList<>();
        for (LiveViewInfo info : copies) {
            Device device = DeviceMagDao.getDevice(info.getDevId());
            if (null != device && !device.getIsConnect()) {
                // Several items can belong to one device, so each offline device gets a single
                // connectDevice call.
                if (!offlineDevices.contains(device)) {
                    offlineDevices.add(device);
                }
            }
        }

        for (Device device : offlineDevices) {
            DeviceHelper.getInstance().connectDevice(device.getId().intValue(), 0);
        }

        startPlayback();
    }

    private void refreshAudioInfo() {
        // Needs at least two entries and a valid selectedIndex. Entry 0 follows the selected
        // item's talk state, and entry 1 follows the NVR talk state for its device.
        TwoWayAudioInfo audioInfo = twoWayAudioInfos.get(0);
        audioInfo.setIsOpen(liveViewManager.getItem(this.selectedIndex).isTalking());
        audioInfo = twoWayAudioInfos.get(1);
        audioInfo.setIsOpen(liveViewManager.isNvrTalkOpen(audioInfo.getDevId()));
        audioAdapter.notifyDataSetChanged();
        updateControlButtons();
    }

    /**
     * Returns true only when a track existed and was released. audioActive is cleared in every
     * case.
     */
    private boolean stopTwoWayAudio() {
        boolean result = false;
        this.audioActive = false;
        if (this.audioTrack != null) {
            this.audioTrack.release();
            this.audioTrack = null;

            result = true;
        }
        return result;
    }

    /**
     * A delay of 0 cancels pending 10089 messages, resets fullScreenWindow and shows only the
     * panel at index. A message carrying the index is still posted after the delay in every case,
     * including 0.
     */
    private void showPtzMoveView(int index, int delay) {
        // 消息 10089：切换云台方向提示视图
        if (delay == 0) {
            messageHandler.removeMessages(10089);
            fullScreenWindow = 0;
            int size = mPtzMoveView.size();
            for (int i = 0; i < size; i++) {
                ImageView panel = mPtzMoveView.get(i);
                panel.setVisibility(i == index ? View.VISIBLE : View.GONE);
            }
        }

        Message msg = new Message();
        msg.what = 10089;
        msg.arg1 = index;
        messageHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * The first selected toggle decides which bar follows visible: record button, then video code,
     * then bit rate. The default bars apply only when none of these is selected.
     */
    private void setFullBarsVisible(boolean visible) {
        fullScreen = visible;
        if (ivMainRecordBtn.isSelected()) {
            mLlFullPtzBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (videoCodeToggle.isSelected()) {
            mLlFullStreamBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (bitRateToggle.isSelected()) {
            mLlFullFishEyeBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            mIvPlayerLock.setVisibility(visible ? View.VISIBLE : View.GONE);
            // While a configuration change is in progress, the mode, bottom and page-guide bars
            // keep their current visibility. Only the lock icon changes.
            if (!isConfigChanging) {
                mLlFullModeBar.setVisibility(visible ? View.VISIBLE : View.GONE);
                mLlFullBottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
                mTvFullPageGuide.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Reads a hidden system property through reflection. Any failure, including a non-numeric
     * part, is caught and gives false.
     */
    private boolean isLegacyHwPlatform() {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getDeclaredMethod("get", String.class);
            String version = (String) get.invoke(null, "hw_sc.build.platform.version");
            if (version == null || version.isEmpty()) {
                return false;
            }

            // 版本号低于 4.2 视为旧平台
            String[] parts = version.split("\\.");
            // A version with a single part, such as "5", falls through to false. Example: "4.1.0"
            // gives true, "4.2" gives false and "3.9" gives true.
            if (parts.length >= 2) {
                int majorVersion = Integer.parseInt(parts[0]);
                int minorVersion = Integer.parseInt(parts[1]);
                return majorVersion < 4 || (majorVersion == 4 && minorVersion < 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks the installation buttons and unchecks the display buttons in both normal and
     * full-screen bars. The defaults are ceiling installation and the 1O view.
     */
    private void showInstallationMode() {
        mSbInstallationMode.setChecked(true);
        mSbFullInstallationMode.setChecked(true);
        mSbDisplayMode.setChecked(false);
        mSbFullDisplayMode.setChecked(false);

        mLlFishEyeInstallationBar.setVisibility(View.VISIBLE);
        mLlFullFishEyeInstallationBar.setVisibility(View.VISIBLE);
        mLlFishEyeDisplayBar.setVisibility(View.GONE);
        mLlFishEyeDisplayBarWall.setVisibility(View.GONE);
        mLlFullFishEyeDisplayBar.setVisibility(View.GONE);
        mLlFullFishEyeDisplayBarWall.setVisibility(View.GONE);

        updateFishEyeSelection(mIvFishEyeCeiling);
        selectFishEyeView(mIvFishEye1O);
    }

    /**
     * ctx must be an Activity. The cast runs after startActivity, so any other Context throws
     * there. overridePendingTransition(0, 0) turns off the transition animation.
     */
    public static void launch(Context ctx) {
        Intent intent = new Intent(ctx, LiveViewActivity.class);
        ctx.startActivity(intent);
        ((Activity) ctx).overridePendingTransition(0, 0);
    }

    /**
     * 选中鱼眼显示模式按钮，普通、全屏及壁装对应按钮同步选中状态
     */
    private void selectFishEyeView(ImageView imageView) {
        // Every group is set or cleared on each call, so at most one group stays selected. A view
        // outside every group clears them all. The 2P, 1P6R and 1O8R groups have no wall variants.
        if (imageView == mIvFishEye1O || imageView == mIvFullFishEye1O || imageView == mIvFishEye1OWall || imageView == mIvFullFishEye1OWall) {
            mIvFishEye1O.setSelected(true);
            mIvFullFishEye1O.setSelected(true);
            mIvFishEye1OWall.setSelected(true);
            mIvFullFishEye1OWall.setSelected(true);
        } else {
            mIvFishEye1O.setSelected(false);
            mIvFullFishEye1O.setSelected(false);
            mIvFishEye1OWall.setSelected(false);
            mIvFullFishEye1OWall.setSelected(false);
        }

        if (imageView == mIvFishEye1P || imageView == mIvFullFishEye1P || imageView == mIvFishEye1PWall || imageView == mIvFullFishEye1PWall) {
            mIvFishEye1P.setSelected(true);
            mIvFullFishEye1P.setSelected(true);
            mIvFishEye1PWall.setSelected(true);
            mIvFullFishEye1PWall.setSelected(true);
        } else {
            mIvFishEye1P.setSelected(false);
            mIvFullFishEye1P.setSelected(false);
            mIvFishEye1PWall.setSelected(false);
            mIvFullFishEye1PWall.setSelected(false);
        }

        if (imageView == mIvFishEye2P || imageView == mIvFullFishEye2P) {
            mIvFishEye2P.setSelected(true);
            mIvFullFishEye2P.setSelected(true);
        } else {
            mIvFishEye2P.setSelected(false);
            mIvFullFishEye2P.setSelected(false);
        }

        if (imageView == mIvFishEye4R || imageView == mIvFullFishEye4R || imageView == mIvFishEye4RWall || imageView == mIvFullFishEye4RWall) {
            mIvFishEye4R.setSelected(true);
            mIvFullFishEye4R.setSelected(true);
            mIvFishEye4RWall.setSelected(true);
            mIvFullFishEye4RWall.setSelected(true);
        } else {
            mIvFishEye4R.setSelected(false);
            mIvFullFishEye4R.setSelected(false);
            mIvFishEye4RWall.setSelected(false);
            mIvFullFishEye4RWall.setSelected(false);
        }

        if (imageView == mIvFishEye1O3R || imageView == mIvFullFishEye1O3R || imageView == mIvFishEye1O3RWall || imageView == mIvFullFishEye1O3RWall) {
            mIvFishEye1O3R.setSelected(true);
            mIvFullFishEye1O3R.setSelected(true);
            mIvFishEye1O3RWall.setSelected(true);
            mIvFullFishEye1O3RWall.setSelected(true);
        } else {
            mIvFishEye1O3R.setSelected(false);
            mIvFullFishEye1O3R.setSelected(false);
            mIvFishEye1O3RWall.setSelected(false);
            mIvFullFishEye1O3RWall.setSelected(false);
        }

        if (imageView == mIvFishEye1P1R || imageView == mIvFullFishEye1P1R || imageView == mIvFishEye1P1RWall || imageView == mIvFullFishEye1P1RWall) {
            mIvFishEye1P1R.setSelected(true);
            mIvFullFishEye1P1R.setSelected(true);
            mIvFishEye1P1RWall.setSelected(true);
            mIvFullFishEye1P1RWall.setSelected(true);
        } else {
            mIvFishEye1P1R.setSelected(false);
            mIvFullFishEye1P1R.setSelected(false);
            mIvFishEye1P1RWall.setSelected(false);
            mIvFullFishEye1P1RWall.setSelected(false);
        }

        if (imageView == mIvFishEye1P4R || imageView == mIvFullFishEye1P4R || imageView == mIvFishEye1P4RWall || imageView == mIvFullFishEye1P4RWall) {
            mIvFishEye1P4R.setSelected(true);
            mIvFullFishEye1P4R.setSelected(true);
            mIvFishEye1P4RWall.setSelected(true);
            mIvFullFishEye1P4RWall.setSelected(true);
        } else {
            mIvFishEye1P4R.setSelected(false);
            mIvFullFishEye1P4R.setSelected(false);
            mIvFishEye1P4RWall.setSelected(false);
            mIvFullFishEye1P4RWall.setSelected(false);
        }

        if (imageView == mIvFishEye1P6R || imageView == mIvFullFishEye1P6R) {
            mIvFishEye1P6R.setSelected(true);
            mIvFullFishEye1P6R.setSelected(true);
        } else {
            mIvFishEye1P6R.setSelected(false);
            mIvFullFishEye1P6R.setSelected(false);
        }

        if (imageView == mIvFishEye1O8R || imageView == mIvFullFishEye1O8R) {
            mIvFishEye1O8R.setSelected(true);
            mIvFullFishEye1O8R.setSelected(true);
        } else {
            mIvFishEye1O8R.setSelected(false);
            mIvFullFishEye1O8R.setSelected(false);
        }
    }

    /**
     * The channel key and device id are passed as extras under the SnapshotPlay keys. ctx must be
     * an Activity, as in launch.
     */
    public static void launchSnapshotPlay(Context ctx, int devId, String chanKey) {
        Intent intent = new Intent(ctx, LiveViewActivity.class);
        intent.putExtra("SnapshotPlayChannelKey", chanKey);
        intent.putExtra("SnapshotPlayDeviceIdKey", devId);
        ctx.startActivity(intent);
        ((Activity) ctx).overridePendingTransition(0, 0);
    }
}
