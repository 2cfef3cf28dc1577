package app.wallpaper.cache;

/**
 * 缓存文件的路径来源
 */
public interface PathProvider {
}
