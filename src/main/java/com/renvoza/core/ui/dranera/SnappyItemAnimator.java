/*
 * Runs RecyclerView item animations in three ordered phases: additions first, then moves, then
 * removals. The animate* callbacks only prepare a view, by shifting it back to its old spot or
 * offsetting it upward, and queue it in a pending list. runPendingAnimations drains those lists
 * and starts each phase at once or posts it after the earlier phases' durations. Each started
 * animation stays in a running list until its end callback dispatches the finish and calls
 * finishIfIdle. endAnimation and endAnimations jump queued or running items to their resting
 * values, and removals and some moves also ask the TrackAdapter to translate covers while the list
 * is not on its centre item.
 */
package com.renvoza.core.ui.dranera;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.renvoza.core.ui.dranera.adapter.TrackAdapter.TrackViewHolder;
import com.renvoza.core.ui.dranera.adapter.TrackAdapter;

import java.util.ArrayList;

public class SnappyItemAnimator extends SimpleItemAnimator {

    /**
     * Holders whose remove, move or add animator has been started; an entry leaves its list in the
     * animator's end callback or when the animation is forced to end, and isRunning reads these
     * lists.
     */
    protected ArrayList<RecyclerView.ViewHolder> removeAnimations = new ArrayList();
    protected ArrayList<RecyclerView.ViewHolder> moveAnimations = new ArrayList();
    protected ArrayList<RecyclerView.ViewHolder> addAnimations = new ArrayList();

    /**
     * Queried for layout positions, child views and whether the current item is centred;
     * snappyAdapter supplies track counts and the cover translation.
     */
    protected SnappyRecyclerView recyclerView;
    protected TrackAdapter snappyAdapter;

    /**
     * Filled by animateAdd, animateRemove and animateMove and emptied by runPendingAnimations or
     * the end methods.
     */
    private ArrayList<RecyclerView.ViewHolder> pendingAdditions = new ArrayList();
    private ArrayList<RecyclerView.ViewHolder> pendingRemovals = new ArrayList();
    private ArrayList<ItemMoveInfo> pendingMoves = new ArrayList();
    /**
     * Batches taken from the pending lists whose start is posted with a delay; isRunning counts
     * them, so the animator is not reported idle before the delayed runnable runs.
     */
    private ArrayList<RecyclerView.ViewHolder> removalsToStart = new ArrayList();
    private ArrayList<ItemMoveInfo> movesToStart = new ArrayList();
    /**
     * One-shot flag: the next holder to reach animateAddHolder appears at full size without
     * animating, and that call resets it to false; while set, animateAdd also ends any animation
     * on the holder it queues.
     */
    private boolean skipAnimations;

    /**
     * No-op listener, so the anonymous listeners below override only the callbacks they need.
     */
    protected static class EmptyViewPropertyListener implements ViewPropertyAnimatorListener {
        @Override
        public void onAnimationCancel(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
        }

        @Override
        public void onAnimationStart(View view) {
        }
    }

    /**
     * Start and end coordinates of one queued move, kept until the move phase begins.
     */
    private static class ItemMoveInfo {

        public int fromX, fromY, toX, toY;
        public RecyclerView.ViewHolder holder;

        private ItemMoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    public SnappyItemAnimator(SnappyRecyclerView recyclerView, TrackAdapter adapter) {
        this.recyclerView = recyclerView;
        snappyAdapter = adapter;

        // With change animations supported, RecyclerView may pass distinct old and new holders to
        // animateChange, which finishes them without animating.
        setSupportsChangeAnimations(true);
    }

    /**
     * Returns the item's bottom edge in pixels including decoration insets, not an adapter
     * position; prepareRemovalOffset uses it as the upward shift.
     */
    private int getHolderLayoutPosition(RecyclerView.ViewHolder item) {
        return recyclerView.getLayoutManager().getDecoratedBottom(item.itemView);
    }

