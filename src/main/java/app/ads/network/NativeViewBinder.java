package app.ads.network;

/**
 * The view ids inflateLayout looks up in an own native ad layout.
 */
public class NativeViewBinder implements NativeAdView.NativeAdCallback {
    public int titleId;
    public int descId;
    public int iconId;
    public int ctaId;
    public int choiceId;
    public int contentId;

    public NativeViewBinder(int titleId, int descId, int iconId, int ctaId, int choiceId, int contentId) {
        this.titleId = titleId;
        this.descId = descId;
        this.iconId = iconId;
        this.ctaId = ctaId;
        this.choiceId = choiceId;
        this.contentId = contentId;
    }
}
