/*
 * Lists User objects and gives the quick-scroll bar each user's initial.
 */
package app.ui.adapters;

import android.content.Context;

import app.util.StringUtils;

import com.belberio.android.sdk.multisource.datamodels.User;

public class UserAdapter extends QuickScrollArrayAdapter<User> {


    protected UserAdapter(Context context, int resource) {
        super(context, resource);

    }

    /**
     * The first letter of the user's name, or "#" when the name is empty.
     */
    @Override
    public String getIndicatorForPosition(int childposition, int groupposition) {
        // groupposition is ignored; "anna" gives " A ", and a null or empty name gives " # ".
        String name = getItem(childposition).getName();
        return " " + StringUtils.defaultIfEmpty(name == null || name.isEmpty() ? "" : name.substring(0, 1).toUpperCase(), "#") + " ";
    }

    @Override
    public int getScrollPosition(int childposition, int groupposition) {
        // Rows are not grouped, so the child position is the scroll position.
        return childposition;
    }
}
