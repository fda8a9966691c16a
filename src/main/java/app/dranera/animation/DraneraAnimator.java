/*
 * Plays a short animation for one track and then applies a data change to the shared QueueManager
 * and the TrackAdapter: it replaces the adapter's last track with the track the repository returns
 * and removes the track at the given position. animateInsertAt picks one of three sequences, based
 * on which of two rows are laid out. A snapshot can travel from the source row to the destination
 * row, a snapshot can slide off to the right, or an inflated row can slide in from the left over
 * the destination. Each sequence chains ObjectAnimators through one listener that tells them apart
 * by identity, and the data change runs only after the translation ends. The animators and the
 * inserted row are cached in fields and reused, so one sequence has to end before the next begins.
 */
package app.dranera.animation;


import com.belberio.apps.renvoza.scratch.R;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.dranera.QueueManager;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.renvoza.core.ui.dranera.SnappyRecyclerView;
import com.renvoza.core.ui.dranera.adapter.TrackAdapter;

/**
 * Animates the insertion of dranera tracks.
 */
public class DraneraAnimator {

    /**
     * Receives onAnimationBegin just before the first animator of a sequence starts and
     * onInsertionDone after the data change and view cleanup; the branch that applies the change
     * without animation calls neither.
     */
    public interface AnimationCallback {
        void onInsertionDone();

        void onAnimationBegin();
    }

    private Context context;
    private QueueManager repository;
    /**
     * fadeOutAnimator, the two scale animators and translateAnimator are built on first use and
     * then retargeted; reuse drops their listeners, so a sequence still running when the next one
     * begins would lose its remaining steps.
     */
    private ObjectAnimator fadeOutAnimator;
    private ObjectAnimator scaleUpAnimator;
    private ObjectAnimator scaleDownAnimator;
    private ObjectAnimator translateAnimator;
    private SnappyRecyclerView recyclerView;
    /**
     * Row inflated once by createInsertView and reused for every insert slide; animateInsertSlide
     * detaches it from the parent again at its last step.
     */
    private TrackAdapter.TrackViewHolder insertHolder;
    private TrackAdapter adapter;
    private AnimationCallback listener;
    /**
     * Bitmap behind the latest snapshot; each createSnapshot call overwrites it, and the move and
     * remove-slide sequences recycle it at their end.
     */
    private Bitmap snapshotBitmap;

    /**
     * When false, animateInsertAt touches neither views nor data and returns false.
     */
    private boolean enabled = true;

    /**
     * Dranera item insertion animator.
     *
     * @param recycler Recycler view.
     * @param adapter  Track adapter.
     */
    public DraneraAnimator(Context context, SnappyRecyclerView recycler, TrackAdapter adapter) {
        this.context = context;
        recyclerView = recycler;
        this.adapter = adapter;
        repository = QueueManager.getInstance();
    }

    /**
     * Returns an animator that takes scaleX, scaleY and alpha from 1 to 0; on reuse it is only
     * retargeted, because its value holders never change. No duration is set, so the animator's
     * default applies.
     */
    private ObjectAnimator fadeOut(Object view) {
        if (fadeOutAnimator == null) {
            PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
            PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
            PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
            fadeOutAnimator = ObjectAnimator.ofPropertyValuesHolder(view, scaleXHolder, scaleYHolder, alphaHolder);
        }
        else {
            // Listeners from the previous sequence are removed, or their onAnimationEnd would fire
            // again against stale views.
            fadeOutAnimator.removeAllListeners();
            fadeOutAnimator.setTarget(view);
        }

        return fadeOutAnimator;
    }

    /**
     * Keeps two cached scale animators chosen by direction: to >= from, equal values included,
     * uses scaleUpAnimator, anything else uses scaleDownAnimator. For example (1.0, 1.05) selects
     * the up animator and (1.05, 1.0) the down one, so animateMove can hold both at once without
     * one retargeting the other.
     */
    private ObjectAnimator scaleAnimator(Object view, float from, float to) {
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", from, to);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", from, to);
        ObjectAnimator scaleAnimator;
        boolean isScaleUp = (to - from >= 0);
        if (isScaleUp) scaleAnimator = scaleUpAnimator;
        else scaleAnimator = scaleDownAnimator;

        if (scaleAnimator == null) {
            scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(view, scaleXHolder, scaleYHolder);
        } else {
            scaleAnimator.removeAllListeners();
            scaleAnimator.setTarget(view);
            // Unlike fadeOut, the values are replaced on reuse because callers pass different
            // ranges.
            scaleAnimator.setValues(scaleXHolder, scaleYHolder);
        }

