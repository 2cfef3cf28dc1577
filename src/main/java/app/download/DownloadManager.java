/*
 * Shares one instance that holds a url-keyed map of DownloadTask objects, a main-looper Handler
 * and a cached thread pool. CallbackDispatcher wraps a DownloadListener2 so that whatever thread
 * reports a download's events, the wrapped listener receives them on the main thread. Success and
 * failure also drop the url from the map before posting, so a finished url no longer has an entry
 * and the map can take it again.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

    private DownloadManager() {
    }

    /**
     * The instance is built when SingletonHolder is first touched, and JVM class initialisation
     * guarantees one instance even with concurrent first calls.
     */
    public static class SingletonHolder {
        public static final DownloadManager instance = new DownloadManager();
    }

    /**
     * A concurrent map, because the dispatcher removes entries on whichever thread reports a
     * result while other threads may read or add.
     */
    public ConcurrentHashMap<String, DownloadTask> tasks = new ConcurrentHashMap<>();

    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A cached pool starts a new thread whenever none is idle, with no upper bound, and reuses
     * idle threads.
     */
    public ExecutorService executor = Executors.newCachedThreadPool();

    public class CallbackDispatcher implements DownloadListener2 {

        public DownloadListener2 listener;

        public CallbackDispatcher(DownloadListener2 listener) {
            this.listener = listener;
        }

        /**
         * Progress only posts and leaves the map alone, so the url's entry stays until success or
         * failure.
         */
        @Override
        public void onProgress(final String url, final int percent) {
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(url, percent);
                    }
                });
            }
        }

        @Override
        public void onSuccess(final String url, final File localFile) {
            // The removal runs on the reporting thread before the post, so the entry is already
            // gone when the listener runs on the main thread.
            if (tasks != null) {
                tasks.remove(url);
            }
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(url, localFile);
                    }
                });
            }
        }

        @Override
        public void onFailure(final String url, final String message) {
            if (tasks != null) {
                tasks.remove(url);
            }
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure(url, message);
                    }
                });
            }
        }
    }
}
