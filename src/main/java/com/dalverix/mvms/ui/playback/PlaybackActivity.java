package com.dalverix.mvms.ui.playback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.LiveViewPagerAdapter;
import com.dalverix.mvms.jni.MsNdkCtrl;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.bean.LiveViewInfo;
import com.dalverix.mvms.local.bean.PlaybackFileData;
import com.dalverix.mvms.local.bean.PlaybackFileInfo;
import com.dalverix.mvms.local.bean.PlaybackTimeInfo;
import com.dalverix.mvms.local.bean.SplitPlayTimeRange;
import com.dalverix.mvms.local.bean.TranscodingInfo;
import com.dalverix.mvms.local.event.AlarmEvent;
import com.dalverix.mvms.local.event.DeviceEvent;
import com.dalverix.mvms.local.event.PlaybackEvent;
import com.dalverix.mvms.local.event.StreamEvent;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.task.IdleTaskManager;
import com.dalverix.mvms.task.PlaybackTask;
import com.dalverix.mvms.task.TaskExecutor;
import com.dalverix.mvms.ui.base.BaseDrawerActivity;
import com.dalverix.mvms.utils.AppSettings;
import com.dalverix.mvms.utils.DeviceHelper;
import com.dalverix.mvms.utils.LogUtils;
import com.dalverix.mvms.utils.ToastUtils;
import com.dalverix.mvms.widget.FlexibleViewPager;
import com.dalverix.mvms.widget.live.LiveViewItem;
import com.dalverix.mvms.widget.playback.PlayTimeBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Playback screen: the recordings found for up to four channels play in the tiles of the view
 * pager (LiveViewPagerAdapter in playback mode), and the time bar shows and moves the selected
 * tile's position. Channels come from PlaybackChannelActivity (search or add to an empty tile),
 * from an alarm or from a live tile's quick playback; a split playback shows one channel's range
 * in up to nine panes on a new instance of this screen. Tile and time bar changes arrive as
 * PlaybackEvents, stream results as StreamEvents, search results as DeviceEvents.
 */
public class PlaybackActivity extends BaseDrawerActivity {

