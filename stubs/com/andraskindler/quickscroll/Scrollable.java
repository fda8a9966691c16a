/*
 * Stands for com.andraskindler.quickscroll.Scrollable of the QuickScroll library
 * (com.andraskindler:quickscroll), whose served jar holds no classes: the adapter side of the fast
 * scroller, giving the indicator text and the list position for a scroll position.
 */
package com.andraskindler.quickscroll;

public interface Scrollable {

    /**
     * @param childposition  the row position (the group's child in an expandable list)
     * @param groupposition  the group position, or the row position again for a flat list
     * @return the text shown in the indicator for that position
     */
    String getIndicatorForPosition(int childposition, int groupposition);

    /**
     * @return the list position to scroll to for the given position
     */
    int getScrollPosition(int childposition, int groupposition);
}
