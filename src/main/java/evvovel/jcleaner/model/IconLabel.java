/*
 * Mutable pair of a Drawable icon and a text label, exposed through plain getters and setters;
 * both stay null until set.
 */
package evvovel.jcleaner.model;

import android.graphics.drawable.Drawable;

public class IconLabel {

    private Drawable icon;
    private String label;

    public void setFlag(boolean checked) {
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
