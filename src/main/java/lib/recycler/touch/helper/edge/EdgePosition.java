package lib.recycler.touch.helper.edge;

/**
 * Edge of the list toward which an item can be swiped off.
 */
public enum EdgePosition {

  /**
   * The item is swiped up, over the top edge.
   */
  TOP,

  /**
   * The item can't be swiped off.
   */
  NONE
}
