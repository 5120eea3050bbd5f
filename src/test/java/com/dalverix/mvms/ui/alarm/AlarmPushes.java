/*
 * Builds the alarm text a device pushes and delivers it to the app as a JPush notification
 * broadcast, the way an alarm arrives on a phone without Google services. message lays out the
 * alarm fields, and jpush wraps that text with the device name and an alert line in an intent
 * aimed only at the app's package, then waits briefly through idle(100).
 */
package com.dalverix.mvms.ui.alarm;

import static com.dalverix.mvms.AppFlow.idle;

import android.content.Intent;

import com.dalverix.mvms.local.table.Device;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sends the alarm pushes the stand-in devices send.
 */
final class AlarmPushes {

    private AlarmPushes() {
    }

    /** The alarm text a device pushes: "MAC: alarm-key:value-...", the time in seconds. */
    static String message(Device device, String chan, String record, String type, long time, int snapshot) {
        // The push carries seconds but Date takes milliseconds, so the time is multiplied by 1000;
        // the date and time parts use the default time zone while pbtime keeps the raw seconds.
        Date when = new Date(time * 1000);
        return device.getMacAddr() + ": alarm-channel:" + chan + "-record:" + record
                + "-date:" + new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(when)
                + "-time:" + new SimpleDateFormat("HH:mm:ss", Locale.US).format(when)
                + "-type:" + type + "-pbtime:" + time + "-apptype:0-recordon:1-hasSnapshot:" + snapshot + "-object:1";
    }

    /** The JPush notification of an alarm arriving (the app's push service without Google services). */
    static void jpush(Device device, String alert, String message) {
        // The default action is the received notification; the overload below lets a caller send
        // any other JPush action with the same extras.
        jpush("cn.jpush.android.intent.NOTIFICATION_RECEIVED", device, alert, message);
    }

    static void jpush(String action, Device device, String alert, String message) {
        try {
            // The alarm text goes inside a JSON object under "message" in the EXTRA field, while
            // the title is the device name.
            Intent intent = new Intent(action).addCategory("com.dalverix.mvms")
                    .setPackage("com.dalverix.mvms")
                    .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", device.getDevName())
                    .putExtra("cn.jpush.android.ALERT", alert)
                    .putExtra("cn.jpush.android.EXTRA", new JSONObject().put("message", message).toString());
            RuntimeEnvironment.getApplication().sendBroadcast(intent);
            idle(100);
        } catch (org.json.JSONException e) {
            // JSONObject.put declares a checked exception, so it becomes an AssertionError and
            // fails the test instead.
            throw new AssertionError(e);
        }
    }
}
