/*
 * Supplies horizontal drag geometry that matches HorizontalSwipeStrategy on every method except
 * the two swap tests, which also accept equal X positions. Reaching a neighbour's exact X
 * therefore already counts as passing it. The builder's withReverseStrategy selects this class,
 * and SwipeTouchListener drives it in the same order as the other strategies.
 */
package app.dranera.animation;

import android.view.View;
import android.view.ViewPropertyAnimator;

class ReverseHorizontalSwipeStrategy implements SwipeStrategy {

  @Override
  public boolean isMovingPast(View rightView, float destX, float destY) {
    return destX > rightView.getX();
  }

  @Override
  public void moveView(float destX, float destY, View swipedView) {
    swipedView.setTranslationX(destX);
  }

  @Override
  public boolean canSwapForward(View swipedView, View previousView) {
    // The inclusive comparison swaps with the previous item as soon as the dragged X equals its X;
    // for example both at 120 gives true here and false in the horizontal strategy.
    return previousView != null && previousView.getX() > -1 && swipedView.getX() <= previousView.getX();
  }

  @Override
  public boolean isAtEdge(View rv, View swipedView) {
    return swipedView.getX() <= 0;
  }

  @Override
  public ViewPropertyAnimator animateSwapForward(View swipedView, View rightView) {
    int fromPosition = rightView.getLeft();
    int toPosition = swipedView.getLeft();
    // Same arithmetic as the horizontal strategy: neighbour left 300 and own left 200 give -100,
    // so the view starts at X 300 and slides back to 200.
    int translationSize = toPosition - fromPosition;
    swipedView.setTranslationX(-translationSize);
    return swipedView.animate().translationXBy(translationSize);
  }

  @Override
  public boolean isNearEnd(View rv, View swipedView) {
    return swipedView.getX() + swipedView.getWidth() >= rv.getWidth();
  }

  @Override
  public boolean isMovingBack(View leftView, float destX, float destY) {
    return destX < leftView.getX();
  }

  @Override
  public ViewPropertyAnimator animateReturn(View swipedView, View leftView) {
    float positionX = leftView.getX();
    // Sets an absolute translation, so the view's final X matches leftView's X no matter where it
    // started.
    return swipedView.animate().translationX(positionX - swipedView.getLeft());
  }

  @Override
  public boolean canSwapBackward(View swipedView, View nextView) {
    // Also inclusive: an equal X with the next item is enough to swap backward.
    return nextView != null && nextView.getX() > -1 && swipedView.getX() >= nextView.getX();
  }

  @Override
  public void scrollByStep(View recyclerView, int step) {
    recyclerView.scrollBy(step, 0);
  }
}
