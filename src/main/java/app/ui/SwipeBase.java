/*
 * Empty abstract base class with no members; SnappySwipeHelper extends it.
 */
package app.ui;

public abstract class SwipeBase {

}
