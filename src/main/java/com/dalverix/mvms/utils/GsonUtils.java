package com.dalverix.mvms.utils;

import com.google.gson.Gson;

/**
 * Holds the one Gson instance the app shares.
 */
public final class GsonUtils {
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
