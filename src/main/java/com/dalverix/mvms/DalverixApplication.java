/*
 * Wires up the application process: it picks the app's own process, starts every helper once
 * startApp runs, and tracks foreground and background state. It also keeps a list of live
 * activities and chooses and registers a push channel. The static fields are shared process state
 * that other code reads through the static getters. startApp must run before the process observer,
 * the receivers, the database and the push setup exist. Until it does, isLaunched stays false and
 * systemEventReceiver stays null. Times held here are Unix seconds, and they are multiplied by
 * 1000 only when formatted for the log.
 */
package com.dalverix.mvms;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.huawei.agconnect.AGConnectOptionsBuilder;

import cn.jpush.android.api.JPushInterface;

import com.dl7.downloaderlib.FileDownloader;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.dalverix.mvms.jni.MsNdkCtrl;
import com.dalverix.mvms.local.DAO.AlarmInfoMagDao;
import com.dalverix.mvms.local.DAO.DaoProvide;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.DAO.SQLiteOpenHelper;
import com.dalverix.mvms.local.bean.PlaybackFileInfo;
import com.dalverix.mvms.local.event.AlarmEvent;
import com.dalverix.mvms.local.table.AlarmInfo;
import com.dalverix.mvms.local.table.DaoMaster;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.ui.alarm.AlarmDeviceActivity;
import com.dalverix.mvms.ui.alarm.AlarmMessageActivity;
import com.dalverix.mvms.ui.alarm.AlarmSnapshotActivity;
import com.dalverix.mvms.ui.deviceManager.DeviceEditActivity;
import com.dalverix.mvms.ui.deviceManager.DeviceManagerActivity;
import com.dalverix.mvms.ui.group.GroupManagerActivity;
import com.dalverix.mvms.ui.live.LiveViewActivity;
import com.dalverix.mvms.ui.playback.PlaybackActivity;
import com.dalverix.mvms.ui.playback.PlaybackChannelActivity;
import com.dalverix.mvms.ui.router.RouterActivity;
import com.dalverix.mvms.utils.ActivityLifecycleTracker;
import com.dalverix.mvms.utils.AppSettings;
import com.dalverix.mvms.utils.AppUtils;
import com.dalverix.mvms.utils.StorageUtils;
import com.dalverix.mvms.utils.CloudHelper;
import com.dalverix.mvms.utils.CrashHandler;
import com.dalverix.mvms.utils.DateUtils;
import com.dalverix.mvms.utils.DeviceHelper;
import com.dalverix.mvms.utils.DeviceUtils;
import com.dalverix.mvms.utils.LogUtils;
import com.dalverix.mvms.utils.SpUtils;
import com.dalverix.mvms.utils.ToastUtils;
import com.dalverix.mvms.utils.UseDataHelper;
import com.dalverix.mvms.utils.WifiUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.List;

public class DalverixApplication extends Application {

    /**
     * Set only in onCreate for an accepted process name, so getContext returns null in any other
     * process of the app.
     */
    private static Context appContext;

    /**
     * Unix seconds, written by onCreate (launch) and onAppBackground (background), and read from
     * saved settings (last terminate).
     */
    private static long launchTime;
    private static long lastTerminateTime;
    private static long backgroundTime;
    /**
     * Flipped only by ProcessObserver, so it reflects the whole app rather than any single
     * activity.
     */
    private static boolean inBackground = false;
    private static boolean appLaunched = false;
    private static boolean isActive = true;

    /**
     * Activities in the order they were added, without duplicates; the lookup methods below return
     * the first match in that order.
     */
    private static final ArrayList<Activity> activityStack = new ArrayList<>();
    private SystemEventReceiver systemEventReceiver;

    /**
     * Static, so a value set through the instance setters is seen by every caller in the process
     * until it is replaced.
     */
    private static PlaybackFileInfo playbackFileInfo;
    private static ArrayList<PlaybackFileInfo> playbackFileInfoList = new ArrayList<>();

    /**
     * Both tokens start empty and are filled asynchronously by initPush or the setters, so
     * getPushToken may return an empty string until a fetch completes.
     */
    private static String huaweiToken = "";
    private static String fcmToken = "";

