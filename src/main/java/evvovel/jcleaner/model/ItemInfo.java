/*
 * Plain record for a listed item; the constructor makes name and summary empty strings, so neither
 * starts null.
 */
package evvovel.jcleaner.model;

import android.graphics.drawable.Drawable;

public class ItemInfo {

    public String name;
    public String summary;
    public long sizeBytes;
    public long lastModified;
    public Drawable icon;

    public ItemInfo() {
        summary = "";
        name = "";
    }
}
