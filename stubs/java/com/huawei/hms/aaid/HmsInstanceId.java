/*
 * Stand-in for Huawei HMS push's HmsInstanceId, which no registry here serves and which needs HMS
 * Core and Huawei's servers: getToken gives this install a push token for the app id, made from the
 * package name and a random UUID and kept in the SDK's own preferences.
 */
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {
    private static final String PREFS = "hms_push_standin";
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /**
     * The token of this install for the app id (the same on every call); an empty app id fails.
     */
    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException("no app id: agconnect-services.json has no client/app_id");
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = sp.getString("token_" + appId, null);
        if (token == null) {
            token = context.getPackageName() + ":" + UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token_" + appId, token).apply();
        }
        return token;
    }
}
