/*
 * Converts dp and sp values to pixels using the display's density.
 */
package evvovel.jcleaner.widget.circleprogress;

import android.content.res.Resources;

public class DensityUtils {
    public static float dpToPx(Resources res, float dp) {
        // Adds 0.5 for rounding once cast, so 10dp at density 2 gives 20.5.
        return dp * res.getDisplayMetrics().density + 0.5f;
    }

    public static float spToPx(Resources res, float sp) {
        return sp * res.getDisplayMetrics().scaledDensity;
    }
}
