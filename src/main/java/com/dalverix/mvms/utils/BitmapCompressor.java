package com.dalverix.mvms.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Encodes snapshots, and names the video codecs of stream settings.
 */
public final class BitmapCompressor {
    /**
     * Quality passed to Bitmap.compress for lossy formats.
     */
    private static final int QUALITY = 90;

    private BitmapCompressor() {
    }

    /**
     * Encodes the bitmap in the given format; null when the bitmap is missing or cannot be
     * encoded.
     */
    public static byte[] compress(Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        return bitmap.compress(format, QUALITY, out) ? out.toByteArray() : null;
    }

    /**
     * Name of a device codec type: 0 H.264, 1 MJPEG, 2 MPEG4, 3 H.265; the number otherwise.
     */
    public static String getCodecName(int codecType) {
        switch (codecType) {
            case 0:
                return "H.264";
            case 1:
                return "MJPEG";
            case 2:
                return "MPEG4";
            case 3:
                return "H.265";
            default:
                return String.valueOf(codecType);
        }
    }
}
