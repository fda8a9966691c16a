package app.util;

import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Collection of useful DisplayMetrics-related functions
 */
public final class DisplayUtils2 {
  /**
   * Convert Density Pixel to Pixel
   */
    public static int dpToPx(DisplayMetrics metrics, float dp) {
        // The result is truncated toward zero, not rounded. For example, 1.5 dp at density 1.5
        // gives 2.25, which becomes 2 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }
}
