package com.dalverix.mvms.ui.live;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import com.alibaba.fastjson.JSON;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.LiveViewPagerAdapter;
import com.dalverix.mvms.adapter.StreamParamAdapter2;
import com.dalverix.mvms.task.ChannelTaskManager;
import com.dalverix.mvms.task.StreamStartTask;
import com.dalverix.mvms.task.StreamStopTask;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.DAO.FavoriteMagDao;
import com.dalverix.mvms.local.bean.LastPlayInfo;
import com.dalverix.mvms.local.bean.LiveViewInfo;
import com.dalverix.mvms.local.event.LiveItemEvent;
import com.dalverix.mvms.local.event.StreamEvent;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.ui.base.BaseDrawerActivity;
import com.dalverix.mvms.utils.DeviceHelper;
import com.dalverix.mvms.utils.LogUtils;
import com.dalverix.mvms.utils.AppSettings;
import com.dalverix.mvms.utils.ToastUtils;
import com.dalverix.mvms.utils.StringUtils;
import com.dalverix.mvms.widget.FlexibleViewPager;
import com.dalverix.mvms.widget.live.LiveViewItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Live view screen; reacts to tile events (LiveItemEvent) and stream results (StreamEvent), both
 * delivered on the main thread.
 */
public class LiveViewActivity extends BaseDrawerActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private StreamParamAdapter2 liveStateHolder;
    private final Runnable hideFullBarRunnable = new Runnable() {
        @Override
        public void run() {
            setFullBarsVisible(false);
        }
    };
    private Runnable fullBarToggleRunnable;
    LiveViewPagerAdapter liveViewManager;
    /**
     * Zero-based page index; the page guide shows it plus one.
     */
    int  currentPage = 0;
    /**
     * Index of the focused tile; -1 means no tile is selected.
     */
    private int selectedIndex = -1;
    private boolean audioListening = false;
    private boolean fullScreen = false;
    private boolean isConfigChanging = false;
    private int pendingChannelIndex = -1;
    private int lastSelectedIndex = -1;

    @BindView(R.id.view_pager) FlexibleViewPager mViewPager;

    EditText etInput;
    @BindView(R.id.tv_page_guide) TextView mTvPageGuide;
    @BindView(R.id.tv_full_page_guide) TextView mTvFullPageGuide;
    private ImageView ivLiveToggle;
    private ImageView fishEyeIcon;
    private ImageView audioIcon2;
    private ImageView fullLinkageIcon;
    private ImageView audioToggle;
    private ImageView videoCodeToggle;
    private TextView iFrameParam;
    private ImageView ivMainTalkBtn;
    private ImageView audioIcon3;
    private ImageView fullRecordButton;
    private ImageView fullRecordIcon;
    private ImageView talkIcon;
    @BindView(R.id.iv_ptz_white_light) ImageView mIvPtzWhitLight;
    @BindView(R.id.iv_full_ptz_white_light) ImageView mIvFullPtzWhiteLight;
    @BindView(R.id.tv_stream_main) TextView mTvStreamMain;
    @BindView(R.id.tv_stream_sub) TextView mTvStreamSub;
    @BindView(R.id.tv_full_stream_main) TextView mTvFullStreamMain;
    @BindView(R.id.tv_full_stream_sub) TextView mTvFullStreamSub;
    private TextView channelTitleText;
    private FrameLayout bottomContainer;


    /**
     * Tile index whose talk session is open, or -1. Stream close and tile swap both keep it in
     * step.
     */
    private int lastPosition = -1;
    /**
     * Tile index whose audio is on, or -1. Kept in step with tile swaps and closes.
     */
    private int audioChannel = -1;
    private int audioSampleRate = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onEventMainThread(LiveItemEvent event) {
        switch (event.eventType) {
            case 258:
                // In split mode 3 the layout is left as it is; only focus and page change.
                if (liveViewManager.getSplitMode() != 3) {
                    audioListening = true;
                    liveViewManager.toggleSingleView(event.index);
                }
                FavoriteMagDao.cleanPlayingIndex();
                selectedIndex = event.index;
                // Posting 465 refreshes focus and the toolbar buttons for the new selection.
                EventBus.getDefault().post(new LiveItemEvent(465, selectedIndex));
                // Page holding the tile. Example: index 5 with page size 4 is page 1.
                currentPage = event.index / liveViewManager.getPageSize();
                refreshPlayback();
                break;
            case 465: {
                selectedIndex = event.index;
                liveViewManager.setItemFocus(selectedIndex, true);
                // Each state is copied to both the normal and the full-screen toolbar.
                audioIcon3.setSelected(liveViewManager.isItemMuted(selectedIndex));
                audioIcon2.setSelected(liveViewManager.isItemMuted(selectedIndex));
                LiveViewItem liveViewItem = liveViewManager.getItem(selectedIndex);
                if (liveViewItem != null) {
                    LiveViewInfo info3 = liveViewItem.getDataInfo();
                    ivMainTalkBtn.setSelected(liveViewManager.isItemPlaying(selectedIndex) || liveViewManager.isNvrTalkOpen(info3.getDevId()));
                    talkIcon.setSelected(liveViewManager.isItemPlaying(selectedIndex) || liveViewManager.isNvrTalkOpen(info3.getDevId()));
                    int type2 = liveViewItem.getStreamType();
                    mTvStreamMain.setSelected(type2 == 0);
                    mTvStreamSub.setSelected(type2 == 1);
                    mTvFullStreamMain.setSelected(type2 == 0);
                    mTvFullStreamSub.setSelected(type2 == 1);
                }
                fishEyeIcon.setSelected(liveViewManager.isItemPaused(selectedIndex));
                fullRecordButton.setSelected(liveViewManager.isItemPaused(selectedIndex));
                audioToggle.setSelected(liveViewManager.isItemRecording(selectedIndex));
                fullRecordIcon.setSelected(liveViewManager.isItemRecording(selectedIndex));
                // An open video code panel is closed on refocus, but only while some tile is still
                // valid.
                if (videoCodeToggle.isSelected() && hasValidItems()) {
                    toggleVideoCode(false);
                }
                updateControlButtons();
                break;
            }
            case 702:
                // Acts only for the selected tile, or when nothing is selected.
                if (event.index == selectedIndex || selectedIndex == -1) {
                    fishEyeIcon.setSelected(false);
                    fullRecordButton.setSelected(false);
                }
                break;
            case 128:
                currentPage = event.index;
                {
                    mViewPager.setCurrentItem(currentPage, false);
                    mTvPageGuide.setText((event.index + 1) + "/" + liveViewManager.getPageCount());
                    mTvFullPageGuide.setText((event.index + 1) + "/" + liveViewManager.getPageCount());
                }
                break;
            case 700:
                mViewPager.setCanScroll(event.index != 0);
                break;
            case 808:
                FavoriteMagDao.cleanPlayingIndex();
                selectedIndex = event.newIndex;
                //swap
                if (audioChannel != -1) {
                    if (audioChannel == event.index) {
                        audioChannel = event.newIndex;
                    } else if (audioChannel == event.newIndex) {
                        audioChannel = event.index;
                    }
                }
                if (lastPosition != -1) {
                    if (lastPosition == event.index) {
                        lastPosition = event.newIndex;
                    } else if (lastPosition == event.newIndex) {
                        lastPosition = event.index;
                    }
                }

                liveViewManager.swapItems(event.index, event.newIndex);
                break;
            case 265:
                // Pending handler messages for a tile use its index as their 'what', so this drops
                // the ones queued for this tile.
                messageHandler.removeMessages(event.index);
                if (liveViewManager.getItem(event.index).isActiveState()) {
                    liveViewManager.resetItemAt(event.index);
                }
                if(selectedIndex == event.index) {
                    EventBus.getDefault().post(new LiveItemEvent(465, selectedIndex));
                }

                // Audio and talk are restarted on their tiles only if those tiles are still open.
                if (audioChannel != -1 && !liveViewManager.getItem(audioChannel).isClosed()) {
                    startAudioDelayed(audioChannel);
                }
                if (lastPosition != -1 && !liveViewManager.getItem(lastPosition).isClosed()) {
                    switchAudioChannel(lastPosition);
                }

                break;
            case 645:
                liveViewManager.setItemStreamType(event.index, event.newIndex);
                break;
            case 655:
                liveViewManager.setItemVolume(event.index, event.newIndex);
                break;
            case 658:
                ToastUtils.showToastById(R.string.live_bad_network_tip);
                break;
            case 665:
                liveViewManager.setItemMode(event.index, event.newIndex);
                break;
            case 545:
                // Full-screen bars react only while the pager can scroll (case 700 turns scrolling
                // off for index 0). Any pending auto-hide is cancelled first so it cannot undo the
                // new state.
                if (mViewPager.canScroll()) {
                    messageHandler.removeCallbacks(hideFullBarRunnable);
                    // Index -1 toggles the bars; any other index hides them.
                    if(event.index == -1){
                        toggleFullBar();
                    }else{
                        setFullBarsVisible(false);
                    }
                }
                break;
            case 679:
                showPtzMoveView(event.index, 0);
                break;
            case 675:
                liveViewManager.setItemQuality(event.index, event.newIndex);
                break;
            case 652: {
                LiveViewItem item = liveViewManager.getItem(event.index);
                LiveViewInfo info2 = item.getDataInfo();
                info2.setStreamType(event.newIndex);
                // Stream buttons are refreshed only if the code panel is open for this tile.
                if (videoCodeToggle.isSelected() && selectedIndex == event.index) {
                    updateStreamButtons();
                }
                break;
            }
            case 657: {
                LiveViewItem deviceItem = liveViewManager.getItem(event.index);
                if (deviceItem != null) {
                    DeviceHelper.getInstance().updateChannelStatus(event.index, deviceItem.getDataInfo().getDevId());
                }
                break;
            }
            case 685: {
                LiveViewItem liveViewItem1 = liveViewManager.getItem(event.index);
                if (liveViewItem1 != null && liveViewItem1.isDataValid()) {
                    Device device = DeviceMagDao.getDevice(liveViewItem1.getDataInfo().getDevId());
                    if (device == null) return;
                    // Non-St devices also get their device stream stopped before the stop task
                    // runs. St devices get only the task.
                    if (!DeviceMagDao.isStDevice(device.getType())) {
                        DeviceHelper.getInstance().stopStream(liveViewItem1.getDataInfo().getDevId(), liveViewItem1.getDataInfo().getChanId(), 0);
                    }
                    ChannelTaskManager.getInstance().execute(new StreamStopTask(liveViewItem1.getDataInfo().getDevId(), liveViewItem1.getDataInfo().getChanId(), liveViewItem1.getIndex()));

                    liveViewItem1.reconnect();
                    // While retries remain, the device status is checked first; once they are used
                    // up, the stream is started again directly.
                    if (!liveViewItem1.isTryOver()) {
                        liveViewItem1.setIsCheckDeviceStatus(true);
                        liveViewItem1.setIsPlaySpecial(false);
                        DeviceHelper.getInstance().checkDeviceStatus(liveViewItem1.getDataInfo().getDevId(), 1);
                    } else {
                        DeviceHelper.getInstance().startStream(liveViewItem1.getDataInfo().getDevId(), liveViewItem1.getDataInfo().getChanId(), 0, 0);
                    }
                }
                break;
            }
            case 689: {
                // Ignores a repeated tap so the channel picker is not launched twice.
                if (StringUtils.isRapidRepeat()) {
                    return;
                }
                int channelIndex = event.index;
                // Remembered so the result of request 527 can be applied to this tile.
                if (channelIndex == -1) return;
                this.pendingChannelIndex = channelIndex;
                // The picker gets the valid tile infos only while the live toggle is selected;
                // otherwise it gets null.
                if (ivLiveToggle.isSelected()) {
                    LiveChannelActivity.launch(this, 527, liveViewManager.getValidInfos(), true);
                } else {
                    LiveChannelActivity.launch(this, 527, null, true);
                }
                break;
            }
            case 688: {
                boolean isOpenWhite = liveViewManager.getItem(selectedIndex).getPtzWhiteLightStatus();
                mIvPtzWhitLight.setSelected(isOpenWhite);
                mIvFullPtzWhiteLight.setSelected(isOpenWhite);
                break;
            }
            case 701:
                if(event.index == selectedIndex || selectedIndex == -1) {
                    EventBus.getDefault().post(new LiveItemEvent(465, selectedIndex));
                }
                break;
            case 703:
                liveViewManager.currentGroup.setDragViewBcakground();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StreamEvent event) {
        switch (event.eventType) {
            default:
                break;
            case 1:
                // A nonzero result means the start failed. Tiles no longer playing live, or whose
                // device is gone, just get their retry count reset.
                if (event.result != 0) {
                    final LiveViewItem item = liveViewManager.getItem(event.index);
                    if (item == null) break;
                    if (!item.isPlayingLive()) {
                        item.resetTryCount();
                    } else {
                        Device device = DeviceMagDao.getDevice(item.getDataInfo().getDevId());
                        if (device == null) {
                            item.resetTryCount();
                            break;
                        }
                        // For result -1401 the tile is marked with error 2 and reconnects without
                        // retrying the same stream.
                        if (event.result == -1401){
                            item.resetTryCount();
                            item.setPlayStreamErr(2);
                            item.reconnectAfterError(false);
                            if (!DeviceMagDao.isStDevice(device.getType()))
                                DeviceHelper.getInstance().stopStream(item.getDataInfo().getDevId(), item.getDataInfo().getChanId(), 0);
                        } else {
                            // First failure: retry the same stream once.
                            if (item.getTryStreamCount() < 1) {
                                item.setTryStreamCount();
                                ChannelTaskManager.getInstance().execute(new StreamStartTask(item.getDataInfo().getDevId(), item.getDataInfo().getChanId(), item.getIndex(), item.getStreamType(), item.getPlayView()));
                                break;
                            }
                            // Second failure on a special-play sub stream: switch to the main
                            // stream (0). Fisheye devices with correct type 0 and display 4 to 7
                            // are left on the sub stream.
                            if(item.getIsPlaySpecial() && item.getStreamType() == 1 && item.getTryStreamCount() < 2) {
                                item.setTryStreamCount();
                                boolean isFisheyeFixture = false;
                                if (DeviceMagDao.isFisheyeDevice(device.getModel())) {
                                    int correctType = device.getFisheyeCorrect();
                                    int displayType = device.getFisheyeDisplay();
                                    if (correctType == 0 && (displayType == 4 || displayType == 5 || displayType == 6 || displayType == 7))
                                        isFisheyeFixture = true;
                                }
                                if(!isFisheyeFixture) {
                                    item.setIsChangeToMainStrem(true);
                                    // St devices restart through a stream task. Others go through
                                    // setAudioState with stream 0 and the current sound flag.
                                    if (DeviceMagDao.isStDevice(device.getType()))
                                        ChannelTaskManager.getInstance().execute(new StreamStartTask(item.getDataInfo().getDevId(), item.getDataInfo().getChanId(), item.getIndex(), 0, item.getPlayView()));
                                    else
                                        DeviceHelper.getInstance().setAudioState(item.getDataInfo().getDevId(), item.getDataInfo().getChanId(), 0, item.isSoundOn() ? 1 : 0);
                                    break;
                                }
                            }
                            // The main-stream switch is one-shot; the flag is cleared before
                            // normal retry handling.
                            if(item.getIsChangeToMainStrem()) item.setIsChangeToMainStrem(false);
                            if (!item.isPlayingLive()) {
                                item.resetTryCount();
                            } else {
                                LogUtils.debug("[LiveViewActivity] device[id=" + item.getDataInfo().getDevId() + ", chnId=" + item.getDataInfo().getChanId() + "] reconnect !!! try count is : " + item.getTryCount());
                                if (!item.isTryOver()) {
                                    // This runs on the main thread, so the Handler posts to the
                                    // main looper. Live state is checked again after the 3000 ms
                                    // delay because the tile may have stopped meanwhile.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!item.isPlayingLive()) {
                                                item.resetTryCount();
                                            } else {
                                                item.setIsCheckDeviceStatus(true);
                                                DeviceHelper.getInstance().checkDeviceStatus(item.getDataInfo().getDevId(), 1);
                                            }
                                        }
                                    }, 3000);
                                } else {
                                    // Retries are used up: stop the device stream (non-St only)
                                    // and start it afresh.
                                    if (!DeviceMagDao.isStDevice(device.getType()))
                                        DeviceHelper.getInstance().stopStream(item.getDataInfo().getDevId(), item.getDataInfo().getChanId(), 0);
                                    DeviceHelper.getInstance().startStream(item.getDataInfo().getDevId(), item.getDataInfo().getChanId(), 0, 0);
                                }
                            }
                        }
                    }
                }
                break;
            // A tile closed: stop its task and device stream. Message 10119 with the device id
            // follows 500 ms later.
            case 3:
                ChannelTaskManager.getInstance().execute(new StreamStopTask(event.devId, event.chanId, event.index));
                Device device = DeviceMagDao.getDevice(event.devId);
                if(device != null && !DeviceMagDao.isStDevice(device.getType()))
                    DeviceHelper.getInstance().stopStream(event.devId, event.chanId, 0);
                Message message = new Message();
                message.what = 10119;
                message.arg1 = event.devId;
                messageHandler.sendMessageDelayed(message, 500);
                // The layout is saved for the next launch. Mode 1 is never stored; the previous
                // split mode is saved instead.
                LastPlayInfo info2 = new LastPlayInfo(liveViewManager.getSplitMode(), liveViewManager.getValidInfoCopies());
                if (info2.viewMode == 1) {
                    info2.viewMode = liveViewManager.getPreviousSplitMode();
                }
                AppSettings.setLastPlay(JSON.toJSONString(info2));
                if (videoCodeToggle.isSelected()) {
                    toggleVideoCode(false);
                }
                // The valid-item flag must be recomputed before hasValidItems is read below.
                FavoriteMagDao.cleanPlayingIndex();
                liveViewManager.updateHasValidItems();
                // The closed tile carried the audio channel.
                if (event.index == audioChannel) {
                    stopChannelsAndReset();
                }
                // The closed tile carried the talk session. Its talk is stopped, both talk buttons
                // are cleared and the index reset.
                if (event.index == lastPosition) {
                    liveViewManager.getItem(lastPosition).stopTalk();
                    ivMainTalkBtn.setSelected(false);
                    talkIcon.setSelected(false);
                    lastPosition = -1;
                }
                // With no valid tile left, both toggles are cleared and the task manager is
                // unpaused.
                if (!liveViewManager.hasValidItems()) {
                    ivLiveToggle.setSelected(false);
                    fullLinkageIcon.setSelected(false);
                    ChannelTaskManager.getInstance().setPaused(false);
                }
                updateControlButtons();
                break;
        }
    }
}
