package com.dalverix.mvms.ui.live;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.LiveViewPagerAdapter;
import com.dalverix.mvms.task.ChannelTaskManager;
import com.dalverix.mvms.task.StreamStartTask;
import com.dalverix.mvms.task.StreamStopTask;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.bean.StreamAdapterParam;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.TwoWayAudioInfo;
import com.dalverix.mvms.ui.base.BaseDrawerActivity;
import com.dalverix.mvms.utils.BitmapCompressor;
import com.dalverix.mvms.utils.DeviceHelper;
import com.dalverix.mvms.utils.StringUtils;
import com.dalverix.mvms.utils.ToastUtils;
import com.dalverix.mvms.widget.AudioTalker;
import com.dalverix.mvms.widget.FlexibleViewPager;
import com.dalverix.mvms.widget.SimpleButton;
import com.dalverix.mvms.widget.live.LiveViewItem;
import java.util.List;

/**
 * Live-view screen over a pager of LiveViewItem windows. It handles stream switching, fish-eye,
 * PTZ, the player lock and audio for the selected window. Opening fish-eye or PTZ pauses audio,
 * and closing it resumes audio.
 */
public class LiveViewActivity extends BaseDrawerActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.ll_fish_eye_bar)
    LinearLayout mLlFishEyeBar;
    @BindView(R.id.tv_page_guide)
    TextView mTvPageGuide;
    @BindView(R.id.ll_full_bottom_bar)
    LinearLayout mLlFullBottomBar;
    @BindView(R.id.tv_stream_main)
    TextView mTvStreamMain;
    @BindView(R.id.tv_stream_sub)
    TextView mTvStreamSub;
    @BindView(R.id.iv_ptz_cruise)
    ImageView mIvPtzCruise;
    @BindView(R.id.iv_ptz_iris_sub)
    ImageView mIvPtzIrisSub;
    @BindView(R.id.iv_ptz_iris_add)
    ImageView mIvPtzIrisAdd;
    @BindView(R.id.iv_full_ptz_focus_sub)
    ImageView mIvFullPtzFocusSub;
    @BindView(R.id.iv_ptz_focus_sub)
    ImageView mIvPtzFocusSub;
    @BindView(R.id.iv_ptz_focus_add)
    ImageView mIvPtzFocusAdd;
    @BindView(R.id.iv_full_ptz_iris_add)
    ImageView mIvFullPtzIrisAdd;
    @BindView(R.id.iv_full_ptz_focus_add)
    ImageView mIvFullPtzFocusAdd;
    @BindView(R.id.iv_ptz_zoom_in)
    ImageView mIvPtzZoomIn;
    @BindView(R.id.iv_ptz_zoom_out)
    ImageView mIvPtzZoomOut;
    @BindView(R.id.iv_full_ptz_iris_sub)
    ImageView mIvFullPtzIrisSub;
    @BindView(R.id.iv_full_ptz_zoom_in)
    ImageView mIvFullPtzZoomIn;
    @BindView(R.id.iv_full_ptz_zoom_out)
    ImageView mIvFullPtzZoomOut;
    @BindView(R.id.ll_full_mode_bar)
    LinearLayout mLlFullModeBar;
    @BindView(R.id.ll_full_ptz_bar)
    LinearLayout mLlFullPtzBar;
    @BindView(R.id.ll_full_fish_eye_bar)
    LinearLayout mLlFullFishEyeBar;
    @BindView(R.id.tv_full_page_guide)
    TextView mTvFullPageGuide;
    @BindView(R.id.iv_full_ptz_white_light)
    ImageView mIvFullPtzWhiteLight;
    @BindView(R.id.iv_player_lock)
    ImageView mIvPlayerLock;
    @BindView(R.id.iv_ptz_white_light)
    ImageView mIvPtzWhitLight;
    @BindView(R.id.tv_full_stream_main)
    TextView mTvFullStreamMain;
    @BindView(R.id.tv_full_stream_sub)
    TextView mTvFullStreamSub;
    @BindView(R.id.iv_full_ptz_cruise)
    ImageView mIvFullPtzCruise;
    @BindView(R.id.view_pager)
    FlexibleViewPager mViewPager;
    @BindView(R.id.iv_ptz_preset_set)
    ImageView mIvPtzPresetSet;
    @BindView(R.id.iv_ptz_preset_del)
    ImageView mIvPtzPresetDel;
    @BindView(R.id.iv_ptz_preset_call)
    ImageView mIvPtzPresetCall;
    private PopupWindow popupMode = null;
    int currentPage = 0;
    LiveViewPagerAdapter liveViewManager;
    /**
     * 音频开关
     */
    private ImageView audioToggle;
    private ImageView bitRateToggle;
    /**
     * 鱼眼模式开关
     */
    private ImageView fishEyeToggle;
    /**
     * 码流参数
     */
    private StreamAdapterParam streamParam = null;
    /**
     * 当前用户操作选中的窗口
     */
    private int selectedIndex = -1;
    private int lastSelectedIndex = -1;
    private int lastPosition = -1;
    private int audioChannel = -1;
    /**
     * 记录音频被临时关闭前的状态，用于之后重新打开
     */
    private boolean audioResumePending = false;
    /**
     * 视频码率开关
     */
    private ImageView videoCodeToggle;
    /**
     * 云台控制开关
     */
    private ImageView ivMainRecordBtn;
    /**
     * 主码流按钮
     */
    private SimpleButton btnPrevPage;
    /**
     * 子码流按钮
     */
    private SimpleButton btnNextPage;
    /**
     * 编码格式
     */
    private TextView codecText;
    /**
     * 帧率
     */
    private TextView frameRateText;
    /**
     * 分辨率
     */
    private TextView resolutionText;
    /**
     * 是否全屏标识
     */
    private boolean fullScreen = false;
    /**
     * 当前屏幕方向
     */
    private int currentOrientation;
    /**
     * 方向监听
     */
    private OrientationEventListener orientationListener;
    /**
     * 画面锁定
     */
    private boolean isConfigChanging = false;
    private int pendingChannelIndex = -1;
    private boolean hasPendingStream = false;
    private AudioTalker optionPopupView;
    /**
     * UI 相关
     */
    private Handler uiHandler;
    private final Runnable hideFullBarRunnable = () -> setFullBarsVisible(false);
    List<TwoWayAudioInfo> twoWayAudioInfos;
    private Runnable fullBarToggleRunnable;
    private boolean audioListening = false;

    /**
     * Switches the selected window to stream 0 (main) or 1 (sub) and restarts its playback on that
     * stream. Both the normal and the full-screen bars are kept in step.
     */
    private void switchStream(int streamType) {
        // The highlights move to the requested stream before any check. The refused branch below
        // flips them back, and the early returns leave them as set.
        mTvStreamMain.setSelected(streamType == 0);
        mTvStreamSub.setSelected(streamType == 1);
        mTvFullStreamMain.setSelected(streamType == 0);
        mTvFullStreamSub.setSelected(streamType == 1);
        LiveViewItem genericView = liveViewManager.getItem(selectedIndex);
        // Re-tapping the current stream type does nothing. This check runs before the fast-click
        // guard.
        if (genericView.getDataInfo().getStreamType() == streamType) {
            return;
        }
        if (StringUtils.isFastClick()) {
            return;
        }
        int curType = genericView.getSupStreamType();
        // 2: 主子码流都支持
        if (curType == 2 || curType == streamType) {
            // A stop task is sent only for a live stream, but the local player is stopped either
            // way.
            if (genericView.isPlayingLive()) {
                ChannelTaskManager.getInstance().execute(new StreamStopTask(genericView.getDataInfo().getDevId(),
                        genericView.getDataInfo().getChanId(), genericView.getIndex()));
            }
            genericView.stopPlayStream();
            // The type must be stored before StreamStartTask is built, because the task reads
            // getStreamType() from the data info.
            genericView.getDataInfo().setStreamType(streamType);
            Device device = DeviceMagDao.getDevice(genericView.getDataInfo().getDevId());
            // If the device record is gone, the player stays stopped with the new type stored.
            if (device != null) {
                if (DeviceMagDao.isStDevice(device.getType())) {
                    genericView.startPlay(false);
                    ChannelTaskManager.getInstance().execute(
                            new StreamStartTask(genericView.getDataInfo().getDevId(),
                                    genericView.getDataInfo().getChanId(),
                                    genericView.getIndex(),
                                    genericView.getDataInfo().getStreamType(),
                                    genericView.getPlayView()));
                } else {
                    genericView.showConnecting();
                    DeviceHelper.getInstance().openStream(genericView.getDataInfo().getDevId(),
                            genericView.getDataInfo().getChanId(), 1);
                }
            }
        } else {
            // The request was refused, so both bars highlight the other stream again.
            mTvStreamSub.setSelected(streamType != 1);
            mTvStreamMain.setSelected(streamType != 0);
            mTvFullStreamSub.setSelected(streamType != 1);
            mTvFullStreamMain.setSelected(streamType != 0);
            ToastUtils.showToastById(streamType == 1 ? R.string.live_not_open_sub_stream :
                    R.string.live_not_sup_main_stream);
        }
    }

    /**
     * Type 0 is the main stream and any other value is the sub stream. streamParam must be set
     * before this is called, since it is dereferenced without a null check.
     */
    private void updateStreamInfo(int type) {
        /*改变底部栏显示状态*/
        btnPrevPage.setChecked(type == 0);
        btnNextPage.setChecked(type != 0);
        applyStreamOptions();
        if (type == 0) {/*主码流*/
            codecText.setText(BitmapCompressor.getCodecName(streamParam.curMainCodecType));
            int resolution = streamParam.curMainResolution;
            // Resolution is packed with the width in the high 16 bits and the height in the low 16
            // bits, so 0x07800438 shows as 1920*1080.
            resolutionText.setText((resolution >> 16) + "*" + (resolution & 0xffff));
            frameRateText.setText(streamParam.curMainFrameRate+"fps");
            refreshStreamTexts(streamParam.curMainCodecType == 1);
        } else {/*子码流*/
            int resolution = streamParam.curSubResolution;
            codecText.setText(BitmapCompressor.getCodecName(streamParam.curSubCodecType));
            resolutionText.setText((resolution >> 16) + "*" + (resolution & 0xffff));
            frameRateText.setText(streamParam.curSubFrameRate+"fps");
            refreshStreamTexts(streamParam.curSubCodecType == 1);
        }
        updateSplitSelection(type);
    }

    private void toggleFullBar() {
        setFullBarsVisible(!fullScreen);
        // In full screen, hide the bars again after three seconds.
        if (fullScreen) {
            messageHandler.postDelayed(hideFullBarRunnable, 3000L);
        }
    }

    /**
     * 鱼眼模式
     *
     * @param enable
     */
    private void toggleFishEye(boolean enable) {
        // Only enabling needs a live stream. Turning fish-eye off is always attempted.
        if (enable && !liveViewManager.isItemStreaming(selectedIndex)) {
            ToastUtils.showToastById(R.string.live_play_failed);
            return;
        }
        // The new state is the inverse of the toggle, not the enable argument.
        final boolean newState = !fishEyeToggle.isSelected();
        // && binds tighter than ||, so listening is flagged whenever the split mode is not 1. In
        // split mode 1 it is flagged only when turning the mode off while switching is not
        // suppressed.
        if (liveViewManager.getSplitMode() != 1 || !newState && !liveViewManager.isSwitchSuppressed()) {
            audioListening = true;
        }
        if (liveViewManager.setItemSelected(selectedIndex, newState)) {
            fishEyeToggle.setSelected(newState);
            mViewPager.setCanScroll(((!newState)));
            mLlFishEyeBar.setVisibility(newState ? View.VISIBLE : View.GONE);
            mTvPageGuide.setVisibility(newState ? View.GONE : View.VISIBLE);
            if (fullScreen) {
                mLlFullFishEyeBar.setVisibility(newState ? View.VISIBLE : View.GONE);
                mLlFullModeBar.setVisibility(newState ? View.GONE : View.VISIBLE);
                mLlFullBottomBar.setVisibility(newState ? View.GONE : View.VISIBLE);
                mTvFullPageGuide.setVisibility(newState ? View.GONE : View.VISIBLE);
                mIvPlayerLock.setVisibility(newState ? View.GONE : View.VISIBLE);
            }
            if (newState) {
                showInstallationMode();
            }

            // Read after setSelected above, so this follows newState.
            if (fishEyeToggle.isSelected()) {
                // audioResumePending is set before toggleAudio turns audio off, so closing
                // fish-eye can turn it back on. PTZ uses the same flag.
                if (audioToggle.isSelected()) {
                    /*鱼眼模式打开时，如果音频也打开则关闭*/
                    audioResumePending = true;
                    toggleAudio();
                }
            } else {
                // The flag is cleared before toggleAudio, which can still return early, for
                // example when the window is no longer streaming. In that case audio is not
                // restored.
                if (audioResumePending) {
                    audioResumePending = false;
                    /*鱼眼模式关闭时，如果之前音频是打开的则重新打开*/
                    toggleAudio();
                }
            }
        } else {
            // The item refused the change, so the listening flag set above is cleared.
            audioListening = false;
            if (newState) {
                ToastUtils.showToastById(R.string.device_not_support_function);
            }
        }
    }

    /**
     * 画面锁定
     */
    private void togglePlayerLock() {
        // isConfigChanging is the lock flag. While it is set, paging, the drawer and touches on
        // the current page are blocked and the full-screen bars are hidden.
        isConfigChanging = !isConfigChanging;
        mIvPlayerLock.setSelected(isConfigChanging);
        mLlFullModeBar.setVisibility(isConfigChanging ? View.GONE : View.VISIBLE);
        mLlFullBottomBar.setVisibility(isConfigChanging ? View.GONE : View.VISIBLE);
        mTvFullPageGuide.setVisibility(isConfigChanging ? View.GONE : View.VISIBLE);
        mViewPager.setCanScroll(!isConfigChanging);
        // 1: 锁定并关闭抽屉, 0: 解锁
        mDrawerLayout.setDrawerLockMode(isConfigChanging ? 1 : 0);
        liveViewManager.setPageForbidTouch(currentPage, isConfigChanging);
        if (isConfigChanging) {
            // The listener is disabled first so that sensor rotation cannot undo the pinned
            // orientation.
            orientationListener.disable();
            // currentOrientation is in degrees. 60 to 120 pins reverse landscape and 240 to 300
            // pins landscape. Any other angle leaves the requested orientation unchanged.
            if (currentOrientation >= 60 && currentOrientation <= 120) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else if (currentOrientation >= 240 && currentOrientation <= 300) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            // Unlocking hands orientation back to the sensor before the listener resumes.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            orientationListener.enable();
        }
    }

    /**
     * 云台控制
     *
     * @param permissions 云台能力位
     */
    private void togglePtz(int permissions, int isSupportCruise) {
        // The new state is the inverse of the PTZ toggle. The permission bits are applied only
        // when opening.
        final boolean newState = !ivMainRecordBtn.isSelected();
        // Same precedence as in fish-eye: any split mode other than 1, or turning off while
        // switching is not suppressed.
        if (liveViewManager.getSplitMode() != 1 || !newState && !liveViewManager.isSwitchSuppressed()) {
            audioListening = true;
        }
        if (liveViewManager.applyItemSelection(selectedIndex, newState)) {
            ivMainRecordBtn.setSelected(newState);
            mViewPager.setCanScroll(((!newState)));
            mLlPtzBarOne.setVisibility(newState ? View.VISIBLE : View.GONE);
            // The cruise buttons show as selected when isSupportCruise is 1. This is set on both
            // opening and closing.
            mIvPtzCruise.setSelected(isSupportCruise == 1);
            mIvFullPtzCruise.setSelected(isSupportCruise == 1);
            boolean ptzWhiteLightStatus = liveViewManager.getItem(selectedIndex).getPtzWhiteLightStatus();
            mIvPtzWhitLight.setSelected(ptzWhiteLightStatus);
            mIvFullPtzWhiteLight.setSelected(ptzWhiteLightStatus);
            mLlPtzBarTwo.setVisibility(newState ? View.VISIBLE : View.GONE);
            mTvPageGuide.setVisibility(newState ? View.GONE : View.VISIBLE);
            if (fullScreen) {
                mLlFullPtzBar.setVisibility(newState ? View.VISIBLE : View.GONE);
                mLlFullModeBar.setVisibility(newState ? View.GONE : View.VISIBLE);
                mLlFullBottomBar.setVisibility(newState ? View.GONE : View.VISIBLE);
                mTvFullPageGuide.setVisibility(newState ? View.GONE : View.VISIBLE);
                mIvPlayerLock.setVisibility(newState ? View.GONE : View.VISIBLE);
            }
            // The preset pickers are reset to items 0 and 1 on each opening.
            if (newState) {
                mTvPtzPresetOne.setCurrentItem(0);
                mTvPtzPresetTwo.setCurrentItem(1);
                messageHandler.sendEmptyMessageDelayed(10088, 1000L);
            }

            if (newState) {
                // Each bit of permissions gates one control group: 0x01 cruise, 0x02 zoom, 0x04
                // focus, 0x08 iris, 0x10 presets, 0x20 white light. A clear bit dims the group's
                // buttons to 0.3 alpha and makes them unclickable, so permissions 0x03 leaves only
                // cruise and zoom usable.
                if ((permissions & 0x01) == 0) {
                    mIvPtzCruise.setClickable(false);
                    mIvPtzCruise.setAlpha(0.3f);
                    mIvFullPtzCruise.setClickable(false);
                    mIvFullPtzCruise.setAlpha(0.3f);
                }
                if ((permissions & 0x02) == 0) {
                    mIvPtzZoomIn.setClickable(false);
                    mIvPtzZoomIn.setAlpha(0.3f);
                    mIvFullPtzZoomIn.setClickable(false);
                    mIvFullPtzZoomIn.setAlpha(0.3f);
                    mIvPtzZoomOut.setClickable(false);
                    mIvPtzZoomOut.setAlpha(0.3f);
                    mIvFullPtzZoomOut.setClickable(false);
                    mIvFullPtzZoomOut.setAlpha(0.3f);
                    mIvPtzZoomIn.setOnTouchListener(null);
                    mIvFullPtzZoomIn.setOnTouchListener(null);
                    mIvPtzZoomOut.setOnTouchListener(null);
                    mIvFullPtzZoomOut.setOnTouchListener(null);
                }
                if ((permissions & 0x04) == 0) {
                    mIvPtzFocusAdd.setClickable(false);
                    mIvPtzFocusAdd.setAlpha(0.3f);
                    mIvFullPtzFocusAdd.setClickable(false);
                    mIvFullPtzFocusAdd.setAlpha(0.3f);
                    mIvPtzFocusSub.setClickable(false);
                    mIvPtzFocusSub.setAlpha(0.3f);
                    mIvFullPtzFocusSub.setClickable(false);
                    mIvFullPtzFocusSub.setAlpha(0.3f);
                    mIvPtzFocusAdd.setOnTouchListener(null);
                    mIvFullPtzFocusAdd.setOnTouchListener(null);
                    mIvPtzFocusSub.setOnTouchListener(null);
                    mIvFullPtzFocusSub.setOnTouchListener(null);
                }
                if ((permissions & 0x08) == 0) {
                    mIvPtzIrisAdd.setClickable(false);
                    mIvPtzIrisAdd.setAlpha(0.3f);
                    mIvFullPtzIrisAdd.setClickable(false);
                    mIvFullPtzIrisAdd.setAlpha(0.3f);
                    mIvPtzIrisSub.setClickable(false);
                    mIvPtzIrisSub.setAlpha(0.3f);
                    mIvFullPtzIrisSub.setClickable(false);
                    mIvFullPtzIrisSub.setAlpha(0.3f);
                    mIvPtzIrisAdd.setOnTouchListener(null);
                    mIvPtzIrisSub.setOnTouchListener(null);

                    mIvFullPtzIrisAdd.setOnTouchListener(null);
                    mIvFullPtzIrisSub.setOnTouchListener(null);
                }
                if ((permissions & 0x10) == 0) {
                    mIvPtzPresetCall.setClickable(false);
                    mIvPtzPresetCall.setAlpha(0.3f);
                    mIvPtzPresetSet.setClickable(false);
                    mIvPtzPresetSet.setAlpha(0.3f);
                    mIvPtzPresetDel.setClickable(false);
                    mIvPtzPresetDel.setAlpha(0.3f);
                }
                if ((permissions & 0x20) == 0) {
                    mIvPtzWhitLight.setClickable(false);
                    mIvPtzWhitLight.setAlpha(0.3f);
                    mIvFullPtzWhiteLight.setClickable(false);
                    mIvFullPtzWhiteLight.setAlpha(0.3f);
                }
            } else {
                // Closing PTZ restores every control to full alpha and clickable, whatever the
                // bits were, so each opening applies the permissions to fully enabled controls.
                mIvPtzCruise.setClickable(true);
                mIvPtzCruise.setAlpha(1.0f);
                mIvFullPtzCruise.setClickable(true);
                mIvFullPtzCruise.setAlpha(1.0f);
                mIvPtzZoomIn.setClickable(true);
                mIvPtzZoomIn.setAlpha(1.0f);
                mIvFullPtzZoomIn.setClickable(true);
                mIvFullPtzZoomIn.setAlpha(1.0f);
                mIvPtzZoomOut.setClickable(true);
                mIvPtzZoomOut.setAlpha(1.0f);
                mIvFullPtzZoomOut.setClickable(true);
                mIvFullPtzZoomOut.setAlpha(1.0f);
                mIvPtzFocusAdd.setClickable(true);
                mIvPtzFocusAdd.setAlpha(1.0f);
                mIvFullPtzFocusAdd.setClickable(true);
                mIvFullPtzFocusAdd.setAlpha(1.0f);
                mIvPtzFocusSub.setClickable(true);
                mIvPtzFocusSub.setAlpha(1.0f);
                mIvFullPtzFocusSub.setClickable(true);
                mIvFullPtzFocusSub.setAlpha(1.0f);
                mIvPtzIrisAdd.setClickable(true);
                mIvPtzIrisAdd.setAlpha(1.0f);
                mIvFullPtzIrisAdd.setClickable(true);
                mIvFullPtzIrisAdd.setAlpha(1.0f);
                mIvPtzIrisSub.setClickable(true);
                mIvPtzIrisSub.setAlpha(1.0f);
                mIvFullPtzIrisSub.setClickable(true);
                mIvFullPtzIrisSub.setAlpha(1.0f);
                mIvPtzPresetCall.setClickable(true);
                mIvPtzPresetCall.setAlpha(1.0f);

                mIvPtzPresetSet.setClickable(true);
                mIvPtzPresetSet.setAlpha(1.0f);
                mIvPtzPresetDel.setClickable(true);
                mIvPtzPresetDel.setAlpha(1.0f);
                mIvPtzWhitLight.setClickable(true);
                mIvPtzWhitLight.setAlpha(1.0f);
                mIvFullPtzWhiteLight.setClickable(true);
                mIvFullPtzWhiteLight.setAlpha(1.0f);

                // Only zoom, focus and iris lose their touch listener when unsupported, so only
                // those get ptzTouchListener back here.
                mIvPtzZoomIn.setOnTouchListener(ptzTouchListener);
                mIvFullPtzZoomIn.setOnTouchListener(ptzTouchListener);
                mIvPtzZoomOut.setOnTouchListener(ptzTouchListener);
                mIvFullPtzZoomOut.setOnTouchListener(ptzTouchListener);
                mIvPtzFocusAdd.setOnTouchListener(ptzTouchListener);
                mIvFullPtzFocusAdd.setOnTouchListener(ptzTouchListener);
                mIvPtzFocusSub.setOnTouchListener(ptzTouchListener);
                mIvFullPtzFocusSub.setOnTouchListener(ptzTouchListener);
                mIvPtzIrisAdd.setOnTouchListener(ptzTouchListener);
                mIvPtzIrisSub.setOnTouchListener(ptzTouchListener);
                mIvFullPtzIrisAdd.setOnTouchListener(ptzTouchListener);
                mIvFullPtzIrisSub.setOnTouchListener(ptzTouchListener);
            }
            // Audio is paused and resumed exactly as in fish-eye mode, through the shared
            // audioResumePending flag.
            if (ivMainRecordBtn.isSelected()) {
                if (audioToggle.isSelected()) {/*云台控制打开时，如果音频也打开则关闭*/
                    audioResumePending = true;
                    toggleAudio();
                }
            } else {
                if (audioResumePending) {
                    audioResumePending = false;
                    /*云台控制关闭时，如果之前音频是打开的则重新打开*/
                    toggleAudio();
                }
            }
        } else {
            audioListening = false;
            if (newState) {
                ToastUtils.showToastById(R.string.live_ptz_no_support);
            }
        }
    }

    /**
     * Closes the stream-parameter panel if it is open. Otherwise it queries the selected window's
     * stream parameters.
     */
    private void toggleVideoCode(boolean enable) {
        // Only opening requires a live stream.
        if (enable && !liveViewManager.isItemStreaming(selectedIndex)) {
            ToastUtils.showToastById(R.string.live_play_failed);
            return;
        }
        // An open panel is closed here without a query, and both toggles and both bars are reset.
        if (videoCodeToggle.isSelected()) {
            videoCodeToggle.setSelected(false);
            bitRateToggle.setSelected(false);
            mLlVideoCodeBar.setVisibility(View.GONE);
            mLlFullStreamBar.setVisibility(View.GONE);
            return;
        }
        // Opening does not select the toggle here. It only starts the parameter query behind a
        // wait dialog.
        showWaitDialog();
        LiveViewItem genericView = liveViewManager.getItem(selectedIndex);
        DeviceHelper.getInstance().queryStreamParam(genericView.getDataInfo().getDevId(), genericView.getDataInfo().getChanId());
    }

    /**
     * 是否有设备在播放判断
     */
    final boolean hasPlayableDevice() {
        if (!ivLiveToggle.isSelected()) {/*没有设备在播放*/
            ToastUtils.showToastById(R.string.live_no_device_play);
            return false;
        }
        /*当前页面没有需要播放的设备*/
        if (liveViewManager.getPageInfos(currentPage).size() == 0) {
            ToastUtils.showToastById(R.string.live_no_device_play);
            return false;
        }
        return true;
    }

    /**
     * Flips audio for the selected window. Fish-eye and PTZ also call this to pause and resume
     * audio.
     */
    private void toggleAudio() {
        if (isAudioUnavailable()) {
            return;
        }
        if (!liveViewManager.isItemStreaming(selectedIndex)) {
            ToastUtils.showToastById(R.string.live_play_failed);
            return;
        }
        // With no device record for the window, this returns without a toast.
        Device device = DeviceMagDao.getDevice(liveViewManager.getInfoAt(selectedIndex).getDevId());
        if (device == null) {
            return;
        }
        boolean enabled = !audioToggle.isSelected();
        // The icons change only when the item accepts the new audio state. Otherwise they keep
        // their old selection.
        if (liveViewManager.setItemEnabled(selectedIndex, enabled)) {
            audioToggle.setSelected(enabled);
            fullRecordIcon.setSelected(enabled);
        }
    }
}
