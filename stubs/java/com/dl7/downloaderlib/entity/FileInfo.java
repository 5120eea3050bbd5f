/*
 * Stand-in for the dl7 downloader library's FileInfo, which no registry here serves: the state
 * of a download, posted on EventBus when it changes.
 */
package com.dl7.downloaderlib.entity;

/**
 * Download state. The failure states are STATUS_ERROR, STATUS_CANCEL and STATUS_FAIL.
 */
public class FileInfo {

    public static final int STATUS_ERROR = 4;
    public static final int STATUS_CANCEL = 5;
    public static final int STATUS_FAIL = 7;

    private final int status;

    public FileInfo(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
