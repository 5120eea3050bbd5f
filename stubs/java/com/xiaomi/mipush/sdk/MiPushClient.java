/*
 * Stand-in for the Xiaomi MiPush client SDK's MiPushClient, which no registry here serves and which
 * needs the MIUI push service: registerPush gives this install a registration id for the app id,
 * made from the package name and a random UUID and kept in the SDK's own preferences.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class MiPushClient {
    private static final String PREFS = "mipush_standin";
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_REG_ID = "reg_id";

    private MiPushClient() {
    }

    /**
     * Registers this install under the app id; a registration made for another app id is replaced.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (sp.getString(KEY_REG_ID, null) == null || !appId.equals(sp.getString(KEY_APP_ID, null))) {
            String regId = context.getPackageName() + "/" + UUID.randomUUID();
            sp.edit().putString(KEY_APP_ID, appId).putString(KEY_REG_ID, regId).apply();
        }
    }

    /**
     * The registration id of this install, or null before registerPush.
     */
    public static String getRegId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REG_ID, null);
    }
}
