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
    public final String imagePath;

    public NativeImageCallback(NativeAdView adView, ContentLayout layout, String imagePath) {
        this.adView = adView;
        this.layout = layout;
        this.imagePath = imagePath;
    }

    @Override
    public void onSuccess(String url, File file) {
        // Plays imagePath given at construction. The url and file arguments are not read.
        NativeAdView.addVideo(adView, layout, imagePath);
    }

    /**
     * Failures and progress are ignored, so no video is added when a download fails.
     */
    @Override
    public void onFailure(String url, String message) {

    }

    @Override
    public void onProgress(String url, int progress) {

    }
}
