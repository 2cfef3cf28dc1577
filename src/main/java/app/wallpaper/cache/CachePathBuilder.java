/*
 * Maps a source file to a file of the same name in a subdirectory beside it, creating that
 * directory when absent.
 */
package app.wallpaper.cache;

import java.io.File;

import app.util.FileUtils;

/**
 * 将源文件路径变换为缓存文件路径
 */
public class CachePathBuilder {
    public String cacheDirName = "cache-path";

    public CachePathBuilder(String cacheDirName) {
        this.cacheDirName = cacheDirName;
    }

    /**
     * For /data/w/a.jpg and cacheDirName cache-path the result is /data/w/cache-path/a.jpg.
     */
    public String buildCachePath(String sourcePath) {
        File sourceFile = new File(sourcePath);
        String cacheDirPath = sourceFile.getParent() + File.separatorChar + cacheDirName;
        File cacheDirFile = new File(cacheDirPath);
        if (!cacheDirFile.exists()) {
            cacheDirFile.mkdirs();
        }

        String cacheFilePath = FileUtils.builderOf(cacheDirPath)
                .append(File.separatorChar)
                .append(sourceFile.getName()).toString();

        return cacheFilePath;
    }
}
