package com.norvenor.live.wallpapers.network.download;

import com.norvenor.live.wallpapers.network.download.track.Cate;

import java.util.List;

import app.download.DownloadListener2;
import app.download.DownloadManager;
import app.download.DownloadTask;
import app.wallpaper.core.main.data.event.EventTracker;

/**
 * Starts downloads on DownloadManager; the listener is called on the main thread.
 */
public class DownloadUtil {

    private static final DownloadUtil instance = new DownloadUtil();

    public static DownloadUtil getInstance() {
        return instance;
    }

    /**
     * A url already downloading keeps its one task, and this listener is not called.
     */
    public void downloadFile(String url, String localPath, DownloadListener2 listener) {
        DownloadManager manager = DownloadManager.SingletonHolder.instance;
        DownloadTask task = new DownloadTask(url, localPath, manager.new CallbackDispatcher(listener));
        if (manager.tasks.putIfAbsent(url, task) == null) {
            manager.executor.execute(task);
        }
    }

    public void track(List<String> urls, Cate cate) {
        EventTracker.getInstance().logEvent("download_" + cate);
    }

    public void track(String url, Cate cate) {
        EventTracker.getInstance().logEvent("download_" + cate);
    }
}
