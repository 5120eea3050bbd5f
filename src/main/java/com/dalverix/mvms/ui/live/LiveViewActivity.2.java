package com.dalverix.mvms.ui.live;

import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.AlarmOutputAdapter;
import com.dalverix.mvms.adapter.FavoriteListAdapter;
import com.dalverix.mvms.adapter.LiveViewPagerAdapter;
import com.dalverix.mvms.adapter.TwoWayAudioAdapter;
import com.dalverix.mvms.task.ChannelTaskManager;
import com.dalverix.mvms.task.StreamStopTask;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.DAO.FavoriteMagDao;
import com.dalverix.mvms.local.bean.LiveViewInfo;
import com.dalverix.mvms.local.bean.StreamAdapterParam;
import com.dalverix.mvms.local.event.AudioEvent;
import com.dalverix.mvms.local.event.LiveItemEvent;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.TwoWayAudioInfo;
import com.dalverix.mvms.ui.base.BaseDrawerActivity;
import com.dalverix.mvms.utils.DeviceHelper;
import com.dalverix.mvms.utils.LogUtils;
import com.dalverix.mvms.utils.MediaStoreUtils;
import com.dalverix.mvms.utils.ToastUtils;
import com.dalverix.mvms.utils.UseDataHelper;
import com.dalverix.mvms.widget.AudioTalker;
import com.dalverix.mvms.widget.FlexibleViewPager;
import com.dalverix.mvms.widget.SimpleButton;
import com.dalverix.mvms.widget.gl.PlayView;
import com.dalverix.mvms.widget.live.LiveViewItem;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import org.greenrobot.eventbus.EventBus;

/**
 * 功能：预览界面处理
 */
