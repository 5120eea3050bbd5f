/*
 * Stand-in for Huawei HMS push's RemoteMessage, which no registry here serves: a data message,
 * whose data the app reads as one JSON text.
 */
package com.huawei.hms.push;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    private RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    /**
     * The data as a JSON object text, e.g. {"title":"NVR","body":"1","content":"..."}.
     */
    public String getData() {
        return new JSONObject(data).toString();
    }

    /**
     * Builds a message as the push server sends it.
     */
    public static class Builder {
        private final Map<String, String> data = new LinkedHashMap<>();

        public Builder(String to) {
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(new LinkedHashMap<>(data));
        }
    }
}
