/*
 * Shows stored alarm messages in a list whose header is a checkable device tree, and opens detail
 * dialogs that can start playback around an alarm. reloadData rebuilds both the device tree and
 * the alarm rows and keeps earlier uncheck choices, while refreshAlarmList only filters the alarm
 * rows again by the devices now checked. The tree root's selected index (1 none, 2 some, 3 all) is
 * kept in step with the device check marks by the click handler and both rebuild methods. EventBus
 * events on the main thread, pull-to-refresh and a background delete thread all end by calling one
 * of these two rebuild methods. showAlarmDetail turns one AlarmInfo into dialog text, a playback
 * time window and a list of cameras to search.
 */
package com.dalverix.mvms.ui.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dl7.recycler.BaseQuickAdapter;
import com.dl7.recycler.entity.MultiItemEntity;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.AlarmDetailsAdapter;
import com.dalverix.mvms.adapter.AlarmMessageAdapter;
import com.dalverix.mvms.adapter.AlarmTreeAdapter;
import com.dalverix.mvms.adapter.item.ConfigItem;
import com.dalverix.mvms.adapter.item.DeviceItem;
import com.dalverix.mvms.adapter.item.SectionHeader;
import com.dalverix.mvms.adapter.item.SelectedItem;
import com.dalverix.mvms.adapter.item.TextItem;
import com.dalverix.mvms.adapter.item.AlarmItem;
import com.dalverix.mvms.jni.MsNdkCtrl;
import com.dalverix.mvms.local.DAO.AlarmInfoMagDao;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.DAO.IpCameraMagDao;
import com.dalverix.mvms.local.DAO.UserInfoMagDao;
import com.dalverix.mvms.local.bean.LiveViewInfo;
import com.dalverix.mvms.local.event.AlarmEvent;
import com.dalverix.mvms.local.event.CloudEvent;
import com.dalverix.mvms.local.event.DeviceEvent;
import com.dalverix.mvms.local.table.AlarmInfo;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.IpCamera;
import com.dalverix.mvms.ui.base.BaseDrawerActivity;
import com.dalverix.mvms.ui.playback.PlaybackActivity;
import com.dalverix.mvms.utils.AppSettings;
import com.dalverix.mvms.utils.CloudHelper;
import com.dalverix.mvms.utils.DateUtils;
import com.dalverix.mvms.utils.DeviceHelper;
import com.dalverix.mvms.utils.LogUtils;
import com.dalverix.mvms.utils.StringUtils;
import com.dalverix.mvms.utils.ToastUtils;
import com.dalverix.mvms.utils.cache.ImageCache;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Two adapters share one list: messageAdapter drives mMessagerRv and carries headerRv as its
 * header view, and headerRv shows the device tree from nodeAdapter.
 */
