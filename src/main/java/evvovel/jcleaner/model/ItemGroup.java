/*
 * One bucket of scan results: a typed, titled list of JunkFile entries with a byte total and
 * checked and enabled flags, all public and mutable.
 */
package evvovel.jcleaner.model;

import java.util.ArrayList;
import java.util.List;

public class ItemGroup {

    public int type;
    public String title;
    public long totalSize;
    public boolean checked;
    public boolean enabled;

    public List<JunkFile> items;

    public ItemGroup() {

    }

    public ItemGroup(int type, String title) {
        this(type, title, true);
    }

    public ItemGroup(int type, String title, boolean enabled) {
        this.type = type;
        this.title = title;
        this.items = new ArrayList<>();
        this.enabled = enabled;
    }

    /**
     * Adopts the caller's list reference and takes totalSize as given rather than summing the
     * items; enabled is set true.
     */
    public ItemGroup(int type, String title, long totalSize, List<JunkFile> items) {
        this.type = type;
        this.title = title;
        this.totalSize = totalSize;
        this.items = items;
        this.enabled = true;
    }
}
