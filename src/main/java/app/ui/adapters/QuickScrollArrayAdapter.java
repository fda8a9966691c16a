/*
 * Base for array adapters that also feed the quick-scroll indicator. It keeps the selected
 * position, which is -1 until set, and a showIcons flag. setIdle and setScrollIdle both set
 * showIcons to the idle value, so icons show only while the list is idle. indicatorOf builds the
 * section label from a name.
 */
package app.ui.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import app.util.StringUtils;

import java.util.List;

public abstract class QuickScrollArrayAdapter<U> extends ArrayAdapter<U>
        implements com.andraskindler.quickscroll.Scrollable {

    protected int selectedPosition = -1;
    protected boolean showIcons = true;
    protected Context context;

    public QuickScrollArrayAdapter(Context context, int resource, List<U> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    public QuickScrollArrayAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
    }

    public void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
    }

    /**
     * Icons are shown only while the list is not scrolling.
     */
    public void setScrollIdle(boolean idle) {
        setShowIcons(idle);
    }

    public void setIdle(boolean idle) {
        // Same as setScrollIdle.
        setScrollIdle(idle);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /** The quick-scroll section of a row so named: " X " for its first letter, " # " without one. */
    protected static String indicatorOf(String name) {
        // For example, "beatles" gives " B ", while null or "" gives " # ".
        return " " + (name == null || name.length() == 0 ? "#"
                : StringUtils.defaultIfEmpty(name.toUpperCase().substring(0, 1), "#")) + " ";
    }
}
