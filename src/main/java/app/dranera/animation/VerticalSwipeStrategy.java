/*
 * Supplies vertical drag geometry for SwipeTouchListener: only Y positions and heights are read,
 * destX is ignored, and scrolling and animations act on the Y axis. Boundary tests stop the drag
 * at a row the guard refuses, swap tests trade places with the adjacent row, and the animators
 * settle views after a swap or a release.
 */
package app.dranera.animation;

import android.view.View;
import android.view.ViewPropertyAnimator;

class VerticalSwipeStrategy implements SwipeStrategy {

  @Override
  public boolean isMovingPast(View rightView, float destX, float destY) {
    return destY > rightView.getY();
  }

  @Override
  public void moveView(float destX, float destY, View swipedView) {
    swipedView.setTranslationY(destY);
  }

  @Override
  public boolean canSwapForward(View swipedView, View previousView) {
    // Swap with the item above only when the dragged view's Y is strictly above it; a neighbour at
    // Y -1 or less never triggers a swap.
    return previousView != null && previousView.getY() > -1 && swipedView.getY() < previousView.getY();
  }

  @Override
  public boolean isAtEdge(View rv, View swipedView) {
    return swipedView.getY() <= 0;
  }

  @Override
  public ViewPropertyAnimator animateSwapForward(View swipedView, View rightView) {
    int fromPosition = rightView.getTop();
    int toPosition = swipedView.getTop();
    // Neighbour top 400 and own top 300 give -100, so the view is first shown at Y 400 and then
    // slides back up to 300.
    int translationSize = toPosition - fromPosition;
    swipedView.setTranslationY(-translationSize);
    return swipedView.animate().translationYBy(translationSize);
  }

  @Override
  public boolean isNearEnd(View rv, View swipedView) {
    // Near the end when the view's bottom edge reaches the RecyclerView's height.
    return swipedView.getY() + swipedView.getHeight() >= rv.getHeight();
  }

  @Override
  public boolean isMovingBack(View leftView, float destX, float destY) {
    return destY < leftView.getY();
  }

  @Override
  public ViewPropertyAnimator animateReturn(View swipedView, View leftView) {
    float positionY = leftView.getY();
    // Because Y is top plus translation, the view ends with its Y equal to leftView's Y.
    return swipedView.animate().translationY(positionY - swipedView.getTop());
  }

  @Override
  public boolean canSwapBackward(View swipedView, View nextView) {
    return nextView != null && nextView.getY() > -1 && swipedView.getY() > nextView.getY();
  }

  @Override
  public void scrollByStep(View recyclerView, int step) {
    recyclerView.scrollBy(0, step);
  }
}
