/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (the served one cannot get a token
 * here: see FirebaseApp): the token of this install is made once from the package name and a random
 * UUID and kept in the SDK's own preferences.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseMessaging {
    private static final String PREFS = "firebase_messaging_standin";
    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    /**
     * Messaging of the default FirebaseApp; fails before FirebaseApp.initializeApp.
     */
    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging(FirebaseApp.getInstance().getApplicationContext());
    }

    /**
     * A task that completes with the token of this install, the same on every call.
     */
    public Task<String> getToken() {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = context.getPackageName() + ":" + UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token", token).apply();
        }
        return Tasks.forResult(token);
    }
}
