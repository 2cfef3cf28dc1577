/*
 * Download listener for an ad video: on success it hands the stored view, container and local path
 * to NativeAdView.addVideo, while failure and progress reports are ignored, so a failed download
 * leaves the content container as it was.
 */
package app.ads.network;

import app.download.DownloadListener2;

import com.taldatec.mobo.ContentLayout;

import java.io.File;

/**
 * 视频下载回调
 */
public class NativeImageCallback implements DownloadListener2 {

    public final NativeAdView adView;
    public final ContentLayout layout;
    public final String videoPath;

    public NativeImageCallback(NativeAdView adView, ContentLayout layout, String videoPath) {
        this.adView = adView;
        this.layout = layout;
        this.videoPath = videoPath;
    }

    @Override
    public void onSuccess(String url, File file) {
        // Plays videoPath given at construction. The url and file arguments are not read.
        NativeAdView.addVideo(adView, layout, videoPath);
    }

    @Override
    public void onFailure(String url, String message) {

    }

    @Override
    public void onProgress(String url, int progress) {

    }
}
