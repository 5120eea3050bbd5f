/*
 * Stand-in for Huawei AppGallery Connect's AGConnectOptionsBuilder, which no registry here serves:
 * builds the options from the app's assets/agconnect-services.json, as the real one does.
 */
package com.huawei.agconnect;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AGConnectOptionsBuilder {

    /**
     * Reads agconnect-services.json from the assets; without one the options hold nothing.
     */
    public AGConnectOptions build(Context context) {
        JSONObject config = new JSONObject();
        try (InputStream in = context.getAssets().open("agconnect-services.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            config = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            // no or unreadable config file: every value is missing
        }
        return new AGConnectOptions(config);
    }
}
