package com.renvoza.core.ui.dranera;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.l;

import b.g.k.u;
import b.g.k.y;
import b.g.k.z;

import com.renvoza.core.ui.dranera.adapter.CoverAdapter.TrackViewHolder;
import com.renvoza.core.ui.dranera.adapter.TrackAdapter;

import java.util.ArrayList;

/**
 * Item animator that queues adds, moves and removals, then runs them in stages: additions first,
 * then moves after the add duration, then removals after both. Each holder lives in exactly one
 * pending or running list until the matching dispatch call is made.
 */
public class SnappyItemAnimator extends l {

    protected ArrayList<RecyclerView.ViewHolder> removeAnimations = new ArrayList();
    protected ArrayList<RecyclerView.ViewHolder> moveAnimations = new ArrayList();
    protected ArrayList<RecyclerView.ViewHolder> addAnimations = new ArrayList();

    protected SnappyRecyclerView recyclerView;
    protected TrackAdapter snappyAdapter;

    private ArrayList<RecyclerView.ViewHolder> pendingAdditions = new ArrayList();
    private ArrayList<RecyclerView.ViewHolder> pendingRemovals = new ArrayList();
    private ArrayList<ItemMoveInfo> pendingMoves = new ArrayList();
    private ArrayList<RecyclerView.ViewHolder> removalsToStart = new ArrayList();
    private ArrayList<ItemMoveInfo> movesToStart = new ArrayList();
    private boolean skipAnimations;

    protected static class EmptyViewPropertyListener implements z {
        @Override
        public void a(View view) {
        }

        @Override
        public void b(View view) {
        }

        @Override
        public void c(View view) {
        }
    }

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