    protected void animateRemoveHolder(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;

        // Cancelling first stops whatever animator was still driving this view before the new
        // targets are set.
        ViewCompat.animate(view).cancel();

        final ViewPropertyAnimatorCompat videoViewAnimator = ViewCompat.animate(view);
        // The targets are the resting values, so the view travels from the negative Y offset set
        // in prepareRemovalOffset back down to its slot, with alpha and scale held at 1.
        videoViewAnimator.translationY(0);
        videoViewAnimator.alpha(1);
        videoViewAnimator.scaleX(1);
        videoViewAnimator.scaleY(1);
        videoViewAnimator.setDuration(getRemoveDuration());
        // On cancel, translation, alpha and scale are reset, so a recycled view does not keep the
        // removal state.
        videoViewAnimator.setListener(new EmptyViewPropertyListener() {
            @Override
            public void onAnimationCancel(View view) {
                ViewCompat.setTranslationY(view, 0);
                view.setAlpha(1);
                view.setScaleX(1);
                view.setScaleY(1);
            }

            @Override
            public void onAnimationEnd(View view) {
                // The holder must leave removeAnimations before finishIfIdle, otherwise isRunning
                // would still count it and the batch-finished signal would be missed.
                dispatchRemoveFinished(holder);
                removeAnimations.remove(holder);
                finishIfIdle();
            }
        });
        videoViewAnimator.start();
        // Registered after start; isRunning now reports true until the end callback removes it.
        removeAnimations.add(holder);
    }

    protected void animateMoveHolder(RecyclerView.ViewHolder holder, final int fromX, final int fromY, final int toX, final int toY) {
        final View view = holder.itemView;
        // animateMove already set the view's translation to minus these deltas, so animating the
        // moving axes to 0 carries the view from its old spot to the new one.
        final int deltaX = toX - fromX;
        final int deltaY = toY - fromY;

        ViewCompat.animate(view).cancel();


        if (deltaX != 0) {
            // ViewCompat.animate hands back the view's shared animator, so these targets join the
            // duration and listener set below and start together.
            ViewCompat.animate(view).translationX(0);
        }
        if (deltaY != 0) {
            ViewCompat.animate(view).translationY(0);
        }

        final ViewPropertyAnimatorCompat renderableViewAnimator = ViewCompat.animate(view);
        renderableViewAnimator.setDuration(getMoveDuration());
        renderableViewAnimator.setListener(new EmptyViewPropertyListener() {
            @Override
            public void onAnimationCancel(View view) {
                // Only axes that were moving are reset, leaving any other translation on the view
                // untouched.
                if (deltaX != 0) {
                    ViewCompat.setTranslationX(view, 0);
                }
                if (deltaY != 0) {
                    ViewCompat.setTranslationY(view, 0);
                }
            }

            @Override
            public void onAnimationEnd(View view) {
                dispatchMoveFinished(holder);
                moveAnimations.remove(holder);
                finishIfIdle();
            }
        });
        renderableViewAnimator.start();
        moveAnimations.add(holder);
    }

    protected void animateAddHolder(RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;

        if (!skipAnimations) {
            ViewCompat.animate(view).cancel();

            // Starting from zero alpha and scale makes the item grow and fade in to full size over
            // the add duration.
            view.setAlpha(0);
            view.setScaleX(0);
            view.setScaleY(0);
            final ViewPropertyAnimatorCompat renderableViewAnimator = ViewCompat.animate(view);
            renderableViewAnimator.setDuration(getAddDuration());
            renderableViewAnimator.alpha(1);
            renderableViewAnimator.scaleX(1);
            renderableViewAnimator.scaleY(1);
            renderableViewAnimator.setListener(new EmptyViewPropertyListener() {
                @Override
                public void onAnimationEnd(View view) {
                    // Finish is dispatched and the holder leaves addAnimations before finishIfIdle
                    // checks isRunning.
                    dispatchAddFinished(holder);
                    addAnimations.remove(holder);
                    finishIfIdle();
                    view.setAlpha(1);
                    view.setScaleX(1);
                    view.setScaleY(1);
                }
            });
            renderableViewAnimator.start();
            addAnimations.add(holder);
        } else {
            // The skip flag covers a single holder: it is cleared here, so later holders in the
            // same batch animate normally, and the view is set to full alpha and scale before its
            // finish is dispatched.
            skipAnimations = false;
            view.setAlpha(1);
            view.setScaleX(1);
            view.setScaleY(1);
            dispatchAddFinished(holder);
            finishIfIdle();
        }
    }

    /**
     * Sends the batch-finished signal once nothing is running or waiting in movesToStart or
     * removalsToStart; each per-holder end path calls it.
     */
    protected void finishIfIdle() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    protected void prepareRemovalOffset(RecyclerView.ViewHolder holder) {
        int holderPosition = getHolderLayoutPosition(holder);
        // The removed view is shifted up by its decorated bottom, so it starts from above its slot.
        //
        ViewCompat.setTranslationY(holder.itemView, -holderPosition);
    }