    private final NetBroadcastReceiver netReceiver = new NetBroadcastReceiver();                        // 网络监听广播接收器
    /**
     * True until the first connectivity broadcast arrives after registration; that first one only
     * records the current network type.
     */
    private boolean netInitialized = true;                                 // 是否为启动后首次收到网络广播

    /**
     * Registered on ProcessLifecycleOwner in startApp, so ON_STOP and ON_START here fire for the
     * app as a whole rather than for each activity.
     */
    public static final class ProcessObserver implements LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onAppBackground() {
            LogUtils.debug("[application] on app background");
            // The timestamp is stored in seconds so that onAppForeground can measure the time away
            // and bound the missed-alarm window.
            inBackground = true;
            backgroundTime = System.currentTimeMillis() / 1000;
            MsNdkCtrl.msioPause();
            DeviceHelper.getInstance().pauseAll();
            DeviceHelper.getInstance().suspendAll();
            UseDataHelper.getInstance().saveUseDataInfo();

            // On HarmonyOS all device links are dropped as well, and each tracked activity of the
            // listed types gets its own onAppBackground call so it can react to the lost
            // connections.
            if (DeviceUtils.isHarmonyOs()) {
                DeviceHelper.getInstance().disconnectAll(false);
                for (Activity activity : activityStack) {
                    if (activity instanceof LiveViewActivity) {
                        ((LiveViewActivity) activity).onAppBackground();
                    } else if (activity instanceof PlaybackActivity) {
                        ((PlaybackActivity) activity).onAppBackground();
                    } else if (activity instanceof PlaybackChannelActivity) {
                        ((PlaybackChannelActivity) activity).onAppBackground();
                    } else if (activity instanceof DeviceManagerActivity) {
                        ((DeviceManagerActivity) activity).onAppBackground();
                    } else if (activity instanceof DeviceEditActivity) {
                        ((DeviceEditActivity) activity).onAppBackground();
                    } else if (activity instanceof GroupManagerActivity) {
                        ((GroupManagerActivity) activity).onAppBackground();
                    } else if (activity instanceof AlarmDeviceActivity) {
                        ((AlarmDeviceActivity) activity).onAppBackground();
                    } else if (activity instanceof AlarmSnapshotActivity) {
                        ((AlarmSnapshotActivity) activity).onAppBackground();
                    }
                }
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onAppForeground() {
            // backgroundTime stays 0 until the first ON_STOP, so the ON_START of a fresh launch
            // returns here and does nothing.
            if (backgroundTime == 0){
                return;
            }
            LogUtils.debug("[application] on app foreground");
            inBackground = false;
            long currentTime = System.currentTimeMillis() / 1000;
            MsNdkCtrl.msioResume();                 
            DeviceHelper.getInstance().handleTimeChange();                         
            DeviceHelper.getInstance().handleDateChange();                         
            // Reconnection happens only after more than 60 seconds away: leaving at 1000 and
            // returning at 1075 gives 75 and reconnects all devices, while returning at 1050 gives
            // 50 and does not.
            if (currentTime - backgroundTime > 60){
                DeviceHelper.getInstance().reconnectAll();
            }
            
            // On EMUI each device with alarms on is handled separately. A connected device is
            // asked for alarms between backgroundTime and now, and a disconnected one is connected
            // first.
            if (DeviceUtils.isEmui() && backgroundTime > 0 && currentTime > backgroundTime) {
                List<Device> devices = DeviceMagDao.getDeviceList();
                for (Device device: devices){
                    if (device.getAlarmOn()){
                        if (device.getIsConnect()) {
                            DeviceHelper.getInstance().fetchMissedAlarms(device.getId().intValue(), backgroundTime, currentTime);
                        } else {
                            DeviceHelper.getInstance().connectDevice(device.getId().intValue(), 11);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Only a process with one of the four listed names continues. Any other process of the app
        // returns here with nothing initialised.
        String currentName = DeviceUtils.getCurrentProcessName(this);
        if (!"com.dalverix.mvms".equals(currentName) && !"com.example.appone".equals(currentName) &&
                !"com.example.apptwo".equals(currentName) && !"com.example.appthree".equals(currentName)) {
            return;
        }

        appContext = DalverixApplication.this;
        launchTime = System.currentTimeMillis() / 1000;
        // Read before anything else runs, so the value logged in startApp is the one saved by the
        // previous run.
        lastTerminateTime = SpUtils.getDefault().getLongDefault("KeyLastTerminateTime");
        // 判断是否需要先显示隐私弹框
        if (!AppSettings.isShowPrivacy()){
            // When the privacy prompt must still be shown, nothing is started here, and
            // appLaunched stays false until startApp is called.
            startApp();
        }
    }

    /**
     * Calling it more than once would register the observers and receivers again, so it is meant
     * to run once per process.
     */
    public void startApp(){
        appLaunched = true;
        if (AppUtils.isCustomBuild()) {
            AppSettings.setFirstEnterKey(false);
        }
        AppSettings.setLocked(true);
        // 初始进播放取消弹框默认设置为不再弹框提醒
        AppSettings.setShowLastPlaybackLayoutDialog(false);
        // Both trackers are attached before initApp so that activity and process events are
        // captured from the first screen onward.
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new ProcessObserver());
        initApp();
        UseDataHelper.getInstance().refreshUseDataInfo();
        DeviceHelper.getInstance().start();
        CloudHelper.getInstance().autoLogin();
        LogUtils.debug("[application] [CPT] application did finish launching");
        LogUtils.debug("[application] version : " + AppUtils.getVersionName());
        LogUtils.debug("[application] version code : " + AppUtils.getVersionCode());
        LogUtils.debug("[application] language : " + AppUtils.getLocaleString());
        LogUtils.debug("[application] launch time : " + DateUtils.formatDateTime(launchTime * 1000));
        LogUtils.debug("[application] last terminate time : " + DateUtils.formatDateTime(lastTerminateTime * 1000));
        LogUtils.debug("[application] passwordProtection : " + AppSettings.isPwdProtectionOn());
        LogUtils.debug("[application] liveViewPerformance : " + AppSettings.getPerformance());
        LogUtils.debug("[application] rememberTheLastPlay : " + AppSettings.getRememberLastPlay());
        LogUtils.debug("[application] imageRatio : " + AppSettings.isImageRatio());
        LogUtils.debug("[application] mobileNetworkReminder : " + AppSettings.isNetworkReminder());
        LogUtils.debug("[application] showStreamInformation : " + AppSettings.isShowStreamInfo());
        LogUtils.debug("[application] bandwidthSavingMode : " + AppSettings.isFluentSwitchMode());
    }
    
    /**
     * The current devices are released before reloading, so the reload starts from an empty set
     * instead of adding to it.
     */
    public void reloadDevices(){                        
        DeviceHelper.getInstance().releaseDevices();
        DeviceHelper.getInstance().loadDevices();
    }
    
    /**
     * Plain accessors over the static playback fields; the list is returned as the same instance,
     * not a copy.
     */
    public PlaybackFileInfo getPlaybackFileInfo() {
        return playbackFileInfo;
    }

    public ArrayList<PlaybackFileInfo> getPlaybackFileInfoList() {
        return playbackFileInfoList;
    }

    public void setPlaybackFileInfo(PlaybackFileInfo playbackFileInfo) {
        DalverixApplication.playbackFileInfo = playbackFileInfo;
    }

    public void setPlaybackFileInfoList(ArrayList<PlaybackFileInfo> playbackFileInfoList) {
        DalverixApplication.playbackFileInfoList = playbackFileInfoList;
    }

    /**
     * The order matters. Logging is configured first so that later steps can log. The database
     * session exists before the alarm-table trimming at the end, and the error handler is
     * installed before helpers start any streams.
     */
    private void initApp() {
        LogUtils.configure(getContext(), AppSettings.isCollectingOperationLogs());
        initDatabase();
        initRxErrorHandler();
        registerSystemReceiver();
        ToastUtils.init(appContext);
        FileDownloader.init(this, StorageUtils.getAppStorageDir(DalverixApplication.this));
        if (AppUtils.isStandardBuild()) {
            CrashHandler.getInstance().init(this);
        }
        if (AppUtils.isStandardBuild()) {
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
            CrashReport.setDeviceModel(appContext, Build.MANUFACTURER + " - " + Build.MODEL);
        }

        // The Handler is created on the main thread in onCreate, so initPush runs there about one
        // second later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initPush();
            }
        }, 1000);

        // Registering for the connectivity action makes the system deliver the current state at
        // once, which is the first broadcast that netInitialized absorbs.
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));         // 注册网络监听广播接收器
        // 告警信息超过 10000 条时删除最早的记录
        if (AlarmInfoMagDao.getAlarmInfoListSize() > 10000) {
            // Past 10000 rows, the row that getAlarmInfo returns for the excess count is fetched
            // and rows are deleted by its id. With 10500 rows it looks up entry 500, which trims
            // the table back toward the newest 10000.
            AlarmInfo alarmInfo = AlarmInfoMagDao.getAlarmInfo(AlarmInfoMagDao.getAlarmInfoListSize() - 10000);
            if (alarmInfo != null) {
                AlarmInfoMagDao.deleteAlarmInfosLtId(alarmInfo.getId().intValue());
            }
        }
    }

