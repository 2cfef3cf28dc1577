/*
 * Member-less type that ImageResource implements.
 */
package app.wallpaper.cache;

public interface ResourceItem {

}
