package com.dalverix.mvms.ui.live;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.AlarmOutputAdapter;
import com.dalverix.mvms.adapter.LiveViewPagerAdapter;
import com.dalverix.mvms.adapter.StreamParamAdapter2;
import com.dalverix.mvms.adapter.TwoWayAudioAdapter;
import com.dalverix.mvms.task.ChannelTaskManager;
import com.dalverix.mvms.jni.MsNdkCtrl;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.DAO.FavoriteMagDao;
import com.dalverix.mvms.local.DAO.IpCameraMagDao;
import com.dalverix.mvms.local.bean.LiveViewInfo;
import com.dalverix.mvms.local.event.LiveItemEvent;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.IpCamera;
import com.dalverix.mvms.ui.base.BaseDrawerActivity;
import com.dalverix.mvms.utils.AppSettings;
import com.dalverix.mvms.utils.AppUtils;
import com.dalverix.mvms.utils.DeviceHelper;
import com.dalverix.mvms.utils.LogUtils;
import com.dalverix.mvms.utils.StorageUtils;
import com.dalverix.mvms.utils.StringUtils;
import com.dalverix.mvms.utils.ToastUtils;
import com.dalverix.mvms.widget.AudioTalker;
import com.dalverix.mvms.widget.SimpleButton;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;
import org.greenrobot.eventbus.EventBus;

/**
 * Live view screen. One click handler drives every operation button, and each inline control and
 * its full-screen twin are kept in the same selected state. liveViewManager holds the pages, the
 * current group and the per-cell items. selectedIndex picks the cell that channel actions apply
 * to.
 */
