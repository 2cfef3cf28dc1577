/*
 * Linked list of string keys kept by BitmapCache as its order.
 */
package app.wallpaper.cache;

import java.util.LinkedList;

public class LruKeys {

    public LinkedList<String> order = new LinkedList<>();

}
