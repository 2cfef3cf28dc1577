/*
 * Abstract ad frame that turns a NativeResponse carrying a MoboAdItem into a clickable card.
 * inflateLayout builds a detached layout and finds its children through a NativeViewBinder's IDs,
 * and setNativeResponseInfo then fills text and icon, shows the banner as an image or, for mp4
 * URLs, as a video fetched through the shared DownloadManager, and attaches the layout to this
 * frame. A finished download reaches addVideo through NativeImageCallback, and
 * LoopingPlayerListener plays it muted on a loop. Clicks log a category event and open the store
 * or a web page.
 */
package app.ads.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import com.taldatec.mobo.ContentLayout;
import com.taldatec.mobo.MoboAdItem;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import app.common.base.util.WallpaperUtils;
import app.download.DownloadManager;
import app.download.DownloadTask;
import app.home.adapter.NativeAdListener;
import app.wallpaper.core.main.data.event.EventTracker;
import app.util.FileUtils;

/**
 * 原生广告抽象视图
 */
public abstract class NativeAdView extends FrameLayout {

    /**
     * Set through setNativeListener; onAdClick casts it to NativeAdListener to read the adapter
     * category and layout type.
     */
    public NativeListener listener;
    /**
     * Layout built by inflateLayout and moved into this frame by setNativeResponseInfo; every view
     * field below is looked up inside it.
     */
    public ViewGroup rootView;

    /**
     * Each of these is null when the layout lacks the ID, and setNativeResponseInfo skips the null
     * ones.
     */
    public TextView titleView;
    public TextView descView;
    public ContentLayout iconContainer;
    public ImageView tagView;
    public TextView ctaView;
    public ContentLayout contentContainer;
    public FrameLayout choiceContainer;

    /**
     * Set by addVideo once a downloaded video is attached; onVisibilityChanged restarts it when
     * the frame becomes visible again.
     */
    public VideoView videoView = null;

    public NativeResponse info;

    public NativeAdView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * The callback must be a NativeViewBinder, or the cast throws. This must run before
     * setNativeResponseInfo, which reads rootView unconditionally.
     */
    public void inflateLayout(int layoutRes, NativeAdCallback callback) {
        // Inflated without a parent, so that setNativeResponseInfo can attach it to this frame
        // with its own layout params.
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutRes, null);

        NativeViewBinder binder = (NativeViewBinder) callback;

