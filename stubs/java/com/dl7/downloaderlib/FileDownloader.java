/*
 * Stand-in for the dl7 downloader library's FileDownloader, which no registry here serves: it
 * prepares the directory that downloads go to. Nothing in the app starts a download, so only
 * init is given.
 */
package com.dl7.downloaderlib;

import android.content.Context;

import java.io.File;

public final class FileDownloader {

    private FileDownloader() {
    }

    /**
     * Creates the download directory when it is missing.
     */
    public static void init(Context context, String downloadDir) {
        File dir = new File(downloadDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
