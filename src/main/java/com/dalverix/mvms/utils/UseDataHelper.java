package com.dalverix.mvms.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.jni.MsNdkCtrl;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.DAO.UseDataInfoMagDao;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.UseDataInfo;

/**
 * Usage-statistics counter (singleton). The counts live in the one UseDataInfo row of the
 * database; uploadIfDue sends them through the native SDK at most once a week and starts a new
 * record once they were taken.
 */
public final class UseDataHelper {

    /** Answer of MsNdkCtrl.useDataUploadData: 0 when the data were taken. */
    public interface GetUploadDataResultListener {
        void getUploadDataResult(int result);
    }

    private static final String KEY_LAST_UPLOAD = "KeyUseDataLastUploadTime";
    private static final long UPLOAD_INTERVAL_MS = 7L * 24 * 60 * 60 * 1000;

    private static final UseDataHelper INSTANCE = new UseDataHelper();

    private UseDataInfo info;
    /** "disconnect", "wifi" or "mobile"; read from the system until the first broadcast sets it. */
    private String networkType;

    private UseDataHelper() {
    }

    public static UseDataHelper getInstance() {
        return INSTANCE;
    }

    /** Loads the stored record, or starts one, and fills in this phone's details. */
    public synchronized void refreshUseDataInfo() {
        info = UseDataInfoMagDao.getUseDataInfo();
        boolean isNew = info == null;
        if (isNew) {
            info = new UseDataInfo();
        }
        Context context = DalverixApplication.getContext();
        info.setDeviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        info.setSoftwareVersion(AppUtils.getVersionName());
        info.setDeviceModel(Build.MANUFACTURER + " " + Build.MODEL);
        info.setOperationSystemType("Android");
        info.setOperationSystem(Build.VERSION.RELEASE);
        info.setCpuArchitecture(Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(memory);
        }
        info.setRam(memory.totalMem / (1024 * 1024) + "MB");
        info.setStorage(new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes() / (1024 * 1024) + "MB");
        if (isNew) {
            UseDataInfoMagDao.addUseDataInfo(info);
        } else {
            UseDataInfoMagDao.updateUseDataInfo(info);
        }
    }

    /** Writes the counts to the database. */
    public synchronized void saveUseDataInfo() {
        if (info != null) {
            UseDataInfoMagDao.updateUseDataInfo(info);
        }
    }

    /** Drops the counts (after a logout) and starts a new record. */
    public synchronized void clearData() {
        UseDataInfoMagDao.deletUseDataInfo();
        info = null;
        refreshUseDataInfo();
    }

    /** Counts a drawer tap: 1 live, 2 playback, 3 devices, 4 sharing, 5 groups, 6 files, 7 alarms, 8 router, 9 settings. */
    public synchronized void countTap(int code) {
        UseDataInfo data = data();
        switch (code) {
            case 1:
                data.setLiveviewTapNum(data.getLiveviewTapNum() + 1);
                break;
            case 2:
                data.setPlaybackTapNum(data.getPlaybackTapNum() + 1);
                break;
            case 3:
                data.setDeviceManagerTapNum(data.getDeviceManagerTapNum() + 1);
                break;
            case 4:
                data.setSharingManagerTapNum(data.getSharingManagerTapNum() + 1);
                break;
            case 5:
                data.setGroupManagerTapNum(data.getGroupManagerTapNum() + 1);
                break;
            case 6:
                data.setFileManagerTapNum(data.getFileManagerTapNum() + 1);
                break;
            case 7:
                data.setAlarmMessageTapNum(data.getAlarmMessageTapNum() + 1);
                break;
            case 8:
                data.setRemoteMaintenanceTapNum(data.getRemoteMaintenanceTapNum() + 1);
                break;
            case 9:
                data.setGenaralTapNum(data.getGenaralTapNum() + 1);
                break;
            default:
                break;
        }
    }

