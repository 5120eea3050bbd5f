package com.dalverix.mvms.ui.live;
import android.media.AudioTrack;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dl7.recycler.BaseQuickAdapter;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.AlarmOutputAdapter;
import com.dalverix.mvms.adapter.LiveViewPagerAdapter;
import com.dalverix.mvms.task.ChannelTaskManager;
import com.dalverix.mvms.task.StreamStartTask;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.DAO.IpCameraMagDao;
import com.dalverix.mvms.local.bean.LiveViewInfo;
import com.dalverix.mvms.local.bean.StreamAdapterParam;
import com.dalverix.mvms.local.event.DeviceEvent;
import com.dalverix.mvms.local.event.LiveItemEvent;
import com.dalverix.mvms.local.table.AlarmOutputInfo;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.IpCamera;
import com.dalverix.mvms.ui.base.BaseDrawerActivity;
import com.dalverix.mvms.ui.playback.PlaybackActivity;
import com.dalverix.mvms.utils.DeviceHelper;
import com.dalverix.mvms.utils.ToastUtils;
import com.dalverix.mvms.widget.AudioTalker;
import com.dalverix.mvms.widget.SimpleButton;
import com.dalverix.mvms.widget.live.LiveViewItem;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.c_2;

/**
 * Live view screen that plays device channels in a paged grid and reacts to device events posted
 * on the main thread.
 */
