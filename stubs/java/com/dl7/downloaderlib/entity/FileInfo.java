/*
 * Stand-in for the dl7 downloader library's FileInfo, which no registry here serves: the state
 * of a download, posted on EventBus when it changes. Nothing in the app starts a download, so
 * none is posted here.
 */
package com.dl7.downloaderlib.entity;

/**
 * Download state; 4, 5 and 7 are the failure states (error, cancelled, failed).
 */
public class FileInfo {

    private int status;

    public int getStatus() {
        return status;
    }
}
