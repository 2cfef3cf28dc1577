/*
 * PathProvider that owns a CachePathBuilder for the given cache directory name.
 */
package app.wallpaper.cache;

public class CachePathHolder implements PathProvider{

    public CachePathBuilder builder;

    public CachePathHolder(String cacheDirName) {
        builder = new CachePathBuilder(cacheDirName);
    }

}