public class LiveViewActivity extends BaseDrawerActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    LiveViewPagerAdapter liveViewManager;
    private int currentOrientation;

    private StreamParamAdapter2 liveStateHolder;
    private PopupWindow bitratePopup;
    private TwoWayAudioAdapter audioAdapter;
    private AudioTalker optionPopupView;
    private ImageView ivMainRecordBtn;
    private ImageView ivMainTalkBtn;
    private ImageView videoCodeToggle;
    private ImageView audioIcon2;
    private ImageView ivLiveToggle;

    private ImageView modeBarToggle;
    private ImageView bitRateToggle;
    private ImageView fishEyeIcon;
    private ImageView fullLinkageIcon;
    private ImageView fullQualityButton;
    private ImageView fullPlayButton;
    private ImageView fullAlarmOutButton;
    private ImageView fullRecordButton;
    private RecyclerView alarmOutputList;
    private AlarmOutputAdapter alarmOutputAdapter;

    private TextView bitrateLabel;
    private TextView codecText;
    private TextView channelTitleText;
    private TextView titleText;
    private TextView delayText;
    private TextView micText;

    private FrameLayout audioFrame;
    private FrameLayout bitrateLayout;
    private FrameLayout delayFrame;
    private FrameLayout bottomContainer;

    private MaterialDialog deleteDialog;

    @BindView(R.id.iv_1O_operate)
    ImageView mIvFishEye1O;
    @BindView(R.id.iv_1O3R_operate)
    ImageView mIvFishEye1O3R;
    @BindView(R.id.iv_1O8R_operate)
    ImageView mIvFishEye1O8R;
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
    @BindView(R.id.iv_ceiling_operate)
    ImageView mIvFishEyeCeiling;
    @BindView(R.id.iv_flat_operate)
    ImageView mIvFishEyeFlat;
    @BindView(R.id.iv_wall_operate)
    ImageView mIvFishEyeWall;
    @BindView(R.id.iv_full_ptz_cruise)
    ImageView mIvFullPtzCruise;
    @BindView(R.id.iv_full_ptz_white_light)
    ImageView mIvFullPtzWhiteLight;
    @BindView(R.id.iv_ptz_cruise)
    ImageView mIvPtzCruise;
    @BindView(R.id.iv_ptz_white_light)
    ImageView mIvPtzWhitLight;
    @BindView(R.id.iv_view_mode_1)
    ImageView mIvViewMode1;
    @BindView(R.id.iv_view_mode_16)
    ImageView mIvViewMode16;
    @BindView(R.id.iv_view_mode_4)
    ImageView mIvViewMode4;
    @BindView(R.id.iv_view_mode_4s)
    ImageView mIvViewMode4s;
    @BindView(R.id.iv_view_mode_9)
    ImageView mIvViewMode9;
    @BindView(R.id.ll_fish_eye_display_bar)
    LinearLayout mLlFishEyeDisplayBar;
    @BindView(R.id.ll_fish_eye_display_bar_wall)
    LinearLayout mLlFishEyeDisplayBarWall;
    @BindView(R.id.ll_fish_eye_installation_bar)
    LinearLayout mLlFishEyeInstallationBar;
    @BindView(R.id.ll_full_fish_eye_display_bar)
    LinearLayout mLlFullFishEyeDisplayBar;
    @BindView(R.id.ll_full_fish_eye_display_bar_wall)
    LinearLayout mLlFullFishEyeDisplayBarWall;
    @BindView(R.id.ll_full_fish_eye_installation_bar)
    LinearLayout mLlFullFishEyeInstallationBar;
    @BindView(R.id.ll_mode_bar)
    LinearLayout mLlModeBar;
    @BindView(R.id.sb_display_mode)
    SimpleButton mSbDisplayMode;
    @BindView(R.id.sb_full_display_mode)
    SimpleButton mSbFullDisplayMode;

    /**
     * All operation buttons route here. An inline id and its full-screen id share a case, so both
     * layouts behave the same. Cases that check the device permission mask show
     * channel_manager_limited when their bit is clear, and return silently when the device record
     * is missing.
     */
    @OnClick({2131296840, 2131296843, 2131296842, 2131297308, 2131296844, 2131296841, 2131297333, 2131297335,
            2131297332, 2131296752, 2131296755, 2131296754, 2131296756, 2131296753, 2131296784, 2131296785, 2131296802,
            2131296799, 2131296801, 2131296800, 2131296726, 2131296732, 2131296725, 2131297280, 2131297281, 2131297279,
            2131296749, 2131297105, 2131297102, 2131296677, 2131296845, 2131296690, 2131296658, 2131296665, 2131296667,
            2131296668, 2131296655, 2131296660, 2131296662, 2131296664, 2131296657, 2131296659, 2131296666, 2131296669,
            2131296656, 2131296661, 2131296663, 2131297104, 2131297103, 2131296710, 2131296757, 2131296719, 2131296694,
            2131296701, 2131296703, 2131296704, 2131296691, 2131296696, 2131296698, 2131296700, 2131296693, 2131296695,
            2131296702, 2131296705, 2131296692, 2131296697, 2131296699, 2131296716, 2131296807, 2131296737, 2131296721,
            2131296711})
    public void onViewClicked(View view) {
        // While a cell is being dragged, any click only cancels the drag and is consumed, so no
        // action runs on a half-moved layout.
        if(liveViewManager.currentGroup.getIsDrag()){
            liveViewManager.currentGroup.cancelDrag();
            return;
        }

        // Clicks are ignored while the group animation runs, so layout state is not changed
        // mid-animation.
        if (liveViewManager.currentGroup.getIsAnimatorRunning()){
            return;
        }

        //update the last operation time in full screen mode
        if (mViewPager.isFullScreen()){
            // Removing the pending runnable first keeps a single hide timer. Each click restarts
            // the 3000 ms (3*1000) countdown before the full-screen bars hide.
            messageHandler.removeCallbacks(hideFullBarRunnable);
            messageHandler.postDelayed(hideFullBarRunnable,3*1000);
        }

        switch (view.getId()){
            case R.id.iv_zoom_operate:
            case R.id.iv_full_zoom_operate:
                //close related bars
                LogUtils.debug("[LiveViewActivity] click zoom");
                // Zoom closes the layout, stream, PTZ and fisheye bars first, so only the panel
                // opened by toggleAudio stays visible.
                if (modeBarToggle.isSelected()){
                    modeBarToggle.setSelected(false);
                    mLlModeBar.setVisibility(View.GONE);
                }
                if (videoCodeToggle.isSelected()){
                    toggleVideoCode(false);
                }
                if (ivMainRecordBtn.isSelected()){
                    togglePtz(-1, 0);
                }
                if (bitRateToggle.isSelected()){
                    toggleFishEye(false);
                }
                toggleAudio();
                break;
            case R.id.iv_play_operate:
            case R.id.iv_full_play_operate:{
                // Ignore rapid repeated clicks
                if (StringUtils.isFastClick()){
                    return;
                }
                // Play/stop is blocked while audioListening is set. Stop-all in split mode 1 sets
                // it below.
                if (audioListening){
                    return;
                }
                //If there is no playable item, do not perform any operation
                if (!liveViewManager.hasValidItems()){
                    return;
                }
                if (modeBarToggle.isSelected()) {
                    //If mode bar is shown, close it first
                    modeBarToggle.setSelected(false);
                    mLlModeBar.setVisibility(View.GONE);
                }
                if (ivMainRecordBtn.isSelected()) {
                    //If ptz status bar is shown, close it first
                    togglePtz(-1, 0);
                }
                if (bitRateToggle.isSelected()){
                    //If fisheye status bar is shown, close it first
                    toggleFishEye(false);

                }
                // ivLiveToggle selected means channels are playing, so this click stops
                // everything. Otherwise it starts playback on the first page.
                if (ivLiveToggle.isSelected()) {
                    //Stop all playing channels
                    LogUtils.debug("[LiveViewActivity] stop all");
                    //Update common toggle button status
                    ivLiveToggle.setSelected(false);
                    fullLinkageIcon.setSelected(false);
                    // Clears the task manager's paused flag and the audio flag before stopping, so
                    // a later start-all does not resume in a paused or muted state.
                    ChannelTaskManager.getInstance().setPaused(false);
                    audioPlaying = false;
                    stopAllLive();
                    // In split mode 1 the view is returned to cell 0 via toggleSingleView, with
                    // audioListening raised first.
                    if (liveViewManager.getSplitMode() == 1){
                        audioListening = true;
                        liveViewManager.toggleSingleView(0);
                    }
                    // stopChannelsAndReset runs while holding talkLock, so it does not interleave
                    // with other code that takes the same lock.
                    talkLock.lock();
                    stopChannelsAndReset();
                    talkLock.unlock();
                    // Clearing the stored last-play record means a stopped session is not treated
                    // as one to resume.
                    AppSettings.setLastPlay(null);
                } else {
                    //Start playing all channels on the current screen
                    LogUtils.debug("[LiveViewActivity] play all");
                    // Start-all always begins on page 0. Selection and both page guides are reset,
                    // e.g. with 3 pages the guides read "1/3".
                    if (currentPage != 0){
                        currentPage = 0;
                        selectedIndex = 0;
                        mViewPager.setCurrentItem(currentPage,false);
                        mTvPageGuide.setText((currentPage+1)+"/"+liveViewManager.getPageCount());
                        mTvFullPageGuide.setText((currentPage+1)+"/"+liveViewManager.getPageCount());
                    }
                    startAllLive();
                }
                // Posted after both the stop and the start branch, so listeners see every
                // play/stop toggle.
                EventBus.getDefault().post(new LiveItemEvent(465, 0));
            }
                break;

            case R.id.iv_record_operate:
            case R.id.iv_full_record_operate:
                LogUtils.debug("[LiveViewActivity] click record");
                if (isAudioUnavailable()) {
                    return;
                }
                // Record needs a streaming cell. Bit 4 of the device permission mask gates
                // recording.
                if (!liveViewManager.isItemStreaming(selectedIndex)) {
                    ToastUtils.showToastById(R.string.live_play_failed);
                    return;
                }
                Device recordDevice = DeviceMagDao.getDevice(liveViewManager.getInfoAt(selectedIndex).getDevId());
                if (recordDevice == null) return;
                if ((recordDevice.getPermission() & 4) <= 0) {
                    ToastUtils.showToastById(R.string.channel_manager_limited);
                    return;
                }

                //Update the record buttons before toggling the recording
                boolean selected = liveViewManager.isItemPaused(selectedIndex);
                if (selected) {
                    fishEyeIcon.setSelected(false);
                    fullRecordButton.setSelected(false);
                } else {
                    // Refuses to start when getAvailableSpaceGb reports under 0.1.
                    if (StorageUtils.getAvailableSpaceGb(this) < 0.1) {
                        ToastUtils.showToastById(R.string.memory_is_full_to_operated);
                        return;
                    }
                    fishEyeIcon.setSelected(true);
                    fullRecordButton.setSelected(true);
                }

                // Below API 29 WRITE_EXTERNAL_STORAGE is needed to write the app directory. From
                // API 29 on, the permission check is skipped.
                if (Build.VERSION.SDK_INT < 29) {
                    boolean granted = ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED;
                    if (!granted) {
                        // The request is asynchronous, so the record step is repeated inside the
                        // callback and the outer path returns. Recording only proceeds if live is
                        // still on when the answer arrives.
                        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted && ivLiveToggle.isSelected()) {
                                    AppUtils.createAppDir(LiveViewActivity.this);
                                    liveViewManager.stopItem(selectedIndex);
                                }
                                if (!granted) {
                                    ToastUtils.showToastById(R.string.system_permission_is_not_enabled);
                                }
                            }
                        });
                        return;
                    }
                }
                // The app directory is created before stopItem, on every path that reaches
                // stopItem.
                if (ivLiveToggle.isSelected()) {
                    AppUtils.createAppDir(this);
                    liveViewManager.stopItem(selectedIndex);
                }
                break;

            case R.id.iv_quick_playback:
            case R.id.iv_full_quick_playback:
                LogUtils.debug("[LiveViewActivity] quick playback");
                if (isAudioUnavailable()) {
                    return;
                }
                // Bit 0x20 gates playback. The IPC branch reads it from the device, the other
                // branch from the camera record. A missing camera returns without a toast.
                int devId = liveViewManager.getInfoAt(selectedIndex).getDevId();
                int chanId = liveViewManager.getInfoAt(selectedIndex).getChanId();
                //IPC devices carry the playback permission themselves, other devices per camera
                Device device = DeviceMagDao.getDevice(devId);
                if (device == null) return;
                if (DeviceMagDao.isIpcDevice(device.getType())) {
                    if ((device.getPermission() & 0x20) <= 0) {
                        ToastUtils.showToastById(R.string.channel_manager_limited);
                        return;
                    }
                } else {
                    IpCamera ipCamera = IpCameraMagDao.getIpCamera(devId, chanId);
                    if (ipCamera == null) return;
                    if ((ipCamera.getPermission() & 0x20) <= 0) {
                        ToastUtils.showToastById(R.string.channel_manager_limited);
                        return;
                    }
                }
                // The wait dialog is shown before the playback request, which continues
                // asynchronously.
                showWaitDialog();
                DeviceHelper.getInstance().startPlayback(device.getId().intValue());
                break;
            case R.id.iv_ptz_operate:
            case R.id.iv_full_ptz_operate:
                LogUtils.debug("[LiveViewActivity] click ptz");
                //close related bars
                if (modeBarToggle.isSelected()){
                    modeBarToggle.setSelected(false);
                    mLlModeBar.setVisibility(View.GONE);
                }
                if (videoCodeToggle.isSelected()){
                    toggleVideoCode(false);
                }
                if (bitRateToggle.isSelected()){
                    toggleFishEye(false);
                }
                // A second click on PTZ while its bar is open just closes it and returns. The
                // streaming and audio checks only apply when opening.
                if (ivMainRecordBtn.isSelected()) {
                    //If ptz status bar is shown, close it first
                    togglePtz(-1, 0);
                    return;
                }
                if (isAudioUnavailable()) {
                    return;
                }
                if (!liveViewManager.isItemStreaming(selectedIndex)) {
                    ToastUtils.showToastById(R.string.live_play_failed);
                    return;
                }
                showWaitDialog();

                LiveViewInfo onlineChannel = liveViewManager.getInfoAt(selectedIndex);
                DeviceHelper.getInstance().openPtz(onlineChannel.getDevId(),onlineChannel.getChanId());
                break;
            // Preset call uses permission bit 2, the same bit as white light and cruise. Set and
            // delete need bit 0x40.
            case R.id.iv_ptz_preset_call:
                Device deviceCall = DeviceMagDao.getDevice(liveViewManager.getInfoAt(selectedIndex).getDevId());
                if (deviceCall == null) return;
                if ((deviceCall.getPermission() & 2) <= 0) {
                    ToastUtils.showToastById(R.string.channel_manager_limited);
                    return;
                }
                LiveViewInfo callChannel = liveViewManager.getInfoAt(selectedIndex);
                DeviceHelper.getInstance().callPreset(callChannel.getDevId(), callChannel.getChanId(),displayMode);
                break;
            case R.id.iv_ptz_preset_set:
                Device deviceSet = DeviceMagDao.getDevice(liveViewManager.getInfoAt(selectedIndex).getDevId());
                if (deviceSet == null) return;
                if ((deviceSet.getPermission() & 0x40) <= 0) {
                    ToastUtils.showToastById(R.string.channel_manager_limited);
                    return;
                }
                LiveViewInfo setChannel = liveViewManager.getInfoAt(selectedIndex);
                int setVersion = DeviceHelper.getInstance().getPresetVersion(setChannel.getDevId(), setChannel.getChanId());
                // Preset numbers in a reserved range cannot be saved. For preset version 1 that is
                // 34..51, otherwise 34..49, so e.g. 50 is refused on version 1 but accepted on
                // others. The break skips the save.
                if (setVersion == 1) {
                    if (displayMode>33&&displayMode<52){
                        ToastUtils.showToastById(R.string.can_not_edit_or_delete_presets_33_52);
                        break;
                    }
                } else {
                    if (displayMode>33&&displayMode<50){
                        ToastUtils.showToastById(R.string.can_not_edit_or_delete_presets_33_50);
                        break;
                    }
                }
                // displayMode is used as the preset number, and the name is built from it, e.g. 12
                // gives "Preset 12".
                DeviceHelper.getInstance().savePreset(setChannel.getDevId(), setChannel.getChanId(), displayMode, "Preset " + displayMode);
                break;
            case R.id.iv_ptz_preset_del:
                Device deviceDel = DeviceMagDao.getDevice(liveViewManager.getInfoAt(selectedIndex).getDevId());
                if (deviceDel == null) return;
                if ((deviceDel.getPermission() & 0x40) <= 0) {
                    ToastUtils.showToastById(R.string.channel_manager_limited);
                    return;
                }
                LiveViewInfo delChannel = liveViewManager.getInfoAt(selectedIndex);
                int delVersion = DeviceHelper.getInstance().getPresetVersion(delChannel.getDevId(), delChannel.getChanId());
                // Delete applies the same reserved ranges as save: 34..51 for version 1, 34..49
                // otherwise.
                if (delVersion == 1) {
                    if (displayMode>33&&displayMode<52){
                        ToastUtils.showToastById(R.string.can_not_edit_or_delete_presets_33_52);
                        break;
                    }
                } else {
                    if (displayMode>33&&displayMode<50){
                        ToastUtils.showToastById(R.string.can_not_edit_or_delete_presets_33_50);
                        break;
                    }
                }
                DeviceHelper.getInstance().deletePreset(delChannel.getDevId(), delChannel.getChanId(), displayMode);
                break;
            case R.id.iv_ptz_white_light:
            case R.id.iv_full_ptz_white_light:
                Device deviceWhitlight = DeviceMagDao.getDevice(liveViewManager.getInfoAt(selectedIndex).getDevId());
                if (deviceWhitlight == null) return;
                if ((deviceWhitlight.getPermission() & 2) <= 0) {
                    ToastUtils.showToastById(R.string.channel_manager_limited);
                    return;
                }
                LiveViewInfo ledChannel = liveViewManager.getInfoAt(selectedIndex);
                // The current state is read from the inline white-light icon. The inline icon, the
                // full-screen icon, the item's state and the device command are all switched
                // together so they stay in step.
                if (mIvPtzWhitLight.isSelected()) {
                    mIvPtzWhitLight.setSelected(false);
                    mIvFullPtzWhiteLight.setSelected(false);
                    liveViewManager.getItem(selectedIndex).setPtzWhiteLightOff();
                    DeviceHelper.getInstance().turnOffWhiteLight(ledChannel.getDevId(), ledChannel.getChanId());
                } else {
                    mIvPtzWhitLight.setSelected(true);
                    mIvFullPtzWhiteLight.setSelected(true);
                    liveViewManager.getItem(selectedIndex).setPtzWhiteLightOn();
                    DeviceHelper.getInstance().turnOnWhiteLight(ledChannel.getDevId(), ledChannel.getChanId());
                }
                break;
            case R.id.iv_ptz_cruise:
            case R.id.iv_full_ptz_cruise:
                Device cruiseDevice = DeviceMagDao.getDevice(liveViewManager.getInfoAt(selectedIndex).getDevId());
                if (cruiseDevice == null) return;
                if ((cruiseDevice.getPermission() & 2) <= 0) {
                    ToastUtils.showToastById(R.string.channel_manager_limited);
                    return;
                }
                LiveViewInfo cruiseChannel = liveViewManager.getInfoAt(selectedIndex);
                // Cruise state is read from the inline icon only, and both icons are switched
                // together before the command is sent.
                if (mIvPtzCruise.isSelected()) {
                    mIvPtzCruise.setSelected(false);
                    mIvFullPtzCruise.setSelected(false);
                    DeviceHelper.getInstance().stopCruise(cruiseChannel.getDevId(), cruiseChannel.getChanId());
                } else {
                    mIvPtzCruise.setSelected(true);
                    mIvFullPtzCruise.setSelected(true);
                    DeviceHelper.getInstance().startCruise(cruiseChannel.getDevId(), cruiseChannel.getChanId());
                }
                break;
            case R.id.iv_sound_operate:
            case R.id.iv_full_sound_operate:
                LogUtils.debug("[LiveViewActivity] click sound");
                if (isAudioUnavailable()) {
                    return;
                }
                Device soundDevice = DeviceMagDao.getDevice(liveViewManager.getInfoAt(selectedIndex).getDevId());
                if (soundDevice == null) return;
                // Listening to audio requires permission bit 0x80.
                if ((soundDevice.getPermission() & 0x80) <= 0) {
                    ToastUtils.showToastById(R.string.channel_manager_limited);
                    return;
                }
                toggleAudio2();
                break;
            case R.id.iv_full_capture_operate:
            case R.id.iv_capture_operate:
                LogUtils.debug("[LiveViewActivity] click capture");
                if (isAudioUnavailable()) {
                    return;
                }
                Device captureDevice = DeviceMagDao.getDevice(liveViewManager.getInfoAt(selectedIndex).getDevId());
                if (captureDevice == null) return;
                // Capture requires permission bit 8, at least 0.1 reported free space and, below
                // API 29, storage permission. It runs only while live is on.
                if ((captureDevice.getPermission() & 8) <= 0) {
                    ToastUtils.showToastById(R.string.channel_manager_limited);
                    return;
                }
                if (StorageUtils.getAvailableSpaceGb(this) < 0.1) {
                    ToastUtils.showToastById(R.string.memory_is_full_to_operated);
                    return;
                }
                if(Build.VERSION.SDK_INT < 29){
                    boolean granted = ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED;
                    if (!granted) {
                        // When the permission is granted from the dialog, live must still be on at
                        // callback time before the capture path runs.
                        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean granted) throws Exception {
                                        if (granted && ivLiveToggle.isSelected()){
                                            showChannelError();
                                        }
                                        if (!granted){
                                            ToastUtils.showToastById(R.string.system_permission_is_not_enabled);
                                        }
                                    }
                                });
                    } else {
                        if (ivLiveToggle.isSelected()){
                            showChannelError();
                        }
                    }
                }else {
                    if (ivLiveToggle.isSelected()){
                        showChannelError();
                    }
                }
                break;
            case R.id.iv_talk_operate:
            case R.id.iv_full_talk_operate:
                LogUtils.debug("[LiveViewActivity] click talkback");
                if (modeBarToggle.isSelected()){
                    modeBarToggle.setSelected(false);
                    mLlModeBar.setVisibility(View.GONE);
                }

                if (videoCodeToggle.isSelected()){
                    toggleVideoCode(false);
                }

                Device talkDevice = DeviceMagDao.getDevice(liveViewManager.getInfoAt(selectedIndex).getDevId());
                if (talkDevice == null) return;
                //No permission, return directly
                if ((talkDevice.getPermission() & 0x100) <= 0) {
                    ToastUtils.showToastById(R.string.channel_manager_limited);
                    return;
                }
                //Request permission and perform subsequent operations in callback
                new RxPermissions(this).request(Manifest.permission.RECORD_AUDIO).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            toggleTwoWayAudio();
                        } else {
                            ToastUtils.showToastById(R.string.microphone_permission_is_disabled);
                        }
                    }
                });
                break;

            // Switch layout according to user selection
            case R.id.iv_view_mode_1:
            case R.id.iv_full_view_mode_1:
                // Clicking the layout that is already selected does nothing, so the playing index
                // is not cleared and the view is not rebuilt.
                if (mIvViewMode1.isSelected()) {
                    break;
                }
                // The stored playing index is cleared before the layout changes.
                FavoriteMagDao.cleanPlayingIndex();
                switchLiveMode(3);
                break;

            case R.id.iv_view_mode_4:
            case R.id.iv_full_view_mode_4:
                if (mIvViewMode4.isSelected()) {
                    break;
                }
                FavoriteMagDao.cleanPlayingIndex();
                switchLiveMode(4);
                break;
            case R.id.iv_view_mode_4s:
            case R.id.iv_full_view_mode_4s:
                if (mIvViewMode4s.isSelected()) {
                    break;
                }
                FavoriteMagDao.cleanPlayingIndex();
                switchLiveMode(5);
                break;
            case R.id.iv_view_mode_9:
            case R.id.iv_full_view_mode_9:
                if (mIvViewMode9.isSelected()) {
                    break;
                }
                FavoriteMagDao.cleanPlayingIndex();
                switchLiveMode(9);
                break;
            case R.id.iv_view_mode_16:
            case R.id.iv_full_view_mode_16:
                if (mIvViewMode16.isSelected()) {
                    break;
                }
                FavoriteMagDao.cleanPlayingIndex();
                switchLiveMode(16);
                break;

            case R.id.iv_favorites_operate:
            case R.id.iv_full_favorites_operate:
                LogUtils.debug("[LiveViewActivity] click favorites");
                if (modeBarToggle.isSelected()){
                    modeBarToggle.setSelected(false);
                    mLlModeBar.setVisibility(View.GONE);
                }
                if (videoCodeToggle.isSelected()){
                    toggleVideoCode(false);
                }
                if (ivMainRecordBtn.isSelected()) {
                    //If ptz status bar is shown, close it first
                    togglePtz(-1, 0);
                }

                if (bitRateToggle.isSelected()){
                    //If fisheye status bar is shown, close it first
                    toggleFishEye(false);
                }
                // The layout, stream, PTZ and fisheye bars are closed first, so the favorites
                // popup opens over a clear view.
                showFavoritePopup();
                break;
            case R.id.iv_full_quality_operate:
            case R.id.iv_quality_operate:
                LogUtils.debug("[LiveViewActivity] click stream operate");

                // Stream settings need a selected cell. Index -1 means none.
                if (selectedIndex == -1) return;

                if (modeBarToggle.isSelected()){
                    modeBarToggle.setSelected(false);
                    mLlModeBar.setVisibility(View.GONE);
                }
                if (ivMainRecordBtn.isSelected()){
                    togglePtz(-1, 0);
                }
                if (bitRateToggle.isSelected()){
                    toggleFishEye(false);
                }

                // A second click while the stream bar is open only closes it.
                if (videoCodeToggle.isSelected()){
                    toggleVideoCode(false);
                    return;
                }
                if (isAudioUnavailable()){
                    break;
                }

                Device infoDevice = DeviceMagDao.getDevice(liveViewManager.getInfoAt(selectedIndex).getDevId());
                if (infoDevice == null) return;
                // P2P IPC devices must pass the native version check. A result of 0 means the
                // function is unsupported, and the bar is not opened.
                if (DeviceMagDao.isIpcP2pDevice(infoDevice.getType())){
                    if (MsNdkCtrl.isIPCVersionHighThan75(infoDevice.getVersion()) == 0) {
                        ToastUtils.showToastById(R.string.device_not_support_function);
                        break;
                    }
                }
                toggleVideoCode(true);
                break;

            case R.id.iv_alarm_out:
            case R.id.iv_full_alarm_out:
                LogUtils.debug("[LiveViewActivity] click alarm output");
                if (modeBarToggle.isSelected()){
                    modeBarToggle.setSelected(false);
                    mLlModeBar.setVisibility(View.GONE);
                }
                if (videoCodeToggle.isSelected()){
                    toggleVideoCode(false);
                }
                if (ivMainRecordBtn.isSelected()) {
                    //If ptz status bar is shown, close it first
                    togglePtz(-1, 0);
                }

                if (bitRateToggle.isSelected()){
                    //If fisheye status bar is shown, close it first
                    toggleFishEye(false);
                }

                if (isAudioUnavailable()) {
                    break;
                }

                // Alarm output needs a streaming cell. The request goes to the whole device, not
                // to a channel.
                if (!liveViewManager.isItemStreaming(selectedIndex)) {
                    ToastUtils.showToastById(R.string.live_play_failed);
                    break;
                }
                showWaitDialog();
                DeviceHelper.getInstance().startAlarmOutput(liveViewManager.getInfoAt(selectedIndex).getDevId());
                break;
            case R.id.tv_stream_main:
            case R.id.tv_full_stream_main:
                if (selectedIndex == -1) break;
                switchStream(0);
                break;
            case R.id.tv_stream_sub:
            case R.id.tv_full_stream_sub:
                // Substream is refused for a selected cell whose supported stream type is 0.
                if (selectedIndex != -1
                        && liveViewManager.getItem(selectedIndex).getSupStreamType() == 0) {
                    ToastUtils.showToastById(R.string.device_not_support_substream);
                    break;
                }
                switchStream(1);
                break;
            case R.id.tv_stream_config:
            case R.id.tv_full_stream_config:
                if (selectedIndex == -1)
                    return;
                // Stream config requires a streaming cell and permission bit 1.
                if (!liveViewManager.isItemStreaming(selectedIndex)) {
                    ToastUtils.showToastById(R.string.live_play_failed);
                    return;
                }

                Device streamDevice = DeviceMagDao.getDevice(liveViewManager.getInfoAt(selectedIndex).getDevId());
                if (streamDevice == null) return;
                if ((streamDevice.getPermission() & 1) <= 0) {
                    ToastUtils.showToastById(R.string.channel_manager_limited);
                    return;
                }
                // streamParam is cleared before asking the device, so parameters from an earlier
                // request are not left in place.
                streamParam = null;
                showWaitDialog();
                DeviceHelper.getInstance().showStreamConfig(liveViewManager.getInfoAt(selectedIndex));
                break;
            case R.id.iv_full_fisheye:
            case R.id.iv_fisheye:
                LogUtils.debug("[LiveViewActivity] click fisheye");
                if (modeBarToggle.isSelected()){
                    modeBarToggle.setSelected(false);
                    mLlModeBar.setVisibility(View.GONE);
                }
                if (videoCodeToggle.isSelected()){
                    toggleVideoCode(false);
                }
                if (ivMainRecordBtn.isSelected()) {
                    //If ptz status bar is shown, close it first
                    togglePtz(-1, 0);
                }
                if (isAudioUnavailable()) {
                    break;
                }
                // bitRateToggle's selected state tracks the fisheye bar, so this click opens it
                // when closed and closes it when open.
                toggleFishEye(!bitRateToggle.isSelected());
                break;
            //fisheye display modes
            case R.id.iv_1O_operate:
            case R.id.iv_1O_wall_operate:
            case R.id.iv_full_1O_operate:
            case R.id.iv_full_1O_wall_operate:
                // Each display-mode case first checks whether that mode is already selected, so
                // clicking the active mode does not reapply it. Wall ids that share a case still
                // select the non-wall button.
                if (!mIvFishEye1O.isSelected()){
                    liveViewManager.getItem(selectedIndex).setFishEyeMode("1O");
                    selectFishEyeView(mIvFishEye1O);
                }
                break;
            case R.id.iv_1O8R_operate:
            case R.id.iv_full_1O8R_operate:
                if (!mIvFishEye1O8R.isSelected()){
                    liveViewManager.getItem(selectedIndex).setFishEyeMode("1O8R");
                    selectFishEyeView(mIvFishEye1O8R);
                }
                break;
            case R.id.iv_1O3R_operate:
            case R.id.iv_1O3R_wall_operate:
            case R.id.iv_full_1O3R_operate:
            case R.id.iv_full_1O3R_wall_operate:
                if (!mIvFishEye1O3R.isSelected()){
                    liveViewManager.getItem(selectedIndex).setFishEyeMode("1O3R");
                    selectFishEyeView(mIvFishEye1O3R);
                }
                break;
            case R.id.iv_1P_operate:
            case R.id.iv_full_1P_operate:
                if (!mIvFishEye1P.isSelected()){
                    liveViewManager.getItem(selectedIndex).setFishEyeMode("1P");
                    selectFishEyeView(mIvFishEye1P);
                }
                break;
            case R.id.iv_1P_wall_operate:
            case R.id.iv_full_1P_wall_operate:
                if (!mIvFishEye1PWall.isSelected()){
                    liveViewManager.getItem(selectedIndex).setFishEyeMode("1W");
                    selectFishEyeView(mIvFishEye1PWall);
                }
                break;
            case R.id.iv_1P1R_operate:
            case R.id.iv_full_1P1R_operate:
                if (!mIvFishEye1P1R.isSelected()){
                    liveViewManager.getItem(selectedIndex).setFishEyeMode("1P1R");
                    selectFishEyeView(mIvFishEye1P1R);
                }
                break;
            case R.id.iv_1P1R_wall_operate:
            case R.id.iv_full_1P1R_wall_operate:
                if (!mIvFishEye1P1RWall.isSelected()){
                    // The wall 1P1R mode is chosen by orientation at click time: _V for portrait,
                    // _H otherwise. Rotating afterwards does not change the stored mode.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                        liveViewManager.getItem(selectedIndex).setFishEyeMode("1W1R_V");
                    }else {
                        liveViewManager.getItem(selectedIndex).setFishEyeMode("1W1R_H");
                    }
                    selectFishEyeView(mIvFishEye1P1RWall);
                }
                break;
            case R.id.iv_1P4R_operate:
            case R.id.iv_full_1P4R_operate:
                if (!mIvFishEye1P4R.isSelected()){
                    liveViewManager.getItem(selectedIndex).setFishEyeMode("1P4R");
                    selectFishEyeView(mIvFishEye1P4R);
                }
                break;
            case R.id.iv_1P6R_operate:
            case R.id.iv_full_1P6R_operate:
                if (!mIvFishEye1P6R.isSelected()){
                    liveViewManager.getItem(selectedIndex).setFishEyeMode("1P6R");
                    selectFishEyeView(mIvFishEye1P6R);
                }
                break;
            case R.id.iv_2P_operate:
            case R.id.iv_full_2P_operate:
                if (!mIvFishEye2P.isSelected()){
                    liveViewManager.getItem(selectedIndex).setFishEyeMode("2P");
                    selectFishEyeView(mIvFishEye2P);
                }
                break;
            case R.id.iv_4R_operate:
            case R.id.iv_4R_wall_operate:
            case R.id.iv_full_4R_operate:
            case R.id.iv_full_4R_wall_operate:
                if (!mIvFishEye4R.isSelected()){
                    liveViewManager.getItem(selectedIndex).setFishEyeMode("4R");
                    selectFishEyeView(mIvFishEye4R);
                }
                break;
            case R.id.iv_1P4R_wall_operate:
            case R.id.iv_full_1P4R_wall_operate:
                if (!mIvFishEye1P4RWall.isSelected()){
                    // Same orientation rule for wall 1P4R: _V for portrait, _H otherwise.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                        liveViewManager.getItem(selectedIndex).setFishEyeMode("1W4R_V");
                    }else {
                        liveViewManager.getItem(selectedIndex).setFishEyeMode("1W4R_H");
                    }
                    selectFishEyeView(mIvFishEye1P4RWall);
                }
                break;
            case R.id.iv_ceiling_operate:
            case R.id.iv_full_ceiling_operate:
                if (!mIvFishEyeCeiling.isSelected()){
                    // Install types are ceiling 0, flat 1 and wall 2. The type is set before the
                    // mode, and every installation change resets the display mode to "1O" and
                    // selects its button.
                    liveViewManager.getItem(selectedIndex).setInstallType(0);
                    liveViewManager.getItem(selectedIndex).setFishEyeMode("1O");
                    updateFishEyeSelection(mIvFishEyeCeiling);
                    selectFishEyeView(mIvFishEye1O);
                }
                break;
            case R.id.iv_flat_operate:
            case R.id.iv_full_flat_operate:
                if (!mIvFishEyeFlat.isSelected()){
                    liveViewManager.getItem(selectedIndex).setInstallType(1);
                    liveViewManager.getItem(selectedIndex).setFishEyeMode("1O");
                    updateFishEyeSelection(mIvFishEyeFlat);
                    selectFishEyeView(mIvFishEye1O);
                }
                break;
            case R.id.iv_wall_operate:
            case R.id.iv_full_wall_operate:
                if (!mIvFishEyeWall.isSelected()){
                    liveViewManager.getItem(selectedIndex).setInstallType(2);
                    liveViewManager.getItem(selectedIndex).setFishEyeMode("1O");
                    updateFishEyeSelection(mIvFishEyeWall);
                    selectFishEyeView(mIvFishEye1O);
                }
                break;
            // Switching to the display tab shows the wall bar set when the wall installation is
            // selected, and the standard set otherwise. Inline and full-screen bars are switched
            // together.
            case R.id.sb_display_mode:
            case R.id.sb_full_display_mode:
                mSbInstallationMode.setChecked(false);
                mSbFullInstallationMode.setChecked(false);
                mSbDisplayMode.setChecked(true);
                mSbFullDisplayMode.setChecked(true);
                mLlFishEyeInstallationBar.setVisibility(View.GONE);
                mLlFullFishEyeInstallationBar.setVisibility(View.GONE);
                if (mIvFishEyeWall.isSelected()){
                    mLlFishEyeDisplayBar.setVisibility(View.GONE);
                    mLlFishEyeDisplayBarWall.setVisibility(View.VISIBLE);
                    mLlFullFishEyeDisplayBar.setVisibility(View.GONE);
                    mLlFullFishEyeDisplayBarWall.setVisibility(View.VISIBLE);
                }else {
                    mLlFishEyeDisplayBar.setVisibility(View.VISIBLE);
                    mLlFishEyeDisplayBarWall.setVisibility(View.GONE);
                    mLlFullFishEyeDisplayBar.setVisibility(View.VISIBLE);
                    mLlFullFishEyeDisplayBarWall.setVisibility(View.GONE);
                }
                break;
            // The installation tab hides all four display bars, inline and full, so only one tab's
            // bar is visible.
            case R.id.sb_installation_mode:
            case R.id.sb_full_installation_mode:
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
                break;
            case R.id.iv_player_lock:{
                    togglePlayerLock();
                }
                break;
            case R.id.iv_layout_operate:
                LogUtils.debug("[LiveViewActivity] click layout");
                //close related bars
                if (videoCodeToggle.isSelected()){
                    toggleVideoCode(false);
                }
                if (ivMainRecordBtn.isSelected()) {
                    //If ptz status bar is shown, close it first
                    togglePtz(-1, 0);
                }

                if (bitRateToggle.isSelected()){
                    //If fisheye status bar is shown, close it first
                    toggleFishEye(false);
                }
                // The layout button toggles the mode bar after closing the other panels.
                if (modeBarToggle.isSelected()){
                    modeBarToggle.setSelected(false);
                    mLlModeBar.setVisibility(View.GONE);
                }else {
                    modeBarToggle.setSelected(true);
                    mLlModeBar.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_full_channel:
                // isRapidRepeat guards against launching the channel screen twice from a double
                // tap.
                if (StringUtils.isRapidRepeat()) {
                    return;
                }
                LiveChannelActivity.launch(this, 517, liveViewManager.getValidInfos(), false);
                break;
            case R.id.iv_full_left_menu:
                mDrawerLayout.J(GravityCompat.START);
                break;
            //full screen mode
            case R.id.iv_full_stream_back:
                // Returning from the full-screen stream panel reopens the stream bar and the full
                // bars, and restarts the 3000 ms hide timer.
                toggleVideoCode(true);
                setFullBarsVisible(true);
                if (mViewPager.isFullScreen()){
                    messageHandler.removeCallbacks(hideFullBarRunnable);
                    messageHandler.postDelayed(hideFullBarRunnable,3*1000);
                }
                break;
            case R.id.iv_full_ptz_back:
                togglePtz(-1, 0);
                break;
            case R.id.iv_full_fish_eye_back:
                toggleFishEye(false);
                break;
        }
    }


}
