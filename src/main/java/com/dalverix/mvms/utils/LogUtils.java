/*
 * Logs messages to Android logcat under the "MsLog" tag. Once configure has enabled file logging,
 * each formatted line is also appended to a per-day log file under the app's external Documents
 * folder. configure must run first: it sets the shared static paths, clears older files from the
 * log folder and tells the native layer through MsNdkCtrl.writeLogToFile which file to use. The
 * file copy of every line goes through formatLine, which adds the time and level and, when given a
 * Context, the context's short class name and the calling method's name.
 */
package com.dalverix.mvms.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.dalverix.mvms.jni.MsNdkCtrl;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtils {
    private static final String TAG = "MsLog";
    /**
     * Null until configure(context, true) has created or found the log folder; writeToFile refuses
     * to write while it is null.
     */
    private static String logFilePath;
    private static String logZipPath;
    private static boolean logEnabled;

    private static String getLogDirectory(Context context) {
        final String dir = Environment.DIRECTORY_DOCUMENTS;
        return context.getExternalFilesDir(dir) + "/M-Sight Pro/Logs";
    }

    public static String getLogFilePath() {
        return logFilePath;
    }

    public static String getLogZipPath() {
        return logZipPath;
    }

    /**
     * Synchronized because the shared SimpleDateFormat is not thread-safe. The tag is the part of
     * c.toString() before '@', trimmed to what follows its last '.', so "a.b.MainActivity@1a2b"
     * yields "MainActivity". A toString with no '@' makes substring throw
     * StringIndexOutOfBoundsException.
     */
    private static synchronized String formatLine(Context c, char level, String message) {
        if (c == null) {
            return dateFormat.format(new Date()) + " " + level + "/MsLog: " + message + "\n";
        } else {
            String tag = c.toString();
            tag = tag.substring(0, tag.indexOf("@"));
            String[] split = tag.split("\\.");
            if (split.length > 0) {
                tag = split[split.length - 1];
            }

            // Frame 2 is the caller of the public logging method.
            Exception exception = new Exception();
            String logMethodName = "null";
            if (exception.getStackTrace().length > 2) {
                logMethodName = exception.getStackTrace()[2].getMethodName();
            }

            if (message == null) {
                return dateFormat.format(new Date()) + " " +
                        level + "/MsLog: [" + tag + "] " + logMethodName + "\n";
            } else {
                return dateFormat.format(new Date()) + " " +
                        level + "/MsLog: [" + tag + "] " + logMethodName + " : " + message + "\n";
            }
        }
    }

    private static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    /**
     * Here logcat receives the full formatted line, so the tag and caller name appear there as
     * well as in the file.
     */
    public static void debugWithContext(Context c, String message) {
        final String log = formatLine(c, 'D', message);
        Log.d(TAG, log);
        if (logEnabled) writeToFile(log);
    }

    /**
     * Logcat gets the raw message; only the file copy carries the timestamp and level prefix.
     */
    public static void debug(String message) {
        Log.d(TAG, message);
        if (logEnabled) writeToFile(formatLine(null, 'D', message));
    }

    public static void error(String message) {
        Log.e(TAG, message);
        if (logEnabled) writeToFile(formatLine(null, 'E', message));
    }

    public static void info(String message) {
        Log.i(TAG, message);
        if (logEnabled) writeToFile(formatLine(null, 'I', message));
    }

    public static void configure(Context context, boolean enable) {
        logEnabled = enable;
        if (enable) {
            File path = new File(getLogDirectory(context));
            // If the folder cannot be created, the method returns before the native call.
            // logEnabled stays true while the paths may still be null, so later writes only print
            // the null-path error.
            if (!path.exists() && !path.mkdirs()) {
                error("[MsLogUtils] mkdirs failed!");
                return;
            } else {
                SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd", Locale.US);
                // Both names embed the current date as yyyyMMdd, so a run on a later day points at
                // a new pair of files.
                final String str = "M-Sight-Pro-Log_" + s.format(new Date()) + ".log";
                final String zip = "M-Sight-Pro-Log_" + s.format(new Date()) + ".zip";

                logFilePath = getLogDirectory(context) + "/" + str;
                logZipPath = getLogDirectory(context) + "/" + zip;

                File[] oldFiles = path.listFiles();
                if (oldFiles != null) {
                    for (File oldFile : oldFiles) {
                        // Keeps only entries whose name contains today's .log name; every other
                        // file is deleted, including today's .zip, because its name does not
                        // contain the .log name.
                        if (!oldFile.getName().contains(str) && !oldFile.delete()) {
                            error("[MsLogUtils] delete old log file failed!");
                        }
                    }
                }
            }
        }

        // Runs for both enable and disable; when disabling, the last configured path is passed, or
        // "" if none, with flag 0.
        MsNdkCtrl.writeLogToFile(logFilePath == null ? "" : logFilePath, enable ? 1 : 0);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
        if (logEnabled) writeToFile(formatLine(null, 'W', message));
    }

    /**
     * Opens the file in append mode for each line and closes it afterwards, so nothing stays
     * buffered between calls; IO failures are only printed.
     */
    private static void writeToFile(String logInfo) {
        if (logFilePath == null) {
            Log.e(TAG, "[MsLogUtils] logFilePath is null, set path first!");
            return;
        }

        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFilePath, true)));
            bw.write(logInfo);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
