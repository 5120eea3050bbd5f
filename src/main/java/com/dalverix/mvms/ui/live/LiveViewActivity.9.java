package com.dalverix.mvms.ui.live;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.dl7.recycler.BaseQuickAdapter;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.FavoriteListAdapter;
import com.dalverix.mvms.adapter.LiveViewPagerAdapter;
import com.dalverix.mvms.adapter.StreamParamAdapter2;
import com.dalverix.mvms.adapter.TwoWayAudioAdapter;
import com.dalverix.mvms.task.ChannelTaskManager;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.DAO.FavoriteMagDao;
import com.dalverix.mvms.local.DAO.IpCameraMagDao;
import com.dalverix.mvms.local.bean.LastPlayInfo;
import com.dalverix.mvms.local.bean.LiveViewInfo;
import com.dalverix.mvms.local.bean.StreamAdapterParam;
import com.dalverix.mvms.local.event.AudioEvent;
import com.dalverix.mvms.local.event.LiveItemEvent;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.FavoriteInfo;
import com.dalverix.mvms.local.table.IpCamera;
import com.dalverix.mvms.ui.base.BaseDrawerActivity;
import com.dalverix.mvms.utils.DeviceHelper;
import com.dalverix.mvms.utils.UseDataHelper;
import com.dalverix.mvms.utils.LogUtils;
import com.dalverix.mvms.utils.AppSettings;
import com.dalverix.mvms.utils.SpUtils;
import com.dalverix.mvms.utils.ToastUtils;
import com.dalverix.mvms.utils.StringUtils;
import com.dalverix.mvms.utils.AppUtils;
import com.dalverix.mvms.widget.FlexibleViewPager;
import com.dalverix.mvms.widget.SimpleButton;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Live view screen: a paged grid of video windows with mode, codec and favorite controls. It
 * handles its own view clicks and checkbox changes.
 */