        // Stores a newly built animator in the matching field; on reuse this reassigns the same
        // instance.
        if (isScaleUp) {
            scaleUpAnimator = scaleAnimator;
        } else {
            scaleDownAnimator = scaleAnimator;
        }

        return scaleAnimator;
    }

    /**
     * Draws the item into a bitmap and places it in an ImageView over the item, in the coordinates
     * of the recycler view's parent. The parent must be a ViewGroup, and the item must have a
     * nonzero width and height, since Bitmap.createBitmap rejects a zero size.
     */
    private View createSnapshot(View itemView) {
        if (itemView instanceof FrameLayout) {
            Drawable foreground = ((FrameLayout) itemView).getForeground();
            // The selector drawable is hidden before drawing so a pressed highlight is not baked
            // into the bitmap.
            if (foreground != null) {
                // remove 'selector' from view
                foreground.setVisible(false, false);
            }
        } else if (itemView.getBackground() != null) {
            // remove 'selector' from view
            itemView.getBackground().setVisible(false, false);
        }
        // RGB_565 has no alpha channel, so transparent parts of the row are stored without
        // transparency in the snapshot.
        snapshotBitmap = Bitmap.createBitmap(itemView.getWidth(), itemView.getHeight(), Bitmap.Config.RGB_565);
        itemView.draw(new Canvas(snapshotBitmap));
        // Create a bitmap copy of the list item
        ImageView snapshotView = new ImageView(context);
        snapshotView.setImageBitmap(snapshotBitmap);
        // Item X and Y are relative to the recycler, so its left and top are added to land on the
        // same spot inside the parent; an item at x 40 in a recycler at left 16 gives 56.
        snapshotView.setX(itemView.getX() + recyclerView.getLeft());
        snapshotView.setY(itemView.getY() + recyclerView.getTop());
        // Stays hidden until the sequence that uses it reveals it.
        snapshotView.setVisibility(View.INVISIBLE);

        // Add the view to the recycler view's parent
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Adding at index + 1 puts the view right after the recycler in the parent's child order,
        // so it draws above the list.
        int index = ((ViewGroup) recyclerView.getParent()).indexOfChild(recyclerView);
        ((ViewGroup) recyclerView.getParent()).addView(snapshotView, index + 1, lp);
        return snapshotView;
    }

    /**
     * Prepares the cached row to slide in over targetView: hidden, at targetView's Y, filled with
     * the track at position, and added above the recycler. The cached row must have no parent when
     * this runs, which holds once the previous insert slide has removed it.
     */
    private View createInsertView(int position, View targetView) {
        if (insertHolder == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null root; layout params are supplied when it is added to the parent
            // below.
            View view = inflater.inflate(R.layout.row_dranera_track, null);
            insertHolder = new TrackAdapter.TrackViewHolder(view);
        }

        // Parks the row one width to the left; animateInsertSlide sets X to minus the target's
        // width again before showing it.
        int off = insertHolder.itemView.getWidth();
        insertHolder.itemView.setX(-off);
        insertHolder.itemView.setY(targetView.getY());
        insertHolder.itemView.setVisibility(View.INVISIBLE);

        com.belberio.android.sdk.multisource.datamodels.Track item = adapter.getTrack(position);
        insertHolder.loadCover(context, item.getCover(600, 600));
        insertHolder.titleView.setText(item.getTrackName());
        insertHolder.artistView.setText(item.getTrackArtist());
        adapter.translateCover(1.0f, insertHolder);

        // Add the view to the recycler view's parent
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int index = ((ViewGroup) recyclerView.getParent()).indexOfChild(recyclerView);
        ((ViewGroup) recyclerView.getParent()).addView(insertHolder.itemView, index + 1, lp);

        // Match the cover size and padding of the target item.
        TrackAdapter.TrackViewHolder holder = (TrackAdapter.TrackViewHolder) recyclerView.getChildViewHolder(targetView);
        // Width and height both take the target cover's width, so the cover is square; the
        // existing params object is edited in place.
        ViewGroup.LayoutParams params = insertHolder.cover.getLayoutParams();
        params.width = holder.cover.getWidth();
        params.height = holder.cover.getWidth();
        insertHolder.cover.setPadding(holder.cover.getPaddingLeft(), holder.cover.getPaddingTop(), holder.cover.getPaddingRight(), holder.cover.getPaddingBottom());

        return insertHolder.itemView;
    }

    /**
     * Animates translationX between the given values; one instance serves all three sequences and
     * is retargeted on each reuse.
     */
    private ObjectAnimator translateAnimator(Object view, float from, float to) {
        if (translateAnimator == null) {
            translateAnimator = ObjectAnimator.ofFloat(view, "translationX", from, to);
        } else {
            translateAnimator.removeAllListeners();
            translateAnimator.setTarget(view);
            translateAnimator.setFloatValues(from, to);
        }
        return translateAnimator;
    }

    /**
     * Used when only the destination row is laid out: fade it out, slide the inserted row in from
     * the left, apply the data change, restore the destination, settle the inserted row from 1.05
     * to 1.0, then detach it and remove the source track. Each step starts from the previous
     * step's onAnimationEnd.
     */
    private void animateInsertSlide(final int position, final View targetView, final View insertView) {
        final ObjectAnimator fadeOutAnim = fadeOut(targetView);
        final ObjectAnimator scaleDownAnim = scaleAnimator(insertView, 1.05f, 1.0f);
        scaleDownAnim.setDuration(200);
        // The slide ends at the target's X, less the adapter's stack offset when the current item
        // is not centered; with X 120 and offset 40 that is 80, or 120 when centered.
        final ObjectAnimator translateAnim = translateAnimator(insertView, -targetView.getWidth(), targetView.getX() + (recyclerView.isCurrentItemAtCenter() ? 0 : -adapter.getStackOffset()));
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            Track track = null;

            @Override
            public void onAnimationEnd(Animator animation) {
                // One listener serves all three animators and compares against each captured one
                // to know which step ended.
                if (animation.equals(fadeOutAnim)) {
                    // Reset objects
                    targetView.setScaleX(1f);
                    targetView.setScaleY(1f);
                    insertView.setX(-targetView.getWidth());
                    insertView.setY(insertView.getY());
                    insertView.setScaleX(1.05f);
                    insertView.setScaleY(1.05f);
                    insertView.setVisibility(View.VISIBLE);
                    translateAnim.start();

                } else if (animation.equals(translateAnim)) {
                    // Maps the adapter position to a repository index counted from the other end:
                    // with 10 tracks and position 3 it is 10 - 2 - 3 = 5, passed with 0 to
                    // moveDraneraTrackAndNotify; the returned track fills the adapter's last slot.
                    final int trackIndex = adapter.getTrackCount() - 2 - position;
                    track = repository.moveDraneraTrackAndNotify(trackIndex, 0, false);
                    adapter.replaceTrack(adapter.getTrackCount() - 1, track, !recyclerView.isCurrentItemAtCenter());
                    targetView.setAlpha(1f);
                    targetView.setVisibility(View.VISIBLE);
                    scaleDownAnim.start();

                } else if (animation.equals(scaleDownAnim)) {
                   ((ViewGroup)insertView.getParent()).removeView(insertView);
                   // By now the inserted row has been detached, which createInsertView relies on
                   // when it adds the cached row again.
                   adapter.removeTrack(position, false);

                    if (DraneraAnimator.this.listener != null) {
                        DraneraAnimator.this.listener.onInsertionDone();
                    }
                }
            }
        };

        fadeOutAnim.addListener(listener);
        translateAnim.addListener(listener);
        scaleDownAnim.addListener(listener);
        // Reported before the first animator starts, so the callback runs before any view changes.
        if (this.listener != null) this.listener.onAnimationBegin();
        fadeOutAnim.start();
    }

    /**
     * Used when only the source row is laid out: the snapshot grows to 1.05, the source row is
     * hidden, the snapshot slides right, then the data change is applied and the snapshot is
     * detached and its bitmap recycled.
     */
    private void animateRemoveSlide(final int position, final View targetView, final View snapshotView) {
        final ObjectAnimator scaleUpAnim = scaleAnimator(snapshotView, 1.0f, 1.05f);
        scaleUpAnim.setDuration(200);
        // The slide ends at the recycler's width, moving the snapshot toward the list's right
        // edge.
        final ObjectAnimator translateAnim = translateAnimator(snapshotView, targetView.getX(), recyclerView.getWidth());
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animation.equals(scaleUpAnim)) {
                    targetView.setVisibility(View.INVISIBLE);
                    translateAnim.start();

                } else if (animation.equals(translateAnim)) {
                    final int trackIndex = adapter.getTrackCount() - 2 - position;
                    Track insertTrack = repository.moveDraneraTrackAndNotify(trackIndex, 0, false);
                    adapter.replaceTrack(adapter.getTrackCount() - 1, insertTrack, !recyclerView.isCurrentItemAtCenter());
                    ((ViewGroup) snapshotView.getParent()).removeView(snapshotView);
                    // Recycled only after the snapshot is detached, since an attached ImageView
                    // would still draw this bitmap.
                    snapshotBitmap.recycle();
                    adapter.removeTrack(position, false);
                    // Hidden since the scale-up ended; shown again once the adapter has removed
                    // the track.
                    targetView.setVisibility(View.VISIBLE);

                    if (DraneraAnimator.this.listener != null) {
                        DraneraAnimator.this.listener.onInsertionDone();
                    }
                }
            }
        };

        scaleUpAnim.addListener(listener);
        translateAnim.addListener(listener);
        if (this.listener != null) this.listener.onAnimationBegin();
        // Revealed just before its scale-up, after being added invisible.
        snapshotView.setVisibility(View.VISIBLE);
        scaleUpAnim.start();
    }

    /*
     * @param position     Index of the track to move.
     * @param targetView   Item view used for the snapshot.
     * @param anchorView   Anchor item view.
     * @param snapshotView Snapshot view which will be animated.
     */
    private void animateMove(final int position, final View targetView, final View anchorView, final View snapshotView) {
        final ObjectAnimator fadeOutAnim = fadeOut(anchorView);
        final ObjectAnimator scaleUpAnim = scaleAnimator(snapshotView, 1.0f, 1.05f);
        scaleUpAnim.setDuration(200);
        final ObjectAnimator translateAnim = translateAnimator(snapshotView, targetView.getX(), anchorView.getX());
        // A separate animator from scaleUpAnim because the direction selects the other cached
        // instance; both are built before either starts.
        final ObjectAnimator scaleDownAnim = scaleAnimator(snapshotView, 1.05f, 1.0f);
        scaleDownAnim.setDuration(200);
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            Track track = null;

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animation.equals(fadeOutAnim)) {
                    anchorView.setScaleX(1f);
                    anchorView.setScaleY(1f);
                    snapshotView.setVisibility(View.VISIBLE);
                    scaleUpAnim.start();
                    // The source row is hidden in the same step the snapshot appears, so only the
                    // snapshot is seen moving.
                    targetView.setVisibility(View.INVISIBLE);

                } else if (animation.equals(scaleUpAnim)) {
                    translateAnim.start();

                } else if (animation.equals(translateAnim)) {
                    final int trackIndex = adapter.getTrackCount() - 2 - position;
                    track = repository.moveDraneraTrackAndNotify(trackIndex, 0, false);
                    adapter.replaceTrack(adapter.getTrackCount() - 1, track, !recyclerView.isCurrentItemAtCenter());
                    anchorView.setAlpha(1f);
                    anchorView.setVisibility(View.VISIBLE);
                    scaleDownAnim.start();

                } else if (animation.equals(scaleDownAnim)) {
                    ((ViewGroup) snapshotView.getParent()).removeView(snapshotView);
                    snapshotBitmap.recycle();
                    adapter.removeTrack(position, false);
                    targetView.setVisibility(View.VISIBLE);

                    if (DraneraAnimator.this.listener != null) {
                        DraneraAnimator.this.listener.onInsertionDone();
                    }
                }
            }
        };

        fadeOutAnim.addListener(listener);
        scaleUpAnim.addListener(listener);
        translateAnim.addListener(listener);
        scaleDownAnim.addListener(listener);
        if (this.listener != null) this.listener.onAnimationBegin();
        fadeOutAnim.start();
    }

    /**
     * Replaces any earlier callback; null turns callbacks off, since every call site checks for
     * it.
     */
    public void setListener(AnimationCallback listener) {
        this.listener = listener;
    }

    /***
     * Animates the insertion of the track at the given index.
     *
     * @param index Index of the track.
     * @return false if the animator is disabled, true otherwise.
     */
    public boolean animateInsertAt(final int index) {
        if (enabled) {
            // The source row is at index + 1 and the destination is the row at the adapter's track
            // size; either is null when not laid out, which picks the branch below.
            View targetView = recyclerView.findChildAtPosition(index + 1);
            View anchorView = recyclerView.findChildAtPosition(adapter.getTrackSize());
            if (targetView != null && anchorView != null)
                animateMove(index, targetView, anchorView, createSnapshot(targetView));
            else if (targetView != null)
                animateRemoveSlide(index, targetView, createSnapshot(targetView));
            else if (anchorView != null)
                animateInsertSlide(index, anchorView, createInsertView(index, anchorView));
            else {
                // Neither view is laid out, update the data without animation
                final int indexInQueue = adapter.getTrackCount() - 2 - index;
                // Same index mapping and call order as the animated branches, applied at once and
                // without callbacks.
                Track item = repository.moveDraneraTrackAndNotify(indexInQueue, 0, false);
                adapter.replaceTrack(adapter.getTrackCount() - 1, item, !recyclerView.isCurrentItemAtCenter());
                adapter.removeTrack(index, false);
            }

            // True means the change was handled, whether animated or applied directly.
            return true;
        }
        return false;
    }
}
