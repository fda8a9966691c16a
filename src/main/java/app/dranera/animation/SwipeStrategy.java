/*
 * Describes the direction-specific geometry that SwipeTouchListener needs: boundary tests against
 * guarded neighbours, swap tests against adjacent rows, edge tests for auto-scrolling, moving the
 * snapshot, swap and return animations, and scrolling by a step. The same drag code can then serve
 * horizontal, reverse and vertical lists.
 */
package app.dranera.animation;

import android.view.View;
import android.view.ViewPropertyAnimator;

public interface SwipeStrategy {

  boolean isMovingPast(View rightView, float destX, float destY);

  void moveView(float destX, float destY, View swipedView);

  boolean canSwapForward(View swipedView, View previousView);

  boolean isAtEdge(View rv, View swipedView);

  ViewPropertyAnimator animateSwapForward(View swipedView, View rightView);

  boolean isNearEnd(View rv, View swipedView);

  boolean isMovingBack(View leftView, float destX, float destY);

  ViewPropertyAnimator animateReturn(View swipedView, View leftView);

  boolean canSwapBackward(View swipedView, View nextView);

  void scrollByStep(View recyclerView, int step);
}
