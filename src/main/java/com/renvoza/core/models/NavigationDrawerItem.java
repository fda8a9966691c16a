package com.renvoza.core.models;

/**
 * Entry of the navigation drawer; the built-in ids are negative constants.
 */
public class NavigationDrawerItem {

    public static final int ID_MUSIC_SOURCE = -10;
    public static final int ID_QUEUE = -20;
    public static final int ID_NETWORK_HEADER = -30;
    public static final int ID_NEARBY_FRAGMENT = -40;

    protected final int mId;
    protected final int mIconResourceId;
    protected final String mName;
    protected final boolean mIsSelectable;

    /**
     * Constructor for navigation item.
     *
     * @param id the id of the item
     * @param iconResourceId the icon to display
     * @param name the text to display
     */
    public NavigationDrawerItem(int id, int iconResourceId, String name) {
        mId = id;
        mIconResourceId = iconResourceId;
        mName = name;
        // The three-argument form always yields a selectable item; use the four-argument
        // constructor to make a header or other non-selectable entry.
        mIsSelectable = true;
    }

    /**
     * Constructor for navigation item.
     *
     * @param id the id of the item
     * @param iconResourceId the icon to display
     * @param name the text to display
     * @param isSelectable whether or not the item can be selected
     */
    public NavigationDrawerItem(int id, int iconResourceId, String name, boolean isSelectable) {
        mId = id;
        mIconResourceId = iconResourceId;
        mName = name;
        mIsSelectable = isSelectable;
    }

    public int getIconResourceId() {
        return mIconResourceId;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public boolean isSelectable() {
        return mIsSelectable;
    }
}
