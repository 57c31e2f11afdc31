/*
 * One scan result, either an app's cache size or a file on storage, with public fields and a
 * natural order by size.
 */
package evvovel.jcleaner.model;

import android.graphics.drawable.Drawable;

public class JunkFile  implements Comparable<JunkFile> {

    public int index; // index table
    public int category;  // category
    public String name;  // item name
    public String path;
    public long size;
    public boolean deletable;
    public  Drawable icon;

    public JunkFile() {
    }

    /**
     * Sorts largest first: with this.size 30 and o.size 10, a=10 is less than b=30 and the result
     * is -1, so this comes first.
     */
    @Override
    public int compareTo(JunkFile o) {
        long a = o.size;
        long b = this.size;

        return a < b ? -1
                : a == b ? 0
                : 1;
    }

    /**
     * App-cache form: category 0, path left null, deletable true.
     */
    public JunkFile(int index, String packageName, String label, Drawable icon, long size ) {

        this.index = index;
        category = 0;
        name = label;
        this.icon = icon;
        this.size = size;
        deletable = true;
    }

    public JunkFile(int index, int category, String name, String path, long size ) {
        this.index = index;
        this.category = category;
        this.name = name;
        this.path = path;
        this.size = size;
        deletable = true;
    }

}