    private static final int REQUEST_SEARCH = 1;
    private static final int REQUEST_ADD_CHANNEL = 2;
    /** Speed levels -2..2 of LiveViewItem.setSpeedLevel, as shown on the speed button. */
    public static final String[] SPEED_LABELS = {"1/4X", "1/2X", "1X", "2X", "4X"};

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.view_pager)
    FlexibleViewPager mViewPager;
    @BindView(R.id.play_time_bar)
    PlayTimeBar mPlayTimeBar;
    @BindView(R.id.iv_play_pause)
    ImageView mIvPlayPause;
    @BindView(R.id.tv_speed)
    TextView mTvSpeed;
    @BindView(R.id.iv_split)
    ImageView mIvSplit;

    private LiveViewPagerAdapter pbManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Bundle playbackBundle;
    /** This screen shows a split playback (opened by startSplitPlayback). */
    private boolean splitScreen;
    private int selectedIndex = 0;
    private int addIndex = -1;
    /** True while the time bar is dragged, so the position updates leave it alone. */
    private boolean dragging = false;
    /** Set by startSplitPlayback: the streams were closed for a split playback screen. */
    private boolean released = false;
    /** Set by onAppBackground: the streams were closed and restart on return. */
    private boolean backgrounded = false;
    /** Channels searched on opening (alarm or quick playback); played when DeviceEvent 26 comes. */
    private ArrayList<LiveViewInfo> pendingChannels;
    /** Playing position of the selected tile in milliseconds; a split playback goes on from it. */
    long progressValue;
    /** Layout (split mode) of the last playback restored per the setting; -1 lets the channel count choose. */
    private int lastLayoutType = -1;
    /** The "remember my choice" box of the restore dialog. */
    private boolean rememberOption;

    /** Reads the selected tile's playing position once a second and moves the time bar to it. */
    private final Runnable positionTask = new Runnable() {
        @Override
        public void run() {
            updatePosition();
            handler.postDelayed(this, 1000);
        }
    };

    /** Logs the answer of a playback request whose result needs no further step. */
    private final DeviceHelper.GetRequestResultListener resultLogger = new DeviceHelper.GetRequestResultListener() {
        @Override
        public void getRequestResult(int result) {
            LogUtils.debug("[PlaybackActivity] playback request result = " + result);
        }
    };

    /** Opens the screen from the drawer; it asks for the channels to search at once. */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, PlaybackActivity.class));
    }

    /**
     * Opens the screen on the given channels between startMillis and endMillis, searching their
     * recordings first (alarm playback). newTask starts it in a new task, as a push receiver
     * needs. The alarm time, type, channels and title name the playback in the toolbar.
     */
    public static void launch(Context context, Device device, List<LiveViewInfo> channels, String alarmTime,
                              long startMillis, long endMillis, boolean newTask, String alarmType,
                              String alarmChan, String alarmTitle) {
        ArrayList<LiveViewInfo> list = new ArrayList<>(channels);
        for (LiveViewInfo info : list) {
            info.setPlaybackStartTime(startMillis);
            info.setPlaybackEndTime(endMillis);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("PlaybackChannels", list);
        bundle.putInt("PlaybackDevId", device == null ? -1 : device.getId().intValue());
        bundle.putString("AlarmTime", alarmTime);
        bundle.putString("AlarmType", alarmType);
        bundle.putString("AlarmChan", alarmChan);
        bundle.putString("AlarmTitle", alarmTitle);
        Intent intent = new Intent(context, PlaybackActivity.class);
        if (newTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("PlaybackBundle", bundle);
        context.startActivity(intent);
    }

    /** Quick playback from a live tile: the tile's channel over the range the info carries. */
    public static void launchQuickPlayback(Context context, Device device, LiveViewInfo info) {
        launch(context, device, Collections.singletonList(info), null, info.getPlaybackStartTime(),
                info.getPlaybackEndTime(), false, null, null, null);
    }

    /**
     * Opens a new playback screen on the channel's range, from progress when it lies inside the
     * range. With split the range is divided among as many panes (1, 4 or 9) as maxPanes allows;
     * without it the channel plays in one pane. The calling screen closes its streams until it is
     * back in front.
     */
    public static void startSplitPlayback(PlaybackActivity activity, boolean split, LiveViewInfo info,
                                          TranscodingInfo transcodingInfo, long progress, long startMillis,
                                          long endMillis, int maxPanes) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("SplitInfo", info);
        bundle.putParcelable("SplitTranscoding", transcodingInfo);
        bundle.putBoolean("Split", split);
        bundle.putInt("SplitPanes", !split ? 1 : maxPanes >= 9 ? 9 : maxPanes >= 4 ? 4 : 1);
        bundle.putLong("SplitStart", progress > startMillis && progress < endMillis ? progress : startMillis);
        bundle.putLong("SplitEnd", endMillis);
        activity.released = true;
        activity.closeAll(false);
        Intent intent = new Intent(activity, PlaybackActivity.class);
        intent.putExtra("PlaybackBundle", bundle);
        activity.startActivity(intent);
    }

    @Override
    protected int getCurrentNavId() {
        return R.id.nav_playback;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_playback;
    }

    @Override
    protected void initViews() {
        setToolbarTitleRes(mToolbar, true, R.string.nav_playback);
    }

    @Override
    protected void initData() {
        playbackBundle = getIntent().getBundleExtra("PlaybackBundle");
        splitScreen = playbackBundle != null && playbackBundle.containsKey("SplitInfo");
        boolean split = splitScreen && playbackBundle.getBoolean("Split");
        pbManager = new LiveViewPagerAdapter(this, mViewPager, true, split);
        mViewPager.setAdapter(pbManager);
        pbManager.setSplitMode(4);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position * pbManager.getPageSize());
            }
        });
        if (!splitScreen) {
            restoreLastLayout();
        }
    }

    /**
     * Follows the "remember last playback layout" setting as the live view follows its last play:
     * 0 restores the layout saved on leaving, 2 asks first (once for each saved layout; the flag
     * is cleared at every app start), any other value leaves the layout to the channel count.
     * With the box ticked, yes stores 0 and no stores 1.
     */
    private void restoreLastLayout() {
        final int layoutType = AppSettings.getLastPlaybackViewLayoutType();
        boolean ask = AppSettings.isShowLastPlaybackLayoutDialog();
        AppSettings.setShowLastPlaybackLayoutDialog(false);
        if (layoutType <= 0) {
            return;
        }
        if (AppSettings.getRememberLastPlaybackLayout() == 0) {
            applyLayout(layoutType);
        } else if (AppSettings.getRememberLastPlaybackLayout() == 2 && ask) {
            rememberOption = false;
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(R.string.remember_the_last_playback_layout);
            builder.customView(R.layout.dialog_last_play_content, true);
            builder.positiveText(R.string.yes);
            builder.negativeText(R.string.no);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    if (rememberOption) {
                        AppSettings.setRememberLastPlaybackLayout(0);
                    }
                    dialog.dismiss();
                    applyLayout(layoutType);
                }
            });
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    if (rememberOption) {
                        AppSettings.setRememberLastPlaybackLayout(1);
                    }
                    dialog.dismiss();
                }
            });
            MaterialDialog dialog = builder.build();
            ((AppCompatCheckBox) dialog.getCustomView().findViewById(R.id.cb_remember_option)).setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            rememberOption = isChecked;
                        }
                    });
            dialog.show();
        }
    }

    /** Lays the tiles out in the restored layout, now and for the channels searched later. */
    private void applyLayout(int layoutType) {
        lastLayoutType = layoutType;
        pbManager.setSplitMode(layoutType);
    }

    /**
     * Without extras the channel search opens at once; alarm and quick playback search their
     * channels (connecting the device first if needed); a split playback asks for each pane's
     * range.
     */
    @Override
    protected void initEvents() {
        subscribe();
        if (playbackBundle == null) {
            PlaybackChannelActivity.launch(this, REQUEST_SEARCH, new ArrayList<LiveViewInfo>(), false);
        } else if (splitScreen) {
            playSplit(playbackBundle);
        } else {
            String alarmType = playbackBundle.getString("AlarmType");
            if (alarmType != null) {
                String title = playbackBundle.getString("AlarmTitle");
                LogUtils.debug("[PlaybackActivity] alarm playback, type = " + alarmType + ", chan = " + playbackBundle.getString("AlarmChan"));
                setupToolbar(mToolbar, true, TextUtils.isEmpty(title) ? alarmType + " " + playbackBundle.getString("AlarmTime") : title);
            }
            pendingChannels = playbackBundle.getParcelableArrayList("PlaybackChannels");
            Device device = DeviceMagDao.getDevice(playbackBundle.getInt("PlaybackDevId"));
            if (device != null && !device.getIsConnect()) {
                DeviceHelper.getInstance().connectDevices(Collections.singletonList(device), 0);
            } else {
                DeviceHelper.getInstance().searchPlaybackFiles(pendingChannels, PlaybackTimeInfo.getType());
            }
        }
    }

    /** Registers for events unless registered; the resumed screen of the app unregisters the others. */
    private void subscribe() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /** True while a split playback screen runs on top of this one with this screen's streams closed. */
    public boolean isReleased() {
        return released;
    }

    /** The app went to the background (HarmonyOS): the streams close and restart on return. */
    public void onAppBackground() {
        backgrounded = true;
        closeAll(false);
    }

    /** Takes the selected tile's playing position as the one a split playback goes on from. */
    public void prepareSplitPlayback() {
        LiveViewItem item = pbManager.getItem(selectedIndex);
        if (item != null && item.isPlayingOrPaused()) {
            progressValue = item.getDataInfo().getPlaybackTime();
        }
    }

    /**
     * PlaybackChannelActivity is about to search new channels: every stream closes, then
     * AlarmEvent 6 lets it start the search.
     */
    public void requestChannelSearch() {
        closeAll(true);
    }

    /**
     * Closes the stream of every tile with a channel and stops the tile. With notify AlarmEvent 6
     * is posted once every close has answered.
     */
    private void closeAll(final boolean notify) {
        final AtomicInteger remaining = new AtomicInteger(1);
        DeviceHelper.GetRequestResultListener closed = new DeviceHelper.GetRequestResultListener() {
            @Override
            public void getRequestResult(int result) {
                if (remaining.decrementAndGet() == 0 && notify) {
                    EventBus.getDefault().post(new AlarmEvent(AlarmEvent.EVENT_PLAYBACK_CLOSE_ALL_PLAY_DONE));
                }
            }
        };
        for (LiveViewItem item : pbManager.getItems()) {
            if (item.isDataValid()) {
                LiveViewInfo info = item.getDataInfo();
                remaining.incrementAndGet();
                item.stopPlayback();
                MsNdkCtrl.closePlaybackStream(info.getDevId(), info.getChanId(), info.getIsSplit(), info.getSplitId(), closed);
            }
        }
        closed.getRequestResult(0);
    }

    /**
     * Puts each channel that has recordings into a tile, in order, shows the recordings on the
     * time bar and starts every tile at its first recording.
     */
    private void playChannels(List<LiveViewInfo> channels, List<PlaybackFileInfo> files) {
        ArrayList<LiveViewInfo> infos = new ArrayList<>();
        List<PlaybackFileInfo> found = new ArrayList<>();
        for (LiveViewInfo info : channels) {
            for (PlaybackFileInfo file : files) {
                if (file.devId == info.getDevId() && file.chanId == info.getChanId() && file.list.size() > 0) {
                    info.setIndex(infos.size());
                    infos.add(info);
                    found.add(file);
                    break;
                }
            }
        }
        if (infos.isEmpty()) {
            ToastUtils.showToastById(PlaybackTimeInfo.getStream() == 0
                    ? R.string.playback_search_no_file_main : R.string.playback_search_no_file_sub);
            return;
        }
        int count = infos.size();
        pbManager.setSplitModeWithInfos(lastLayoutType > 0 ? lastLayoutType : count == 1 ? 1 : count <= 4 ? 4 : count <= 9 ? 9 : 16, infos);
        mPlayTimeBar.clearPlaybackInfo();
        mPlayTimeBar.setPlaybackInfos(infos, found);
        for (LiveViewItem item : pbManager.getItems()) {
            if (item.isDataValid()) {
                startItem(item);
            }
        }
        select(0);
    }

    /** Builds the panes of a split playback and asks for the recorded span of each pane's part. */
    private void playSplit(Bundle bundle) {
        LiveViewInfo info = bundle.getParcelable("SplitInfo");
        TranscodingInfo transcodingInfo = bundle.getParcelable("SplitTranscoding");
        int split = bundle.getBoolean("Split") ? 1 : 0;
        int panes = bundle.getInt("SplitPanes");
        long from = bundle.getLong("SplitStart");
        long step = (bundle.getLong("SplitEnd") - from) / panes;
        ArrayList<LiveViewInfo> infos = new ArrayList<>();
        for (int i = 0; i < panes; i++) {
            infos.add(new LiveViewInfo(info.getDevId(), info.getChanId(), info.getName(), i, info.getStreamType(), split, i));
        }
        pbManager.setSplitModeWithInfos(panes, infos);
        for (int i = 0; i < panes; i++) {
            final LiveViewItem item = pbManager.getItem(i);
            item.setTranscodingInfo(transcodingInfo);
            long start = from + i * step;
            MsNdkCtrl.getPlaybackSplitRange(info.getDevId(), PlaybackTimeInfo.getType(), info.getChanId(), i, i,
                    start / 1000, (start + step) / 1000, new DeviceHelper.GetPlaybackSplitRangeListener() {
                        @Override
                        public void getPlaybackSplitRangeResult(final int result, final SplitPlayTimeRange range) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    playSplitPane(item, result, range);
                                }
                            });
                        }
                    });
        }
        select(0);
    }

    /** A pane without recordings in its part shows as finished; the others play their span. */
    private void playSplitPane(LiveViewItem item, int result, SplitPlayTimeRange range) {
        if (result != 0 || range == null) {
            item.markFinished();
            return;
        }
        LiveViewInfo info = item.getDataInfo();
        PlaybackFileInfo file = new PlaybackFileInfo(info.getDevId(), info.getChanId(), info.getStreamType(), info.getIndex(),
                range.startMillis, range.endMillis, info.getIsSplit(), info.getSplitId(), PlaybackTimeInfo.getType(),
                info.getFisheyePlaybackDisable());
        file.list.add(new PlaybackFileData(1, range.startMillis, range.endMillis - range.startMillis));
        mPlayTimeBar.setChannelPlayback(info.getIndex(), info, file);
        startItem(item);
        if (info.getIndex() == selectedIndex) {
            select(selectedIndex);
        }
    }

    /**
     * Binds the tile's view to a playback stream, opens the stream at the tile's playback time
     * and starts it off the UI thread (PlaybackTask, answered by StreamEvent 5).
     */
    private void startItem(final LiveViewItem item) {
        LiveViewInfo info = item.getDataInfo();
        final int devId = info.getDevId();
        final int chanId = info.getChanId();
        final int isSplit = info.getIsSplit();
        final int splitId = info.getSplitId();
        item.startPlaybackStream();
        if (MsNdkCtrl.initPbCamera(devId, chanId, item.getPlayView(), isSplit, splitId) != 0) {
            item.reconnectAfterError(false);
            return;
        }
        MsNdkCtrl.openPlaybackStream(devId, chanId, info.getPlaybackTime() / 1000, isSplit, splitId,
                new DeviceHelper.GetRequestResultListener() {
                    @Override
                    public void getRequestResult(final int result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (result == 0) {
                                    IdleTaskManager.getInstance().execute(new PlaybackTask(devId, chanId, isSplit, splitId));
                                } else {
                                    item.reconnectAfterError(false);
                                }
                            }
                        });
                    }
                });
    }

    /** Focuses the tile, points the time bar at it and shows its state on the playback bar. */
    private void select(int index) {
        LiveViewItem item = pbManager.getItem(index);
        if (item == null) {
            return;
        }
        selectedIndex = index;
        pbManager.setItemFocus(index, true);
        mPlayTimeBar.setCurIndex(index);
        if (item.getDataInfo().getPlaybackTime() > 0) {
            mPlayTimeBar.setCurTime(item.getDataInfo().getPlaybackTime(), true);
        }
        updatePlaybackBar();
    }

    private void updatePlaybackBar() {
        LiveViewItem item = pbManager.getItem(selectedIndex);
        boolean playing = item != null && item.isPlayingOrPaused();
        // isPlaying is LiveViewItem's paused state (5)
        mIvPlayPause.setSelected(playing && item.isPlaying());
        mIvPlayPause.setAlpha(playing ? 1.0f : 0.5f);
        mTvSpeed.setText(SPEED_LABELS[(item == null ? 0 : item.getSpeedLevel()) + 2]);
        boolean canSplit = playing && !splitScreen && item.isSplitPlayDevice();
        mIvSplit.setEnabled(canSplit);
        mIvSplit.setAlpha(canSplit ? 1.0f : 0.5f);
    }

    private void updatePosition() {
        final LiveViewItem item = pbManager.getItem(selectedIndex);
        if (item == null || !item.isPlayingState() || dragging) {
            return;
        }
        final LiveViewInfo info = item.getDataInfo();
        MsNdkCtrl.getPlayBackTime(info.getDevId(), info.getChanId(), info.getIsSplit(), info.getSplitId(),
                new DeviceHelper.GetTimeListener() {
                    @Override
                    public void getTimeResult(final int result, final long time) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (result != 0 || info.getIndex() != selectedIndex || dragging) {
                                    return;
                                }
                                progressValue = time * 1000;
                                info.setPlaybackTime(progressValue);
                                mPlayTimeBar.setCurTime(progressValue, true);
                                if (time >= mPlayTimeBar.getEndTime(selectedIndex)) {
                                    item.markFinished();
                                    updatePlaybackBar();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Moves the tile to millis, or to the next recording when none covers millis. A tile that
     * is not playing or paused opens its stream again there.
     */
    private void jumpTo(int index, long millis) {
        LiveViewItem item = pbManager.getItem(index);
        // a tile's playback time is set once its recordings are on the time bar
        if (item == null || !item.isDataValid() || item.getDataInfo().getPlaybackTime() <= 0) {
            return;
        }
        long target = millis;
        if (!mPlayTimeBar.hasRecordAt(index, target)) {
            target = mPlayTimeBar.getNextRecordTime(index, target);
            if (target <= 0) {
                return;
            }
        }
        LiveViewInfo info = item.getDataInfo();
        info.setPlaybackTime(target);
        progressValue = target;
        mPlayTimeBar.setCurTime(target, true);
        if (item.isPlayingOrPaused()) {
            MsNdkCtrl.jumpPlayback(info.getDevId(), info.getChanId(), target / 1000, info.getIsSplit(), info.getSplitId(), resultLogger);
        } else {
            startItem(item);
        }
    }

    @OnClick({R.id.iv_play_pause, R.id.tv_speed, R.id.iv_split, R.id.tv_search})
    public void onViewClicked(View view) {
        LiveViewItem item = pbManager.getItem(selectedIndex);
        switch (view.getId()) {
            case R.id.tv_search:
                PlaybackChannelActivity.launch(this, REQUEST_SEARCH, pbManager.getValidInfos(), false);
                break;
            case R.id.iv_play_pause:
                if (item == null) {
                    break;
                }
                LiveViewInfo info = item.getDataInfo();
                if (item.isPlayingState()) {
                    MsNdkCtrl.pausePlayback(info.getDevId(), info.getChanId(), info.getIsSplit(), info.getSplitId(), resultLogger);
                    item.pausePlayback();
                } else if (item.isPlaying()) {
                    MsNdkCtrl.resumePlayback(info.getDevId(), info.getChanId(), info.getIsSplit(), info.getSplitId(), resultLogger);
                    item.resumePlayback();
                }
                updatePlaybackBar();
                break;
            case R.id.tv_speed:
                if (item != null && item.isPlayingOrPaused()) {
                    // 1X -> 2X -> 4X -> 1/4X -> 1/2X -> 1X
                    item.setSpeedLevel(item.getSpeedLevel() == 2 ? -2 : item.getSpeedLevel() + 1);
                    updatePlaybackBar();
                }
                break;
            case R.id.iv_split:
                if (item != null && item.isPlayingState()) {
                    int index = item.getIndex();
                    TaskExecutor.getInstance().execute(new DelayedSplitTask(this, item, item.getDataInfo(), item.getTranscodingInfo(),
                            mPlayTimeBar.getStartTime(index) * 1000, mPlayTimeBar.getEndTime(index) * 1000));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        subscribe();
        DalverixApplication application = (DalverixApplication) getApplication();
        if (requestCode == REQUEST_ADD_CHANNEL) {
            LiveViewInfo info = data.getBundleExtra("ResultPlaybackAddBundle").getParcelable("ResultPlaybackKeyChannel");
            PlaybackFileInfo file = application.getPlaybackFileInfo();
            if (info == null || file == null || file.list.size() == 0 || addIndex < 0) {
                return;
            }
            pbManager.replaceItem(addIndex, info, info.getStreamType());
            mPlayTimeBar.setChannelPlayback(addIndex, info, file);
            startItem(pbManager.getItem(addIndex));
            select(addIndex);
        } else if (requestCode == REQUEST_SEARCH) {
            ArrayList<LiveViewInfo> channels = data.getBundleExtra("ResultPlaybackBundle").getParcelableArrayList("ResultPlaybackKeyChannel");
            playChannels(channels, application.getPlaybackFileInfoList());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        subscribe();
        if (released || backgrounded) {
            released = false;
            backgrounded = false;
            for (LiveViewItem item : pbManager.getItems()) {
                if (item.isDataValid() && item.getDataInfo().getPlaybackTime() > 0) {
                    startItem(item);
                }
            }
        }
        handler.postDelayed(positionTask, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(positionTask);
        // the layout of played channels is kept for the next playback screen, which restores it
        // or asks about it per the "remember last playback layout" setting
        if (!splitScreen && pbManager.hasValidItems()) {
            AppSettings.setLastPlaybackViewLayoutType(pbManager.getSplitMode());
            AppSettings.setShowLastPlaybackLayoutDialog(true);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(positionTask);
        if (!released) {
            closeAll(false);
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape shows the tiles full screen, portrait brings the bars back.
        mViewPager.applyConfiguration(newConfig);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackEvent event) {
        LiveViewItem item = pbManager.getItem(event.index);
        switch (event.eventType) {
            case 128:
                // the adapter changed its pages
                mViewPager.setCurrentItem(event.index, false);
                break;
            case 258:
                pbManager.toggleSingleView(event.index);
                select(event.index);
                break;
            case 465:
                select(event.index);
                break;
            case 265:
                // first picture of the tile's stream
                if (item != null && item.isActiveState()) {
                    item.showPlaying();
                }
                if (event.index == selectedIndex) {
                    updatePlaybackBar();
                }
                break;
            // stream information from PlayView states 3, 2, 1 and 4
            case 645:
                if (item != null) item.setResolution((int) event.newIndex);
                break;
            case 655:
                if (item != null) item.setBitRate((int) event.newIndex);
                break;
            case 665:
                if (item != null) item.setVideoCodec((int) event.newIndex);
                break;
            case 675:
                if (item != null) item.setFrameRate((int) event.newIndex);
                break;
            case 685:
                if (item != null && item.isDataValid()) {
                    item.reconnectAfterError(false);
                }
                break;
            case 689:
                // "+" in an empty tile: add one channel there
                addIndex = event.index;
                PlaybackChannelActivity.launch(this, REQUEST_ADD_CHANNEL, pbManager.getValidInfos(), true);
                break;
            case 699:
                dragging = true;
                break;
            case 637:
                dragging = false;
                jumpTo(event.index, event.newIndex);
                break;
            case 703:
                if (pbManager.currentGroup != null) {
                    pbManager.currentGroup.setDragViewBcakground();
                }
                break;
            case 808:
                // a tile was dragged onto another: its recordings move with it
                pbManager.moveItem(event.index, (int) event.newIndex);
                mPlayTimeBar.swapFileInfo(event.index, (int) event.newIndex);
                select((int) event.newIndex);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StreamEvent event) {
        if (event.eventType == StreamEvent.EVENT_PLAYBACK_START_PLAY_FINISH && event.result != 0) {
            LiveViewItem item = pbManager.findSplitItem(event.devId, event.chanId, event.splitId);
            if (item != null) {
                item.reconnectAfterError(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceEvent event) {
        if (pendingChannels == null) {
            return;
        }
        if (event.eventType == DeviceEvent.EVENT_REFRESH_SOME_DEVICE) {
            DeviceHelper.getInstance().searchPlaybackFiles(pendingChannels, PlaybackTimeInfo.getType());
        } else if (event.eventType == DeviceEvent.EVENT_PLAYBACK_SEARCH_FILE_FINISH) {
            List<LiveViewInfo> channels = pendingChannels;
            pendingChannels = null;
            playChannels(channels, event.playbackFileList);
        }
    }
}