public class LiveViewActivity extends BaseDrawerActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.tv_full_page_guide)
    TextView mTvFullPageGuide;
    @BindView(R.id.iv_player_lock)
    ImageView mIvPlayerLock;
    @BindView(R.id.ll_full_stream_bar)
    LinearLayout mLlFullStreamBar;
    @BindView(R.id.ll_full_ptz_bar)
    LinearLayout mLlFullPtzBar;
    @BindView(R.id.ll_full_fish_eye_bar)
    LinearLayout mLlFullFishEyeBar;
    @BindView(R.id.ll_full_mode_bar)
    LinearLayout mLlFullModeBar;
    @BindView(R.id.ll_full_bottom_bar)
    LinearLayout mLlFullBottomBar;
    @BindView(R.id.ll_video_code_bar)
    LinearLayout mLlVideoCodeBar;
    private ImageView ivMainTalkBtn, modeBarToggle, talkIcon, audioIcon, videoCodeToggle, fullQualityButton,
            fullFavoritesButton, fullRecordIcon, fishEyeIcon, fullLinkageIcon, audioIcon2;
    private FrameLayout container, flMainContainer, delayFrame, audioFrame, bottomContainer;
    private SimpleButton btnNextPage, btnPrevPage;
    private RecyclerView liveViewList;
    private TextView channelTitleText, bitRateText, bitrateLabel, resolutionText;
    EditText inputEditText;
    LiveViewPagerAdapter liveViewManager;
    private AudioTrack audioTrack;
    private MaterialDialog deleteDialog;
    private int currentOrientation;
    int currentPage = 0;
    private int selectedIndex = -1;
    private boolean jumpToPlayback = false, fullScreen = false, fullScreenEnabled = false, isMuted = false;
    private StreamAdapterParam streamParam = null;
    private AudioTalker audioTalker;
    private int talkDevId = -1, audioSampleRate = 0;
    private AlarmOutputAdapter alarmOutputAdapter;
    private final Lock talkLock = new ReentrantLock();
    private boolean audioResumePending = false;

    @Override
    protected void initViews() {

    }

    //EventBus--------
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceEvent de) {
        // Runs on the main thread because of ThreadMode.MAIN, so the view and adapter changes
        // below need no extra synchronisation.
        switch (de.eventType) {
            case 1: {
                int devId = de.device.getId().intValue();
                LiveViewItem item;
                for (int i = 0; i < liveViewManager.getItems().size(); i++) {
                    item = liveViewManager.getItems().get(i);
                    if (!item.isDataValid()) {
                        continue;
                    }
                    // Only items still showing their loading state for this device are touched.
                    // Items already playing or already in error are left alone.
                    if (devId == item.getDataInfo().getDevId() && item.isLoadingVisible()) {
                        if (!de.device.getIsConnect()) {
                            // A disconnected device that is not flagged for automatic reconnect
                            // puts the item straight into its reconnect-after-error state. Either
                            // way, a disconnected device gets no stream start.
                            if (!de.device.getIsNeedReConnect()) {
                                item.reconnectAfterError(true);
                            }
                            continue;
                        }
                        // Fisheye devices are skipped here. The type-2 branch starts them, looking
                        // up their item with chanId -1.
                        if (!item.isPlayingLive() && !DeviceMagDao.isFisheyeDevice(de.device.getModel())) {
                            item.startPlay(true);
                            if (DeviceMagDao.isStDevice(de.device.getType())) {
                                ChannelTaskManager.getInstance().execute(new StreamStartTask(devId,
                                        item.getDataInfo().getChanId(),
                                        item.getIndex(),
                                        item.getDataInfo().getStreamType(), item.getPlayView()));
                            } else if (DeviceMagDao.isIpcP2pDevice(de.device.getType())) {
                                DeviceHelper.getInstance().startLiveStream(devId, item.getDataInfo().getChanId(),
                                        item.getDataInfo().getStreamType(), item.isSoundOn() ? 1 : 0);
                            }
                        }
                    }
                }
                if (de.device.getIsConnect() && DeviceMagDao.isNvrP2pDevice(de.device.getType())) {
                    int size = liveViewManager.getLiveItemCount();
                    // The current page's item range is clamped to the item count. For example,
                    // with page size 4, page 2 and 10 items, the range is 8 to 10.
                    int startIndex = currentPage * liveViewManager.getPageSize();
                    startIndex = Math.min(startIndex, size);
                    int endIndex = (currentPage + 1) * liveViewManager.getPageSize();
                    endIndex = Math.min(endIndex, size);
                    long chanelMask = 0;
                    long streamMask = 0;
                    for (int i = 0; i < liveViewManager.getLiveItemCount(); i++) {
                        LiveViewItem item2 = liveViewManager.getLiveItem(i);
                        if (!item2.isDataValid()) {
                            continue;
                        }
                        // Only items on the visible page contribute to the masks, even though the
                        // loop walks every item.
                        if (i < startIndex || i >= endIndex) {
                            continue;
                        }
                        if (devId != item2.getDataInfo().getDevId()) {
                            continue;
                        }
                        if (!item2.isPlayingLive()) {
                            continue;
                        }
                        // Each playing channel on this page sets bit chanId in chanelMask, and its
                        // stream type is shifted to the same bit in streamMask. For example,
                        // channel 3 with stream type 1 adds 0x8 to both masks. chanId must stay
                        // within 0..63, because Java uses only the low six bits of a long shift
                        // distance.
                        chanelMask = chanelMask | 0x01l << (long) item2.getDataInfo().getChanId();
                        streamMask = streamMask | ((long) item2.getDataInfo().getStreamType()) << (long) (item2.getDataInfo().getChanId());
                    }
                    // With no playing channel of this device on the current page, the live stream
                    // is updated with an empty mask instead of being started.
                    if (chanelMask == 0) {
                        DeviceHelper.getInstance().updateNvrLive(devId, 0L);
                    } else {
                        DeviceHelper.getInstance().startNvrLive(devId, chanelMask, streamMask);
                    }

                }
                break;
            }
            case 2: {
                for (LiveViewInfo info : liveViewManager.getValidInfos()) {
                    if (info.getDevId() == de.device.getId().longValue()) {
                        Device d = DeviceMagDao.getDevice(info.getDevId());
                        if (d != null) {
                            if (DeviceMagDao.isNvrDevice(d.getType())) {
                                IpCamera camera = IpCameraMagDao.getIpCamera(info.getDevId(), info.getChanId());
                                // For NVR devices the IP camera's permission bit 0x10 decides the
                                // outcome. When the bit is set the stream is kept, otherwise it is
                                // cleared. Other devices use the device's own bit 0x10 the same
                                // way.
                                if (camera != null && ((camera.getPermission() & 0x10) != 0)) {
                                    continue;
                                }
                                liveViewManager.getLiveItem(info.getIndex()).clearStream();
                            } else if (((d.getPermission() & 0x10) == 0)) {
                                liveViewManager.getLiveItem(info.getIndex()).clearStream();
                            }
                        }
                    }
                }
                if (DeviceMagDao.isFisheyeDevice(de.device.getModel())) {
                    LiveViewItem item = liveViewManager.findItem(de.device.getId().intValue(), -1);
                    if (item != null && item.isDataValid()) {
                        // A fisheye item of a disconnected device gets error 100 and leaves the
                        // switch without starting a stream.
                        if (!de.device.getIsConnect()) {
                            item.setPlayStreamErr(100);
                            item.reconnectAfterError(false);
                            break;
                        }
                        if (item.isLoadingVisible() && !item.isPlayingLive()) {
                            item.startPlay(true);
                            if (DeviceMagDao.isStDevice(de.device.getType())) {
                                ChannelTaskManager.getInstance().execute(new StreamStartTask(
                                        item.getDataInfo().getDevId(),
                                        item.getDataInfo().getChanId(), item.getIndex(),
                                        item.getDataInfo().getStreamType(), item.getPlayView()));
                            } else if (DeviceMagDao.isIpcP2pDevice(de.device.getType())) {
                                DeviceHelper.getInstance().startLiveStream(item.getDataInfo().getDevId(), item.getDataInfo().getChanId(), item.getDataInfo().getStreamType(), item.isSoundOn() ? 1 : 0);
                            }
                        }
                    }
                } else {
                    // Uses selectedIndex as an item index, so a live item must be selected when
                    // this runs.
                    LiveViewItem item = liveViewManager.getLiveItem(selectedIndex);
                    LiveViewInfo info = item.getDataInfo();
                    if (de.device.getId().longValue() == info.getDevId()) {
                        c_2.c().j(new LiveItemEvent(465, selectedIndex));
                    }
                }
                break;
            }
            case 11: {
                LiveViewItem item = liveViewManager.findItem(de.devId, de.chanId);
                if (item == null || !item.isPlayingLive()) {
                    return;
                }
                int streamType = item.getStreamType();
                // When the item has been switched to the main stream, the restart requests stream
                // type 0 instead of the item's stream type.
                if (item.getIsChangeToMainStrem()) {
                    streamType = 0;
                }
                ChannelTaskManager.getInstance().execute(new StreamStartTask(item.getDataInfo().getDevId(), item.getDataInfo().getChanId(), item.getIndex(), streamType, item.getPlayView()));
                break;
            }
            case 13: {
                for (LiveViewItem item : liveViewManager.getItems()) {
                    // Restarts only items that are marked as live but are not currently playing,
                    // so running streams are not restarted.
                    if (item.getDataInfo().getDevId() == de.devId && item.isPlayingLive() && !item.isPlaying()) {
                        ChannelTaskManager.getInstance().execute(new StreamStartTask(item.getDataInfo().getDevId(),
                                item.getDataInfo().getChanId(), item.getIndex(),
                                item.getStreamType(), item.getPlayView()));
                    }
                }
                break;
            }
            case 12: {
                if (de.actionType == 1) {
                    LiveViewItem item = liveViewManager.findItem(de.devId, de.chanId);
                    item.startPlay(false);
                    DeviceHelper.getInstance().startLiveStream(item.getDataInfo().getDevId(), item.getDataInfo().getChanId(), item.getStreamType(), item.isSoundOn() ? 1 : 0);
                }
                break;
            }
            case 7: {
                for (LiveViewItem item : liveViewManager.getItems()) {
                    if (item.getDataInfo().getDevId() == de.device.getId().longValue() && item.getIsCheckDeviceStatus()) {
                        // The check flag is cleared before acting, so each item reacts once to a
                        // status reply.
                        item.setIsCheckDeviceStatus(false);
                        // A connect status of 2 restarts items that were live. Any other status
                        // sends the item to reconnect-after-error.
                        if (de.device.getConnectStatus() == 2) {
                            if (item.isPlayingLive()) {
                                item.startPlay(item.getIsPlaySpecial());
                                if (DeviceMagDao.isStDevice(de.device.getType())) {
                                    ChannelTaskManager.getInstance().execute(new StreamStartTask(item.getDataInfo().getDevId(),
                                            item.getDataInfo().getChanId(), item.getIndex(),
                                            item.getDataInfo().getStreamType(), item.getPlayView()));
                                } else {
                                    DeviceHelper.getInstance().startLiveStream(item.getDataInfo().getDevId(), item.getDataInfo().getChanId(), item.getDataInfo().getStreamType(), item.isSoundOn() ? 1 : 0);
                                }
                            }
                        } else {
                            item.reconnectAfterError(true);
                        }
                    }
                }
                break;
            }
            case 14: {
                LiveViewItem item = liveViewManager.findItem(de.devId, de.chanId);
                if (item != null) {
                    item.setPlayStreamErr(de.result);
                    item.reconnectAfterError(false);
                }
                break;
            }
            case 33: {
                if (de.result >= 0) {
                    liveViewManager.setItemStreamMode(de.index, de.result);
                }
                break;
            }
            case 15: {
                // de.time is in seconds, and zero or negative means now. For example, 86400
                // becomes 86,400,000 ms.
                long millis = de.time <= 0 ? System.currentTimeMillis() : 1000l * de.time;
                Calendar calendar = new GregorianCalendar();
                calendar.setTimeInMillis(millis);
                // Hour, minute and second are zeroed in the default time zone, so playback spans
                // from the start of that day up to millis. The millisecond field is left as taken
                // from millis.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                long startTime = calendar.getTimeInMillis();
                LiveViewInfo info = liveViewManager.getInfoAt(selectedIndex);
                info.setPlaybackStartTime(startTime);
                info.setPlaybackEndTime(millis);
                // Set before PlaybackActivity is opened, so this screen knows the playback screen
                // was opened from here.
                jumpToPlayback = true;
                dismissProgressDialog();
                Device d = DeviceMagDao.getDevice(de.devId);
                if (d != null) {
                    // Fisheye playback is turned off only for IPC fisheye devices whose fisheye
                    // channel id is above 0.
                    if (DeviceMagDao.isIpcDevice(d.getType()) && DeviceMagDao.isFisheyeDevice(d.getModel()) && d.getFisheyeChanId() > 0) {
                        info.setFisheyePlaybackDisable(true);
                    }
                    PlaybackActivity.P1(this, d, info);
                }
                break;
            }
            case 22: {
                LiveViewItem item = liveViewManager.findItem(de.devId, de.chanId);
                if (item.getIndex() == selectedIndex) {
                    updateAudioState(item.getSupportAudio());
                    updateSpeakerButtons(item.getSupportSpeaker(), item.getIndex());
                    updatePtzButtons(item.isSupportPtz());
                }
                break;
            }
            case 23: {
                dismissProgressDialog();
                if (de.nvrTalkStatus == 1) {
                    MaterialDialog.d mb = new MaterialDialog.d(this);
                    mb.z(R.string.reminder);
                    mb.f(R.string.device_is_busy);
                    mb.d(false);
                    mb.v(R.string.ok);
                    mb.u(new MaterialDialog.k() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    });
                    mb.y();
                    refreshAudioInfo();
                } else {
                    setAudioSwitch(de.isPlayNvrTalk, de.isNvrTalk, de.audioCompat);
                }
                break;
            }
            case 36: {
                if (de.result == 0) {
                    Device dev = DeviceMagDao.getDevice(de.devId);
                    if (dev != null) {
                        dev.setIsNvrTalkOpen(true);
                    }
                    // talkDevId is recorded only when the talk request succeeded. On failure both
                    // talk buttons are deselected instead.
                    talkDevId = de.devId;
                } else {
                    ivMainTalkBtn.setSelected(false);
                    talkIcon.setSelected(false);
                }
                // ReentrantLock.unlock throws IllegalMonitorStateException unless the calling
                // thread holds the lock. talkLock must therefore have been taken on the main
                // thread before the talk request, and released exactly once per reply.
                talkLock.unlock();
                refreshAudioInfo();
                dismissProgressDialog();
                break;
            }
            case 16: {
                dismissProgressDialog();
                initPresetWheels();
                togglePtz(de.ptzSupportType, de.ptzRunStatus);
                break;
            }
            case 17: {
                dismissProgressDialog();
                if (de.result != 0) {
                    ToastUtils.showToast(getString(R.string.failed_to_send_request));
                    // return and break are equivalent here, because nothing follows the switch.
                    return;
                }
                List<AlarmOutputInfo> alarmOuput = de.alarmOutputInfos;
                // An empty output list shows the not-supported toast and no popup.
                if (alarmOuput.size() == 0) {
                    ToastUtils.showToastById(R.string.device_not_support_alarm_out);
                    return;
                }
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_alarm_output_pop, null);
                RecyclerView recyclerView = view.findViewById(R.id.rv_alarm_output_list);
                alarmOutputAdapter = new AlarmOutputAdapter(R.layout.adapter_alarm_output);
                alarmOutputAdapter.L(recyclerView);
                alarmOutputAdapter.R0(new BaseQuickAdapter.f() {
                    @Override
                    public void a(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                        if (view.getId() == R.id.fl_item_view) {
                            // position indexes de.alarmOutputInfos, which is the same list given
                            // to the adapter below, so the rows and the list stay aligned.
                            AlarmOutputInfo alarmOutputInfo = de.alarmOutputInfos.get(position);
                            if (alarmOutputInfo.getDeviceType() == 2) {
                                Device device = DeviceMagDao.getDevice(liveViewManager.getInfoAt(selectedIndex).getDevId());
                                // Only outputs of device type 2 need permission bit 0x1000 on the
                                // selected device. Without that bit the request is refused
                                // locally.
                                if (device != null && ((device.getPermission() & 0x1000) <= 0)) {
                                    ToastUtils.showToastById(R.string.channel_manager_limited);
                                    return;
                                }
                            }
                            showWaitDialog();
                            SwitchCompat swEnable = view.findViewById(R.id.sc_alarm_output);
                            // The switch state is read at tap time. The request sends 0 when the
                            // switch is checked and 1 when it is not.
                            DeviceHelper.getInstance().setAlarmOutput(liveViewManager.getInfoAt(selectedIndex).getDevId(), alarmOutputInfo, swEnable.isChecked() ? 0 : 1);
                        }

                    }
                });
                com.dl7.recycler.f.a_2.a(this, recyclerView, true, alarmOutputAdapter);
                alarmOutputAdapter.Q0(de.alarmOutputInfos);
                DisplayMetrics dm = getResources().getDisplayMetrics();
                // The popup takes a third of the screen height. For example, 1920 px gives 640.
                int popupHeight = dm.heightPixels / 3;
                showAlarmOutputPopup(view, popupHeight, alarmOutputAdapter);
                break;
            }
            case 18: {
                dismissProgressDialog();
                if (de.result == 0) {
                    // Success only redraws the existing list. The adapter's data is not reloaded
                    // from the device.
                    alarmOutputAdapter.h();
                } else {
                    ToastUtils.showToastById(R.string.failed_to_set_alarm_output);
                }

                break;
            }
            case 19: {
                dismissProgressDialog();
                Device dev = DeviceMagDao.getDevice(de.devId);
                if (dev != null && DeviceMagDao.isIpcDevice(dev.getType()) && DeviceMagDao.isFisheyeDevice(dev.getModel())) {
                    // Fisheye correction and display are re-read with chanId -1 and saved, so the
                    // stored device matches what the stream bar shows.
                    dev.setFisheyeCorrect(DeviceHelper.getInstance().getFisheyeCorrect(dev.getId().intValue(), -1));
                    dev.setFisheyeDisplay(DeviceHelper.getInstance().getFisheyeDisplay(dev.getId().intValue(), -1));
                    DeviceMagDao.updateDevice(dev);
                }
                videoCodeToggle.setSelected(true);
                fullQualityButton.setSelected(true);
                mLlVideoCodeBar.setVisibility(View.VISIBLE);
                // In full screen, every other bar and the lock icon are hidden, so only the stream
                // bar is visible.
                if (fullScreen) {
                    mLlFullPtzBar.setVisibility(View.GONE);
                    mLlFullFishEyeBar.setVisibility(View.GONE);
                    mLlFullModeBar.setVisibility(View.GONE);
                    mLlFullBottomBar.setVisibility(View.GONE);
                    mTvFullPageGuide.setVisibility(View.GONE);
                    mIvPlayerLock.setVisibility(View.GONE);
                    mLlFullStreamBar.setVisibility(View.VISIBLE);
                }

                updateStreamButtons();
                break;
            }
            case 20: {
                dismissProgressDialog();
                if (de.result == 0) {
                    Device dev = DeviceMagDao.getDevice(de.devId);
                    if (dev != null && DeviceMagDao.isIpcDevice(dev.getType()) && DeviceMagDao.isFisheyeDevice(dev.getModel())) {
                        dev.setFisheyeCorrect(DeviceHelper.getInstance().getFisheyeCorrect(dev.getId().intValue(), -1));
                        dev.setFisheyeDisplay(DeviceHelper.getInstance().getFisheyeDisplay(dev.getId().intValue(), -1));
                        DeviceMagDao.updateDevice(dev);
                    }
                    streamParam = de.streamParam;
                    // The stream type from the device reply is replaced by the selected item's
                    // configured stream type before the popup is shown.
                    streamParam.streamType = liveViewManager.getLiveItem(selectedIndex).getDataInfo().getStreamType();
                    showVideoStreamPopup();
                } else {
                    ToastUtils.showToast(getString(R.string.get_stream_info_fail));
                }
                break;
            }
            case 21: {
                if (de.result == 0) {
                    ToastUtils.showToastById(R.string.setting_success);
                } else {
                    ToastUtils.showToastById(R.string.setting_fail);
                }
                break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_view;
    }
    @Override
    protected int getCurrentNavId() {
        return R.id.nav_live_view;
    }
}