public class AlarmMessageActivity extends BaseDrawerActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.refresh_Layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.refresh_header)
    ClassicsHeader mRefreshHeader;
    @BindView(R.id.rv_alarm_message_devicelist)
    RecyclerView mMessagerRv;
    /**
     * Looked up from the custom dialog view each time the checkable camera dialog is built in
     * showAlarmDetail.
     */
    RecyclerView detailsRv;
    /**
     * Created in code in initData rather than bound from the layout, because it lives inside the
     * message adapter's header.
     */
    RecyclerView headerRv;
    /**
     * Holds the last detail dialog shown, so pause, rotation and a newly tapped alarm can dismiss
     * it.
     */
    private MaterialDialog detailDialog;
    /**
     * Built once by showWaitDialog and reused for later deletes.
     */
    private MaterialDialog waitDialog;

    private AlarmMessageAdapter messageAdapter;
    private AlarmTreeAdapter nodeAdapter;
    /**
     * Replaced each time the multi-camera dialog opens; that dialog's search callback reads this
     * field, so it always sees the adapter of the latest dialog.
     */
    private AlarmDetailsAdapter detailAdapter;
    /**
     * Each list holds a single node (deviceNodes or alarmNodes) and is given whole to its adapter
     * as that adapter's data.
     */
    List<MultiItemEntity> rootItems = new ArrayList<>();
    List<MultiItemEntity> alarmItems = new ArrayList<>();
    /**
     * Root of the device tree; its sub items are DeviceItem rows, and it starts at index 3, the
     * "all checked" state.
     */
    SelectedItem deviceNodes = new SelectedItem(3);
    /**
     * Section node whose sub items are the AlarmItem rows currently shown.
     */
    SectionHeader alarmNodes = new SectionHeader();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_alarm_message;
    }

    /**
     * The context must be an Activity because of the cast below; overridePendingTransition(0,0)
     * turns off the switch animation.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AlarmMessageActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0,0);
    }
    /**
     * The tapped alarm travels inside a nested bundle, which initData and onNewIntent read back by
     * the same two keys. FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start this
     * screen.
     */
    public static void startWithAlarm(Context context, AlarmInfo alarmInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("TapAlarmInfoKey", alarmInfo);
        Intent intent = new Intent(context, AlarmMessageActivity.class);
        intent.putExtra("TapAlarmInfoBundle",bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getCurrentNavId() {
        return R.id.nav_alarm;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initEvents() {
        // isLandscape is a field inherited from the base activity.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        }
        // reloadData uses both adapters, so they must already exist from initData when this runs.
        reloadData();
    }

    /**
     * Pull-to-refresh handler: a logged-in user syncs from the cloud, otherwise all devices are
     * refreshed locally. The spinner keeps running until a DeviceEvent of type 10 or a failed
     * CloudEvent of type 16 calls finishRefresh, or onPause stops it.
     */
    private void startRefresh(){
        LogUtils.debug("[AlarmMessageActivity] [CPT] handle refresh start");
        String refeshText = getString(R.string.channel_update_device);
        mRefreshHeader.setLastUpdateText(refeshText);
        if (UserInfoMagDao.isLogin()){
            CloudHelper.getInstance().syncAll(0);
        }else{
            DeviceHelper.getInstance().refreshAllDevices();
        }
    }

    /**
     * Safe to call before any delete has run, since a null dialog is skipped.
     */
    private void dismissWaitDialog(){
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    /**
     * Returns without any dialog when the alarm's device is no longer stored. Otherwise it builds
     * the text lines, a playback window and a list of LiveViewInfo cameras, then picks one of
     * three dialogs: a plain one with no search, one that searches all cameras, or one where the
     * user checks cameras first.
     */
    private void showAlarmDetail(final AlarmInfo alarmInfo){
        Device device = DeviceMagDao.getDevice(alarmInfo.getDevId());
        if (device == null){
            return;
        }

        String name = device.getDevName();
        String time = getString(R.string.time) + " " + alarmInfo.getTimeStr();
        String type = getString(R.string.event) + " " + alarmInfo.getType();
        // Both strings are split on spaces into channel tokens; channelList feeds the "channel"
        // text line and the name map, camList the cameras offered for playback.
        final String[] channelList = alarmInfo.getChan().split(" ");
        final String[] camList = alarmInfo.getRecodeChan().split(" ");
        String streamType = alarmInfo.getStreamType();

        final ArrayList<LiveViewInfo> liveViewInfos = new ArrayList<>();
        // Maps each index in liveViewInfos to whether the user picked that camera in the checkable
        // dialog; every entry starts false.
        final SparseBooleanArray deviceInfo = new SparseBooleanArray();
        long startTime;
        long endTime;
        int length = 0;
        // Settings 1 to 7 give pre-alarm lengths of 5 s, 10 s, 30 s, 1 min, 2 min, 5 min and 10
        // min; any other value gives 0. The length is negative so adding it moves the start
        // earlier.
        int preTimeSet = AppSettings.getPlaybackPreTime();
        switch (preTimeSet){
            case 1:
                length = -5 * 1000;
                break;
            case 2:
                length= -10 * 1000;
                break;
            case 3:
                length = -30 * 1000;
                break;
            case 4:
                length = -60 * 1000;
                break;
            case 5:
                length = -2 * 60 * 1000;
                break;
            case 6:
                length = -5 * 60 * 1000;
                break;
            case 7:
                length = -10 *60 * 1000;
                break;
            default:
                break;
        }

        // tStamp is in seconds while the window below is in milliseconds, hence the factor 1000.
        long tStamp = DateUtils.parseToUnixSeconds(alarmInfo.getTimeStr());
        // Cloud alarms and MSFS devices search from the pre-alarm offset to one minute after the alarm
        if(alarmInfo.getAppType() == 1 || MsNdkCtrl.isMsfsDevice(device.getId().intValue()) == 1) {
            // Example: tStamp 1000 with setting 3 gives start 1,000,000 - 30,000 = 970,000 and end
            // 1,060,000.
            startTime = tStamp * 1000 + length;
            endTime = tStamp * 1000 + 60 * 1000;
        }else{
            // Other alarms ignore the pre-time setting and search the minute before the alarm:
            // tStamp 1000 gives 940,000 to 1,000,000.
            startTime = tStamp * 1000 - 60 * 1000;
            endTime = tStamp * 1000;
        }

        // App type 1 marks a cloud alarm, handled in the else branch; this branch covers alarms
        // from devices with channels.
        if (alarmInfo.getAppType() != 1){
            Map<String, String> channelNameMap = new HashMap<String, String>();
            String ctrlChanNameStr = "";
            // New-format messages carry display text split on CRLF; the first line containing
            // "Channel" gives names paired with channelList by position. Example: "Channel:
            // Door,Yard" with chan "1 2" maps "1" to Door and "2" to Yard, and names beyond
            // channelList's length are dropped.
            if(alarmInfo.getIsNewMsg() == 1) {
                String showStr = alarmInfo.getShowMsg();
                String regex = "\\r\\n";
                String showMsg[] = showStr.split(regex);
                for(String oneMsg : showMsg) {
                    if (oneMsg.contains("Channel")){
                        ctrlChanNameStr = oneMsg;
                        ctrlChanNameStr = ctrlChanNameStr.replace("Channel: ","");
                        String[] channelNames = ctrlChanNameStr.split(",");
                        for(int i = 0;i < channelNames.length; i++) {
                            if (i < channelList.length){
                                channelNameMap.put(channelList[i], channelNames[i]);
                            }
                        }
                        break;
                    }
                }
            }

            // Each '1' in the object string sets bit 1 and each '2' sets bit 2: "1 2" gives 3,
            // human and vehicle; "0" gives 0 and a "-" line. An empty object string leaves the
            // line out.
            String object = "";
            String alarmObject = alarmInfo.getObject();
            if (!TextUtils.isEmpty(alarmObject)){
                int alarmT1 = 0;
                int len = alarmObject.length();
                for(int i = 0; i < len; i++){
                    String b = alarmObject.substring(i,i+1);
                    if (b.equals("1")){
                        alarmT1 |= 1;
                    }else if (b.equals("2")){
                        alarmT1 |= 2;
                    }
                }
                if (alarmT1 == 1){
                    object = getString(R.string.object_colon) + " " + getString(R.string.human) + "\n";
                }else if (alarmT1 == 2){
                    object = getString(R.string.object_colon) + " " + getString(R.string.vehicle) + "\n";
                }else if (alarmT1 == 3){
                    object = getString(R.string.object_colon) + " " + getString(R.string.human_and_vehicle) + "\n";
                }else{
                    object = getString(R.string.object_colon) + " -\n";
                }
            }

            String channel = getString(R.string.channel);
            channel += " ";
            // The channel line uses the control names first, then camera names when there is no
            // NVR port, and otherwise the port list.
            if (!TextUtils.isEmpty(ctrlChanNameStr)){
                channel += ctrlChanNameStr;
            }else if (TextUtils.isEmpty(alarmInfo.getNvrPort())){
                // Tokens that are empty or not numbers are skipped; the camera is looked up at
                // chan - 1 because stored channels count from 0. Example: token "3" with no stored
                // camera shows "CAM3".
                List<String> channelNames = new ArrayList<>();
                for(int j = 0; j < channelList.length; j++){
                    if (!channelList[j].equals("")){
                        int chan;
                        try{
                            chan = Integer.parseInt(channelList[j]);
                        }catch (Exception e){
                            continue;
                        }
                        String camName = "CAM" + chan;
                        IpCamera ipCamera = IpCameraMagDao.getIpCamera(device.getId().intValue(), chan - 1);
                        if (ipCamera != null){
                            camName = ipCamera.getName();
                        }
                        channelNames.add(camName);
                    }
                }
                // Joins the names with commas and no trailing comma, e.g. "Door,CAM3".
                for(int j = 0; j < channelNames.size(); j++){
                    if (j != channelNames.size() - 1){
                        channel += channelNames.get(j) + ",";
                    }else {
                        channel += channelNames.get(j);
                    }
                }
            }else{
                // Example: "alarm1 alarm3" becomes "1 3" and then "Port1, Port3".
                String[] nvrChannels = alarmInfo.getNvrPort().replace("alarm","").split(" ");
                for(int j = 0; j < nvrChannels.length; j++){
                    if(!nvrChannels[j].equals("")) {
                        if(j == 0) {
                            channel += "Port" + nvrChannels[j];
                        }else{
                            channel += ", Port" + nvrChannels[j];
                        }
                    }
                }
            }

            // playableNames and liveViewInfos grow together and only for channels with a stored
            // camera, so index i means the same camera in both; deviceInfo keys and the ConfigItem
            // values depend on this.
            final List<String> playableNames = new ArrayList<>();
            for(int j = 0; j < camList.length; j++){
                if (Objects.equals(camList[j], "")){
                    continue;
                }
                int chan;
                try{
                    chan = Integer.parseInt(camList[j]);
                }catch (Exception e){
                    continue;
                }
                int chanId = chan - 1;
                IpCamera ipCamera = IpCameraMagDao.getIpCamera(device.getId().intValue(), chanId);
                if (ipCamera != null){
                    String camName = name + "-" + ipCamera.getName();
                    deviceInfo.put(liveViewInfos.size(), false);
                    // The stream type char at chanId becomes a digit by subtracting 48, the code
                    // of '0': "0110" with chanId 1 gives 1. A null stream type gives 0. The view
                    // index is the list size before the add.
                    liveViewInfos.add(new LiveViewInfo((int) device.getId().longValue(), ipCamera.getChanId(), camName, liveViewInfos.size(), streamType == null ? 0 : streamType.charAt(chanId) - 48));
                    String channelName = channelNameMap.get(camList[j]);
                    // POS alarms, and channels without a control name, show the camera's own name.
                    if (alarmInfo.getType().equals("POS") || channelName == null){
                        channelName = ipCamera.getName();
                    }
                    playableNames.add(channelName);
                }
            }

            // Final aliases so the search callback below can mark and remove picked cameras.
            final SparseBooleanArray indexMap = deviceInfo;
            final ArrayList<LiveViewInfo> initialViews = liveViewInfos;
            String playableStr = getString(R.string.playable) + " ";

            for(int j = 0; j < playableNames.size(); j++){
                playableStr += playableNames.get(j) + (j != playableNames.size() - 1 ?  "," : "");
            }

            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(R.string.nav_alarm);
            // Video-loss alarms, or alarms with no recorded channel, get only an OK button with
            // "playable: no".
            if (alarmInfo.getType().equals("video loss") || alarmInfo.getRecodeChan().equals("")){
                builder.content(name + "\n" + type + "\n" + object + time + "\n"  + channel + "\n" + getString(R.string.playable) + " " + getString(R.string.no));
                builder.positiveText(R.string.ok);
                detailDialog = builder.show();
            }else if (camList.length <= 4){
                String text = name + "\n" + type + "\n" + object + time + "\n"  + channel + "\n" + playableStr;
                builder.content(text);
                builder.positiveText(R.string.channel_search);
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        LogUtils.debug("[AlarmMessageActivity] search playback, devId = " + device.getId() + ", devType = " + device.getType());
                        PlaybackActivity.launch(AlarmMessageActivity.this, device, initialViews, alarmInfo.getTimeStr(), startTime, endTime,
                                false, alarmInfo.getType(), alarmInfo.getChan(), alarmInfo.getIsNewMsg()==1 ? alarmInfo.getShowMsg() : "");
                    }
                });
                builder.neutralText(R.string.ok);
                detailDialog = builder.show();
            }else{
                // More than four tokens shows a checkable camera list; autoDismiss is off so the
                // dialog stays open when nothing is picked and the toast shows.
                MaterialDialog.Builder selectBuilder = new MaterialDialog.Builder(this);
                selectBuilder.title(R.string.nav_alarm);
                selectBuilder.autoDismiss(false);
                selectBuilder.customView(R.layout.dialog_alarm_details, true);
                selectBuilder.positiveText(R.string.channel_search);
                selectBuilder.onPositive(new MaterialDialog.SingleButtonCallback(){
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // countSelected of 0 keeps the dialog open; otherwise each enabled
                        // ConfigItem marks its index in indexMap as picked.
                        if (detailAdapter.countSelected() == 0){
                            ToastUtils.showToastById(R.string.select_at_least_one_please);
                        }else {
                            for(MultiItemEntity item : detailAdapter.getData()){
                                if (item instanceof ConfigItem){
                                    ConfigItem configItem = (ConfigItem) item;
                                    if (configItem.isEnabled()){
                                        indexMap.put(configItem.getValue(), true);
                                    }
                                }
                            }
                            // Unpicked views are removed from the back so earlier indexes do not
                            // shift. Example: five cameras with 1 and 3 picked leaves two views.
                            for(int i = indexMap.size() - 1; i >= 0; i--){
                                if (!indexMap.get(i)){
                                    initialViews.remove(i);
                                }
                            }

                            // The kept views are renumbered from 0, so the two kept in that
                            // example get indexes 0 and 1.
                            for(int i = 0; i < initialViews.size(); i++){
                                initialViews.get(i).setIndex(i);
                            }

                            // Dismissed by hand because autoDismiss is off.
                            dialog.dismiss();
                            PlaybackActivity.launch(AlarmMessageActivity.this, device, initialViews, alarmInfo.getTimeStr(), startTime, endTime, false, alarmInfo.getType(),
                                    alarmInfo.getChan(), alarmInfo.getIsNewMsg()==1 ? alarmInfo.getShowMsg() : "");
                        }
                    }
                });
                selectBuilder.neutralText(R.string.ok);
                selectBuilder.onNeutral(new MaterialDialog.SingleButtonCallback(){
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
                detailDialog = selectBuilder.show();

                // The list is filled after show because the custom view exists only then: first a
                // TextItem with the details, then one ConfigItem per playable name whose value is
                // its index.
                if (detailDialog.getCustomView() != null){
                    detailsRv = detailDialog.getCustomView().findViewById(R.id.rv_message_details_list);
                    detailAdapter = new AlarmDetailsAdapter();
                    com.dl7.recycler.helper.RecyclerViewHelper.initRecyclerViewV(this, detailsRv, false, detailAdapter);
                    List<MultiItemEntity> items = new ArrayList<>();
                    String showText = name + "\n" + type + "\n" + object + time + "\n"  + channel + "\n" + getString(R.string.playable);
                    items.add(new TextItem(showText));
                    for(int i = 0; i < playableNames.size(); i++){
                        String camName = playableNames.get(i);
                        items.add(new ConfigItem(camName , i));
                    }
                    detailAdapter.setNewData(items);
                }
            }
        }else {
            // Cloud alarms compare the whole object string, so only exactly "1" or "2" is named;
            // anything else shows "-".
            String object = "";
            String alarmObject = alarmInfo.getObject();
            if (!TextUtils.isEmpty(alarmObject)){
                if (alarmObject.equals("1")){
                    object = getString(R.string.object_colon) + " " + getString(R.string.human) + "\n";
                }else if (alarmObject.equals("2")){
                    object = getString(R.string.object_colon) + " " + getString(R.string.vehicle) + "\n";
                }else{
                    object = getString(R.string.object_colon) + " -\n";
                }
            }
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(R.string.nav_alarm);
            // A recording cloud alarm searches the whole device as one view with channel -1 at
            // index 0.
            if(alarmInfo.getRecordon() == 1){
                liveViewInfos.add(new LiveViewInfo(alarmInfo.getDevId(), -1, name, 0));
                builder.content(name + "\n" + type + "\n" + object + time + "\n" + getString(R.string.playable) + " " + getString(R.string.yes));
                builder.positiveText(R.string.channel_search);
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        PlaybackActivity.launch(AlarmMessageActivity.this, device, liveViewInfos, alarmInfo.getTimeStr(), startTime, endTime,
                                false, alarmInfo.getType(), alarmInfo.getChan(), alarmInfo.getIsNewMsg()==1 ? alarmInfo.getShowMsg() : "");
                    }
                });
                builder.neutralText(R.string.ok);
                detailDialog = builder.show();
            }else{
                builder.content(name + "\n" + type + "\n" + object + time + "\n" + getString(R.string.playable) + " " + getString(R.string.no));
                builder.positiveText(R.string.ok);
                detailDialog = builder.show();
            }
        }
    }

    /**
     * Reuses one dialog, resetting its text before showing it again.
     */
    private void showWaitDialog() {
        if (waitDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(getString(R.string.update_wait));
            builder.progress(true, 0);
            builder.canceledOnTouchOutside(false);
            waitDialog = builder.show();
        }else {
            waitDialog.setContent(getString(R.string.update_wait));
            waitDialog.show();
        }
    }

    /**
     * Unchecked device ids are gathered before the tree is cleared, so those devices stay
     * unchecked after the rebuild while devices new to the list start checked.
     */
    private void reloadData(){
        List<String> filterMap = new ArrayList<>();
        if (deviceNodes.getSubItems() != null){
            for(DeviceItem item : deviceNodes.getSubItems()){
                if (!item.getChecked()){
                    filterMap.add(item.getDevice().getId().toString());
                }
            }
        }

        rootItems.clear();
        alarmItems.clear();
        deviceNodes.removeAllSubItems();
        alarmNodes.removeAllSubItems();
        // Devices are ordered in three passes: cloud-cloud devices, then cloud-share devices, then
        // non-cloud devices. Each pass skips local IPC devices whose version check returns 0.
        List<Device> stationList = new ArrayList<>();
        List<Device> cloudList = DeviceMagDao.getDeviceList();
        for (Device device : cloudList) {
            if (DeviceMagDao.isLocalIpcDevice(device.getType())&&MsNdkCtrl.isIPCVersionHighThan75(device.getVersion()) == 0){
                continue;
            }
            if (DeviceMagDao.isCloudCloudDevice(device.getType())){
                stationList.add(device);
            }
        }
        for (Device device : cloudList) {
            if (DeviceMagDao.isLocalIpcDevice(device.getType())&&MsNdkCtrl.isIPCVersionHighThan75(device.getVersion()) == 0){
                continue;
            }
            if (DeviceMagDao.isCloudShareDevice(device.getType())){
                stationList.add(device);
            }
        }

        for (Device device : cloudList) {
            if (DeviceMagDao.isLocalIpcDevice(device.getType())&&MsNdkCtrl.isIPCVersionHighThan75(device.getVersion()) == 0){
                continue;
            }
            if (!DeviceMagDao.isCloudDevice(device.getType())){
                stationList.add(device);
            }
        }
        // A device is unchecked only if its id string matches one gathered in filterMap.
        for (int i = 0; i < stationList.size(); i++) {
            boolean isChecked = true;
            for(String devId : filterMap){
                if (stationList.get(i).getId().toString().equals(devId)){
                    isChecked = false;
                    break;
                }
            }
            DeviceItem deviceItem = new DeviceItem(stationList.get(i), isChecked);
            deviceNodes.addSubItem(deviceItem);
        }

        // Each alarm goes under the first checked device whose id matches; alarms of unchecked or
        // unknown devices are left out, and the DAO's order is kept.
        List<AlarmInfo> alarmInfoPackets = AlarmInfoMagDao.getAlarmInfoListOrderDesc();
        for (int i = 0; i < alarmInfoPackets.size(); i++) {
            if (deviceNodes.getSubItems() != null){
                for(int j = 0; j < deviceNodes.getSubItems().size(); j++){
                    if (deviceNodes.getSubItem(j).getChecked()){
                        if (deviceNodes.getSubItem(j).getDevice().getId().longValue() == alarmInfoPackets.get(i).getDevId()){
                            alarmNodes.addSubItem(new AlarmItem(deviceNodes.getSubItem(j).getDevice().getDevName(), alarmInfoPackets.get(i)));
                            break;
                        }
                    }
                }
            }
        }
        // 3 when all devices are checked, 1 when none are, 2 when some are; a null device list
        // keeps 3. The header click handler reads the same codes.
        deviceNodes.setSelectedIndex(3);
        if (deviceNodes.getSubItems() != null){
            int selectedNumber = 0;
            for(DeviceItem item : deviceNodes.getSubItems()){
                if (item.getChecked()){
                    selectedNumber++;
                }
            }
            if (selectedNumber == 0){
                deviceNodes.setSelectedIndex(1);
            }else if (selectedNumber != deviceNodes.getSubItems().size()){
                deviceNodes.setSelectedIndex(2);
            }
        }
        // Collapsing and then expanding at the header count redraws the alarm section, which sits
        // right after the header, with its new rows.
        rootItems.add(deviceNodes);
        nodeAdapter.setNewData(rootItems);
        alarmItems.add(alarmNodes);
        messageAdapter.setNewData(alarmItems);
        // The tree is collapsed and then fully expanded so every device row shows.
        nodeAdapter.collapseAll(true);
        messageAdapter.collapse(messageAdapter.getHeaderLayoutCount());
        messageAdapter.expand(messageAdapter.getHeaderLayoutCount());
        nodeAdapter.expandAll();
        // With no devices the list is hidden and pull-to-refresh is switched off.
        if (deviceNodes.getSubItems() == null || deviceNodes.getSubItems().size() == 0){
            mRefreshLayout.setEnableRefresh(false);
            mRefreshLayout.setVisibility(View.INVISIBLE);
        }else {
            mRefreshLayout.setEnableRefresh(true);
            mRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds only the alarm rows from the current check marks; the device tree is left as it is.
     */
    public void refreshAlarmList(){
        alarmItems.clear();
        alarmNodes.removeAllSubItems();
        // With no device list the section is shown empty.
        if (deviceNodes.getSubItems() == null){
            alarmItems.add(alarmNodes);
            messageAdapter.setNewData(alarmItems);
            messageAdapter.collapse(messageAdapter.getHeaderLayoutCount());
            messageAdapter.expand(messageAdapter.getHeaderLayoutCount());
            return;
        }
        int  selectCount = 0;
        for(int i = 0; i < deviceNodes.getSubItems().size(); i++){
            if(deviceNodes.getSubItem(i).getChecked()){
                selectCount++;
            }
        }
        // The index changes only when at least one device is checked; with none it keeps whatever
        // the caller set, such as 1 from the header click.
        if (selectCount == deviceNodes.getSubItems().size() && selectCount > 0){
            deviceNodes.setSelectedIndex(3);
        }else if (selectCount != deviceNodes.getSubItems().size() && selectCount > 0){
            deviceNodes.setSelectedIndex(2);
        }

        // Same matching as in reloadData: an alarm joins the first checked device with its id.
        List<AlarmInfo> alarmInfoPackets = AlarmInfoMagDao.getAlarmInfoListOrderDesc();
        for (int i = 0; i < alarmInfoPackets.size(); i++) {
            for(int j = 0; j < deviceNodes.getSubItems().size(); j++){

                if (deviceNodes.getSubItem(j).getChecked()){
                    if (deviceNodes.getSubItem(j).getDevice().getId().longValue() == alarmInfoPackets.get(i).getDevId()){
                        alarmNodes.addSubItem(new AlarmItem(deviceNodes.getSubItem(j).getDevice().getDevName(), alarmInfoPackets.get(i)));
                        break;
                    }
                }
            }
        }
        alarmItems.add(alarmNodes);
        messageAdapter.setNewData(alarmItems);
        messageAdapter.collapse(messageAdapter.getHeaderLayoutCount());
        messageAdapter.expand(messageAdapter.getHeaderLayoutCount());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every new touch closes an open swipe row before the event reaches the views.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN){
            messageAdapter.closeOpenedSwipe();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation closes the detail dialog and does not reopen it.
        if (detailDialog != null) {
            detailDialog.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.alarm_manager, menu);
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AlarmEvent event) {
        // Event type 1 rebuilds the alarm list; type 4 closes the drawer. Other types are
        // ignored.
        switch (event.eventType) {
            case 1:
                refreshAlarmList();
                break;
            case 4:
                closeDrawer();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent new_intent) {
        super.onNewIntent(new_intent);
        if (new_intent.getBundleExtra("TapAlarmInfoBundle") != null){
            final AlarmInfo alarmInfo = new_intent.getBundleExtra("TapAlarmInfoBundle").getParcelable("TapAlarmInfoKey");
            if (detailDialog != null && detailDialog.isShowing()){
                detailDialog.dismiss();
            }
            // A Handler made without a looper uses the calling thread's looper, here the main
            // thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAlarmDetail(alarmInfo);
                }
            }, 500);
        }else {
            reloadData();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.alarm_manager) {
            // A rapid repeat tap is swallowed so the device screen does not open twice.
            if (StringUtils.isRapidRepeat()){
                return true;
            }
            AlarmDeviceActivity.start2(AlarmMessageActivity.this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen closes the detail dialog and stops a running refresh spinner.
        if (detailDialog != null) {
            detailDialog.dismiss();
        }
        if (mRefreshLayout.isRefreshing()){
            mRefreshLayout.finishRefresh(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // EventBus rejects a second registration of the same subscriber, so each resume checks
        // first.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initData() {
        // Builds both adapters and their click handlers; reloadData needs these before it can run.
        setToolbarTitleRes(mToolbar, true, R.string.nav_alarm);
        messageAdapter = new AlarmMessageAdapter(this);
        nodeAdapter = new AlarmTreeAdapter();
        // The device tree lives in its own RecyclerView, added as the header of the message list.
        headerRv = new RecyclerView(this);
        com.dl7.recycler.helper.RecyclerViewHelper.initRecyclerViewV(this, headerRv, true, nodeAdapter);
        messageAdapter.addHeaderView(headerRv);

        com.dl7.recycler.helper.RecyclerViewHelper.initRecyclerViewV(this, mMessagerRv, true, messageAdapter);
        messageAdapter.bindToRecyclerView(mMessagerRv);
        messageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The delete icon does nothing when no alarm row is shown; otherwise it asks
                // before deleting the alarms of every checked device.
                if(view.getId() == R.id.alarm_message_iv_node_delete){
                    if(alarmNodes.getSubItems() == null || alarmNodes.getSubItems().size() == 0) {
                        return;
                    }
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(AlarmMessageActivity.this);
                    builder.title(R.string.warning);
                    builder.content(R.string.alarm_message_delete_warning);
                    builder.positiveText(R.string.yes);
                    builder.negativeText(R.string.no);
                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (deviceNodes.getSubItems() == null) {
                                return;
                            }
                            LogUtils.debug("[AlarmMessageActivity] delete all alarm message, num = " + deviceNodes.getSubItems().size());
                            // The multi-delete flag stays set until the main-thread post below
                            // clears it once the rows are gone.
                            AlarmInfoMagDao.setMultiDelteStatus(true);
                            showWaitDialog();
                            // The devices and their check marks are copied here, so the delete
                            // run does not read the list while the main thread rebuilds it.
                            final int devCount = deviceNodes.getSubItems().size();
                            final int[] devIds = new int[devCount];
                            final boolean[] devChecked = new boolean[devCount];
                            for (int n = 0; n < devCount; n++) {
                                devIds[n] = deviceNodes.getSubItem(n).getDevice().getId().intValue();
                                devChecked[n] = deviceNodes.getSubItem(n).getChecked();
                            }
                            // For each checked device, snapshot images are removed from the image
                            // cache before its rows are deleted. Cloud alarms use the key
                            // id_timeZone; device alarms add chan - 1 for each channel, so chan "1
                            // 3" gives keys ending in _0 and _2.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    for(int m = 0; m < devCount; m++) {
                                        if (devChecked[m])
                                        {
                                            List<AlarmInfo> alarmInfoList = AlarmInfoMagDao.getAlarmInfoList(devIds[m]);
                                            for(AlarmInfo alarmInfo: alarmInfoList){
                                                if (alarmInfo.getIsSnapshot() == 1){
                                                    if (alarmInfo.getAppType() == 1) {
                                                        String key = alarmInfo.getId() + "_" + alarmInfo.getTimeZone();
                                                        ImageCache.getInstance().remove(key);
                                                    }else{
                                                        String[] chans = alarmInfo.getChan().split(" ");
                                                        if (chans.length > 0){
                                                            for(String chan : chans){
                                                                if (!TextUtils.isEmpty(chan)){
                                                                    String key = alarmInfo.getId() + "_" + alarmInfo.getTimeZone() + "_" + (Integer.parseInt(chan) - 1);
                                                                    ImageCache.getInstance().remove(key);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            AlarmInfoMagDao.deleteAlarmInfoForDevice(devIds[m]);
                                        }
                                    }
                                    // Closing the dialog and refreshing the list run on the main
                                    // looper, because they touch views and adapters.
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissWaitDialog();
                                            AlarmInfoMagDao.setMultiDelteStatus(false);
                                            refreshAlarmList();
                                        }
                                    });
                                }
                            }).start();
                        }
                    });
                    builder.show();
                }else if (view.getId() == R.id.alarm_message_fl_node_title){
                    // A title tap opens the snapshot screen for snapshot alarms and the detail
                    // dialog for the rest.
                    AlarmItem alarmItem = (AlarmItem) adapter.getItem(position);
                    if (alarmItem != null){
                        if (alarmItem.getAlarmInfo().getIsSnapshot() == 1){
                            AlarmSnapshotActivity.launch(AlarmMessageActivity.this, alarmItem.getAlarmInfo());
                        }else{
                            showAlarmDetail(alarmItem.getAlarmInfo());
                        }
                    }
                }
            }
        });
        nodeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Position 0 is the root "all" node and position p is device p - 1. A root tap
                // from all or some goes to none, and from none goes to all; every device then
                // takes that state.
                if (position == 0){
                    if (deviceNodes.getSelectedIndex() == 3 || deviceNodes.getSelectedIndex() == 2){
                        deviceNodes.setSelectedIndex(1);
                    }else{
                        deviceNodes.setSelectedIndex(3);
                    }
                    if (deviceNodes.getSubItems() != null){
                        for(DeviceItem deviceItem : deviceNodes.getSubItems()){
                            deviceItem.setChecked(deviceNodes.getSelectedIndex() == 3);
                        }
                    }
                }else{
                    // A single device toggle sets the index to 1; refreshAlarmList then raises it
                    // to 2 or 3 if any device is still checked.
                    deviceNodes.setSelectedIndex(1);
                    deviceNodes.getSubItem(position - 1).setChecked(!deviceNodes.getSubItem(position - 1).getChecked());
                }
                refreshAlarmList();
                // The tree is redrawn after the alarm list so the check marks match the new index.
                nodeAdapter.notifyDataSetChanged();
            }
        });
        mRefreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                startRefresh();
            }
        });
        // When started with a tapped alarm, its detail dialog is shown after a 500 ms delay.
        if (getIntent().getBundleExtra("TapAlarmInfoBundle") != null){
            final AlarmInfo alarmInfo = getIntent().getBundleExtra("TapAlarmInfoBundle").getParcelable("TapAlarmInfoKey");
            if (detailDialog != null && detailDialog.isShowing()){
                detailDialog.dismiss();
            }
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAlarmDetail(alarmInfo);
                }
            }, 500);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceEvent event) {
        // Types 1, 3 and 8 redraw the tree; type 2 redraws it only for a fisheye model with result
        // 0; type 4 rebuilds the alarm rows; type 10 ends the refresh and reloads everything.
        switch (event.eventType) {
            case 1:
            case 3:
                nodeAdapter.notifyDataSetChanged();
                break;
            case 2:
                if (event.result == 0){
                    if (DeviceMagDao.isFisheyeDevice(event.device.getModel())){
                        nodeAdapter.notifyDataSetChanged();
                    }
                }
                // The device's action type goes back to 0 on every type 2 event, whatever the
                // result.
                event.device.setGetDeviceInformationActionType(0);
                break;
            case 8:
                nodeAdapter.notifyDataSetChanged();
                break;
            case 4:
                refreshAlarmList();
                break;
            case 10:
                LogUtils.debug("[AlarmMessageActivity] [CPT] handle refresh end");
                mRefreshLayout.finishRefresh(true);
                reloadData();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloudEvent event) {
        // For type 16, results -11 and -10 stop the spinner and show the error; any other result
        // goes on to refresh all devices locally, and the spinner keeps running.
        if (event.eventType == 16){
            if (event.responseInfo.getRet() == -11 || event.responseInfo.getRet() == -10) {
                mRefreshLayout.finishRefresh(true);
                CloudHelper.getInstance().showErrorMessage(this, event.responseInfo);
            }else{
                DeviceHelper.getInstance().refreshAllDevices();
            }
        }
    }
}
