/*
 * Pairs a float ratio with display text; both start unset.
 */
package evvovel.jcleaner.model;

public class ValueLabel {
    public float ratio;
    public String text;
}
