package com.dalverix.mvms.ui.live;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.AudioTrack;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.LiveViewPagerAdapter;
import com.dalverix.mvms.adapter.StreamParamAdapter2;
import com.dalverix.mvms.adapter.TwoWayAudioAdapter;
import com.dalverix.mvms.task.ChannelTaskManager;
import com.dalverix.mvms.jni.MsNdkCtrl;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.DAO.IpCameraMagDao;
import com.dalverix.mvms.local.bean.LiveViewInfo;
import com.dalverix.mvms.local.event.AudioEvent;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.IpCamera;
import com.dalverix.mvms.local.table.TwoWayAudioInfo;
import com.dalverix.mvms.ui.base.BaseDrawerActivity;
import com.dalverix.mvms.utils.ScreenUtils;
import com.dalverix.mvms.utils.ToastUtils;
import com.dalverix.mvms.widget.FlexibleViewPager;
import com.dalverix.mvms.widget.SimpleButton;
import com.dalverix.mvms.widget.wheel.OnPresetWheelChangedListener;
import com.dalverix.mvms.widget.wheel.OnPresetWheelScrollListener;
import com.dalverix.mvms.widget.wheel.PresetWheelView;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LiveViewActivity extends BaseDrawerActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    LiveViewPagerAdapter liveViewManager;
    private TextView channelTitleText;
    private TextView channelSubtitle;

    private FrameLayout audioFrame;
    private ImageView audioIcon2;
    private ImageView talkIcon;
    private ImageView audioIcon3;

    private ImageView ivMainTalkBtn;
    private FrameLayout delayFrame;
    private FrameLayout bitrateLayout;
    private FrameLayout bottomContainer;
    private TextView delayText;
    private TextView frameRateLabel;
    private TextView iFrameParam;
    private TextView micText;

    private SimpleButton btnPrevPage;

    private int fullScreenWindow;
    private ImageView modeBarToggle;

    private SimpleButton btnSubmit;

    private RecyclerView alarmOutputList;

    private ImageView fishEyeIcon;

    private ImageView videoCodeToggle;
    private MaterialDialog deleteDialog;
    private StreamParamAdapter2 streamParamAdapter;

    private PopupWindow bitRatePopup;
    private TwoWayAudioAdapter audioAdapter;
    List<TwoWayAudioInfo> twoWayAudioInfos;
    @BindView(R.id.view_pager)
    FlexibleViewPager mViewPager;

    @BindView(R.id.tv_ptz_preset_one)
    PresetWheelView mTvPtzPresetOne;

    @BindView(R.id.tv_ptz_preset_two)
    PresetWheelView mTvPtzPresetTwo;

    int currentPage = 0;
    private int selectedIndex = -1;

    private boolean audioPlaying = false;
    private boolean audioListening = false;
    private int displayMode = 1;

    private boolean isMuted = false;
    private boolean doNotRemindUpdate = false;
    private boolean hasPendingStream = false;
    private int lastPosition = -1;
    private int audioChannel = -1;
    private int audioSampleRate = 0;

    private final Lock streamLock = new ReentrantLock();
    private final Lock talkLock = new ReentrantLock();
    private boolean audioActive = false;
    private final CopyOnWriteArrayList<AudioEvent> audioEvents = new CopyOnWriteArrayList<>();
    private AudioTrack audioTrack;

    /**
     * Restarts listening on channelIndex: stops the current two-way session under streamLock, then
     * starts the new one one second later on this thread's looper.
     */
    private void startAudioDelayed(final int channelIndex) {
        // Queued audio events from the previous session are dropped before that session is
        // stopped.
        audioEvents.clear();
        try {
            streamLock.lock();
            stopTwoWayAudio();
        } finally {
            streamLock.unlock();
        }

        // The runnable captures channelIndex. The icons are only lit if that channel is still the
        // selected one when the delay ends.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                audioChannel = channelIndex;
                startAudioTrack();
                audioActive = true;
                // The track is created and audioActive set before the write task is queued, so the
                // task starts with both already in place.
                ChannelTaskManager.getInstance().execute(audioWriteTask);
                liveViewManager.getItem(channelIndex).startAudio();
                if (selectedIndex == channelIndex) {
                    audioIcon3.setSelected(true);
                    audioIcon2.setSelected(true);
                }
            }
        }, 1000L);
    }

    /**
     * Moves talk to channel index: every channel is stopped first, then talk starts there.
     * lastPosition records the channel that owns talk.
     */
    private void switchAudioChannel(int index) {
        talkLock.lock();
        stopChannelsAndReset();
        startAudioTrack();
        audioActive = true;
        ChannelTaskManager.getInstance().execute(audioWriteTask);
        liveViewManager.getItem(index).startTalk();
        lastPosition = index;
        talkLock.unlock();
        // The icons follow the selected tile only. Switching talk on a tile that is not selected
        // leaves them unchanged.
        if (selectedIndex == index) {
            ivMainTalkBtn.setSelected(true);
            talkIcon.setSelected(true);
        }
    }

    /**
     * Toggles listening on the selected tile. The selected state of audioIcon3 decides whether
     * this call turns audio on or off.
     */
    private void toggleAudio2() {
        String message;
        if (!liveViewManager.isItemStreaming(selectedIndex)) {
            ToastUtils.showToastById(R.string.live_play_failed);
            return;
        }
        // An empty message means nothing else is running, so listening starts without a
        // confirmation and without stopping any channel.
        if (!audioIcon3.isSelected()) {
            if (liveViewManager.hasActiveItem()) {
                message = getString(R.string.other_audio_will_disabled);
            } else if (liveViewManager.hasAnyItemPlaying() || liveViewManager.isAnyNvrTalkOpen()) {
                message = getString(R.string.other_two_way_audio_will_disabled);
            } else {
                message = "";
            }

            if (!TextUtils.isEmpty(message)) {
                MaterialDialog.d dialogBuilder = new MaterialDialog.d(this);
                dialogBuilder.z(R.string.reminder);
                dialogBuilder.h(message);
                dialogBuilder.d(false);
                dialogBuilder.v(R.string.ok);
                dialogBuilder.o(R.string.cancel);
                dialogBuilder.u(new MaterialDialog.k() {
                    @Override
                    public void onClick(@NonNull MaterialDialog confirmDialog, @NonNull DialogAction action) {
                        showWaitDialog();
                        talkLock.lock();
                        // Confirming stops audio and talk on every channel before this tile starts
                        // listening. Cancelling changes nothing.
                        stopChannelsAndReset();
                        audioChannel = selectedIndex;
                        startAudioTrack();
                        audioActive = true;
                        ChannelTaskManager.getInstance().execute(audioWriteTask);
                        liveViewManager.getItem(selectedIndex).startAudio();
                        talkLock.unlock();
                        // After 500 ms the talk icons are read back from the live state, since the
                        // stop above may have closed talk on this tile or its NVR.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                audioIcon3.setSelected(true);
                                audioIcon2.setSelected(true);
                                LiveViewInfo dataInfo = liveViewManager.getItem(selectedIndex).getDataInfo();
                                ivMainTalkBtn.setSelected(liveViewManager.isItemPlaying(selectedIndex) || liveViewManager.isNvrTalkOpen(dataInfo.getDevId()));
                                talkIcon.setSelected(liveViewManager.isItemPlaying(selectedIndex) || liveViewManager.isNvrTalkOpen(dataInfo.getDevId()));
                                dismissProgressDialog();
                            }
                        }, 500L);
                    }
                });
                dialogBuilder.s(new MaterialDialog.k() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                        dialog.dismiss();
                    }
                });
                dialogBuilder.y();
            } else {
                showWaitDialog();
                // The icons are lit before the start call. On the no-conflict path they are not
                // checked again afterwards.
                audioIcon3.setSelected(true);
                audioIcon2.setSelected(true);
                talkLock.lock();
                audioChannel = selectedIndex;
                startAudioTrack();
                audioActive = true;
                ChannelTaskManager.getInstance().execute(audioWriteTask);
                liveViewManager.getItem(selectedIndex).startAudio();
                talkLock.unlock();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                    }
                }, 500L);
            }
        } else {
            showWaitDialog();
            audioIcon3.setSelected(false);
            audioIcon2.setSelected(false);
            talkLock.lock();
            stopChannelsAndReset();
            talkLock.unlock();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                }
            }, 500L);
        }


    }

    /**
     * Toggles talk on the selected tile. An IPC device talks directly. Any other device gets a
     * popup with a camera row and an NVR row.
     */
    private void toggleTwoWayAudio() {
        String message;
        // Returns silently when no tile is selected or the tile is busy. A tile that is not
        // streaming shows a toast instead.
        if (isAudioUnavailable()) {
            return;
        }
        if (!liveViewManager.isItemStreaming(selectedIndex)) {
            ToastUtils.showToastById(R.string.live_play_failed);
            return;
        }
        LiveViewInfo dataInfo = liveViewManager.getItem(selectedIndex).getDataInfo();
        Device device = DeviceMagDao.getDevice(dataInfo.getDevId());
        // A tile whose device is not in the local store is ignored.
        if (device == null) {
            return;
        }

        if (DeviceMagDao.isIpcDevice(device.getType())) {
            if (!ivMainTalkBtn.isSelected()) {
                if (liveViewManager.hasActiveItem()) {
                    message = getString(R.string.other_audio_will_disabled);
                } else if (liveViewManager.hasAnyItemPlaying() || liveViewManager.isAnyNvrTalkOpen()) {
                    message = getString(R.string.other_two_way_audio_will_disabled);
                } else {
                    message = "";
                }
                if (!TextUtils.isEmpty(message)) {
                    MaterialDialog.d dialogBuilder = new MaterialDialog.d(this);
                    dialogBuilder.z(R.string.reminder);
                    dialogBuilder.h(message);
                    dialogBuilder.d(false);
                    dialogBuilder.v(R.string.ok);
                    dialogBuilder.o(R.string.cancel);
                    dialogBuilder.u(new MaterialDialog.k() {
                        @Override
                        public void onClick(@NonNull MaterialDialog confirmDialog, @NonNull DialogAction action) {
                            showWaitDialog();
                            talkLock.lock();
                            stopChannelsAndReset();
                            startAudioTrack();
                            audioActive = true;
                            ChannelTaskManager.getInstance().execute(audioWriteTask);
                            liveViewManager.getItem(selectedIndex).startTalk();
                            lastPosition = selectedIndex;
                            talkLock.unlock();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    audioIcon3.setSelected(liveViewManager.isItemMuted(selectedIndex));
                                    audioIcon2.setSelected(liveViewManager.isItemMuted(selectedIndex));
                                    ivMainTalkBtn.setSelected(true);
                                    talkIcon.setSelected(true);
                                    dismissProgressDialog();
                                }
                            }, 500L);
                        }
                    });
                    dialogBuilder.s(new MaterialDialog.k() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                            dialog.dismiss();
                        }
                    });
                    dialogBuilder.y();
                } else {
                    showWaitDialog();
                    ivMainTalkBtn.setSelected(true);
                    talkIcon.setSelected(true);
                    talkLock.lock();
                    startAudioTrack();
                    audioActive = true;
                    ChannelTaskManager.getInstance().execute(audioWriteTask);
                    liveViewManager.getItem(selectedIndex).startTalk();
                    lastPosition = selectedIndex;
                    talkLock.unlock();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                        }
                    }, 500L);
                }
            } else {
                showWaitDialog();
                ivMainTalkBtn.setSelected(false);
                talkIcon.setSelected(false);
                talkLock.lock();
                stopChannelsAndReset();
                talkLock.unlock();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                    }
                }, 500L);
            }
        } else {
            int devId = dataInfo.getDevId();
            int chanId = dataInfo.getChanId();
            IpCamera ipCamera = IpCameraMagDao.getIpCamera(devId, chanId);
            // Both support checks compare against 1. Any other value counts as unsupported.
            boolean ipcAudioEnable = liveViewManager.getItem(selectedIndex).getSpeakerSupport() == 1;
            boolean nvrSpeakerEnable = MsNdkCtrl.isSupportNvrSpeaker(devId) == 1;
            boolean ipcTalkEnable = liveViewManager.getItem(selectedIndex).isTalking();
            boolean nvrTalkEnable = liveViewManager.isNvrTalkOpen(devId);
            twoWayAudioInfos = new ArrayList<>();
            // Row id 0 is the camera and row id 1 is the recording device. Both rows carry the
            // same devId and chanId.
            twoWayAudioInfos.add(new TwoWayAudioInfo((long) 0, devId, chanId, ipCamera.getName(), ipcAudioEnable, ipcTalkEnable));
            twoWayAudioInfos.add(new TwoWayAudioInfo((long) 1, devId, chanId, device.getDevName(), nvrSpeakerEnable, nvrTalkEnable));
            View inflate = LayoutInflater.from(this)
                    .inflate(R.layout.dialog_two_way_audio_pop, null);
            FrameLayout flAudio = inflate.findViewById(R.id.fl_audio);
            flAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bitRatePopup != null) {
                        bitRatePopup.dismiss();
                    }
                }
            });
            RecyclerView rvAudioList = inflate.findViewById(R.id.rv_audio_list);
            audioAdapter = new TwoWayAudioAdapter(R.layout.adapter_alarm_output, this);
            audioAdapter.L(rvAudioList);
            com.dl7.recycler.f.a_2.a(this, rvAudioList, true, audioAdapter);
            audioAdapter.Q0(twoWayAudioInfos);
            Rect outRect1 = new Rect();
            // The popup height is the screen height minus the top of the visible frame. For
            // example, a 2340 px screen with the frame starting at 80 px gives 2260 px.
            getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1);
            showSubPopup(inflate, getResources().getDisplayMetrics().heightPixels - outRect1.top, audioAdapter);
        }
    }

    /**
     * Closes the wait dialog if it is showing. In landscape it also re-lays out the pager once an
     * audio toggle finishes.
     */
    private void dismissProgressDialog() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mViewPager.refreshLandscapeLayout();
        }
    }

    /**
     * Creates and starts a new AudioTrack only for sample rates from 1 to 1,000,000. With the
     * initial rate of 0, no track is created and audioTrack keeps its previous value.
     */
    private void startAudioTrack() {
        if (audioSampleRate > 0 && audioSampleRate <= 1000000) {
            int bufferSize = 0;
            try {
                // Holds streamLock, the same lock that startAudioDelayed takes around
                // stopTwoWayAudio, so creating the track does not overlap that stop.
                streamLock.lock();
                // music stream, mono output, 16-bit PCM, streaming mode
                bufferSize = AudioTrack.getMinBufferSize(audioSampleRate, 4, 2);
                audioTrack = new AudioTrack(3, audioSampleRate, 4, 2, bufferSize, 1);
                audioTrack.play();
            } finally {
                streamLock.unlock();
            }
        }
    }


    /**
     * Runs its setup once only. hasPendingStream acts as the guard flag, so a later call does
     * nothing.
     */
    private void initPresetWheels() {
        if (!hasPendingStream) {
            hasPendingStream = true;
            // Both wheels show 0 to 9 and wrap around. Starting at 0 and 1 matches the initial
            // displayMode of 1.
            mTvPtzPresetOne.setAdapter(new com.dalverix.mvms.widget.wheel.NumericWheelAdapter(0, 9));
            mTvPtzPresetOne.setCyclic(true);
            mTvPtzPresetOne.setCurrentItem(0);
            mTvPtzPresetTwo.setAdapter(new com.dalverix.mvms.widget.wheel.NumericWheelAdapter(0, 9));
            mTvPtzPresetTwo.setCyclic(true);
            mTvPtzPresetTwo.setCurrentItem(1);
            mTvPtzPresetOne.addChangingListener(new OnPresetWheelChangedListener() {
                @Override
                public void onChanged(PresetWheelView wheel, int oldValue, int newValue) {
                    // displayMode combines the wheels as tens and units. For example, wheel one on
                    // 3 and wheel two on 7 gives 37, so the range is 0 to 99.
                    displayMode = newValue * 10 + mTvPtzPresetTwo.getCurrentItem();
                }
            });
            mTvPtzPresetOne.addScrollingListener(new OnPresetWheelScrollListener() {
                @Override
                public void onScrollingStarted(PresetWheelView wheel) {
                    // When a scroll starts while the value is 0, the second wheel is moved to 1,
                    // so 00 does not stay selected.
                    if (displayMode == 0) {
                        mTvPtzPresetTwo.setCurrentItem(1);
                    }
                }

                @Override
                public void onScrollingFinished(PresetWheelView wheel) {

                }
            });
            mTvPtzPresetTwo.addChangingListener(new OnPresetWheelChangedListener() {
                @Override
                public void onChanged(PresetWheelView wheel, int oldValue, int newValue) {
                    displayMode = mTvPtzPresetOne.getCurrentItem() * 10 + newValue;
                }
            });
            mTvPtzPresetTwo.addScrollingListener(new OnPresetWheelScrollListener() {
                @Override
                public void onScrollingStarted(PresetWheelView wheel) {
                    if (displayMode == 0) {
                        mTvPtzPresetTwo.setCurrentItem(1);
                    }
                }

                @Override
                public void onScrollingFinished(PresetWheelView wheel) {

                }
            });
            // Each wheel row is 25 dp, truncated to whole pixels. At a density of 3.0 that is 75
            // px.
            float dpPx = ScreenUtils.dp2px(this, 25.0F);
            mTvPtzPresetOne.itemHeight = ((int) dpPx);
            mTvPtzPresetTwo.itemHeight = ((int) dpPx);
        }
    }

    /**
     * The -1 check must come first: it stops getItem from being called when no tile is selected.
     */
    private boolean isAudioUnavailable() {
        return selectedIndex == -1
                || !liveViewManager.getItem(selectedIndex).getDataInfo().isValid()
                || liveViewManager.isItemBusy(selectedIndex)
                || liveViewManager.getItem(selectedIndex).isBusy();
    }

    /**
     * Handles the talk switch in the popup. isNvr chooses NVR talk for the device instead of talk
     * on the selected tile's camera.
     */
    private void onTwoWayAudioSwitchChanged(boolean isChecked, final boolean isNvr, final SwitchCompat switchCompat) {
        if (isChecked) {
            final LiveViewInfo dataInfo = liveViewManager.getItem(selectedIndex).getDataInfo();
            String message;
            // The same three-way message choice as the other toggles. A non-empty message asks for
            // confirmation before every channel is stopped.
            if (liveViewManager.hasActiveItem()) {
                message = getString(R.string.other_audio_will_disabled);
            } else if (liveViewManager.hasAnyItemPlaying() || liveViewManager.isAnyNvrTalkOpen()) {
                message = getString(R.string.other_two_way_audio_will_disabled);
            } else {
                message = "";
            }
            if (!TextUtils.isEmpty(message)) {
                MaterialDialog.d dialogBuilder = new MaterialDialog.d(this);
                dialogBuilder.z(R.string.reminder);
                dialogBuilder.h(message);
                dialogBuilder.d(false);
                dialogBuilder.v(R.string.ok);
                dialogBuilder.o(R.string.cancel);
                dialogBuilder.u(new MaterialDialog.k() {
                    @Override
                    public void onClick(@NonNull MaterialDialog confirmDialog, @NonNull DialogAction action) {
                        showWaitDialog();
                        talkLock.lock();
                        stopChannelsAndReset();
                        // The talk icons are lit before talk starts, while the wait dialog is
                        // showing.
                        ivMainTalkBtn.setSelected(true);
                        talkIcon.setSelected(true);
                        startAudioTrack();
                        audioActive = true;
                        ChannelTaskManager.getInstance().execute(audioWriteTask);
                        // In the NVR branch, no delayed refresh of the popup or icons is posted
                        // here.
                        if (isNvr) {
                            startNvrTalk(dataInfo.getDevId());
                        } else {
                            liveViewManager.getItem(selectedIndex).startTalk();
                            lastPosition = selectedIndex;
                            talkLock.unlock();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshTwoWayAudioState();
                                    // The listen icons mirror the tile's muted state once talk has
                                    // had 500 ms to start.
                                    audioIcon3.setSelected(liveViewManager.isItemMuted(selectedIndex));
                                    audioIcon2.setSelected(liveViewManager.isItemMuted(selectedIndex));
                                    ivMainTalkBtn.setSelected(true);
                                    talkIcon.setSelected(true);
                                    dismissProgressDialog();
                                }
                            }, 500L);
                        }
                    }
                });
                dialogBuilder.s(new MaterialDialog.k() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                        dialog.dismiss();
                        // put the switch back off without firing the listener
                        switchCompat.setClickable(true);
                        switchCompat.setOnCheckedChangeListener(null);
                        switchCompat.setChecked(false);
                        switchCompat.setOnCheckedChangeListener(LiveViewActivity.this);
                    }
                });
                dialogBuilder.y();
            } else {
                showWaitDialog();
                ivMainTalkBtn.setSelected(true);
                talkIcon.setSelected(true);
                talkLock.lock();
                startAudioTrack();
                audioActive = true;
                ChannelTaskManager.getInstance().execute(audioWriteTask);
                // With no conflict, nothing is stopped before talk starts.
                if (isNvr) {
                    startNvrTalk(dataInfo.getDevId());
                } else {
                    liveViewManager.getItem(selectedIndex).startTalk();
                    lastPosition = selectedIndex;
                    talkLock.unlock();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshTwoWayAudioState();
                            dismissProgressDialog();
                        }
                    }, 500L);
                }
            }
        } else {
            showWaitDialog();
            ivMainTalkBtn.setSelected(false);
            talkIcon.setSelected(false);
            talkLock.lock();
            stopChannelsAndReset();
            talkLock.unlock();
            // Switching off waits one second before refreshing the popup, twice the delay used
            // when switching on.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshTwoWayAudioState();
                    dismissProgressDialog();
                }
            }, 1000L);
        }
    }
}
