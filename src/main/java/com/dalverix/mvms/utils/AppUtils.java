package com.dalverix.mvms.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.dalverix.mvms.BuildSettings;
import com.dalverix.mvms.DalverixApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Version, build-flavour and file helpers. Every flavour and edition check reads the one build
 * setting BuildSettings.FLAVOR.
 */
public final class AppUtils {

    private AppUtils() {
    }

    private static PackageInfo getPackageInfo() {
        Context context = DalverixApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error("[AppUtils] package info not found: " + e.getMessage());
            return null;
        }
    }

    /**
     * The installed version name, or "" when unknown.
     */
    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * The installed version code, or 0 when unknown.
     */
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The default locale, such as "en_US".
     */
    public static String getLocaleString() {
        return Locale.getDefault().toString();
    }

    /**
     * The main flavour: the official default build with the cloud account.
     */
    public static boolean isMainFlavor() {
        return "main".equals(BuildSettings.FLAVOR);
    }

    /**
     * The personal flavour: official, and the only one that shows the 4G-router wizard.
     */
    public static boolean isPersonalFlavor() {
        return "personal".equals(BuildSettings.FLAVOR);
    }

    /**
     * The branded (OEM) flavour.
     */
    public static boolean isBrandedFlavor() {
        return "branded".equals(BuildSettings.FLAVOR);
    }

    /**
     * The partner flavour.
     */
    public static boolean isPartnerFlavor() {
        return "partner".equals(BuildSettings.FLAVOR);
    }

    /**
     * The official edition: the main and personal flavours. It shows the update check and the
     * contact details.
     */
    public static boolean isOfficialEdition() {
        return isMainFlavor() || isPersonalFlavor();
    }

    /**
     * The partner edition: the partner flavour.
     */
    public static boolean isPartnerEdition() {
        return isPartnerFlavor();
    }

    /**
     * The OEM edition: the branded flavour, which hides the new-features guide.
     */
    public static boolean isOemEdition() {
        return isBrandedFlavor();
    }

    /**
     * A standard build is an official one; it reports crashes.
     */
    public static boolean isStandardBuild() {
        return isOfficialEdition();
    }

    /**
     * A custom build is any build that is not standard: branded or partner.
     */
    public static boolean isCustomBuild() {
        return !isStandardBuild();
    }

    /**
     * The pro version checks for app updates; that is the official edition.
     */
    public static boolean isProVersion() {
        return isOfficialEdition();
    }

    /**
     * The main product build, which can collect and mail operation logs.
     */
    public static boolean isDalveRixPro() {
        return isMainFlavor();
    }

    /**
     * True when this process runs 64-bit code.
     */
    public static boolean is64BitDevice() {
        return Process.is64Bit();
    }

    /**
     * True when this app's process is in the foreground.
     */
    public static boolean isAppRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == Process.myPid()) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * True when the given activity is the top activity of the front task.
     */
    public static boolean isTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        return top != null && top.getClassName().equals(context.getClass().getName());
    }

    /**
     * Creates the app's media directory, where snapshots and recordings go.
     */
    public static void createAppDir(Context context) {
        StorageUtils.ensureDirectory(StorageUtils.getAppStorageDir(context));
    }

    /**
     * Zips the file or folder at src into the zip file at zip; a folder's files go in flat.
     */
    public static void zipFolder(String src, String zip) {
        File source = new File(src);
        File[] files = source.isDirectory() ? source.listFiles() : new File[]{source};
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (File file : files == null ? new File[0] : files) {
                if (!file.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            LogUtils.error("[AppUtils] zip " + src + " failed: " + e.getMessage());
            File partial = new File(zip);
            if (partial.exists() && !partial.delete()) {
                LogUtils.error("[AppUtils] could not delete partial zip " + zip);
            }
        }
    }
}
