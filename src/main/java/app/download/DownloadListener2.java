/*
 * Callbacks for one download: progress percent, the finished file, or a failure message.
 */
package app.download;

import java.io.File;

public interface DownloadListener2 {
    /**
     * 下载进度
     * @param percent 0~100
     */
     void onProgress(String url, int percent) ;

    void onSuccess(String url, File localFile) ;

    void onFailure(String url, String message);
}
