/*
 * Named list of ints that keeps insertion order and drops repeats.
 */
package evvovel.jcleaner.model;

import java.util.ArrayList;
import java.util.List;

public class UniqueIntList {

    public final String key;
    public final List<Integer> values = new ArrayList<>();

    public UniqueIntList(String key) {
        this.key = key;
    }

    public void add(int value) {
        // contains scans the whole list, so each add costs time linear in its size.
        if (!values.contains(value)) {
            values.add(value);
        }
    }

}
