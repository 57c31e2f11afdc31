/*
 * Holds one app's label, package name, icon, byte size and checked flag, and sorts largest size
 * first.
 */
package evvovel.jcleaner.model;

import android.graphics.drawable.Drawable;

public class SortableItem implements Comparable {
    private Drawable icon;
    private String label;
    private String packageName;
    private long size;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Starts false until setChecked runs.
     */
    private boolean checked;

    /**
     * The app's package name, kept apart from the label.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    /**
     * Raw Comparable: the cast throws ClassCastException when o is not a SortableItem. Sizes 5 on
     * this and 8 on o give a=8, b=5 and result 1, so the larger item sorts earlier.
     */
    @Override
    public int compareTo(Object o) {
        long a = ((SortableItem)o).getSize();
        long b = size;

        return a < b ? -1
                : a == b ? 0
                : 1;
    }

    public long getSize() {
        return size;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSize(long size)
    {
        this.size = size;
    }
}
