/*
 * Stores and reads the app's user preferences as typed keys in the default SpUtils file. Each
 * setter writes one key, and its paired getter reads that same key with a fixed default for when
 * nothing has been written yet. Getters and setters share state only through those key strings, so
 * a pair stays consistent only while both spell the key identically. Reads see writes at once
 * because SharedPreferences.apply updates its in-memory values before saving. Most flags default
 * to false, first-run and prompt flags default to true, and several layout and timing integers use
 * -1 until set.
 */
package com.dalverix.mvms.utils;

public class AppSettings {

    public static void setShowNoGmsTip(boolean value) {
        SpUtils.getDefault().putBoolean("KeyShowNoGmsTip", value);
    }

    /**
     * True until the no-Google-services tip has been shown once.
     */
    public static boolean isShowNoGmsTip() {
        return SpUtils.getDefault().getBoolean("KeyShowNoGmsTip", true);
    }

    public static void setFluentSwitchMode(boolean value) {
        SpUtils.getDefault().putBoolean("fluent_switch_mode", value);
    }

    public static boolean isFluentSwitchMode() {
        return SpUtils.getDefault().getBoolean("fluent_switch_mode", false);
    }

    public static void setCollectingOperationLogs(boolean value) {
        SpUtils.getDefault().putBoolean("collecting_operation_logs", value);
    }

    public static boolean isCollectingOperationLogs() {
        return SpUtils.getDefault().getBoolean("collecting_operation_logs", false);
    }

    public static void setLastPlay(String value) {
        SpUtils.getDefault().putString("LastPlaySp", value);
    }

    /**
     * Each key must always be written with the same type, because SharedPreferences throws
     * ClassCastException when a key stored as one type is read as another.
     */
    public static void setImageRatio(boolean value) {
        SpUtils.getDefault().putBoolean("ImageRatioSp", value);
    }

    /**
     * The key string must match the one in isCloudAccountExpired character for character; editing
     * one alone splits them onto separate preferences.
     */
    public static void setCloudAccountExpired(boolean value) {
        SpUtils.getDefault().putBoolean("KeyIsCloudAccountExpird", value);
    }

    /**
     * Two separate first-entry flags exist: "isFirstEnter" here and "KeyFirstEnter" in
     * setFirstEnterKey. Each is read back only by its own getter, and changing one never affects
     * the other.
     */
    public static void setFirstEnter(boolean value) {
        SpUtils.getDefault().putBoolean("isFirstEnter", value);
    }

    public static void setShowLastPlaybackLayoutDialog(boolean value) {
        SpUtils.getDefault().putBoolean("IsShowLastPlaybackLayoutDialog", value);
    }

    public static void setChangePushForOldVersion(boolean value) {
        SpUtils.getDefault().putBoolean("KeyChangePushForOldVersion", value);
    }

    public static void setFirstEnterKey(boolean value) {
        SpUtils.getDefault().putBoolean("KeyFirstEnter", value);
    }

    /**
     * Separate from setRememberLastPlay, which writes "remember_last_play" and reads back with a
     * default of 2 rather than -1.
     */
    public static void setRememberLastPlaybackLayout(int value) {
        SpUtils.getDefault().putInt("remember_last_playback_layout", value);
    }

    public static void setLastPlaybackViewLayoutType(int value) {
        SpUtils.getDefault().putInt("LastPlaybackViewLayoutType", value);
    }

    public static void setPerformance(int value) {
        SpUtils.getDefault().putInt("performance", value);
    }

    public static void setPlaybackPreTime(int value) {
        SpUtils.getDefault().putInt("playback_pre_time", value);
    }

    public static void setPlaybackStream(int value) {
        SpUtils.getDefault().putInt("PlaybackStream", value);
    }

    public static String getLastPlay() {
        // Returns the empty string, not null, when nothing has been stored, through
        // SpUtils.getStringDefault.
        return SpUtils.getDefault().getStringDefault("LastPlaySp");
    }

    public static boolean isImageRatio() {
        return SpUtils.getDefault().getBoolean("ImageRatioSp", false);
    }

