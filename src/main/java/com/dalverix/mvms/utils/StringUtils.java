package com.dalverix.mvms.utils;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * Text checks for the input forms, and small view and click helpers.
 */
public final class StringUtils {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    /**
     * Taps closer together than this, in ms, count as a fast click.
     */
    private static final long FAST_CLICK_MS = 500;
    /**
     * Taps that open a screen closer together than this, in ms, count as a rapid repeat.
     */
    private static final long RAPID_REPEAT_MS = 1000;
    private static long sLastClickTime;
    private static long sLastRepeatTime;

    private StringUtils() {
    }

    /**
     * Writes a 12-digit MAC address as six colon-separated upper-case pairs, keeping any "/n"
     * suffix: "a1b2c3d4e5f6/2" gives "A1:B2:C3:D4:E5:F6/2". Other text comes back unchanged.
     */
    public static String formatMacAddress(String addr) {
        if (addr == null) {
            return "";
        }
        int slash = addr.indexOf('/');
        String mac = slash < 0 ? addr : addr.substring(0, slash);
        String suffix = slash < 0 ? "" : addr.substring(slash);
        if (!mac.matches("[0-9A-Fa-f]{12}")) {
            return addr;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(mac.substring(i, i + 2).toUpperCase());
        }
        return sb.append(suffix).toString();
    }

    /**
     * Compares two dotted strings (versions or IPv4 addresses) part by part, numerically where
     * both parts are numbers: "192.168.1.9" comes before "192.168.1.10". A missing part counts
     * as 0.
     */
    public static int compareVersion(String v1, String v2) {
        String[] a = v1 == null ? new String[0] : v1.split("\\.");
        String[] b = v2 == null ? new String[0] : v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String p1 = i < a.length ? a[i].trim() : "0";
            String p2 = i < b.length ? b[i].trim() : "0";
            int result;
            if (p1.matches("\\d{1,18}") && p2.matches("\\d{1,18}")) {
                result = Long.compare(Long.parseLong(p1), Long.parseLong(p2));
            } else {
                result = p1.compareTo(p2);
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    /**
     * True for a dotted IPv4 address with four parts of 0 to 255.
     */
    public static boolean isIpAddress(String text) {
        return text != null && IPV4.matcher(text).matches();
    }

    /**
     * Height in pixels of the system navigation bar, or 0 when the system has none.
     */
    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * True when called again within RAPID_REPEAT_MS of the last call that returned false, so a
     * double tap opens a screen only once.
     */
    public static synchronized boolean isRapidRepeat() {
        long now = SystemClock.elapsedRealtime();
        if (sLastRepeatTime != 0 && now - sLastRepeatTime < RAPID_REPEAT_MS) {
            return true;
        }
        sLastRepeatTime = now;
        return false;
    }

    /**
     * True when called again within FAST_CLICK_MS of the last call that returned false.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime != 0 && now - sLastClickTime < FAST_CLICK_MS) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }

    /**
     * True when the touch falls inside the view's area on screen.
     */
    public static boolean isTouchInsideView(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    /**
     * True for a plausible e-mail address: name@domain.tld.
     */
    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    /**
     * True when the text neither begins nor ends with a space.
     */
    public static boolean isNonBlankWords(String text) {
        return text != null && !text.startsWith(" ") && !text.endsWith(" ");
    }

    /**
     * True when the password holds at least one letter and at least one digit.
     */
    public static boolean isStrongPassword(String text) {
        return text != null && text.matches(".*[A-Za-z].*") && text.matches(".*\\d.*");
    }

    /**
     * True for a non-empty text of ASCII letters and digits only.
     */
    public static boolean isAlphanumeric(String text) {
        return text != null && text.matches("[A-Za-z0-9]+");
    }

    /**
     * True for a non-empty text of digits only, such as a SIM PIN.
     */
    public static boolean isNumericCode(String text) {
        return text != null && text.matches("\\d+");
    }

    /**
     * Reads the whole asset file as UTF-8 text; null when it cannot be read.
     */
    public static String readAssetFile(String name, Context context) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.error("[StringUtils] read asset " + name + " failed: " + e.getMessage());
            return null;
        }
    }
}
