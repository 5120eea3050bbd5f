/*
 * Stand-in for the JPush client SDK's JPushInterface, which no registry here serves and which needs
 * the JPush servers: init registers this install, giving it a registration id that is made once
 * from the package name and a random UUID and kept in the SDK's own preferences.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class JPushInterface {
    private static final String PREFS = "jpush_standin";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private JPushInterface() {
    }

    /**
     * Turns the SDK's own log lines on or off; the stand-in writes none.
     */
    public static void setDebugMode(boolean enable) {
    }

    /**
     * Registers this install, once: later calls keep the registration id made by the first.
     */
    public static void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_REGISTRATION_ID, "");
        if (id.isEmpty()) {
            id = Integer.toHexString(context.getPackageName().hashCode())
                    + UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
    }

    /**
     * The registration id of this install; empty until init has registered it.
     */
    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REGISTRATION_ID, "");
    }
}
