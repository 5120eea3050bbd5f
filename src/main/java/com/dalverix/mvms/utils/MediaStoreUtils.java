package com.dalverix.mvms.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Keeps the system media index in step with the app's snapshot and recording files.
 */
public final class MediaStoreUtils {

    private MediaStoreUtils() {
    }

    /**
     * Asks the media scanner to index the new file at path.
     */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * Removes the image at path from the media index.
     */
    public static void deleteImageFromMediaStore(Context context, String path) {
        delete(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path);
    }

    /**
     * Removes the video at path from the media index.
     */
    public static void deleteVideoFromMediaStore(Context context, String path) {
        delete(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
    }

    private static void delete(Context context, Uri uri, String path) {
        try {
            context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        } catch (RuntimeException e) {
            LogUtils.warn("[MediaStoreUtils] delete " + path + " failed: " + e.getMessage());
        }
    }
}
