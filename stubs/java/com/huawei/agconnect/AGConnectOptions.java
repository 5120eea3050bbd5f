/*
 * Stand-in for Huawei AppGallery Connect's AGConnectOptions, which no registry here serves: the
 * values of agconnect-services.json, looked up by a slash-separated path such as "client/app_id".
 */
package com.huawei.agconnect;

import org.json.JSONObject;

public class AGConnectOptions {
    private final JSONObject config;

    AGConnectOptions(JSONObject config) {
        this.config = config;
    }

    /**
     * The value at the path, or null when the file has none.
     */
    public String getString(String path) {
        JSONObject node = config;
        String[] keys = path.split("/");
        for (int i = 0; i < keys.length - 1; i++) {
            node = node.optJSONObject(keys[i]);
            if (node == null) {
                return null;
            }
        }
        Object value = node.opt(keys[keys.length - 1]);
        return value == null ? null : String.valueOf(value);
    }
}
