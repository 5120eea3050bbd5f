/*
 * Lets the user choose playback channels, a time range, a record type mask and a stream type, then
 * connects any unconnected devices, runs a playback file search and returns the chosen channels to
 * the caller through setResult. A tap on the play button is checked first. It then goes straight
 * to connectAndSelect when adding to a running playback, or waits for an AlarmEvent of type 6
 * after asking PlaybackActivity to search. Device connection ends in DeviceEvent 9, per-channel
 * search failures arrive as DeviceEvent 24 or 25, and the finished search arrives as DeviceEvent
 * 26. These handlers share selectedChannels, connectingDevices and removedChannelNames. The time
 * settings are saved to PlaybackTimeInfo in onPause and read back in initEvents.
 */
package com.dalverix.mvms.ui.playback;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dl7.recycler.entity.MultiItemEntity;
import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.ChannelTreeAdapter2;
import com.dalverix.mvms.adapter.item.DeviceGroupItem;
import com.dalverix.mvms.jni.MsNdkCtrl;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.DAO.UserInfoMagDao;
import com.dalverix.mvms.local.bean.LiveViewInfo;
import com.dalverix.mvms.local.bean.PlaybackFileInfo;
import com.dalverix.mvms.local.bean.PlaybackTimeInfo;
import com.dalverix.mvms.local.bean.RefreshDevice;
import com.dalverix.mvms.local.event.AlarmEvent;
import com.dalverix.mvms.local.event.CloudEvent;
import com.dalverix.mvms.local.event.DeviceEvent;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.IpCamera;
import com.dalverix.mvms.routerview.ResultCallback;
import com.dalverix.mvms.ui.base.BaseActivity;
import com.dalverix.mvms.utils.CloudHelper;
import com.dalverix.mvms.utils.DeviceHelper;
import com.dalverix.mvms.utils.LogUtils;
import com.dalverix.mvms.utils.ToastUtils;
import com.dalverix.mvms.utils.UseDataHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The channel tree items to show arrive through onResult, which rebuilds channelItems and hands
 * them to the adapter.
 */