    public static boolean isCloudAccountExpired() {
        return SpUtils.getDefault().getBoolean("KeyIsCloudAccountExpird", false);
    }

    public static boolean isFirstEnter() {
        return SpUtils.getDefault().getBoolean("isFirstEnter", true);
    }

    public static boolean isShowLastPlaybackLayoutDialog() {
        return SpUtils.getDefault().getBoolean("IsShowLastPlaybackLayoutDialog", false);
    }

    public static boolean isChangePushForOldVersion() {
        return SpUtils.getDefault().getBoolean("KeyChangePushForOldVersion", false);
    }

    public static boolean isFirstEnterKey() {
        return SpUtils.getDefault().getBoolean("KeyFirstEnter", true);
    }

    public static int getRememberLastPlaybackLayout() {
        // -1 comes back until a value is written, so it marks "nothing stored" rather than a real
        // layout value.
        return SpUtils.getDefault().getInt("remember_last_playback_layout", -1);
    }

    public static int getLastPlaybackViewLayoutType() {
        return SpUtils.getDefault().getInt("LastPlaybackViewLayoutType", -1);
    }

    public static int getPerformance() {
        // Defaults to 1 rather than -1, so an unset performance value reads the same as an
        // explicit 1.
        return SpUtils.getDefault().getInt("performance", 1);
    }

    public static int getPlaybackPreTime() {
        // Like the layout getters, -1 here means no pre-time has been saved yet.
        return SpUtils.getDefault().getInt("playback_pre_time", -1);
    }

    public static int getPlaybackStream() {
        return SpUtils.getDefault().getInt("PlaybackStream", 1);
    }

    public static void setPassword(String value) {
        SpUtils.getDefault().putString("pwd", value);
    }

    public static void setLocked(boolean value) {
        SpUtils.getDefault().putBoolean("is_locked", value);
    }

    public static void setPwdProtectionOn(boolean value) {
        SpUtils.getDefault().putBoolean("isPwdProtectionOn", value);
    }

    public static void setRememberLastPlay(int value) {
        SpUtils.getDefault().putInt("remember_last_play", value);
    }

    public static boolean checkPassword(String value) {
        // Compares the stored "pwd" string with value by exact, case-sensitive equality. With no
        // password stored, the comparison uses "0000", so checkPassword("0000") is true until
        // setPassword runs. A null value makes compareTo throw NullPointerException.
        return SpUtils.getDefault().getString("pwd", "0000").compareTo(value) == 0;
    }

    public static int getRememberLastPlay() {
        // An unset value reads as 2, unlike the -1 defaults of the playback layout integers.
        return SpUtils.getDefault().getInt("remember_last_play", 2);
    }

    public static boolean isLocked() {
        return SpUtils.getDefault().getBoolean("is_locked", false);
    }

    public static boolean isPwdProtectionOn() {
        return SpUtils.getDefault().getBoolean("isPwdProtectionOn", false);
    }

    public static void setNetworkReminder(boolean value) {
        SpUtils.getDefault().putBoolean("network_reminder", value);
    }

    public static boolean isNetworkReminder() {
        // The network reminder, login and privacy prompts all default to true, so they stay on
        // until a setter stores false.
        return SpUtils.getDefault().getBoolean("network_reminder", true);
    }

    public static void setShowLogin(boolean value) {
        SpUtils.getDefault().putBoolean("IsShowLogin", value);
    }

    public static boolean isShowLogin() {
        return SpUtils.getDefault().getBoolean("IsShowLogin", true);
    }

    public static void setShowPrivacy(boolean value) {
        SpUtils.getDefault().putBoolean("IsShowPrivacy", value);
    }

    public static boolean isShowPrivacy() {
        return SpUtils.getDefault().getBoolean("IsShowPrivacy", true);
    }

    public static void setShowStreamInfo(boolean value) {
        SpUtils.getDefault().putBoolean("show_stream_info", value);
    }

    public static boolean isShowStreamInfo() {
        return SpUtils.getDefault().getBoolean("show_stream_info", false);
    }
}
