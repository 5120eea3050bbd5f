/*
 * Final stage for alarms from the push services: MESSAGE_RECEIVER and MESSAGE_CLICKED broadcasts
 * each carry an alarm title and a dash-separated alarm message. Both actions parse the message
 * into an AlarmInfo, resolving the device from the text before the first dash. The record is
 * stored unless the DAO reports it as a repeat. A received alarm then only posts a refresh event.
 * A clicked alarm closes the nav bar and opens a snapshot view, a playback of the alarm window, or
 * the alarm message screen, depending on the parsed fields and the saved pre-alarm setting.
 */
package com.dalverix.mvms.ui.alarm.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalverix.mvms.jni.MsNdkCtrl;
import com.dalverix.mvms.local.DAO.AlarmInfoMagDao;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.DAO.IpCameraMagDao;
import com.dalverix.mvms.local.bean.LiveViewInfo;
import com.dalverix.mvms.local.event.AlarmEvent;
import com.dalverix.mvms.local.table.AlarmInfo;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.IpCamera;
import com.dalverix.mvms.ui.alarm.AlarmMessageActivity;
import com.dalverix.mvms.ui.alarm.AlarmSnapshotActivity;
import com.dalverix.mvms.ui.playback.PlaybackActivity;
import com.dalverix.mvms.utils.AppSettings;
import com.dalverix.mvms.utils.DateUtils;
import com.dalverix.mvms.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MSReceiver extends BroadcastReceiver {


    /**
     * Splits the message into key:value segments on "-" and keeps the text after the first colon
     * for each recognised key; unknown keys are ignored and missing ones keep their defaults. For
     * example, "channel: alarm 1 3-time:12:30:00-apptype:1" after the first dash gives channel "1
     * 3", time "12:30:00" and appType 1.
     */
    private AlarmInfo parseAlarmInfo(String alarmTitle, String alarmMessage){
        // The value is 0 when title and message are identical (the plain-text case) and 1
        // otherwise. Only in the latter case is a device name taken from the title's first CRLF
        // line.
        int isOnlyMessage = alarmTitle.equals(alarmMessage)?0:1;
        String devName = "";
        if (isOnlyMessage == 1) {
            String[] tmp = alarmTitle.split("\r\n");
            if(tmp.length > 0){
                devName = tmp[0];
            }
        }
        // With no dash, indexOf gives -1, so the whole message becomes the content.
        String content = alarmMessage.substring(alarmMessage.indexOf("-")+1);
        int devId = findDeviceId(alarmMessage, devName);
        String[] detail = content.split("-");
        String chan = "";
        long pbtime = 0;
        String recData = "";
        String recDec;
        String alarmDate = "";
        String alarmTime = "";
        String alarmType = "";
        String alarmName = "";
        String recType = null;
        String alamtPort = "";
        int appType = 0;
        int recordon = 0;
        int isSnapshot = 0;
        for (String tmp : detail) {
            String[] header = tmp.split(":");
            // A segment made only of colons splits to an empty array and is skipped.
            if (header.length < 1) {
                continue;
            }
            switch (header[0]) {
                case "channel":
                    // Every occurrence of "alarm" is removed before the value is taken and
                    // trimmed.
                    tmp = tmp.replace("alarm","");
                    recDec = tmp.substring(tmp.indexOf(":")+1);
                    chan = recDec.trim();
                    break;
                case "record":
                    recDec = tmp.substring(tmp.indexOf(":")+1);
                    recData = recDec;
                    break;
                case "date":
                    recDec = tmp.substring(tmp.indexOf(":")+1);
                    alarmDate = recDec;
                    break;
                case "time":
                    recDec = tmp.substring(tmp.indexOf(":")+1);
                    alarmTime = recDec;
                    break;
                case "type":
                    recDec = tmp.substring(tmp.indexOf(":")+1);
                    alarmType = recDec;
                    break;
                case "pbtime":
                    recDec = tmp.substring(tmp.indexOf(":")+1);
                    if(!TextUtils.isEmpty(recDec)) {
                        // A non-numeric value throws NumberFormatException, which this method does
                        // not catch; the same holds for apptype, recordon and hasSnapshot.
                        pbtime = Long.parseLong(recDec);
                    }
                    break;
                case "rectype":
                    recDec = tmp.substring(tmp.indexOf(":")+1);
                    recType = recDec;
                    break;
                case "port":
                    recDec = tmp.substring(tmp.indexOf(":")+1);
                    alamtPort = recDec;
                    break;
                case "apptype":
                    String recordtype = tmp.substring(tmp.indexOf(":")+1);
                    if(!TextUtils.isEmpty(recordtype)) {
                        appType = Integer.parseInt(recordtype);
                    }
                    break;
                case "recordon":
                    String recordTime = tmp.substring(tmp.indexOf(":")+1);
                    if(!TextUtils.isEmpty(recordTime)) {
                        recordon = Integer.parseInt(recordTime);
                    }
                    break;
                case "hasSnapshot":
                    String isSnapshotTemp = tmp.substring(tmp.indexOf(":")+1);
                    if(!TextUtils.isEmpty(isSnapshotTemp)) {
                        isSnapshot = Integer.parseInt(isSnapshotTemp);
                    }
                    break;
                case "object":
                    String object = tmp.substring(tmp.indexOf(":")+1);
                    // An empty object value is stored as "0" rather than left empty.
                    if(!TextUtils.isEmpty(object)){
                        alarmName = object;
                    }else {
                        alarmName = "0";
                    }
                    break;
            }
        }
        // Date and time are joined by a space; onReceive later parses this string to compute
        // playback times.
        String alarmTimeStr = alarmDate+" "+alarmTime;
        return new AlarmInfo(null, devId, alarmTitle,content, chan, recData, 0L, alarmTimeStr, pbtime,alarmType,recType,"",alamtPort,appType,recordon,isOnlyMessage,isSnapshot,alarmName);
    }


    /**
     * Takes the text before the first dash, strips ": alarm", and compares it with each device's
     * address. A single match wins outright. Several matches are narrowed by device name, falling
     * back to the first match. No match, or any exception from the DAO, leaves -1.
     */
    private int findDeviceId(String alarmMessage, String devName){
        if (!alarmMessage.contains("-")) {
            return -1;
        }
        String mac = alarmMessage.substring(0, alarmMessage.indexOf("-"));
        mac = mac.replace(": alarm", "");
        int id = -1;
        try {
            List<Device> devList = DeviceMagDao.getDeviceList();
            List<Device> sameMacList = new ArrayList<>();
            for (Device dev : devList) {
                if (dev.getMacAddr().equals(mac)) {
                    sameMacList.add(dev);
                }
            }
            if(sameMacList.size() == 1) {
                id = (int) sameMacList.get(0).getId().longValue();
            }else if(sameMacList.size() > 1){
                for (Device dev : sameMacList){
                    if (!TextUtils.isEmpty(devName) && dev.getDevName().equals(devName)){
                        id = (int) dev.getId().longValue();
                        break;
                    }
                }
                if (id == -1) {
                    id = (int) sameMacList.get(0).getId().longValue();
                }
            }
        }catch (Exception e){
        }
        return id;
    }

    /**
     * For app types other than 1, each space-separated channel number is 1-based and looked up at
     * index chan - 1. Channels without a camera are skipped, and idx counts only added entries, so
     * "1 3" with both cameras present gives indices 0 and 1. The stream type is the digit at
     * position chan - 1 of the stream-type string, or 0 when that string is null. Any exception,
     * such as a non-numeric channel, returns null. App type 1 yields one entry for the whole
     * device with channel -1.
     */
    private ArrayList<LiveViewInfo> buildLiveViewList(AlarmInfo ai){
        ArrayList<LiveViewInfo> result = new ArrayList<>();
        if (ai.getAppType() != 1) {
            try {
                String[] chans = ai.getRecodeChan().split(" ");
                int idx = 0;
                for (String s : chans) {
                    int chan = Integer.parseInt(s);
                    IpCamera ipcam = IpCameraMagDao.getIpCamera(ai.getDevId(), chan - 1);
                    if (ipcam != null) {
                        result.add(new LiveViewInfo(ai.getDevId(), ipcam.getChanId(), ipcam.getName(), idx++, (ai.getStreamType() == null)?0:ai.getStreamType().charAt(chan-1)-48));
                    }
                }
            }catch (Exception e){
                return null;
            }
        }else{
            Device device = DeviceMagDao.getDevice(ai.getDevId());
            if (device != null){
                result.add(new LiveViewInfo(ai.getDevId(), -1, device.getDevName(), 0));
            }
        }
        return result;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String act = intent.getAction();
        String alarmTitle = intent.getStringExtra("alarmTitle");
        String alarmMessage = intent.getStringExtra("alarmMessage");
        LogUtils.debug("[MSReceiver] receive alarm message :");
        LogUtils.debug("[MSReceiver] alarmTitle =" + alarmTitle);
        LogUtils.debug("[MSReceiver] alarmMessage =" + alarmMessage);
        // Action, title and message must all be non-empty; anything else is ignored.
        if(act != null && !TextUtils.isEmpty(act) && alarmTitle != null && (!TextUtils.isEmpty(alarmTitle)) && (alarmMessage!= null) && !TextUtils.isEmpty(alarmMessage)){

            if (act.equals("com.dalverix.mvms.intent.action.MESSAGE_RECEIVER")){
                //push service message
                final AlarmInfo ai = parseAlarmInfo(alarmTitle,alarmMessage);
                // The record is stored only when the DAO does not report a duplicate; the refresh
                // event is posted either way.
                if(AlarmInfoMagDao.isAlarmInfoNotRepeat(ai)){
                    //add alarmInfo into DB.
                    AlarmInfoMagDao.addAlarmInfo(ai);
                }

                EventBus.getDefault().post(new AlarmEvent(AlarmEvent.EVENT_REFRESH_MESSAGE));

            }else if(act.equals("com.dalverix.mvms.intent.action.MESSAGE_CLICKED")){
                //click push service  message
                EventBus.getDefault().post(new AlarmEvent(AlarmEvent.EVENT_CLOSE_NAV_BAR));
                final AlarmInfo ai = parseAlarmInfo(alarmTitle,alarmMessage);
                // A click stores the alarm too, using the same duplicate check as the received
                // path.
                if(AlarmInfoMagDao.isAlarmInfoNotRepeat(ai)){
                    //add alarmInfo into DB.
                    AlarmInfoMagDao.addAlarmInfo(ai);
                }
                // A known device with hasSnapshot 1 goes straight to the snapshot screen and skips
                // playback.
                if(ai.getDevId() != -1 && ai.getIsSnapshot() == 1){
                    AlarmSnapshotActivity.launch(context, ai);
                    return;
                }
                // Playback is tried only for a known device. It excludes app type 1 alarms with
                // recordon 0 and app type 0 alarms whose type mentions video loss; those go to the
                // alarm message screen.
                if (ai.getDevId() != -1 && !(ai.getAppType() == 1 && ai.getRecordon()== 0) && !(ai.getAppType() == 0 && ai.getType().contains("video loss"))) {
                    long time_strid = 0;
                    long startTime;
                    long endTime;
                    int preTime = AppSettings.getPlaybackPreTime();
                    // Settings 1 to 7 map to 5, 10, 30, 60, 120, 300 or 600 seconds before the
                    // alarm; any other value leaves the offset at 0.
                    switch (preTime) {
                        case 1:
                            time_strid = -5000;
                            break;
                        case 2:
                            time_strid = -10000;
                            break;
                        case 3:
                            time_strid = -30000;
                            break;
                        case 4:
                            time_strid = -60000;
                            break;
                        case 5:
                            time_strid = -120000;
                            break;
                        case 6:
                            time_strid = -300000;
                            break;
                        case 7:
                            time_strid = -600000;
                            break;
                    }
                    long timestramp = DateUtils.parseToUnixSeconds(ai.getTimeStr());
                    //App type 1 and MSFS devices start at the configured pre-alarm offset; others start one minute before the alarm.
                    if (ai.getAppType() == 1 || MsNdkCtrl.isMsfsDevice(ai.getDevId()) == 1) {
                        // With setting 3 and an alarm at T seconds, playback runs from T*1000 -
                        // 30000 to T*1000 + 60000 milliseconds.
                        startTime = timestramp * 1000 + time_strid;
                        endTime = timestramp * 1000 + 60000;
                    } else {
                        // Other devices get the fixed minute ending at the alarm, from T*1000 -
                        // 60000 to T*1000.
                        startTime = timestramp * 1000 - 60000;
                        endTime = timestramp * 1000;
                    }
                    ArrayList<LiveViewInfo> lvs = buildLiveViewList(ai);
                    Device device = DeviceMagDao.getDevice(ai.getDevId());
                    // A null list (a channel parse failure) or an empty list falls back to the
                    // alarm message screen.
                    if ((lvs == null) || lvs.size() <= 0) {
                        AlarmMessageActivity.startWithAlarm(context, ai);
                    } else {
                        // The last argument is the title only for structured alarms; for plain
                        // messages, where the title equals the message, it is empty.
                        PlaybackActivity.launch(context, device, lvs, ai.getTimeStr(), startTime, endTime, true, ai.getType(), ai.getChan(), (alarmTitle.equals(alarmMessage) ? "" : alarmTitle));
                    }
                } else {
                    AlarmMessageActivity.startWithAlarm(context, ai);
                }
            }
        }
    }


}
