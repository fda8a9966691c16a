/*
 * Pixel helpers based on display metrics.
 */
package app.util2;

import android.util.DisplayMetrics;
import android.util.TypedValue;

public final class DisplayUtils {

    public static int dpToPx(DisplayMetrics metrics, float dp) {
        // The cast truncates: 10 dp at density 1.5 is 15.0 and gives 15, while 0.5 dp at density 1
        // gives 0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public static int getScreenWidth(android.content.Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

}