        // Setting this to true lets unchanged holders be reused in place during change animations.
        Q(true);
    }

    private int getHolderLayoutPosition(RecyclerView.ViewHolder item) {
        return recyclerView.getLayoutManager().O(item.a);
    }

    protected void animateRemoveHolder(final RecyclerView.ViewHolder holder) {
        final View view = holder.a;

        // Any running animation on the view is cancelled first, so a second animation does not
        // fight with it.
        u.b(view).b();

        final y videoViewAnimator = u.b(view);
        videoViewAnimator.n(0);
        videoViewAnimator.a(1);
        videoViewAnimator.d(1);
        videoViewAnimator.e(1);
        videoViewAnimator.f(l());
        // On end, translation, alpha and scale are reset, so a recycled view does not keep the
        // removal state.
        videoViewAnimator.h(new EmptyViewPropertyListener() {
            @Override
            public void a(View view) {
                u.u0(view, 0);
                view.setAlpha(1);
                view.setScaleX(1);
                view.setScaleY(1);
            }

            @Override
            public void b(View view) {
                A(holder);
                removeAnimations.remove(holder);
                // After a holder is dispatched it is removed from its list, and the animator
                // signals finished once every list is empty.
                finishIfIdle();
            }
        });
        videoViewAnimator.l();
        removeAnimations.add(holder);
    }

    protected void animateMoveHolder(RecyclerView.ViewHolder holder, final int fromX, final int fromY, final int toX, final int toY) {
        final View view = holder.a;
        final int deltaX = toX - fromX;
        final int deltaY = toY - fromY;

        u.b(view).b();


        // The pre-applied negative offset is animated back to 0 only on the axes that actually
        // changed.
        if (deltaX != 0) {
            u.b(view).m(0);
        }
        if (deltaY != 0) {
            u.b(view).n(0);
        }

        final y renderableViewAnimator = u.b(view);
        renderableViewAnimator.f(n());
        renderableViewAnimator.h(new EmptyViewPropertyListener() {
            @Override
            public void a(View view) {
                if (deltaX != 0) {
                    u.t0(view, 0);
                }
                if (deltaY != 0) {
                    u.u0(view, 0);
                }
            }

            @Override
            public void b(View view) {
                E(holder);
                moveAnimations.remove(holder);
                finishIfIdle();
            }
        });
        renderableViewAnimator.l();
        moveAnimations.add(holder);
    }

    protected void animateAddHolder(RecyclerView.ViewHolder holder) {
        final View view = holder.a;

        // A one-shot skip: the flag clears after the first addition that uses it, so only a single
        // add appears instantly.
        if (!skipAnimations) {
            u.b(view).b();

            final y renderableViewAnimator = u.b(view);
            renderableViewAnimator.f(o());
            renderableViewAnimator.a(0);
            renderableViewAnimator.d(0);
            renderableViewAnimator.e(0);
            renderableViewAnimator.h(new EmptyViewPropertyListener() {
                @Override
                public void b(View view) {
                    G(holder);
                    addAnimations.remove(holder);
                    finishIfIdle();
                    view.setAlpha(1);
                    view.setScaleX(1);
                    view.setScaleY(1);
                }
            });
            renderableViewAnimator.l();
            addAnimations.add(holder);
        } else {
            skipAnimations = false;
            view.setAlpha(1);
            view.setScaleX(1);
            view.setScaleY(1);
            G(holder);
            finishIfIdle();
        }
    }

    protected void finishIfIdle() {
        if (!p()) {
            i();
        }
    }

    protected void prepareRemovalOffset(RecyclerView.ViewHolder holder) {
        int holderPosition = getHolderLayoutPosition(holder);
        // The removed view is shifted up by its layout position, one pixel per index, before it
        // fades.
        u.u0(holder.a, -holderPosition);
    }

    public void setSkipAnimations(boolean skipAnimations) {
        this.skipAnimations = skipAnimations;
    }

    @Override
    public void j(RecyclerView.ViewHolder item) {
        // Every pending and running state of this item is ended, and its view properties are
        // restored, so it can be recycled at once.
        View view = item.a;
        u.b(view).b();
        if (pendingMoves.contains(item)) {
            u.u0(view, 0);
            u.t0(view, 0);
            E(item);
            pendingMoves.remove(item);
        }
        if (pendingAdditions.contains(item)) {
            G(item);
            pendingAdditions.remove(item);
        }
        if (pendingRemovals.contains(item)) {
            u.e0(view, 1);
            A(item);
            pendingRemovals.remove(item);
        }

        if (moveAnimations.contains(item)) {
            u.u0(view, 0);
            u.t0(view, 0);
            E(item);
            moveAnimations.remove(item);
        }
        if (addAnimations.contains(item)) {
            u.e0(view, 1);
            G(item);
            addAnimations.remove(item);
        }
        if (removeAnimations.contains(item)) {
            u.e0(view, 1);
            A(item);
            removeAnimations.remove(item);
        }
        finishIfIdle();
    }

    @Override
    public void k() {
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            ItemMoveInfo item = pendingMoves.get(i);
            View view = item.holder.a;
            u.b(view).b();
            u.u0(view, 0);
            u.t0(view, 0);
            E(item.holder);
            pendingMoves.remove(item);
        }
        for (int i = pendingAdditions.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = pendingAdditions.get(i);
            G(item);
            pendingAdditions.remove(item);
        }
        for (int i = pendingRemovals.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = pendingRemovals.get(i);
            View view = item.a;
            u.e0(view, 1);
            A(item);
            pendingRemovals.remove(item);
        }

        // The running lists are only walked when something is still active; otherwise, once the
        // pending queues are flushed, there is nothing left to finish.
        if (!p()) {
            return;
        }

        for (int i = moveAnimations.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = moveAnimations.get(i);
            View view = item.a;
            u.b(view).b();
            u.u0(view, 0);
            u.t0(view, 0);
            E(item);
            moveAnimations.remove(item);
        }
        for (int i = addAnimations.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = addAnimations.get(i);
            View view = item.a;
            u.b(view).b();
            u.e0(view, 1);
            G(item);
            addAnimations.remove(item);
        }

        for (int i = removeAnimations.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = removeAnimations.get(i);
            View view = item.a;
            u.b(view).b();
            u.e0(view, 1);
            A(item);
            removeAnimations.remove(item);
        }

        movesToStart.clear();
        removalsToStart.clear();

        i();
    }

    @Override
    public boolean p() {
        return !moveAnimations.isEmpty() || !addAnimations.isEmpty() || !removeAnimations.isEmpty() || !movesToStart.isEmpty() || !removalsToStart.isEmpty();
    }

    @Override
    public void u() {
        boolean young = !pendingAdditions.isEmpty();
        boolean moving = !pendingMoves.isEmpty();
        boolean removing = !pendingRemovals.isEmpty();

        if (!young && !moving && !removing) {
            return;
        }

        // Animate additions
        for (RecyclerView.ViewHolder holder : pendingAdditions) {
            animateAddHolder(holder);
        }
        pendingAdditions.clear();

        // Moves are copied into movesToStart so that p() stays true while they wait for their
        // delay.
        if (moving) {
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
                // When additions run, moves start after the add duration, posted on the first
                // moving view.
                u.Y(movesToStart.get(0).holder.a, mover, o());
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
            if (young || moving) {
                long moveDuration = moving ? n() : 0;
                // Removals wait for both stages. For example, move 250 ms plus add 120 ms gives a
                // delay of 370 ms.
                long totalDelay = moveDuration + (young ? (long) o() : (long) 0);
                View view = removalsToStart.get(0).a;
                u.Y(view, remover, totalDelay);
            } else {
                remover.run();
            }
        }
    }

    @Override
    public boolean w(RecyclerView.ViewHolder holder) {
        // When the current item is not centred, the cover just before the start item is reset to
        // flat, and covers among the last three items are translated.
        if (!recyclerView.isCurrentItemAtCenter()) {
            if (holder instanceof TrackViewHolder) {
                if (holder.m() == snappyAdapter.getTrackSize()) {
                    View vv = recyclerView.findChildAtPosition(holder.j() - 1);

                    if (vv != null) {
                        vv.setTranslationX(0);
                        vv.setRotation(0);
                    }
                }

                // Translate the cover of the last three items
                if (holder.m() >= snappyAdapter.getTotalCount() - 3) {
                    snappyAdapter.translateCover(1, holder);
                }
            }
        }
        prepareRemovalOffset(holder);
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean y(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.a;
        int deltaX = (int) (toX - fromX);
        int deltaY = (int) (toY - fromY);
        // A zero-distance move is dispatched at once, and false tells RecyclerView that no
        // animation will run.
        if (deltaX == 0 && deltaY == 0) {
            E(holder);
            return false;
        }

        // Translate the cover of items that stay visible
        if (toX >= -view.getWidth()) {
            if (!recyclerView.isCurrentItemAtCenter()) {
                if (holder instanceof TrackViewHolder) {
                    snappyAdapter.translateCover(1, holder);
                }
            }
        }
        // The view is put back at its old place with a negative translation, and animateMoveHolder
        // then slides it to 0.
        if (deltaX != 0) {
            u.t0(view, -deltaX);
        }
        if (deltaY != 0) {
            u.u0(view, -deltaY);
        }
        pendingMoves.add(new SnappyItemAnimator.ItemMoveInfo(holder, fromX, fromY, toX, toY));
        return true;
    }

    @Override
    public boolean z(RecyclerView.ViewHolder holder) {
        if (skipAnimations) {
            j(holder);
        }
        pendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean x(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
        // Change animations are not run; returning false lets RecyclerView handle the change
        // without animation.
        return false;
    }
}
