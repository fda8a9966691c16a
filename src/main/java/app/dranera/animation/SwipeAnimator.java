/*
 * Runs ViewPropertyAnimators one after another, posting each start through the RecyclerView's
 * message queue and chaining the next start from the previous animation's end. In the
 * runOnRecyclerView mode, addAnimation starts the chain when idle and the starter drains
 * pendingAnimations directly. In the other mode, start copies the pending list into the starter's
 * own queue, clears it, and runs only that batch. Registered listeners get start, end and cancel
 * events tagged with the id that addAnimation returned.
 */
package app.dranera.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Pair;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * This class is used to sequentially apply translations animations on a given view.
 * The animation are chained when the previous animation is finished.
 */
public class SwipeAnimator {

  private RecyclerView recyclerView;
  /**
   * Each entry pairs the id handed back to the caller with its animator, in insertion order.
   */
  private LinkedList<Pair<Long, ViewPropertyAnimator>> pendingAnimations = new LinkedList<>();
  private boolean runOnRecyclerView;
  /**
   * Set when a chain starts and cleared only from onAnimationEnd when nothing is left to run.
   */
  private boolean animating;
  private List<SwipeAnimationListener> listeners = new ArrayList<>();
  private AnimationStarter starter;

  public SwipeAnimator(RecyclerView recyclerView, boolean runOnRecyclerView) {
    this.recyclerView = recyclerView;
    this.runOnRecyclerView = runOnRecyclerView;
    this.starter = new AnimationStarter();
  }

  public long addAnimation(ViewPropertyAnimator animation) {
    if (animation == null) {
      throw new IllegalArgumentException("The animation parameter is null!");
    }
    // The id is a random long, so listeners can match events only against ids the caller kept.
    long id = new Random().nextLong();
    pendingAnimations.add(new Pair<>(id, animation));
    if (runOnRecyclerView) {
      if (!animating) {
        starter.start();
      }
    }
    return id;
  }

  public void addListener(SwipeAnimationListener listener) {
    listeners.add(listener);
  }

  public static interface SwipeAnimationListener {

    void onAnimationCancel(long id);

    void onAnimationEnd(long id);

    void onAnimationStart(long id);
  }

  public class AnimationStarter implements Runnable {

    private LinkedList<Pair<Long, ViewPropertyAnimator>> queue = new LinkedList<>();

    public void start() {
      animating = true;
      if (!runOnRecyclerView) {
        // Snapshot mode: animations added after this point wait in pendingAnimations for a later
        // start instead of joining the running batch.
        queue = (LinkedList<Pair<Long, ViewPropertyAnimator>>) pendingAnimations.clone();
        pendingAnimations.clear();
      }
      recyclerView.post(this);
    }

    @Override
    public void run() {
      Pair<Long, ViewPropertyAnimator> current;
      if (runOnRecyclerView) {
        current = pendingAnimations.poll();
      } else {
        current = queue.poll();
      }

      // With nothing queued the runnable just returns.
      if (current == null) {
        return;
      }

      ViewPropertyAnimator next = current.second;
      // setListener replaces any listener already on this animator, so callers should not rely on
      // their own listener surviving addAnimation.
      next.setListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
          for (SwipeAnimationListener l : listeners) {
            l.onAnimationStart(current.first);
          }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          for (SwipeAnimationListener l : listeners) {
            l.onAnimationEnd(current.first);
          }
          // The next animation is posted rather than started inline, so it begins on a later loop
          // pass after this end callback returns.
          if (runOnRecyclerView) {
            if (!pendingAnimations.isEmpty()) {
              recyclerView.post(AnimationStarter.this);
            } else {
              animating = false;
            }
          } else {
            if (!queue.isEmpty()) {
              recyclerView.post(AnimationStarter.this);
            } else {
              animating = false;
            }
          }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
          for (SwipeAnimationListener l : listeners) {
            l.onAnimationCancel(current.first);
          }
        }
      });
      next.start();
    }
  }
}