        titleView = rootView.findViewById(binder.titleId);
        descView = rootView.findViewById(binder.descId);
        iconContainer = rootView.findViewById(binder.iconId);
        tagView = rootView.findViewById(0);
        ctaView = rootView.findViewById(binder.ctaId);
        choiceContainer = rootView.findViewById(binder.choiceId);
        contentContainer = rootView.findViewById(binder.contentId);
    }

    public TextView getTitleView() {
        return this.titleView;
    }

    public TextView getDesView() {
        return descView;
    }

    public ViewGroup getIconContainer() {
        return iconContainer;
    }

    public ImageView getTagView() {
        return tagView;
    }

    public ViewGroup getContentContainer() {
        return contentContainer;
    }

    public ViewGroup getChoiceContainer() {
        return choiceContainer;
    }

    public TextView getCtaView() {
        return ctaView;
    }

    public NativeResponse getInfo() {
        return info;
    }

    /**
     * Binds one ad into the inflated layout and then makes that layout this frame's only child; a
     * null response does nothing. The payload must be a MoboAdItem.
     */
    public void setNativeResponseInfo(NativeResponse responseInfo) {
        if (responseInfo != null) {
            this.info = responseInfo;

            MoboAdItem moboAdItem = (MoboAdItem) info.adData;
            TextView titleView = this.titleView;
            if (titleView != null) {
                titleView.setText(moboAdItem.app_name);
            }

            TextView desView = this.descView;
            if (desView != null) {
                desView.setText(moboAdItem.app_detail_desc);
            }

            TextView ctaView = this.ctaView;
            if (ctaView != null) {
                ctaView.setText(moboAdItem.action);
            }

            ViewGroup iconContainer = this.iconContainer;
            if (iconContainer != null) {
                String iconUrl = moboAdItem.icon_url;
                // A new ImageView replaces whatever the container held, so binding the same view
                // to another ad does not stack icons.
                ImageView iconImageView = new ImageView(iconContainer.getContext());
                iconContainer.removeAllViews();
                iconContainer.addView(iconImageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                WallpaperUtils.loadImage(iconImageView, iconUrl);
            }
            ContentLayout contentContainer = this.contentContainer;
            if (contentContainer != null) {
                String imageUrl = moboAdItem.banner_url;
                // The suffix check ignores case, so a URL ending .MP4 takes the video branch and
                // every other URL is loaded as an image.
                boolean isVideo = imageUrl.toLowerCase().endsWith("mp4");
                if (isVideo) {
                    File cacheFile = getContext().getExternalFilesDir("native");
                    String videoPath = null;
                    if (cacheFile != null && !TextUtils.isEmpty(imageUrl) && imageUrl.contains(".")) {
                        String suffix = imageUrl.substring(imageUrl.lastIndexOf("."));
                        // For a URL ending /ads/promo.mp4 the file name is promo.mp4, which is
                        // handed with the directory path and separator to FileUtils.appendAndBuild
                        // to form the local cache path.
                        String videoName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
                        videoPath = FileUtils.appendAndBuild(new StringBuilder().append(cacheFile.getPath()), File.separator, videoName);
                    }
                    DownloadManager downloadManager = DownloadManager.SingletonHolder.instance;
                    // One callback carries this view, the container and the target path, whichever
                    // of the branches below delivers the video.
                    NativeImageCallback callback = new NativeImageCallback(this, contentContainer, videoPath);
                    // 执行下载任务
                    ConcurrentHashMap<String, DownloadTask> tasks = downloadManager.tasks;
                    DownloadTask downloadTask = null;
                    if (tasks != null) {
                        // Running downloads are keyed by the remote URL, so two views showing the
                        // same ad share one task.
                        downloadTask = tasks.get(imageUrl);
                    }
                    // Points the running task's dispatcher at this view's callback instead of
                    // starting a second download; the cast requires the task listener to be a
                    // CallbackDispatcher.
                    if (downloadTask != null) {
                        DownloadManager.CallbackDispatcher dispatcher = (DownloadManager.CallbackDispatcher) downloadTask.listener;
                        dispatcher.listener = callback;
                    } else if (videoPath != null) {
                        // videoPath stays null when external storage is unavailable or the URL has
                        // no dot, and then nothing is shown.
                        File videoFile = new File(videoPath);
                        // A file already on disk is shown at once without a download.
                        if (videoFile.exists()) {
                            callback.onSuccess(imageUrl, videoFile);
                        } else {
                            // The task is recorded under its URL before it runs, so binds that
                            // arrive during the download take the branch above.
                            DownloadTask task = new DownloadTask(imageUrl, videoPath, downloadManager.new CallbackDispatcher(callback));
                            if (tasks != null) {
                                tasks.put(imageUrl, task);
                            }
                            ExecutorService service = downloadManager.executor;
                            if (service != null) {
                                service.execute(task);
                            }
                        }
                    }
                } else {
                    // Image banners also replace the container's children, centred and filling the
                    // container.
                    ImageView bannerImageView = new ImageView(contentContainer.getContext());
                    contentContainer.removeAllViews();
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    layoutParams.gravity = Gravity.CENTER;
                    contentContainer.addView(bannerImageView, layoutParams);

                    WallpaperUtils.loadImage(bannerImageView, imageUrl);
                }
            }
            ViewGroup choiceContainer = this.choiceContainer;
            if (choiceContainer != null) {
                choiceContainer.setVisibility(View.GONE);
            }

            // Clearing this frame and any other parent of rootView first keeps addView from
            // failing on a view that already has a parent, which matters when the same view is
            // bound again.
            this.removeAllViews();
            if (rootView.getParent() instanceof  ViewGroup) {
                ((ViewGroup)rootView.getParent()).removeAllViews();
            }
            this.addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The listener captures this ad's item, so a later bind replaces it with the new ad's
            // click target.
            rootView.setOnClickListener((v) -> {
                onAdClick(moboAdItem, v);
            });
        }
    }

    /**
     * Static so NativeImageCallback can call it after a download; adds a VideoView for the local
     * file to the content container and records it on the ad view. The prepared listener is set in
     * a posted task, after the view has been attached.
     */
    public static void addVideo(NativeAdView adView, ContentLayout contentLayout, String videoPath) {
        VideoView videoView = new VideoView(contentLayout.getContext());
        videoView.setVideoPath(videoPath);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        contentLayout.addView(videoView, layoutParams);
        videoView.post(() -> videoView.setOnPreparedListener(new LoopingPlayerListener(adView)));
        adView.videoView = videoView;
    }

    /**
     * Logs a click event only when a listener is set, the category is one of the four wallpaper
     * kinds and layoutType is 1 or 3, then opens the ad target in every case. For example
     * wallpaper_4k with layoutType 3 logs k4_vertical_native_click, while layoutType 2 logs
     * nothing.
     */
    public void onAdClick(MoboAdItem moboAdItem, View view) {
        if (listener != null) {
            NativeAdListener adListener = (NativeAdListener)listener;
            if (adListener.holder.adapter.category.equals("wallpaper_3d")) {
                if (adListener.holder.layoutType == 1) {
                    EventTracker.getInstance().logEvent("d3_horizontal_native_click");
                } else if(adListener.holder.layoutType == 3) {
                    EventTracker.getInstance().logEvent("d3_vertical_native_click");
                }
            } else if (adListener.holder.adapter.category.equals("wallpaper_4k")) {
                if (adListener.holder.layoutType == 1) {
                    EventTracker.getInstance().logEvent("k4_horizontal_native_click");
                } else if(adListener.holder.layoutType == 3) {
                    EventTracker.getInstance().logEvent("k4_vertical_native_click");
                }
            } else if (adListener.holder.adapter.category.equals("wallpaper_lighting")) {
                if (adListener.holder.layoutType == 1) {
                    EventTracker.getInstance().logEvent("live_horizontal_native_click");
                } else if(adListener.holder.layoutType == 3) {
                    EventTracker.getInstance().logEvent("live_vertical_native_click");
                }
            } else if (adListener.holder.adapter.category.equals("wallpaper_clock")) {
                if (adListener.holder.layoutType == 1) {
                    EventTracker.getInstance().logEvent("clock_horizontal_native_click");
                } else if(adListener.holder.layoutType == 3) {
                    EventTracker.getInstance().logEvent("clock_vertical_native_click");
                }
            }
        }

        // A type of market in any letter case opens download_url in the app store; any other type,
        // null included, opens it as a web link.
        if ("market".equalsIgnoreCase(moboAdItem.type)) {
            WallpaperUtils.openMarket(view.getContext(), moboAdItem.download_url);
        } else {
            WallpaperUtils.openUrl(view.getContext(), moboAdItem.download_url);
        }
    }

    public void setNativeListener(NativeListener listener) {
        this.listener = listener;
    }

    /**
     * Restarts a stopped video whenever this frame becomes visible; other visibility changes leave
     * playback as it is.
     */
    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            if (videoView != null && !videoView.isPlaying()) {
                videoView.start();
            }
        }
    }

    /**
     * Because the call is swallowed without calling super, children such as the video can never
     * stop ancestors like a scrolling list from intercepting gestures that start on the ad.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept)
    {
        // 不向父布局传递该请求
    }

    /**
     * Empty marker type; inflateLayout only accepts implementations that are NativeViewBinder.
     */
    public interface NativeAdCallback {

    }
}
