package com.dalverix.mvms.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports the current network connection.
 */
public final class WifiUtils {

    private WifiUtils() {
    }

    /**
     * "disconnect" without a connection, "wifi" on Wi-Fi, else "mobile".
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "disconnect";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * True when connected over Wi-Fi.
     */
    public static boolean isWifiConnected(Context context) {
        return "wifi".equals(getNetworkType(context));
    }
}