public class LiveViewActivity extends BaseDrawerActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.tv_page_guide)
    TextView mTvPageGuide;
    @BindView(R.id.tv_full_page_guide)
    TextView mTvFullPageGuide;

    LiveViewPagerAdapter liveViewManager;
    int currentPage = 0;
    private ImageView modeBarToggle;
    private int lastSelectedIndex = -1;

    @BindView(R.id.view_pager)
    FlexibleViewPager mViewPager;
    @BindView(R.id.fl_ptz_move_layout)
    FrameLayout mFlPtzMoveLayout;
    @BindView(R.id.talk_play_view)
    PlayView mTalkPlayView;

    @BindView(R.id.iv_ptz_focus_sub)
    ImageView mIvPtzFocusSub;
    @BindView(R.id.iv_ptz_focus_add)
    ImageView mIvPtzFocusAdd;
    @BindView(R.id.iv_ptz_iris_sub)
    ImageView mIvPtzIrisSub;
    @BindView(R.id.iv_ptz_iris_add)
    ImageView mIvPtzIrisAdd;
    @BindView(R.id.iv_ptz_zoom_out)
    ImageView mIvPtzZoomOut;
    @BindView(R.id.iv_ptz_zoom_in)
    ImageView mIvPtzZoomIn;
    private ImageView ivMainRecordBtn;
    @BindView(R.id.iv_full_ptz_focus_sub)
    ImageView mIvFullPtzFocusSub;
    @BindView(R.id.iv_full_ptz_focus_add)
    ImageView mIvFullPtzFocusAdd;
    @BindView(R.id.iv_full_ptz_iris_sub)
    ImageView mIvFullPtzIrisSub;
    @BindView(R.id.iv_full_ptz_iris_add)
    ImageView mIvFullPtzIrisAdd;
    @BindView(R.id.iv_full_ptz_zoom_out)
    ImageView mIvFullPtzZoomOut;
    @BindView(R.id.iv_full_ptz_zoom_in)
    ImageView mIvFullPtzZoomIn;
    private ImageView ivMainTalkBtn;
    private ImageView ivLiveToggle;
    private SimpleButton btnSubmit;
    @BindView(R.id.iv_full_view_mode_1)
    ImageView mIvFullViewMode1;
    @BindView(R.id.iv_full_view_mode_4s)
    ImageView mIvFullViewMode4s;
    @BindView(R.id.iv_full_view_mode_4)
    ImageView mIvFullViewMode4;
    @BindView(R.id.iv_full_view_mode_9)
    ImageView mIvFullViewMode9;
    @BindView(R.id.iv_full_view_mode_16)
    ImageView mIvFullViewMode16;
    @BindView(R.id.iv_view_mode_1)
    ImageView mIvViewMode1;
    @BindView(R.id.iv_view_mode_4s)
    ImageView mIvViewMode4s;
    @BindView(R.id.iv_view_mode_4)
    ImageView mIvViewMode4;
    @BindView(R.id.iv_view_mode_9)
    ImageView mIvViewMode9;
    @BindView(R.id.iv_view_mode_16)
    ImageView mIvViewMode16;
    private ImageView fullQualityButton;
    private ImageView fullFisheyeButton;
    private PopupWindow bitratePopup;
    private FrameLayout container;
    private TextView splitOneLabel;
    private FrameLayout audioFrame;
    private TextView splitTwoLabel;
    private TextView codecText;
    private TextView channelTitleText;
    private FrameLayout flMainContainer;
    private TextView frameRateLabel;
    private TextView bitrateLabel;
    private TextView iFrameLabel;
    private TextView frameRateText;
    private TextView bitRateText;
    private TextView iFrameParam;
    private FrameLayout bottomContainer;
    private FrameLayout delayFrame;
    private TextView micText;
    private TextView delayText;
    private FrameLayout bitrateLayout;


    private AudioTalker optionPopupView;
    private PopupWindow channelPopup;
    private PopupWindow streamPopup;
    private ImageView talkIcon;
    private AlarmOutputAdapter alarmOutputAdapter;
    private TwoWayAudioAdapter twoWayAudioAdapter;
    List<TwoWayAudioInfo> twoWayAudioInfos;
    private AudioTrack audioTrack;

    private int selectedIndex = -1;
    private boolean audioListening = false;
    private boolean fullScreen = false;
    private boolean isConfigChanging = false;
    private boolean isMuted = false;
    private boolean doNotRemindUpdate = false;
    FavoriteListAdapter displayCallback;
    private int fullScreenWindow;
    private Handler uiHandler;
    private Runnable fullBarToggleRunnable;
    private MaterialDialog deleteDialog;
    private StreamAdapterParam streamParam = null;
    private final Lock streamLock = new ReentrantLock();
    private final Lock talkLock = new ReentrantLock();

    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10089:
                    // Frames cycle 0, 1, 2 by the counter; starting from 0 the icon shows
                    // 0,1,2,0,1,2 and is hidden once the counter reaches 6. The counter is not
                    // reset here.
                    int frame = fullScreenWindow++ % 3;
                    mPtzMoveView.get(msg.arg1).setImageResource(moveIconResIds[msg.arg1][frame]);
                    if (fullScreenWindow < 6) {
                        showPtzMoveView(msg.arg1, 300);
                    } else {
                        mPtzMoveView.get(msg.arg1).setVisibility(View.GONE);
                    }
                    break;
                case 10119:
                    if (lastSelectedIndex != -1) {
                        ivMainTalkBtn.setSelected(false);
                        talkIcon.setSelected(false);
                        // Talk is stopped only when the message names the talking target and no
                        // channel on it is still active. Otherwise only the buttons are cleared.
                        if (lastSelectedIndex == msg.arg1 && !liveViewManager.hasChannelActive(lastSelectedIndex)) {
                            talkLock.lock();
                            stopTalk();
                            talkLock.unlock();
                        }
                    }
                    break;
                case 10088:
                    // The PTZ move layout follows the selected item's height only while the record
                    // button is selected.
                    if (ivMainRecordBtn.isSelected()) {
                        ViewGroup.LayoutParams layoutParams = mFlPtzMoveLayout.getLayoutParams();
                        layoutParams.height = liveViewManager.getItemHeight(selectedIndex);
                        mFlPtzMoveLayout.setLayoutParams(layoutParams);
                    }
                    break;
                case 10012:
                    String path = (String) msg.obj;
                    // Scanning lets the media store list the saved file.
                    MediaStoreUtils.scanFile(LiveViewActivity.this, path);
                    break;
                case 10117:
                    showUpdateDialog();
                    break;
                default:
                    break;
            }
        }
    };

    private void showWaitDialog() {
        // The dialog is built once and reused. On reuse only the message is reset before showing.
        if (deleteDialog == null) {
            MaterialDialog.d builder = new MaterialDialog.d(LiveViewActivity.this);
            builder.h(getString(R.string.update_wait));
            builder.x(true, 0);
            builder.d(false);
            deleteDialog = builder.y();
        } else {
            deleteDialog.q(getString(R.string.update_wait));
            deleteDialog.show();
        }
    }

    private void showTalkWidget(int channelId) {
        // Kept so stopTalk can stop the same talker.
        optionPopupView = new AudioTalker();
        optionPopupView.startNvrTalk(channelId, mTalkPlayView);
    }


    private void stopAllLive() {
        // P2P streams are stopped before the per-item stop tasks run.
        stopP2pDevices();
        for (LiveViewItem item : liveViewManager.getItems()) {
            if (!item.isDataValid()) {
                continue;
            }
            // A stop task is sent only for items still playing, but every valid item stops local
            // playback.
            if (item.isPlayingLive()) {
                ChannelTaskManager.getInstance().execute(new StreamStopTask(item.getDataInfo().getDevId(), item.getDataInfo().getChanId(), item.getIndex()));
            }
            item.stopPlayStream();
        }
        stopChannelsAndReset();
        PlayView.sIsNetPoor = false;
        FavoriteMagDao.handleClickStop();
        // After stopping, the pager returns to the first page, and both guides read "1/N" for the
        // current page count.
        currentPage = 0;
        mViewPager.setCurrentItem(currentPage, false);
        mTvPageGuide.setText("1/" + liveViewManager.getPageCount());
        mTvFullPageGuide.setText("1/" + liveViewManager.getPageCount());
    }

    private void stopTalk() {
        // -1 means no talk is open, so repeated calls do nothing.
        if (lastSelectedIndex != -1) {
            // Queued audio is dropped first so the writer thread does not play it after the track
            // stops.
            audioEvents.clear();
            try {
                // streamLock is shared with audioWriteTask, so the track is not stopped during a
                // write.
                streamLock.lock();
                stopTwoWayAudio();
            } finally {
                streamLock.unlock();
            }
            if (optionPopupView != null) {
                optionPopupView.stopNvrTalk(lastSelectedIndex);
                optionPopupView = null;
            }
            // lastSelectedIndex is passed as the device id here.
            Device device = DeviceMagDao.getDevice(lastSelectedIndex);
            if (device != null) {
                device.setIsNvrTalkOpen(false);
            }
            // Reset last so the guard above skips later calls.
            lastSelectedIndex = -1;
        }
    }

    /**
     * 停止P2P设备
     */
    private void stopP2pDevices() {
        // IPC P2P streams are stopped per channel.
        for (LiveViewItem item : liveViewManager.getItems()) {
            if (!item.isDataValid()) {
                continue;
            }
            Device device = DeviceMagDao.getDevice(item.getDataInfo().getDevId());
            if (device == null) {
                continue;
            }
            if (DeviceMagDao.isIpcP2pDevice(device.getType())) {
                DeviceHelper.getInstance().stopIpcP2pStream(item.getDataInfo().getDevId(), item.getDataInfo().getChanId(), 0);
            }
        }
        // NVR P2P streams are stopped once per device, not once per channel. Devices repeat when
        // several items share one NVR, so they are deduplicated by contains. Only devices with
        // connect status 2 are included.
        List<Device> nvrDeviceIds = new ArrayList<>();
        for (LiveViewItem item : liveViewManager.getItems()) {
            if (!item.isDataValid()) {
                continue;
            }
            Device device = DeviceMagDao.getDevice(item.getDataInfo().getDevId());
            if (device == null) {
                continue;
            }
            if (DeviceMagDao.isNvrP2pDevice(device.getType()) && device.getConnectStatus() == 2
                    && !nvrDeviceIds.contains(device)) {
                nvrDeviceIds.add(device);
            }
        }
        for (Device device : nvrDeviceIds) {
            DeviceHelper.getInstance().stopNvrP2pStream(device.getId().intValue(), 0L);
        }
    }

    private void switchLiveMode(int mode) {
        LogUtils.debug("[LiveViewActivity] switch live mode, mode = " + mode);
        // Mode 3 is the single view and 5 the 4s layout. A mode other than 3, 4, 5, 9 or 16 leaves
        // every button unselected and the toggle icon unchanged.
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
        // The page guides are reset only while ivLiveToggle is selected.
        if (ivLiveToggle.isSelected()) {
            mTvPageGuide.setText("1/" + liveViewManager.getPageCount());
            mTvFullPageGuide.setText("1/" + liveViewManager.getPageCount());
        }
        switch (mode) {
            case 3:
                modeBarToggle.setImageResource(R.drawable.sel_view_mode_single);
                break;
            case 4:
                modeBarToggle.setImageResource(R.drawable.sel_view_mode_4);
                break;
            case 5:
                modeBarToggle.setImageResource(R.drawable.sel_view_mode_4s);
                break;
            case 9:
                modeBarToggle.setImageResource(R.drawable.sel_view_mode_9);
                break;
            case 16:
                modeBarToggle.setImageResource(R.drawable.sel_view_mode_16);
                break;
        }
        UseDataHelper.getInstance().countLiveviewLayout(mode);
        // The event is posted before the adapter changes split mode, and playback is refreshed
        // after it.
        EventBus.getDefault().post(new LiveItemEvent(465, 0));
        liveViewManager.setSplitMode(mode);
        refreshPlayback();
    }

    private void updateSplitSelection(int kind) {
        int selectedRegion;
        // Kind 0 reads the main stream selection and any other kind reads the sub stream.
        // streamParam starts null and must be set before this is called.
        if (kind == 0) {
            selectedRegion = streamParam.mainSelectItem;
        } else {
            selectedRegion = streamParam.subSelectItem;
        }
        // Each region lights its row. Region 6 or any value outside 1-5 and 7 lights none.
        container.setSelected(selectedRegion == 1);
        splitOneLabel.setSelected(selectedRegion == 1);
        codecText.setSelected(selectedRegion == 1);

        audioFrame.setSelected(selectedRegion == 2);
        channelTitleText.setSelected(selectedRegion == 2);
        splitTwoLabel.setSelected(selectedRegion == 2);

        flMainContainer.setSelected(selectedRegion == 3);
        frameRateLabel.setSelected(selectedRegion == 3);
        frameRateText.setSelected(selectedRegion == 3);

        bitrateLayout.setSelected(selectedRegion == 4);
        bitrateLabel.setSelected(selectedRegion == 4);
        bitRateText.setSelected(selectedRegion == 4);

        bottomContainer.setSelected(selectedRegion == 5);
        iFrameLabel.setSelected(selectedRegion == 5);
        iFrameParam.setSelected(selectedRegion == 5);

        delayFrame.setSelected(selectedRegion == 7);
        micText.setSelected(selectedRegion == 7);
        delayText.setSelected(selectedRegion == 7);
    }

    private final Runnable hideFullBarRunnable = new Runnable() {
        @Override
        public void run() {
            setFullBarsVisible(false);
        }
    };

    View.OnTouchListener ptzTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            // Every event is consumed, because onTouch always returns true.
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    Device device = DeviceMagDao.getDevice(liveViewManager.getInfoAt(selectedIndex).getDevId());
                    if (device == null) {
                        break;
                    }
                    // Bit 2 of the device permission is required for PTZ. Without it a toast is
                    // shown and no command is sent on press.
                    if ((device.getPermission() & 2) <= 0) {
                        ToastUtils.showToastById(R.string.channel_manager_limited);
                        break;
                    }
                    v.setPressed(true);
                    final LiveViewInfo channelInfo = liveViewManager.getInfoAt(selectedIndex);
                    // Direction 0 zooms in or focuses add and 1 zooms out or focuses sub. All use
                    // the same speed argument, 5.
                    if (v == mIvPtzZoomIn || v == mIvFullPtzZoomIn) {
                        DeviceHelper.getInstance().ptzZoom(channelInfo.getDevId(),
                                channelInfo.getChanId(), 0, 5);
                    }
                    if (v == mIvPtzZoomOut || v == mIvFullPtzZoomOut) {
                        DeviceHelper.getInstance().ptzZoom(channelInfo.getDevId(),
                                channelInfo.getChanId(), 1, 5);
                    }

                    if (v == mIvPtzFocusAdd || v == mIvFullPtzFocusAdd) {
                        DeviceHelper.getInstance().ptzFocus(channelInfo.getDevId(),
                                channelInfo.getChanId(), 0, 5);
                    }

                    if (v == mIvPtzFocusSub || v == mIvFullPtzFocusSub) {
                        DeviceHelper.getInstance().ptzFocus(channelInfo.getDevId(),
                                channelInfo.getChanId(), 1, 5);
                    }

                    // Iris moves in steps: the first step goes after 500 ms, then one every 500 ms
                    // while the button is held. A new Handler and runnable are made on each press.
                    if (v == mIvPtzIrisAdd || v == mIvFullPtzIrisAdd) {
                        uiHandler = new Handler();
                        fullBarToggleRunnable = new Runnable() {
                            @Override
                            public void run() {
                                DeviceHelper.getInstance().ptzIris(channelInfo.getDevId(),
                                        channelInfo.getChanId(), 0);
                                uiHandler.postDelayed(this, 500);
                            }
                        };
                        uiHandler.postDelayed(fullBarToggleRunnable, 500);
                    }
                    if (v == mIvPtzIrisSub || v == mIvFullPtzIrisSub) {
                        uiHandler = new Handler();
                        fullBarToggleRunnable = new Runnable() {
                            @Override
                            public void run() {
                                DeviceHelper.getInstance().ptzIris(channelInfo.getDevId(),
                                        channelInfo.getChanId(), 1);
                                uiHandler.postDelayed(this, 500);
                            }
                        };
                        uiHandler.postDelayed(fullBarToggleRunnable, 500);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setPressed(false);
                    // The iris repeat is cancelled before ptzStop so no further step follows the
                    // stop.
                    if (v == mIvPtzIrisAdd || v == mIvFullPtzIrisAdd
                            || v == mIvPtzIrisSub || v == mIvFullPtzIrisSub) {
                        uiHandler.removeCallbacks(fullBarToggleRunnable);
                    }
                    // ptzStop is sent on every release or cancel, even when the press was
                    // rejected.
                    LiveViewInfo info = liveViewManager.getInfoAt(selectedIndex);
                    DeviceHelper.getInstance().ptzStop(info.getDevId(), info.getChanId());
                default:
                    break;
            }
            return true;
        }
    };
    /**
     * Set by talkStartTask before the writer starts. The writer loop runs while this is true.
     */
    private boolean audioActive = false;
    /**
     * Copy-on-write list so the writer thread can read while other threads add to it or clear it.
     */
    private final CopyOnWriteArrayList<AudioEvent> audioEvents = new CopyOnWriteArrayList<>();

    private final Runnable audioWriteTask = new Runnable() {
        @Override
        public void run() {
            // The loop polls every 100 ms while no audio is queued.
            while (audioActive) {
                if (audioEvents.isEmpty()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    continue;
                }
                AudioEvent event = null;
                try {
                    // The list can be emptied between isEmpty and remove by stopTalk clearing it.
                    // The exception is caught and the loop goes on.
                    event = audioEvents.remove(0);

                } catch (ArrayIndexOutOfBoundsException exception) {
                    String error = exception.toString();
                    LogUtils.error("[LiveViewActivity] autio events remove failed, reason: " + error);
                }
                if (event == null) {
                    continue;
                }
                try {
                    streamLock.lock();
                    // A null track ends the loop, so the writer stops itself once the track is
                    // gone.
                    if (audioTrack != null) {
                        audioTrack.write(event.mAudioData, 0, event.lenth);
                    } else {
                        audioActive = false;
                    }
                } finally {
                    streamLock.unlock();
                }
            }
        }
    };
    private final Runnable talkStartTask = new Runnable() {
        @Override
        public void run() {
            boolean needWait = false;
            try {
                streamLock.lock();
                // Any previous two-way audio is stopped under the same lock the writer uses.
                needWait = stopTwoWayAudio();
            } finally {
                streamLock.unlock();
            }
            // When something was stopped, the task waits 500 ms before starting the new track.
            if (needWait) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            startAudioTrack();
            // Must be true before the writer is submitted, or its loop would exit at once.
            audioActive = true;
            ChannelTaskManager.getInstance().execute(audioWriteTask);
        }
    };

}
