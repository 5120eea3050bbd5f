package com.dalverix.mvms.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Where the app keeps its snapshots and recordings. New files go to the app's own media
 * directory; older versions kept them in a shared folder, which the app can still list but on
 * Android 11 and later may not delete.
 */
public final class StorageUtils {
    /**
     * Folder name of the media directory, both the app's own and the older shared one.
     */
    private static final String MEDIA_DIR = "MVMS";
    /**
     * Sub-folder of a recording's folder that holds the recordings' thumbnails.
     */
    private static final String THUMB_DIR = "thumb";

    private StorageUtils() {
    }

    /**
     * The app's own media directory, where snapshots and recordings are saved.
     */
    public static String getAppStorageDir(Context context) {
        File base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, MEDIA_DIR).getPath();
    }

    /**
     * The shared media folder of older versions, whose files the app may not delete on Android
     * 11 and later; null when there is no shared storage.
     */
    public static String getExternalStorageAppDir(Context context) {
        File root = Environment.getExternalStorageDirectory();
        return root == null ? null : new File(root, MEDIA_DIR).getPath();
    }

    /**
     * Creates the directory and its parents when missing.
     */
    public static void ensureDirectory(String dir) {
        File file = new File(dir);
        if (!file.exists() && !file.mkdirs()) {
            LogUtils.error("[StorageUtils] mkdirs failed: " + dir);
        }
    }

    /**
     * The thumbnail of a recording: thumb/NAME.jpg beside the recording NAME.avi.
     */
    public static String getVideoThumbPath(Context context, String fileDir) {
        File video = new File(fileDir);
        String name = video.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        return new File(new File(video.getParentFile(), THUMB_DIR), base + ".jpg").getPath();
    }

    /**
     * Free space of the media directory's volume, in GB.
     */
    public static double getAvailableSpaceGb(Context context) {
        String dir = getAppStorageDir(context);
        ensureDirectory(dir);
        StatFs stat = new StatFs(dir);
        return stat.getAvailableBytes() / (1024.0 * 1024.0 * 1024.0);
    }

    /**
     * The files of the app's media directory and of the older shared folder, newest first; null
     * when neither can be listed.
     */
    public static File[] getMediaFiles(Context context) {
        List<File> files = new ArrayList<>();
        boolean listed = false;
        for (String dir : new String[]{getAppStorageDir(context), getExternalStorageAppDir(context)}) {
            File[] found = dir == null ? null : new File(dir).listFiles();
            if (found != null) {
                listed = true;
                for (File file : found) {
                    if (file.isFile()) {
                        files.add(file);
                    }
                }
            }
        }
        if (!listed) {
            return null;
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        });
        return files.toArray(new File[0]);
    }
}