    public void setSkipAnimations(boolean skipAnimations) {
        this.skipAnimations = skipAnimations;
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        View view = item.itemView;
        ViewCompat.animate(view).cancel();
        // Backward index loop, so removing entry i does not skip the next one; every entry for
        // this holder is removed.
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            if (pendingMoves.get(i).holder == item) {
                ViewCompat.setTranslationY(view, 0);
                ViewCompat.setTranslationX(view, 0);
                dispatchMoveFinished(item);
                pendingMoves.remove(i);
            }
        }
        if (pendingAdditions.contains(item)) {
            dispatchAddFinished(item);
            pendingAdditions.remove(item);
        }
        if (pendingRemovals.contains(item)) {
            ViewCompat.setTranslationY(view, 0);
            ViewCompat.setAlpha(view, 1);
            dispatchRemoveFinished(item);
            pendingRemovals.remove(item);
        }

        // Running animators were cancelled above, so the view is snapped to its resting values
        // here and the finish dispatched by hand.
        if (moveAnimations.contains(item)) {
            ViewCompat.setTranslationY(view, 0);
            ViewCompat.setTranslationX(view, 0);
            dispatchMoveFinished(item);
            moveAnimations.remove(item);
        }
        if (addAnimations.contains(item)) {
            ViewCompat.setAlpha(view, 1);
            view.setScaleX(1);
            view.setScaleY(1);
            dispatchAddFinished(item);
            addAnimations.remove(item);
        }
        if (removeAnimations.contains(item)) {
            ViewCompat.setAlpha(view, 1);
            dispatchRemoveFinished(item);
            removeAnimations.remove(item);
        }
        // Ending the last tracked holder this way also ends the batch.
        finishIfIdle();
    }

    @Override
    public void endAnimations() {
        // Pending work is flushed before the isRunning check, since the pending lists are not part
        // of isRunning.
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            ItemMoveInfo item = pendingMoves.get(i);
            View view = item.holder.itemView;
            ViewCompat.animate(view).cancel();
            ViewCompat.setTranslationY(view, 0);
            ViewCompat.setTranslationX(view, 0);
            dispatchMoveFinished(item.holder);
            pendingMoves.remove(item);
        }
        for (int i = pendingAdditions.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = pendingAdditions.get(i);
            dispatchAddFinished(item);
            pendingAdditions.remove(item);
        }
        for (int i = pendingRemovals.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = pendingRemovals.get(i);
            View view = item.itemView;
            ViewCompat.setTranslationY(view, 0);
            ViewCompat.setAlpha(view, 1);
            dispatchRemoveFinished(item);
            pendingRemovals.remove(item);
        }

        // When nothing had started, the method returns here without calling
        // dispatchAnimationsFinished.
        if (!isRunning()) {
            return;
        }

        for (int i = moveAnimations.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = moveAnimations.get(i);
            View view = item.itemView;
            ViewCompat.animate(view).cancel();
            ViewCompat.setTranslationY(view, 0);
            ViewCompat.setTranslationX(view, 0);
            dispatchMoveFinished(item);
            moveAnimations.remove(item);
        }
        for (int i = addAnimations.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = addAnimations.get(i);
            View view = item.itemView;
            ViewCompat.animate(view).cancel();
            ViewCompat.setAlpha(view, 1);
            view.setScaleX(1);
            view.setScaleY(1);
            dispatchAddFinished(item);
            addAnimations.remove(item);
        }

        for (int i = removeAnimations.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = removeAnimations.get(i);
            View view = item.itemView;
            ViewCompat.animate(view).cancel();
            ViewCompat.setAlpha(view, 1);
            dispatchRemoveFinished(item);
            removeAnimations.remove(item);
        }