public class LiveViewActivity extends BaseDrawerActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	LiveViewPagerAdapter liveViewManager;
    FavoriteListAdapter displayCallback;
	private static long lastPauseTime = 0;
    private static long lastClickTime = 0;
    private MaterialDialog deleteDialog;

    @BindView(R.id.ll_bottom_buttons_bar)
    LinearLayout mLlBottomButtonsBar;
    @BindView(R.id.ll_mode_bar)
    LinearLayout mLlModeBar;
    @BindView(R.id.ll_video_code_bar)
    LinearLayout mLlVideoCodeBar;
    @BindView(R.id.view_pager)
    FlexibleViewPager mViewPager;
    @BindView(R.id.tv_page_guide)
    TextView mTvPageGuide;
    @BindView(R.id.tv_full_page_guide)
    TextView mTvFullPageGuide;

    private ImageView ivLiveToggle;
    private ImageView modeBarToggle;
    private ImageView videoCodeToggle;
    private ImageView audioIcon;
    private ImageView fullAlarmOutButton;
    private ImageView fishEyeIcon;
    private ImageView ivFullLiveToggle;
    private ImageView ivMainTalkBtn;
	private Handler uiHandler;
	/** control the current page of live view */
	int currentPage = 0;
	/**
	 * Index of the selected window across all pages; -1 until the first selection.
	 */
	private int selectedIndex = -1;
    private boolean audioPlaying = false;
    /**
     * Window that a single channel picked for request 527 goes into. It is -1 when nothing is
     * pending and is reset to -1 once used.
     */
    private int pendingChannelIndex = -1;
    private boolean isMuted = false;
    private boolean isTalking = false;
    private boolean doNotRemindUpdate = false;
    private AudioTrack audioTrack;
    private final Lock streamLock = new ReentrantLock();
    private final Lock talkLock = new ReentrantLock();
    private StreamAdapterParam streamParam = null;
    private StreamParamAdapter2 liveStateHolder;
    private PopupWindow channelPopup;
    private PopupWindow bitratePopup;
    private int lastSelectedIndex = -1;
    private int favoriteViewMode;
    private int currentMode = 1;
    private int audioChannel = -1;
    private int audioSampleRate = 0;
    private final CopyOnWriteArrayList<AudioEvent> audioEvents = new CopyOnWriteArrayList<>();
    private boolean audioActive = false;
    private RecyclerView alarmOutputList;
    private TwoWayAudioAdapter audioAdapter;
    private int fullScreenWindow;
    private SimpleButton btnPrevPage;
    private SimpleButton btnNextPage;
    private TextView splitOneLabel;
    private TextView codecText;
    private FrameLayout container;
    private TextView channelTitleText;
    private TextView resolutionText;
    private FrameLayout audioFrame;
    private TextView frameRateLabel;
    private TextView frameRateText;
    private FrameLayout flMainContainer;
    private TextView bitrateLabel;
    private TextView bitRateText;
    private FrameLayout bitrateLayout;
    private TextView iFrameLabel;
    private TextView iFrameParam;
    private FrameLayout bottomContainer;
    private TextView micText;
    private TextView delayText;
    private FrameLayout delayFrame;
    private SimpleButton btnSubmit;

    /**
     * In portrait, a touch-down outside an open bar closes that bar. Touches on the bottom buttons
     * bar are left to its own buttons. The event always goes on to super, so the touched view
     * still gets it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !BaseDrawerActivity.isLandscape) {
            if (modeBarToggle.isSelected() && !StringUtils.isTouchInsideView(mLlModeBar, event) && !StringUtils.isTouchInsideView(mLlBottomButtonsBar, event)) {
                modeBarToggle.setSelected(false);
                mLlModeBar.setVisibility(View.GONE);
            }
            if (videoCodeToggle.isSelected() && !StringUtils.isTouchInsideView(mLlVideoCodeBar, event) && !StringUtils.isTouchInsideView(mLlBottomButtonsBar, event)) {
                toggleVideoCode(false);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void initLivePlayback() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mViewPager.W(true);
            BaseDrawerActivity.isLandscape = true;
        }
        switchLiveMode(5);
        selectedIndex = 0;
        liveViewManager.selectWindow(0, true);
        mTvPageGuide.setText("1/" + liveViewManager.e());
        mTvFullPageGuide.setText("1/" + liveViewManager.e());

    }

    /**
     * Only dismisses the progress dialog; the grid is not rebuilt here.
     */
    public void refreshLiveView() {
        dismissProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            FavoriteMagDao.cleanPlayingIndex();
            // Request 517 replaces the whole play list and returns to page 0.
            if (requestCode == 517) {
                Bundle bundle = data.getBundleExtra("ResultLiveViewAddBundle");
                ArrayList<LiveViewInfo> list = bundle.getParcelableArrayList("ResultKeyChannel");
                if (list != null) {
                    liveViewManager.setLiveViewInfos(list);
                    mTvPageGuide.setText("1/" + liveViewManager.e());
                    mTvFullPageGuide.setText("1/" + liveViewManager.e());
                    currentPage = 0;
                    mViewPager.setCurrentItem(0, false);
                    EventBus.getDefault().post(new LiveItemEvent(465, selectedIndex));
                    audioPlaying = true;
                }
            } else if (requestCode == 527) {
                Bundle bundle = data.getBundleExtra("ResultLiveViewAddBundle");
                LiveViewInfo liveViewInfo = bundle.getParcelable("ResultKeyChannel");
                if (liveViewInfo != null) {
                    // If nothing was playing, the old grid entries are cleared first so the new
                    // channel does not join stale ones.
                    if (!audioPlaying) {
                        liveViewManager.clearAll();
                    }
                    liveViewInfo.setIndex(pendingChannelIndex);
                    // An empty play list takes a plain add; otherwise the channel is inserted at
                    // the pending window relative to the current page.
                    if (liveViewManager.getPlayList().size() == 0) {
                        liveViewManager.addLiveViewInfo(liveViewInfo);
                    } else {
                        liveViewManager.insertLiveViewInfo(pendingChannelIndex, liveViewInfo, currentPage);
                    }
                    EventBus.getDefault().post(new LiveItemEvent(465, pendingChannelIndex));
                    selectedIndex = pendingChannelIndex;
                    liveViewManager.selectWindow(selectedIndex, true);
                    // The page comes from the window index. For example, window 5 with a page size
                    // of 4 gives page 1, shown as "2/...".
                    currentPage = selectedIndex / liveViewManager.getPageSize();
                    mViewPager.setCurrentItem(currentPage, false);
                    mTvPageGuide.setText((currentPage + 1) + "/" + liveViewManager.e());
                    mTvFullPageGuide.setText((currentPage + 1) + "/" + liveViewManager.e());
                    pendingChannelIndex = -1;
                    audioPlaying = true;
                }
            }
        }
        // Scrolling is re-enabled for every result, including a cancel.
        mViewPager.setCanScroll(true);
    }

    @Override
    public void onBackPressed() {
        MaterialDialog.d builder = new MaterialDialog.d(this);
        builder.z(R.string.warning);
        builder.f(R.string.live_sure_to_exit);
        builder.d(false);
        builder.v(R.string.yes);
        builder.o(R.string.no);
        builder.u(new MaterialDialog.k() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                LogUtils.debug("[LiveViewActivity] on back press");
                showWaitDialog();
                // The grid is saved as JSON for the next start only while live playback is on. A
                // stored view mode of 1 is replaced with the actual mode so the restore uses the
                // real layout.
                if (ivLiveToggle.isSelected()) {
                    LastPlayInfo info = new LastPlayInfo(liveViewManager.getViewMode(), liveViewManager.getPlayList());
                    if (info.viewMode == 1) {
                        info.viewMode = liveViewManager.getActualViewMode();
                    }
                    AppSettings.setLastPlay(JSON.toJSONString(info));
                    ivLiveToggle.setSelected(false);
                }
                // Tasks are reset and streams stopped before the delayed shutdown.
                ChannelTaskManager.getInstance().reset();
                stopAllLive();
                // The process is killed about 3 s after confirming: use data is saved and the
                // 64-bit release runs after 1000 ms, then everything ends 2000 ms later. Anything
                // not saved by then is lost, because the process ends rather than the activity
                // finishing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UseDataHelper.getInstance().saveUseDataInfo();
                        if (AppUtils.is64BitDevice()) {
                            DeviceHelper.getInstance().release(false);
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // messageHandler may be null here, so it is checked before its
                                // messages are removed.
                                if (messageHandler != null) {
                                    messageHandler.removeCallbacksAndMessages(null);
                                }
                                mPlayInited = false;
                                dismissProgressDialog();
                                Process.killProcess(Process.myPid());
                                System.exit(0);
                            }
                        }, 2000);
                    }
                }, 1000);
            }
        });
        builder.s(new MaterialDialog.k() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.y();
    }

    /**
     * Builds and shows the favorites popup: rename, play/stop and save for each favorite, plus an
     * add button.
     */
    private void showFavoritePopup() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_favorite_pop, null);
		final RecyclerView favoriteListView = (RecyclerView) contentView.findViewById(R.id.rv_favorite_list);
		View btnAdd = contentView.findViewById(R.id.ll_add_favorite);

        displayCallback = new FavoriteListAdapter(R.layout.adapter_favorite);
        displayCallback.L(favoriteListView);
		btnAdd.setOnClickListener(new AddFavoriteClickListener(this, favoriteListView));
        displayCallback.T0(new BaseQuickAdapter.h() {
            @Override
            public boolean a(BaseQuickAdapter adapter, View view, final int position) {
                final FavoriteInfo info = (FavoriteInfo) displayCallback.j0(position);
                MaterialDialog.d builder = new MaterialDialog.d(LiveViewActivity.this);
                builder.a(false);
                builder.z(R.string.live_rename_favorite);
                builder.o(R.string.cancel);
                builder.s(new MaterialDialog.k() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
                builder.v(R.string.yes);
                builder.l(null, info.getName(), new MaterialDialog.f() {
                    @Override
                    public void a(MaterialDialog dialog, CharSequence input) {
                        FavoriteInfo info1 = (FavoriteInfo) adapter.j0(position);
                        // Keeping the same name is allowed. A different name already in use is
                        // rejected with a toast, and the dialog stays open.
                        if (!info1.getName().equals(input.toString()) && FavoriteMagDao.isNameExist(input.toString())) {
                            ToastUtils.showToastById(R.string.name_is_exist);
                            return;
                        }
                        info.setName(input.toString());
                        FavoriteMagDao.updateFavorite(info);
                        displayCallback.i(position);
                        dialog.dismiss();
                    }
                });
                builder.y();
                return true;
            }
        });
        displayCallback.R0(new BaseQuickAdapter.f() {
            @Override
            public void a(BaseQuickAdapter adapter, View view, final int position) {
                if (view.getId() == R.id.iv_play) {
                    // A selected play icon means this favorite is playing. Tapping it stops every
                    // stream, clears the grid and the saved last play, and drops the playing mark.
                    if (view.isSelected()) {
                        ivLiveToggle.setSelected(false);
                        ivFullLiveToggle.setSelected(false);
                        ChannelTaskManager.getInstance().setPaused(false);
                        audioPlaying = false;
                        stopAllLive();
                        liveViewManager.clearAll();
                        AppSettings.setLastPlay(null);
                        displayCallback.clearPlaying(position);
                        view.setSelected(false);
                        EventBus.getDefault().post(new LiveItemEvent(465, 0));
                    } else {
                        favoriteViewMode = ((FavoriteInfo) displayCallback.b0().get(position)).getViewMode();
                        final List<LiveViewInfo> list = FavoriteMagDao.getFavoritePlayInfo((FavoriteInfo) displayCallback.b0().get(position));
                        // An empty favorite is not played. The dialog offers to delete it, and
                        // confirming removes it from the list.
                        if (list.size() == 0) {
                            view.setSelected(false);
                            MaterialDialog.d builder = new MaterialDialog.d(LiveViewActivity.this);
                            builder.A(getString(R.string.warning));
                            builder.h(getString(R.string.live_favorite_empty));
                            builder.d(false);
                            builder.v(R.string.yes);
                            builder.o(R.string.no);
                            builder.u(new MaterialDialog.k() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    displayCallback.removeFavorite(position);
                                }
                            });
                            builder.y();
                            return;
                        }
                        // Streams are stopped and tasks reset before the mode switch. The mode
                        // must be switched before the play list is set so the list is laid out for
                        // the favorite's mode.
                        displayCallback.setPlayingIndex(position);
                        view.setSelected(true);
                        ChannelTaskManager.getInstance().reset();
                        stopAllLive();
                        switchLiveMode(favoriteViewMode);

                        liveViewManager.setPlayList(favoriteViewMode, list);
                        // The list is known to be non-empty here. The first entry's window becomes
                        // selected, and its page is shown.
                        selectedIndex = list.get(0).getIndex();
                        mViewPager.setCanScroll(true);
                        currentPage = selectedIndex / liveViewManager.getPageSize();
                        mTvPageGuide.setText((currentPage + 1) + "/" + liveViewManager.e());
                        mTvFullPageGuide.setText((currentPage + 1) + "/" + liveViewManager.e());
                        EventBus.getDefault().post(new LiveItemEvent(465, selectedIndex));
                        startPlayback();
                    }
                } else if (view.getId() == R.id.iv_save) {
                    // Saving needs a playable device. Only the current page's channels are stored,
                    // together with the current view mode.
                    if (!hasPlayableDevice()) {
                        return;
                    }
                    displayCallback.saveFavorite(position, liveViewManager.getViewMode(), liveViewManager.getPageInfoList(currentPage));
                    ToastUtils.showToastById(R.string.save_success);
                }
            }
        });
        com.dl7.recycler.f.a_2.a(this, favoriteListView, true, displayCallback);
        displayCallback.Q0(FavoriteMagDao.getFavoriteList());
		// The playing favorite is re-marked and scrolled into view; -1 means none is playing.
		int index = FavoriteMagDao.getPlayingIndex();
		if (index != -1) {
            displayCallback.setPlayingIndex(index);
            favoriteListView.k1(index);
		}
		// The popup is a third of the screen height; for example, 2400 px gives 800 px.
		showMainPopup(contentView, getResources().getDisplayMetrics().heightPixels / 3, displayCallback);
	}

    /**
     * Shows the update dialog. The "do not remind" choice starts unchecked each time and is only
     * stored when OK is pressed, so dismissing the dialog any other way stores nothing.
     */
    private void showUpdateDialog() {
        doNotRemindUpdate = false;
        MaterialDialog.d builder = new MaterialDialog.d(this);
        builder.z(R.string.update_now);
        builder.i(R.layout.dialog_last_play_content, true);
        builder.v(R.string.ok);
        builder.u(new MaterialDialog.k() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                SpUtils.getDefault().putBoolean2("KeyIsNotRemind", doNotRemindUpdate);
                dialog.dismiss();
            }
        });
        final MaterialDialog dialog = builder.b();
        AppCompatCheckBox checkBox = (AppCompatCheckBox) dialog.h().findViewById(R.id.cb_remember_option);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                doNotRemindUpdate = isChecked;
            }
        });
        ((TextView) dialog.h().findViewById(R.id.tv_title)).setText(getString(R.string.update_new_version_has_been_checked));
        ((TextView) dialog.h().findViewById(R.id.tv_option)).setText(getString(R.string.do_not_remind_this_version));
        ((TextView) dialog.h().findViewById(R.id.tv_content)).setText("");
        dialog.show();
    }

    /**
     * Shows the stream settings popup for the channel in streamParam, which must be non-null
     * because it is read unconditionally.
     */
    private void showVideoStreamPopup() {
        final View popupView = LayoutInflater.from(this).inflate(R.layout.dialog_video_stream_pop, null);
        btnPrevPage = popupView.findViewById(R.id.sb_primary);
        btnNextPage = popupView.findViewById(R.id.sb_secondary);
        splitOneLabel = popupView.findViewById(R.id.tv_video_codec);
        codecText = popupView.findViewById(R.id.tv_video_codec_param);
        container = popupView.findViewById(R.id.fl_video_codec);
        channelTitleText = popupView.findViewById(R.id.tv_resolution);
        resolutionText = popupView.findViewById(R.id.tv_resolution_param);
        audioFrame = popupView.findViewById(R.id.fl_resolution);
        frameRateLabel = popupView.findViewById(R.id.tv_frame_rate);
        frameRateText = popupView.findViewById(R.id.tv_frame_rate_param);
        flMainContainer = popupView.findViewById(R.id.fl_frame_rate);
        bitrateLabel = popupView.findViewById(R.id.tv_bitrate);
        bitRateText = popupView.findViewById(R.id.tv_bitrate_param);
        bitrateLayout = popupView.findViewById(R.id.fl_bitrate);
        iFrameLabel = popupView.findViewById(R.id.tv_i_frame);
        iFrameParam = popupView.findViewById(R.id.tv_i_frame_param);
        bottomContainer = popupView.findViewById(R.id.fl_i_frame);
        micText = popupView.findViewById(R.id.tv_smart_stream);
        delayText = popupView.findViewById(R.id.tv_smart_stream_param);
        delayFrame = popupView.findViewById(R.id.fl_smart_stream);
        btnSubmit = popupView.findViewById(R.id.sb_confirm);
        alarmOutputList = popupView.findViewById(R.id.rv_stream_list);

        container.setOnClickListener(this);
        audioFrame.setOnClickListener(this);
        flMainContainer.setOnClickListener(this);
        bitrateLayout.setOnClickListener(this);
        bottomContainer.setOnClickListener(this);
        delayFrame.setOnClickListener(this);

        btnPrevPage.setOnClickListener(this);
        btnNextPage.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        final Device device = DeviceMagDao.getDevice(streamParam.id);
        // With no stored device, the fisheye check is skipped and the secondary button stays
        // enabled.
        if (device != null) {
            int virtualMainStrIndex = DeviceHelper.getInstance().getVirtualMainStreamIndex(streamParam.id, streamParam.chanId);
            int virtualSubStrIndex = DeviceHelper.getInstance().getVirtualSubStreamIndex(streamParam.id, streamParam.chanId);
            // fisheye channels in these stream modes cannot switch to the secondary stream
            if (DeviceMagDao.isIpcDevice(device.getType())) {
                if (DeviceMagDao.isFisheyeDevice(device.getModel())) {
                    if (virtualMainStrIndex == 0 && (virtualSubStrIndex == 4 || virtualSubStrIndex == 5 || virtualSubStrIndex == 6 || virtualSubStrIndex == 7)) {
                        btnNextPage.setEnabled(false);
                        btnNextPage.setTextColor(Color.parseColor("#999999"));
                    }
                }
            } else {
                // For devices that are not IPC, the channel's IpCamera record supplies the model.
                // A missing record leaves the button enabled.
                IpCamera ipCamera = IpCameraMagDao.getIpCamera(streamParam.id, streamParam.chanId);
                if (ipCamera != null && DeviceMagDao.isFisheyeDevice(ipCamera.getModel())) {
                    if (virtualMainStrIndex == 0 && (virtualSubStrIndex == 4 || virtualSubStrIndex == 5 || virtualSubStrIndex == 6 || virtualSubStrIndex == 7)) {
                        btnNextPage.setEnabled(false);
                        btnNextPage.setTextColor(Color.parseColor("#999999"));
                    }
                }
            }
        }
        liveStateHolder = new StreamParamAdapter2(R.layout.adapter_video_stream);
        liveStateHolder.L(alarmOutputList);
        com.dl7.recycler.f.a_2.a(this, alarmOutputList, true, liveStateHolder);
        // The stream list is filled for the current stream type before the popup is shown.
        updateStreamInfo(streamParam.streamType);
        showSubPopup(popupView, 340);

        // Selecting an item applies and highlights it. When either the main or the sub selection
        // is item 7, all stream options are applied again.
        liveStateHolder.S0(new BaseQuickAdapter.g() {
            @Override
            public void a(BaseQuickAdapter adapter, View view, int position) {
                applyStreamOption(position);
                liveStateHolder.setSelectedItem(position);
                if (streamParam.mainSelectItem == 7 || streamParam.subSelectItem == 7) {
                    applyStreamOptions();
                }
            }
        });
    }
}
