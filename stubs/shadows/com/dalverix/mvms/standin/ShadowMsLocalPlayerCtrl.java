// Stands in for the native local-file player of the MsNdk library (libMsNdk) behind
// jni/MsLocalPlayerCtrl: a Robolectric shadow playing the app's local .avi recordings.
package com.dalverix.mvms.standin;

import com.dalverix.mvms.jni.MsLocalPlayerCtrl;
import com.dalverix.mvms.widget.LocalPlayerCtrl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Answers every native of MsLocalPlayerCtrl. It opens a local .avi recording (the MJPEG files the
 * stand-in's recorder writes), takes its length from the AVI main header, keeps the play clock
 * (pause, seek, speed) in wall time, saves the frame at the play position as a JPEG snapshot in
 * the save directory, and asks the registered LocalPlayerCtrl to render when a new picture is due.
 * Times are seconds. Nothing is drawn: no GL surface exists under Robolectric, and the recordings
 * carry no sound to call audioCallback with.
 */
@Implements(MsLocalPlayerCtrl.class)
public class ShadowMsLocalPlayerCtrl {

    private static String saveDir;
    private static LocalPlayerCtrl player;
    /** Open file, null when none, with its bytes and the offset of its "movi" list. */
    private static String file;
    private static byte[] data;
    private static int movi;
    private static long frameMs;
    private static long durationMs;
    /** Position at the last clock change, and the wall time of that change. */
    private static long positionMs;
    private static long since;
    private static boolean playing;
    private static int speed;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void initPlayer() {
        file = null;
        player = null;
    }

    @Implementation
    protected static int unitPlayer() {
        return stopPlayer();
    }

    @Implementation
    protected static int setSaveDir(String path) {
        saveDir = path;
        return path == null ? -1 : 0;
    }

    /**
     * Opens the file and starts playing it from the beginning at normal speed; -1 when it is no
     * readable AVI file.
     */
    @Implementation
    protected static int playFile(String uri) {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(new File(uri).toPath());
        } catch (IOException | RuntimeException e) {
            return -1;
        }
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        int avih = text.indexOf("avih");
        if (!text.startsWith("RIFF") || !text.startsWith("AVI ", 8) || avih < 0 || avih + 48 > bytes.length) {
            return -1;
        }
        ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        frameMs = (header.getInt(avih + 8) & 0xffffffffL) / 1000;
        durationMs = frameMs * (header.getInt(avih + 24) & 0xffffffffL);
        data = bytes;
        movi = text.indexOf("movi");
        file = uri;
        positionMs = 0;
        speed = 0;
        since = System.currentTimeMillis();
        playing = true;
        return 0;
    }

    /**
     * Registers the object the native side calls back; the first picture is then due.
     */
    @Implementation
    protected static int setCallBack(LocalPlayerCtrl ctrl) {
        player = ctrl;
        render();
        return 0;
    }

    @Implementation
    protected static int pausePlayer() {
        return clock(position(), false);
    }

    @Implementation
    protected static int resumePlayer() {
        return clock(position(), true);
    }

    @Implementation
    protected static int stopPlayer() {
        file = null;
        data = null;
        playing = false;
        return 0;
    }

    @Implementation
    protected static int seekPlayerTime(int nTime) {
        return nTime < 0 ? -1 : clock(Math.min(nTime * 1000L, durationMs), playing);
    }

    /**
     * Speed levels -2..2 play at a quarter, half, normal, double and fourfold speed.
     */
    @Implementation
    protected static int setPlaySpeed(int nSpeed) {
        if (nSpeed < -2 || nSpeed > 2) {
            return -1;
        }
        long now = position();
        speed = nSpeed;
        return clock(now, playing);
    }

    @Implementation
    protected static int getCurTime() {
        return (int) (position() / 1000);
    }

    @Implementation
    protected static int getDuration() {
        return file == null ? 0 : (int) (durationMs / 1000);
    }

    @Implementation
    protected static boolean isPlayFinish() {
        return file != null && position() >= durationMs;
    }

    /**
     * Writes the picture at the play position (a frame of the MJPEG recording) as a JPEG file
     * named like the app's other snapshots and returns its path, or "" when there is none.
     */
    @Implementation
    protected static String saveJpg() {
        long index = frameMs > 0 ? Math.min(position(), durationMs - 1) / frameMs : 0;
        ByteBuffer b = data == null ? null : ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        for (int at = movi + 4; file != null && movi > 0 && at + 8 <= data.length; ) {
            int size = b.getInt(at + 4);
            if (size < 0) {
                break;
            }
            boolean video = data[at + 2] == 'd' && data[at + 3] == 'c';
            boolean jpeg = size > 2 && at + 8 + size <= data.length && (data[at + 8] & 0xff) == 0xFF
                    && (data[at + 9] & 0xff) == 0xD8;
            if (video && index-- == 0 && jpeg) {
                File jpg = DeviceMedia.newFile(saveDir, "Local", ".jpg");
                DeviceMedia.write(jpg, Arrays.copyOfRange(data, at + 8, at + 8 + size));
                return jpg.getPath();
            }
            at += 8 + size + (size & 1);
        }
        return "";
    }

    /**
     * The play position in milliseconds: frozen while paused, else advancing with wall time at the
     * set speed, up to the end of the file.
     */
    private static long position() {
        if (file == null) {
            return 0;
        }
        long elapsed = playing ? (long) ((System.currentTimeMillis() - since) * Math.pow(2, speed)) : 0;
        return Math.min(positionMs + elapsed, durationMs);
    }

    private static int clock(long positionMs, boolean playing) {
        if (file == null) {
            return -1;
        }
        ShadowMsLocalPlayerCtrl.positionMs = positionMs;
        ShadowMsLocalPlayerCtrl.playing = playing;
        since = System.currentTimeMillis();
        render();
        return 0;
    }

    private static void render() {
        if (player != null && file != null) {
            player.requestRender();
        }
    }
}