        // Batches still waiting on a posted runnable are finished and cleared, so when that
        // runnable runs it finds empty lists and starts nothing.
        for (int i = movesToStart.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = movesToStart.get(i).holder;
            View view = item.itemView;
            ViewCompat.setTranslationY(view, 0);
            ViewCompat.setTranslationX(view, 0);
            dispatchMoveFinished(item);
        }
        movesToStart.clear();
        for (int i = removalsToStart.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = removalsToStart.get(i);
            View view = item.itemView;
            ViewCompat.setTranslationY(view, 0);
            ViewCompat.setAlpha(view, 1);
            dispatchRemoveFinished(item);
        }
        removalsToStart.clear();

        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        // Includes the waiting batches so the animator stays busy through the posted delays.
        return !moveAnimations.isEmpty() || !addAnimations.isEmpty() || !removeAnimations.isEmpty() || !movesToStart.isEmpty() || !removalsToStart.isEmpty();
    }

    @Override
    public void runPendingAnimations() {
        // These flags are read before the lists are cleared because they decide the delays below.
        boolean young = !pendingAdditions.isEmpty();
        boolean moving = !pendingMoves.isEmpty();
        boolean removing = !pendingRemovals.isEmpty();

        if (!young && !moving && !removing) {
            return;
        }

        // Animate additions
        for (RecyclerView.ViewHolder holder : pendingAdditions) {
            // Additions start at once; each call may consume the one-shot skip flag.
            animateAddHolder(holder);
        }
        pendingAdditions.clear();

        if (moving) {
            // Moves are copied into movesToStart so that animateMove calls made during the delay
            // land in a fresh pending list.
            movesToStart.addAll(pendingMoves);
            pendingMoves.clear();
            final Runnable mover = new Runnable() {
                @Override
                public void run() {
                    for (SnappyItemAnimator.ItemMoveInfo moveInfo : movesToStart) {
                        animateMoveHolder(moveInfo.holder, moveInfo.fromX, moveInfo.fromY, moveInfo.toX, moveInfo.toY);
                    }
                    movesToStart.clear();
                }
            };
            if (young) {
                // With additions running, moves start after the add duration; the first moving
                // view only serves as the handle whose animation timing posts the runnable.
                ViewCompat.postOnAnimationDelayed(movesToStart.get(0).holder.itemView, mover, getAddDuration());
            } else {
                mover.run();
            }
        }
        if (removing) {
            removalsToStart.addAll(pendingRemovals);
            pendingRemovals.clear();
            Runnable remover = new Runnable() {
                @Override
                public void run() {
                    for (RecyclerView.ViewHolder holder : removalsToStart) {
                        animateRemoveHolder(holder);
                    }
                    removalsToStart.clear();
                }
            };
            // Removals wait for every earlier phase: with add 120 ms and move 250 ms, both present
            // gives 370 ms, only moves 250 ms, only additions 120 ms.
            if (young || moving) {
                long moveDuration = moving ? getMoveDuration() : 0;
                long totalDelay = moveDuration + (young ? (long) getAddDuration() : (long) 0);
                View view = removalsToStart.get(0).itemView;
                ViewCompat.postOnAnimationDelayed(view, remover, totalDelay);
            } else {
                remover.run();
            }
        }
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Cover adjustments happen only when the list is not resting on its centre item.
        if (!recyclerView.isCurrentItemAtCenter()) {
            if (holder instanceof TrackViewHolder) {
                // When the removed holder's layout position equals the track size, the child at
                // the adapter position just before it has its translation and rotation cleared.
                if (holder.getLayoutPosition() == snappyAdapter.getTrackSize()) {
                    View vv = recyclerView.findChildAtPosition(holder.getAdapterPosition() - 1);

                    if (vv != null) {
                        vv.setTranslationX(0);
                        vv.setRotation(0);
                    }
                }

                // Translate the cover of the last three items
                if (holder.getLayoutPosition() >= snappyAdapter.getItemCount() - 3) {
                    snappyAdapter.translateCover(1, holder);
                }
            }
        }
        // Queued rather than animated now; returning true tells RecyclerView to call
        // runPendingAnimations, which starts it.
        prepareRemovalOffset(holder);
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        int deltaX = (int) (toX - fromX);
        int deltaY = (int) (toY - fromY);
        // A zero-length move finishes at once and returns false, so it requests no
        // runPendingAnimations call.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }

        // Translate the cover of items that stay visible
        if (toX >= -view.getWidth()) {
            // Only items whose end X is not fully past the left edge (toX at least minus the view
            // width) get their cover translated.
            if (!recyclerView.isCurrentItemAtCenter()) {
                if (holder instanceof TrackViewHolder) {
                    snappyAdapter.translateCover(1, holder);
                }
            }
        }
        // The view is drawn back at its old position: fromX 300 and toX 100 give deltaX -200 and
        // translationX 200, which animateMoveHolder later animates to 0.
        if (deltaX != 0) {
            ViewCompat.setTranslationX(view, -deltaX);
        }
        if (deltaY != 0) {
            ViewCompat.setTranslationY(view, -deltaY);
        }
        pendingMoves.add(new SnappyItemAnimator.ItemMoveInfo(holder, fromX, fromY, toX, toY));
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // While skip is set, any animation still on the holder is ended before it is queued, and
        // animateAddHolder then shows it without animating.
        if (skipAnimations) {
            endAnimation(holder);
        }
        pendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
        // Change animations are not run: both holders are finished at once, and false tells
        // RecyclerView that no animation will run.
        dispatchChangeFinished(oldHolder, true);
        // When RecyclerView uses the same holder as old and new, it is dispatched only once, as
        // the old holder.
        if (newHolder != null && newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }
}