    /**
     * Opens the writable database and hands one shared DAO session to DaoProvide, which the DAO
     * classes used here rely on.
     */
    private void initDatabase() {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(this, "vmsdata", null);
        Database db = helper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoProvide.init(daoMaster.newSession());
    }

    /**
     * Errors that RxJava cannot deliver to a subscriber reach this handler. They are logged
     * instead of being passed to the default handler, which would crash the process.
     */
    private void initRxErrorHandler() {
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (null == throwable) {
                    return;
                }
                LogUtils.error("[application] rxjava error handler, message: " + throwable);
            }
        });
    }

    /**
     * One receiver handles headset and clock events; the time actions let DeviceHelper recompute
     * after the user changes the date, time or zone.
     */
    private void registerSystemReceiver() {
        systemEventReceiver = new SystemEventReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

        registerReceiver(systemEventReceiver, filter);
    }

    /**
     * The contains check keeps an activity from being listed twice if it is added again.
     */
    public static void addActivity(Activity activity) {
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * Removing an activity that is not in the list has no effect.
     */
    public static void removeActivity(Activity activity){
        activityStack.remove(activity);
    }

    /**
     * finish only asks each activity to close and does not remove it from the list.
     */
    public static void finishAllActivities(){
        for (Activity activity: activityStack){
            if (null != activity){
                activity.finish();
            }
        }
    }

    public static Context getContext() {
        return appContext;
    }
    
    public static boolean isInBackground() {
        return inBackground;
    }

    /**
     * Starts true and is changed only through setActive; nothing in this class reads it.
     */
    public static boolean isActive() {
        return isActive;
    }

    public static void setActive(boolean active) {
        isActive = active;
    }

    public static boolean isLaunched() {
        return appLaunched;
    }

    public static long getBackgroundTime() {
        return backgroundTime;
    }
    
    public static long getLastTerminateTime() {
        return lastTerminateTime;
    }

    public static long getLaunchTime() {
        return launchTime;
    }

    /**
     * Always the JPush registration id, whatever channel getPushType picks.
     */
    public static String getRegistrationId() {
        return JPushInterface.getRegistrationID(getContext());
    }

    public static void setHuaweiToken(String token) {
        huaweiToken = token;
    }

    public static void setFcmToken(String token) {
        fcmToken = token;
    }

    // 推送类型：2 极光，3 小米，4 华为，5 FCM
    public static String getPushToken() {
        // The token follows the type that getPushType returns at call time. Any type other than 3,
        // 4 or 5 falls back to the JPush registration id.
        String token;
        if (getPushType() == 3) {
            token = MiPushClient.getRegId(getContext());
        } else if (getPushType() == 4) {
            token = huaweiToken;
        } else if (getPushType() == 5) {
            token = fcmToken;
        } else {
            token = JPushInterface.getRegistrationID(getContext());
        }
        return token;
    }

    /**
     * EMUI takes precedence over other ROMs, and those over GMS. Without any of them the type
     * stays 2.
     */
    public static int getPushType() {
        int type = 2;
        if (DeviceUtils.isEmui()) {
            type = 4;
        } else if (DeviceUtils.isOtherRom()) {
            type = 3;
        } else if (DeviceUtils.isGmsAvailable()) {
            // With GMS the default is 2 while no FCM token has arrived, and 5 once one has. If any
            // device has alarm messages enabled, a saved producer type from 2 to 5 overrides
            // either default. For example, with a token, an alarm device and a stored 2, the
            // result is 2; a stored 7 is ignored and 5 stays.
            if (TextUtils.isEmpty(fcmToken)) {
                if (DeviceMagDao.isHasDeviceOpenAlarmMessage()) {
                    int producerType = SpUtils.getDefault().getIntDefault("KeyAlarmMessageProducerType");
                    if (producerType >= 2 && producerType <= 5) {
                        type = producerType;
                    }
                }
            } else {
                type = 5;
                if (DeviceMagDao.isHasDeviceOpenAlarmMessage()) {
                    int producerType = SpUtils.getDefault().getIntDefault("KeyAlarmMessageProducerType");
                    if (producerType >= 2 && producerType <= 5) {
                        type = producerType;
                    }
                }
            }
        }
        return type;
    }

    /**
     * Exactly one vendor branch runs, based on the same checks and order as getPushType, and JPush
     * is initialised after it in every case.
     */
    public static void initPush() {
        if (DeviceUtils.isEmui()) {
            // The token request blocks, so it runs on its own thread. The app id is read from the
            // bundled AGConnect configuration.
            new Thread() {
                @Override
                public void run() {
                    try {
                        String appId = new AGConnectOptionsBuilder().build(DalverixApplication.getContext()).getString("client/app_id");
                        String token = HmsInstanceId.getInstance(DalverixApplication.getContext()).getToken(appId, "HCM");
                        // An empty result leaves any earlier token, such as one set through
                        // setHuaweiToken, in place.
                        if (!TextUtils.isEmpty(token)) {
                            huaweiToken = token;
                        }
                        LogUtils.debug("[application] Huawei get token, token ==> " + huaweiToken);
                    } catch (ApiException e) {
                        LogUtils.debug("[application] Huawei get token failed, error: " + e);
                    }
                }
            }.start();
        } else if (DeviceUtils.isOtherRom()) {
            // Each accepted process name uses its own credential pair. A name that matches none of
            // them skips registration, and only the log line runs.
            String processName = DeviceUtils.getCurrentProcessName(getContext());
            if ("com.dalverix.mvms".equals(processName)) {
                MiPushClient.registerPush(getContext(), "XIAOMI_APP_ID_1", "XIAOMI_APP_KEY_1");
            } else if ("com.example.appone".equals(processName)) {
                MiPushClient.registerPush(getContext(), "XIAOMI_APP_ID_2", "XIAOMI_APP_KEY_2");
            } else if ("com.example.apptwo".equals(processName)) {
                MiPushClient.registerPush(getContext(), "XIAOMI_APP_ID_3", "XIAOMI_APP_KEY_3");
            } else if ("com.example.appthree".equals(processName)) {
                MiPushClient.registerPush(getContext(), "XIAOMI_APP_ID_4", "XIAOMI_APP_KEY_4");
            }
            LogUtils.debug("[application] Xiaomi get token, token ==> " + MiPushClient.getRegId(getContext()));
        } else if (DeviceUtils.isGmsAvailable()) {
            // Firebase is initialised explicitly before FirebaseMessaging is used. The token
            // arrives later on the listener.
            FirebaseApp.initializeApp(getContext());
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    // On failure fcmToken keeps its previous value, so getPushType keeps treating
                    // FCM as absent if no token was ever received.
                    if (!task.isSuccessful()) {
                        if (null != task.getException()) {
                            LogUtils.error("[application] FCM get token failed, error: " + task.getException().getMessage());
                        }
                        return;
                    }
                    fcmToken = task.getResult();
                    LogUtils.debug("[application] FCM get token, token ==> " + fcmToken);
                }
            });
        } else {
            // The flag is cleared before the toast is shown, so the missing-services notice
            // appears at most once across launches.
            if (AppSettings.isShowNoGmsTip()) {
                AppSettings.setShowNoGmsTip(false);
                Toast.makeText(getContext(), getContext().getString(R.string.no_google_basic_services), Toast.LENGTH_SHORT).show();
            }
        }

        JPushInterface.setDebugMode(false);
        JPushInterface.init(getContext());
    }

    public static LiveViewActivity getLiveViewActivity() {
        for (Activity activity : activityStack) {
            if (activity instanceof LiveViewActivity) {
                return (LiveViewActivity) activity;
            }
        }
        return null;
    }
    
    /**
     * Playback screens that report isReleased are skipped, so only one still in use is returned.
     */
    public static PlaybackActivity getPlaybackActivity() {
        for (Activity activity : activityStack) {
            if (activity instanceof PlaybackActivity) {
                PlaybackActivity playbackActivity = (PlaybackActivity) activity;
                if (!playbackActivity.isReleased()) {
                    return playbackActivity;
                }
            }
        }
        return null;
    }

    public static RouterActivity getRouterActivity() {
        for (Activity activity : activityStack) {
            if (activity instanceof RouterActivity) {
                return (RouterActivity) activity;
            }
        }
        return null;
    }

    public static AlarmMessageActivity getAlarmMessageActivity() {
        for (Activity activity : activityStack) {
            if (activity instanceof AlarmMessageActivity) {
                return (AlarmMessageActivity) activity;
            }
        }
        return null;
    }

    /**
     * Matches by equals, so every listed activity except the given one is returned; if the given
     * one is not listed, the whole list is returned.
     */
    public static List<Activity> getOtherActivities(Activity activity) {
        List<Activity> otherActivities = new ArrayList<>();
        for (Activity item : activityStack) {
            if (!item.equals(activity)) {
                otherActivities.add(item);
            }
        }
        return otherActivities;
    }

    /**
     * Static, so it holds no reference to the application instance; it forwards work to the
     * EventBus and DeviceHelper.
     */
    static class SystemEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // A headset state of 0 means unplugged, and only that posts the headset event;
                // plugging in is ignored.
                if (intent.hasExtra("state") && intent.getIntExtra("state", 0) == 0) {
                    EventBus.getDefault().post(new AlarmEvent(AlarmEvent.EVENT_HEADSET));
                }
            }
            if (Intent.ACTION_DATE_CHANGED.equals(intent.getAction()) ||
                    Intent.ACTION_TIME_CHANGED.equals(intent.getAction()) ||
                    Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
                DeviceHelper.getInstance().handleTimeChange();     
                DeviceHelper.getInstance().handleDateChange();     
            }
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtils.debug("[application] on low memory");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // If startApp never ran, systemEventReceiver was never registered. The catch keeps that
        // failure from escaping onTerminate.
        try {
            unregisterReceiver(systemEventReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An inner class because it reads and clears the netInitialized flag of the application
     * instance.
     */
    public class NetBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                LogUtils.debug("[application] NetBroadcast onReceive, type = " + WifiUtils.getNetworkType(appContext));
                // After the first broadcast, each change is turned into events only while the app
                // is in the foreground. The new type is recorded either way, so the next broadcast
                // compares against it.
                if (!netInitialized) {
                    if (!isInBackground()) {
                        EventBus.getDefault().post(new AlarmEvent(AlarmEvent.EVENT_NETWORK_CHANGE));
                        // Any connected type other than wifi counts as mobile data and triggers
                        // the mobile-use event.
                        if (!WifiUtils.getNetworkType(appContext).equals("disconnect") && !WifiUtils.getNetworkType(appContext).equals("wifi")) {
                            EventBus.getDefault().post(new AlarmEvent(AlarmEvent.EVENT_NETWORK_MOBILE_USE));
                        }
                        if (WifiUtils.getNetworkType(appContext).equals("disconnect")) {
                            DeviceHelper.getInstance().disconnectAll(true);
                        }

                        // The stored type is still the previous one at this point, so this detects
                        // the step from disconnected to connected and uploads usage data if it is
                        // due.
                        if (UseDataHelper.getInstance().getNetworkType().equals("disconnect")
                                && !WifiUtils.getNetworkType(appContext).equals("disconnect")) {
                            UseDataHelper.getInstance().uploadIfDue();
                        }
                    }
                    // 记录上一次网络类型
                    UseDataHelper.getInstance().setNetworkType(WifiUtils.getNetworkType(appContext));
                } else {
                    // The first broadcast only seeds the previous network type, so a launch does
                    // not count as a network change.
                    netInitialized = false;
                    // 记录当前网络类型
                    UseDataHelper.getInstance().setNetworkType(WifiUtils.getNetworkType(appContext));
                }
            }
        }
    }
}
