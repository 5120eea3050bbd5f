package com.dalverix.mvms.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats and parses the local date-time texts the app shows and stores.
 */
public final class DateUtils {
    private static final String SLASH_PATTERN = "yyyy/MM/dd HH:mm:ss";
    private static final String DASH_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateUtils() {
    }

    /**
     * Parses "yyyy/MM/dd HH:mm:ss" (dashes are read as slashes) in local time to Unix seconds;
     * -1 when the text is empty or not such a date.
     */
    public static long parseToUnixSeconds(String text) {
        if (text == null || text.trim().isEmpty()) {
            return -1;
        }
        SimpleDateFormat format = new SimpleDateFormat(SLASH_PATTERN, Locale.US);
        format.setLenient(false);
        try {
            return format.parse(text.trim().replace('-', '/')).getTime() / 1000;
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * Formats epoch milliseconds as local "yyyy/MM/dd HH:mm:ss".
     */
    public static String formatDateTimeSlash(long millis) {
        return new SimpleDateFormat(SLASH_PATTERN, Locale.US).format(new Date(millis));
    }

    /**
     * Formats epoch milliseconds as local "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatDateTime(long millis) {
        return new SimpleDateFormat(DASH_PATTERN, Locale.US).format(new Date(millis));
    }
}
