/*
 * Holds the default edge that EdgeDecoration.Builder.build writes through the package-private
 * setter; getPosition returns it for every position unless a subclass overrides it.
 */
package lib.recycler.touch.helper.edge;

/**
 * Tells, per adapter position, toward which edge an item can be swiped off. By default every item
 * uses the edge given to {@link EdgeDecoration.Builder}; subclasses override
 * {@link #getPosition(int)} to change it for some items.
 */
public class EdgeProvider {

  /**
   * Stays NONE until build runs, so a provider used before that blocks every swipe.
   */
  private EdgePosition defaultPosition = EdgePosition.NONE;

  void setDefaultPosition(EdgePosition defaultPosition) {
    this.defaultPosition = defaultPosition;
  }

  /**
   * @param position the adapter position of the item
   * @return the edge the item can be swiped toward, {@link EdgePosition#NONE} if none
   */
  public EdgePosition getPosition(int position) {
    return defaultPosition;
  }
}
