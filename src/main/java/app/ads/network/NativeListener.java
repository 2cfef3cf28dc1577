package app.ads.network;

/**
 * 原生广告监听器
 */
public interface NativeListener {
}
