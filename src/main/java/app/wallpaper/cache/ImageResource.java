/*
 * Image dimensions, target size, aspect ratio and grid row and column, which start at -1.
 */
package app.wallpaper.cache;

public class ImageResource implements ResourceItem {

    public float aspectRatio;
    public int rowIndex = -1;
    public int columnIndex = -1;
    public int width;
    public int height;
    public int targetWidth;
    public int targetHeight;

}