    /** Recounts the stored devices by kind and how many of them push alarms. */
    public synchronized void countDevices() {
        int[] num = new int[11];
        int ipcPush = 0;
        int nvrPush = 0;
        for (Device device : DeviceMagDao.getDeviceList()) {
            if (device.getType() > 0 && device.getType() < num.length) {
                num[device.getType()]++;
            }
            if (device.getAlarmOn()) {
                if (DeviceMagDao.isNvrDevice(device.getType())) {
                    nvrPush++;
                } else {
                    ipcPush++;
                }
            }
        }
        UseDataInfo data = data();
        data.setIpCamNum(num[1]);
        data.setP2pCamNum(num[2] + num[7] + num[8]);
        data.setDdnsCamNum(num[5]);
        data.setIpNvrNum(num[3]);
        data.setP2pNvrNum(num[4]);
        data.setDdnsNvrNum(num[6]);
        data.setCloudNvrNum(num[9] + num[10]);
        data.setIpcNum(num[1] + num[2] + num[5] + num[7] + num[8]);
        data.setNvrNum(num[3] + num[4] + num[6] + num[9] + num[10]);
        data.setIpcNumForAlarmPush(ipcPush);
        data.setNvrNumForAlarmPush(nvrPush);
    }

    public synchronized void countLoginWithAccount() {
        data().setLoginWithAccount(data().getLoginWithAccount() + 1);
    }

    public synchronized void countLoginWithoutAccount() {
        data().setLoginWithoutAccount(data().getLoginWithoutAccount() + 1);
    }

    /** Counts a live-view layout choice; kept as "mode:count" pairs, e.g. "4:2,9:1". */
    public synchronized void countLiveviewLayout(int mode) {
        String layouts = data().getLiveviewLayoutNum();
        StringBuilder result = new StringBuilder();
        boolean counted = false;
        if (layouts != null && !layouts.isEmpty()) {
            for (String pair : layouts.split(",")) {
                String[] parts = pair.split(":");
                int count = Integer.parseInt(parts[1]);
                if (Integer.parseInt(parts[0]) == mode) {
                    count++;
                    counted = true;
                }
                result.append(result.length() > 0 ? "," : "").append(parts[0]).append(':').append(count);
            }
        }
        if (!counted) {
            result.append(result.length() > 0 ? "," : "").append(mode).append(":1");
        }
        data().setLiveviewLayoutNum(result.toString());
    }

    /** Counts a playback search by stream (0 primary) and record types (0xffff all, 1 general, else event). */
    public synchronized void countPlayback(int streamType, int recordTypeMask) {
        UseDataInfo data = data();
        if (streamType == 0) {
            data.setPrimaryPlaybackNum(data.getPrimaryPlaybackNum() + 1);
        } else {
            data.setSecondaryPlaybackNum(data.getSecondaryPlaybackNum() + 1);
        }
        if (recordTypeMask == 0xffff) {
            data.setAllPlaybackNum(data.getAllPlaybackNum() + 1);
        } else if (recordTypeMask == 1) {
            data.setGeneralPlaybackNum(data.getGeneralPlaybackNum() + 1);
        } else {
            data.setEventPlaybackNum(data.getEventPlaybackNum() + 1);
        }
    }

    /** Counts a live preview started over Wi-Fi or over the mobile network. */
    public synchronized void countPreviewUsage() {
        String type = getNetworkType();
        if ("wifi".equals(type)) {
            data().setWifiUsageDuringPreview(data().getWifiUsageDuringPreview() + 1);
        } else if (!"disconnect".equals(type)) {
            data().setTrafficUsageDuringPreview(data().getTrafficUsageDuringPreview() + 1);
        }
    }

    public String getNetworkType() {
        if (networkType == null) {
            networkType = WifiUtils.getNetworkType(DalverixApplication.getContext());
        }
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    /**
     * Sends the counts when the last upload is a week old or more. Once they were taken a new
     * record starts and the time is kept.
     */
    public synchronized void uploadIfDue() {
        final long now = System.currentTimeMillis();
        if (now - SpUtils.getDefault().getLongDefault(KEY_LAST_UPLOAD) < UPLOAD_INTERVAL_MS) {
            return;
        }
        countDevices();
        saveUseDataInfo();
        MsNdkCtrl.useDataUploadData(data(), new GetUploadDataResultListener() {
            @Override
            public void getUploadDataResult(int result) {
                LogUtils.debug("[UseDataHelper] upload result = " + result);
                if (result == 0) {
                    SpUtils.getDefault().putLong(KEY_LAST_UPLOAD, now);
                    clearData();
                }
            }
        });
    }

    private UseDataInfo data() {
        if (info == null) {
            refreshUseDataInfo();
        }
        return info;
    }
}