public class PlaybackChannelActivity extends BaseActivity implements ResultCallback<List<MultiItemEntity>> {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rv_playback_channel)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_play)
    TextView mTvPlay;
    @BindView(R.id.refresh_header)
    ClassicsHeader mRefreshHeader;
    @BindView(R.id.refresh_Layout)
    SmartRefreshLayout mRefreshLayout;

    /**
     * Built on first use and reused; a device connection is in progress while it is showing.
     */
    private MaterialDialog connectDialog;
    /**
     * Built on first use and reused; a playback file search is in progress while it is showing.
     */
    private MaterialDialog searchDialog;
    /**
     * Holds the channel tree, the selection and the chosen time range, record type mask and stream
     * type; created in initData, so initData must run before initEvents or any click or event.
     */
    private ChannelTreeAdapter2 playbackManager;
    private final List<MultiItemEntity> channelItems = new ArrayList<>();
    /**
     * Names of channels dropped by DeviceEvent 24 or 25, one per line; reset at the start of each
     * search and shown by showNoFileDialog.
     */
    private StringBuilder removedChannelNames;
    /**
     * Devices found unconnected by connectAndSelect; DeviceEvent 9 checks them again to report
     * which still failed.
     */
    private List<Device> connectingDevices;
    /**
     * Channels being searched; DeviceEvent 24 or 25 removes failed entries, and DeviceEvent 26
     * returns whatever remains.
     */
    private ArrayList<LiveViewInfo> selectedChannels;
    /**
     * True when one channel is being added to an existing playback, which puts the adapter in
     * single-select mode.
     */
    private boolean playbackFromAdd = false;
    private boolean playbackPlayingNow = false;
    /**
     * Channels already in playback, passed in by launch; null or empty means a plain device list
     * is loaded.
     */
    private List<LiveViewInfo> initialCameraList;


    /**
     * Every extra goes inside one nested bundle under "PlaybackFromAddBundle", which initData
     * reads back. The camera list must not be null because size() is called on it. A non-empty
     * list marks playback as already running.
     */
    public static void launch(Activity activity, int requestCode, ArrayList<LiveViewInfo> currentPlaybackCameraList, boolean addCameraToExistingPlaybackRequest) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(activity, PlaybackChannelActivity.class);
        bundle.putParcelableArrayList("playbackCameraList", currentPlaybackCameraList);
        bundle.putBoolean("PlaybackFromAdd", addCameraToExistingPlaybackRequest);
        if (currentPlaybackCameraList.size() > 0) {
            bundle.putBoolean("PlaybackPlayingNow", true);
        } else {
            bundle.putBoolean("PlaybackPlayingNow", false);
        }

        intent.putExtra("PlaybackFromAddBundle", bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    private void dismissDialog(MaterialDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Collects the devices of expanded group items that are not at level 1 and are not connected.
     * If any are found, it shows the connect dialog and starts connecting from index 0, and
     * DeviceEvent 9 carries the flow on. Otherwise it builds selectedChannels and starts the
     * search at once. For example, with two expanded devices of which one is connected,
     * connectingDevices holds one device and no search starts yet.
     */
    private void connectAndSelect() {
        connectingDevices = new ArrayList<>();
        List<MultiItemEntity> tempList = playbackManager.getData();
        for (MultiItemEntity li : tempList) {
            if (li instanceof DeviceGroupItem) {
                if (((DeviceGroupItem) li).expanded && ((DeviceGroupItem) li).level != 1 &&
                        !((DeviceGroupItem) li).device.getIsConnect()) {
                    connectingDevices.add(((DeviceGroupItem) li).device);
                }
            }
        }
        if (connectingDevices.size() > 0) {
            showConnectDialog();
            DeviceHelper.getInstance().connectDevices(connectingDevices, 0);
        } else {
            // In add mode exactly one channel, the adapter's single selection, goes into the list;
            // otherwise every selected channel is taken.
            if(playbackFromAdd){
                if(selectedChannels == null){
                    selectedChannels = new ArrayList<>();
                }else{
                    selectedChannels.clear();
                }
                selectedChannels.add(playbackManager.getSelectedLiveView());
            }else{
                selectedChannels = playbackManager.getSelectedLiveViews();
            }
            startPlaybackSearch(selectedChannels);
        }
    }

    /**
     * Runs when the list is pulled to refresh. A logged-in user gets a cloud sync, and its
     * CloudEvent 16 then triggers a local refresh or an error. Otherwise devices are refreshed
     * locally. DeviceEvent 10 stops the refresh animation.
     */
    private void refreshDevices() {
        LogUtils.debug("[PlaybackChannelActivity] [CPT] handle refresh start");
        String info = getString(R.string.channel_update_device);
        mRefreshHeader.setLastUpdateText(info);
        if (UserInfoMagDao.isLogin()) {
            CloudHelper.getInstance().syncAll(0);
        } else {
            DeviceHelper.getInstance().refreshAllDevices();
        }
    }

    /**
     * Gives every channel the same start and end milliseconds from the adapter's calendars, and
     * marks fisheye channels before the native search begins. Results come back as DeviceEvent 24
     * or 25 for each failed channel and DeviceEvent 26 when the search ends.
     */
    private void startPlaybackSearch(ArrayList<LiveViewInfo> selectChannels) {
        showSearchDialog();
        UseDataHelper.getInstance().countPlayback(playbackManager.getStreamType(), playbackManager.getRecordTypeMask());
        // Cleared here so names from an earlier search are not shown again.
        removedChannelNames = new StringBuilder();

        long startTimeMillis = playbackManager.getStartCalendar().getTimeInMillis();
        long endTimeMillis = playbackManager.getEndCalendar().getTimeInMillis();
        for (LiveViewInfo info : selectChannels) {
            info.setPlaybackStartTime(startTimeMillis);
            info.setPlaybackEndTime(endTimeMillis);

            Device device = DeviceMagDao.getDevice(info.getDevId());
            // Only IPC devices whose model is fisheye and that have a positive fisheye channel id
            // get fisheye playback disabled; other channels keep their current flag.
            if (device != null && DeviceMagDao.isIpcDevice(device.getType())
                    && (DeviceMagDao.isFisheyeDevice(device.getModel()))) {
                if (device.getFisheyeChanId() > 0) {
                    info.setFisheyePlaybackDisable(true);
                }
            }
        }
        DeviceHelper.getInstance().searchPlaybackFiles(selectChannels, playbackManager.getRecordTypeMask());
    }

    /**
     * DialogInterface.OnKeyListener 用来禁止 Dialog 对 Back 的响应
     */
    DialogInterface.OnKeyListener backKeyBlocker = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
            // Only the first press, with repeat count 0, is consumed. Repeated key events and
            // every other key return false and go to the dialog's default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    };

    /**
     * A stream type of 0 selects the main-stream title and any other value the sub-stream title.
     * With finishAtOnce true, the result has already been set, so closing the dialog also ends the
     * activity.
     */
    private void showNoFileDialog(boolean finishAtOnce) {
        boolean mainStream = playbackManager.getStreamType() == 0;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(mainStream ? R.string.playback_search_no_file_main : R.string.playback_search_no_file_sub);
        builder.content(removedChannelNames.toString());
        builder.positiveText(R.string.channel_close_dialog);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                if (finishAtOnce) {
                    finish();
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Dismisses the connect dialog first, so the two progress dialogs never show together when a
     * search follows a connection.
     */
    private void showSearchDialog() {
        if (connectDialog != null && connectDialog.isShowing()) {
            connectDialog.dismiss();
        }
        if (searchDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(R.string.playback_search);
            builder.progress(true, 0);
            builder.keyListener(backKeyBlocker);
            builder.canceledOnTouchOutside(false);
            searchDialog = builder.build();
        }
        searchDialog.show();
    }

    /**
     * Calls show only when the dialog is not already visible, so repeated calls while connecting
     * do nothing.
     */
    private void showConnectDialog() {
        if (connectDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(getString(R.string.device_connect));
            builder.progress(true, 0);
            builder.keyListener(backKeyBlocker);
            builder.canceledOnTouchOutside(false);
            connectDialog = builder.build();
            connectDialog.show();
        } else {
            if (!connectDialog.isShowing()) {
                connectDialog.show();
            }
        }
    }

    /**
     * The label always shows the count in brackets, for example "(3)". A count of zero also
     * disables the button.
     */
    private void updatePlayButton(int count) {
        if (count == 0) {
            mTvPlay.setEnabled(false);
            mTvPlay.setText(getString(R.string.channel_search) + "(" + 0 + ")");
        } else {
            mTvPlay.setEnabled(true);
            mTvPlay.setText(getString(R.string.channel_search) + "(" + count + ")");
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_playback_channel;
    }

    @Override
    protected void initViews() {
    }

    /**
     * Reads the saved time range, record type mask and stream type back from PlaybackTimeInfo.
     * When an initial camera list exists, the device list is loaded with it and returns how many
     * channels start out selected. Add mode then forces the count to 0, so the button stays
     * disabled until the user picks a channel.
     */
    @Override
    protected void initEvents() {
        playbackManager.initTimeRange(PlaybackTimeInfo.getStartTime(), PlaybackTimeInfo.getEndTime());
        playbackManager.setRecordTypeMask(PlaybackTimeInfo.getType());
        playbackManager.setStreamType(PlaybackTimeInfo.getStream());

        int count = 0;
        if (initialCameraList != null && initialCameraList.size() > 0) {
            count = DeviceMagDao.getDeviceListForPb(PlaybackChannelActivity.this, initialCameraList, playbackFromAdd);
        } else {
            DeviceMagDao.getDeviceListForPb(PlaybackChannelActivity.this);
        }
        if (playbackFromAdd) {
            count = 0;
        }
        playbackManager.setSingleSelect(count, playbackFromAdd);
        updatePlayButton(count);
    }

    /**
     * Hides both progress dialogs and cancels pending device operations when the app goes to the
     * background, so no dialog is left waiting for an event that will not arrive.
     */
    public void onAppBackground() {
        if (searchDialog != null && searchDialog.isShowing()) {
            searchDialog.dismiss();
        }
        if (connectDialog != null && connectDialog.isShowing()) {
            connectDialog.dismiss();
        }
        DeviceHelper.getInstance().cancelPendingOperations();
    }

    /**
     * Expects the bundle written by launch; a start without it would fail at the first bundle
     * read.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    protected void initData() {
        Bundle reuseBundle = getIntent().getBundleExtra("PlaybackFromAddBundle");
        initialCameraList = reuseBundle.getParcelableArrayList("playbackCameraList");
        playbackFromAdd = reuseBundle.getBoolean("PlaybackFromAdd", false);
        playbackPlayingNow = reuseBundle.getBoolean("PlaybackPlayingNow", false);
        setToolbarTitleRes(mToolbar, true, R.string.nav_playback);

        // The adapter shares the channelItems list, which onResult later fills.
        playbackManager = new ChannelTreeAdapter2(this, channelItems);
        com.dl7.recycler.helper.RecyclerViewHelper.initRecyclerViewV(this, mRecyclerView, true, playbackManager);
        playbackManager.bindToRecyclerView(mRecyclerView);

        mRefreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshDevices();
            }
        });
    }

    /**
     * An empty result disables pull-to-refresh and hides the list, leaving only the extra first
     * item in the adapter.
     */
    @Override
    public void onResult(List<MultiItemEntity> items) {
        if (items.size() == 0) {
            mRefreshLayout.setEnableRefresh(false);
            mRefreshLayout.setVisibility(View.INVISIBLE);
        }

        channelItems.clear();
        // An extra item whose getItemType() returns 2 is always placed first, ahead of the device items.
        channelItems.add(new MultiItemEntity() {
            @Override
            public int getItemType() {
                return 2;
            }
        });
        channelItems.addAll(items);
        // The same list object is passed back in after it has been refilled in place.
        playbackManager.setNewData(channelItems);
    }

    /**
     * The checks run in order: a range longer than one day, a start after the end, then an empty
     * record type mask, each ending in a warning. When adding to a running playback, the search
     * starts right away. Otherwise the connect dialog shows while PlaybackActivity is asked to
     * search, or an AlarmEvent is posted when no PlaybackActivity exists. The AlarmEvent type 6
     * handler then calls connectAndSelect.
     */
    @OnClick(R.id.tv_play)
    public void onClick() {
        LogUtils.debug("[PlaybackChannelActivity] play click");
        if (playbackManager.isLongerThanOneDay()) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(R.string.warning);
            builder.content(R.string.search_time_large_days);
            builder.canceledOnTouchOutside(false);
            builder.positiveText(R.string.ok);
            builder.show();
        } else if (playbackManager.isStartAfterEnd()) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(R.string.warning);
            builder.content(R.string.start_time_later_end_time);
            builder.canceledOnTouchOutside(false);
            builder.positiveText(R.string.ok);
            builder.show();
        } else if (playbackManager.getRecordTypeMask() == 0) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(R.string.warning);
            builder.content(R.string.select_one_playback_type);
            builder.canceledOnTouchOutside(false);
            builder.positiveText(R.string.ok);
            builder.show();
        } else if (playbackPlayingNow && playbackFromAdd) {
            connectAndSelect();
        } else {
            showConnectDialog();
            PlaybackActivity playbackActivity = DalverixApplication.getPlaybackActivity();
            if (playbackActivity != null) {
                playbackActivity.requestChannelSearch();
            } else {
                org.greenrobot.eventbus.EventBus.getDefault().post(new AlarmEvent(AlarmEvent.EVENT_PLAYBACK_CLOSE_ALL_PLAY_DONE));
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AlarmEvent event) {
        switch (event.eventType) {
            case 6:
                connectAndSelect();
                break;
            case 7:
                updatePlayButton(event.value);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // EventBus throws on a second registration of the same subscriber, so the check lets
        // onResume run many times.
        if(!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)){
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }

    
    /**
     * Stops any running refresh animation and saves the time range, skipping a null calendar,
     * along with the record type mask and stream type. initEvents reads these back the next time
     * the screen opens.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh(true);
        }
        Calendar startTime = playbackManager.getStartCalendar();
        if (startTime != null) {
            PlaybackTimeInfo.setStartTime(startTime.getTimeInMillis());
        }
        Calendar endTime = playbackManager.getEndCalendar();
        if (endTime != null) {
            PlaybackTimeInfo.setEndTime(endTime.getTimeInMillis());
        }
        PlaybackTimeInfo.setType(playbackManager.getRecordTypeMask());
        PlaybackTimeInfo.setStream(playbackManager.getStreamType());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceEvent event) {
        switch (event.eventType) {
            case 2:
                if (event.result == 0) {
                    RefreshDevice refreshDevice = new RefreshDevice(event.device);
                    if (DeviceMagDao.isNvrDevice(event.device.getType())) {
                        // The native call uses the device id as an int. A null array leaves
                        // refreshDevice with no cameras, but the device is still updated.
                        IpCamera[] ipCameras = MsNdkCtrl.getDeviceChannelList(event.device.getId().intValue());
                        if (ipCameras != null) {
                            for (IpCamera ipCamera : ipCameras) {
                                // only channels with playback permission are listed
                                if ((ipCamera.getPermission() & 0x20) > 0) {
                                    refreshDevice.ipCameras.add(ipCamera);
                                }
                            }
                        }
                        playbackManager.updateDevice(refreshDevice);
                    } else if (DeviceMagDao.isFisheyeDevice(event.device.getModel())) {
                        playbackManager.notifyDataSetChanged();
                    }
                }
                // Reset whether the result succeeded or not.
                event.device.setGetDeviceInformationActionType(0);
                break;
            case 1:
            case 3:
            case 8:
                playbackManager.notifyDataSetChanged();
                break;
            case 26:
                // An empty selectedChannels means every channel was removed by DeviceEvent 24 or
                // 25, so the no-file dialog shows and the activity stays open.
                dismissDialog(searchDialog);
                if (selectedChannels.size() == 0) {
                    showNoFileDialog(false);
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    DalverixApplication application = (DalverixApplication) getApplication();
                    if (playbackFromAdd) {
                        LogUtils.debug("[PlaybackChannelActivity] play single");
                        // Add mode returns the single selected channel together with the first
                        // file info of the result.
                        bundle.putParcelable("ResultPlaybackKeyChannel", playbackManager.getSelectedLiveView());
                        intent.putExtra("ResultPlaybackAddBundle", bundle);
                        application.setPlaybackFileInfo(event.playbackFileList.get(0));
                    } else {
                        // Puts the file infos in the order of selectedChannels, taking the first
                        // match for each channel. For example, a selection of A, B with results B,
                        // A gives A, B. A channel with no match adds nothing.
                        ArrayList<PlaybackFileInfo> reOrderPlaybackList = new ArrayList<>();
                        for (LiveViewInfo info : selectedChannels) {
                            for (PlaybackFileInfo fileInfo : event.playbackFileList) {
                                if (info.getDevId() == fileInfo.devId && info.getChanId() == fileInfo.chanId) {
                                    reOrderPlaybackList.add(fileInfo);
                                    break;
                                }
                            }
                        }
                        LogUtils.debug("[PlaybackChannelActivity] play multi, sum = " + reOrderPlaybackList.size());
                        bundle.putParcelableArrayList("ResultPlaybackKeyChannel", selectedChannels);
                        intent.putExtra("ResultPlaybackBundle", bundle);
                        application.setPlaybackFileInfoList(reOrderPlaybackList);
                    }
                    setResult(Activity.RESULT_OK, intent);
                    // With no removed channels the activity closes at once; otherwise the dialog
                    // lists them and closes the activity when dismissed.
                    if (removedChannelNames.length() == 0) {
                        finish();
                    } else {
                        showNoFileDialog(true);
                    }
                }
                break;
            case 9:
                // The connection attempt has ended, and each device in connectingDevices that is
                // still unconnected adds one line with its name to the warning.
                dismissDialog(connectDialog);

                int number = 0;
                String info = "";
                for (Device device : connectingDevices) {
                    if (!device.getIsConnect()) {
                        number++;
                        info += (device.getDevName() + " " + getString(R.string.failed_to_connect_device) + "\n");
                    }
                }
                // Any failure cancels the search and redraws the list, so the tree shows the
                // current connection state.
                if (number > 0) {
                    playbackManager.notifyDataSetChanged();
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.title(R.string.warning);
                    builder.content(info);
                    builder.canceledOnTouchOutside(false);
                    builder.positiveText(R.string.ok);
                    builder.show();
                } else {
                    // All selected channels are read again after connecting, now that the devices
                    // are online.
                    selectedChannels = playbackManager.getSelectedLiveViews();
                    if (selectedChannels.size() == 0) {
                        ToastUtils.showToastById(R.string.live_no_device_play);
                    } else {
                        startPlaybackSearch(selectedChannels);
                    }
                }
                break;
            case 24:
            case 25:
                // A non-zero result removes the first selected channel with the same device and
                // channel id and records its name. The loop stops after one removal, so the index
                // shift from remove does not skip an item.
                if (event.result != 0) {
                    for (int i = 0; i < selectedChannels.size(); i++) {
                        if (selectedChannels.get(i).getDevId() == event.devId
                                && selectedChannels.get(i).getChanId() == event.chanId) {
                            removedChannelNames.append(selectedChannels.get(i).getName()).append("\n");
                            selectedChannels.remove(i);
                            break;
                        }
                    }
                }
                break;
            case 10:
                LogUtils.debug("[PlaybackChannelActivity] [CPT] handle refresh end");
                // Marks the pull-to-refresh from refreshDevices as finished.
                mRefreshLayout.finishRefresh(true);
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloudEvent event) {
        if (event.eventType == 16) {
            if (event.responseInfo.getRet() == -11) {
                mRefreshLayout.finishRefresh(true);
                CloudHelper.getInstance().showErrorMessage(this, event.responseInfo);
            } else if (event.responseInfo.getRet() == -10) {
                mRefreshLayout.finishRefresh(true);
                CloudHelper.getInstance().showErrorMessage(this, event.responseInfo);
            } else {
                DeviceHelper.getInstance().refreshAllDevices();
            }
        }
    }


}
