/*
 * Callback base for DownloadManager's handler-based downloads; subclasses must supply onError,
 * while the other callbacks do nothing by default and onContented accepts. Stop can be called from
 * another thread: it sets the volatile callStop flag, which the download loop polls through
 * isStop. onStop clears the flag, so the handler can be reused for another download.
 */
package com.galdefen.chinaidea.VolleyManager;

import java.util.EventListener;

/**
 * 下载回调处理器
 */
public abstract class ResponseHandler implements EventListener {

    public volatile boolean callStop = false;

    public boolean onContented(Object sender, String contentType, long totalSize, Long lastModified) {
        return true;
    }

    public void onTimeout(Object sender) {
    }

    public void onReceive(Object sender, String text) {
    }

    public void onReceive(Object sender, byte[] content) {
    }

    public void onArriveSlice(Object sender, int totalSize, int sliceIndex, int all) {
    }

    public void onArriveSlice(Object sender, int totalSize, int sliceIndex, int all, byte[] buffer, int validLen) {
    }

    public void Stop() {
        this.callStop = true;
    }

    public void onStop(Object sender) {
        this.callStop = false;
    }

    public boolean isStop() {
        return this.callStop;
    }

    public abstract void onError(Object sender, Exception e);
}
