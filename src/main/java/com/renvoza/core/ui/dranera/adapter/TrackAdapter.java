/*
 * Feeds a RecyclerView with one row per track plus an empty spacer row at each end, so track index
 * i sits at adapter position i + 1, and every notify call and swipe callback converts between the
 * two. setDimensions derives cover size, padding, stack offset, rotation and text shift from a
 * width and resource values, and it must run before applyCoverLayout; rows created earlier keep
 * their inflated sizes. Swipe, swap and move callbacks edit the shared LinkedList of tracks and
 * forward removals and moves to the registered TrackListeners. Each track row loads its cover
 * image and shows a per-source connection error marker, and the last track row can also show a
 * progress indicator.
 */
package com.renvoza.core.ui.dranera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belberio.android.sdk.multisource.datamodels.Track;
import com.renvoza.core.R;
import app.dranera.DraneraManager;
import com.renvoza.core.ui.ProgressPoints;
import app.util.AppUtils;
import app.mix.encoding.TrackAddUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.makeramen.roundedimageview.RoundedImageView;
import app.dranera.animation.SnappySwipeHelper;
import app.dranera.animation.SwipeHelperContract;
import com.recycler.swipe.helper.swipe.SwipeCallbacks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements the swipe helper contracts itself, so swipe, swap and move events edit the same
 * tracks list that rows are bound from.
 */
public class TrackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeHelperContract.SwapCallbackContract, SwipeCallbacks.SwipeListener, CoverSwipeCallback, SnappySwipeHelper.SwapListener {

    protected Context context;
    /**
     * Holds the tracks only, without spacers, and track index i is shown at adapter position i +
     * 1. It is filled from the constructor argument, so edits to it do not change the caller's
     * list.
     */
    protected LinkedList<Track> tracks;
    /**
     * Width of each spacer row, half the width given to setDimensions.
     */
    protected int emptyWidth;
    /**
     * Set by setDimensions; applyCoverLayout throws until it is true.
     */
    protected boolean dimensionsInitialized;
    protected int coverSize;
    protected int coverPadding;
    /**
     * Negative value, eight times coverPadding, exposed through getStackOffset.
     */
    protected int stackOffset;
    protected float rotation;
    /**
     * Vertical text shift in pixels at full translateCover progress; it is negative.
     */
    protected float textTranslation;
    private final List<TrackAdapter.TrackListener> listeners = new ArrayList<>();
    /**
     * One-shot flag set by replaceTrack and cleared by the next track row that binds, which then
     * gets translateCover(1.0f).
     */
    private boolean pendingAnimation;

    public TrackAdapter(Context context, List<Track> tracks) {
        this.context = context;
        // Stable ids let RecyclerView match rows across changes by getItemId rather than by
        // position.
        this.setHasStableIds(true);
        this.tracks = new LinkedList<>();
        this.tracks.addAll(tracks);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        // viewType comes from getItemViewType: 0 for track rows and 1 for the two spacer rows.
        switch (viewType) {
            case 0:
                View viewTrack = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_dranera_track, parent, false);
                vh = new TrackViewHolder(viewTrack);
                // If the dimensions hasn't been initialized yet, we don't need to apply the new dimensions
                if (this.dimensionsInitialized) {
                    this.applyCoverLayout(vh);
                }
                break;
            case 1:
                View viewEmptyVh = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_dranera_empty, parent, false);
                EmptyViewHolder emptyViewHolder = new EmptyViewHolder(viewEmptyVh);
                vh = emptyViewHolder;
                if (this.dimensionsInitialized) {
                    this.applyCoverLayout(emptyViewHolder);
                }
                break;
            // getItemViewType only returns 0 or 1, so this branch is not reached with this
            // adapter's own types.
            default:
                vh = null;
                break;
        }
        return vh;
    }

    public void addTrack(int position, Track track) {
        Log.d("TAGGGGG","addTrack : position -> "+position+" trackName -> "+track.getTrackName());
        // Any index outside 0..size appends instead; for example, with 3 tracks, position 7
        // becomes 3 and adapter position 4 is reported as inserted.
        if (position < 0 || position > this.tracks.size()) {
            position = this.tracks.size();
        }
        this.tracks.add(position, track);
        // The +1 skips the leading spacer row.
        this.notifyItemInserted(position + 1);
    }

    public void insertTracks(int tracksStartPosition, List<Track> tracks) {
        // tracksStartPosition is a track index, and LinkedList.addAll throws
        // IndexOutOfBoundsException if it lies outside 0..size.
        this.tracks.addAll(tracksStartPosition, tracks);
        this.notifyItemRangeInserted(tracksStartPosition + 1, tracks.size());
    }

    public void appendTracks(List<Track> pTracks) {
        // Adds at the end and makes no notify call of its own.
        this.tracks.addAll(pTracks);
    }

    /**
     * Requires setDimensions first. Track rows get a square cover container of coverSize with
     * coverPadding on every side, spacer rows only get emptyWidth, and any other holder type is
     * rejected.
     */
    public void applyCoverLayout(RecyclerView.ViewHolder viewHolder) {
        if (!this.dimensionsInitialized) {
            throw new IllegalStateException("The dimension has not initialized!");
        }
        boolean viewHolderCover = viewHolder instanceof TrackAdapter.TrackViewHolder;
        if (!viewHolderCover && !(viewHolder instanceof TrackAdapter.EmptyViewHolder)) {
            throw new IllegalArgumentException("This ViewHolder isn't ViewHolderCover!");
        } else if (viewHolderCover) {
            TrackAdapter.TrackViewHolder coverViewHolder = (TrackAdapter.TrackViewHolder) viewHolder;
            ViewGroup.LayoutParams layoutParams = coverViewHolder.coverContainer.getLayoutParams();
            layoutParams.width = (layoutParams.height = this.coverSize);
            coverViewHolder.coverContainer.setPadding(this.coverPadding, this.coverPadding, this.coverPadding, this.coverPadding);
        } else {
            ((TrackAdapter.EmptyViewHolder) viewHolder).view.getLayoutParams().width = this.emptyWidth;
        }
    }

    /**
     * position is a track index that must exist, since LinkedList.set throws otherwise; the flag
     * is consumed by whichever track row binds next.
     */
    public void replaceTrack(int position, Track track, boolean pendingAnimation) {
        this.pendingAnimation = pendingAnimation;
        this.tracks.set(position, track);
        this.notifyItemChanged(position + 1);
    }

    /**
     * Returns null instead of throwing for an index outside the track list.
     */
    public Track getTrack(int index) {
        return index >= 0 && index < this.tracks.size() ? this.tracks.get(index) : null;
    }

    /**
     * Takes an adapter position and is true for the two spacer rows.
     */
    public boolean isEdgePosition(int position) {
        return position == 0 || position == this.getItemCount() - 1;
    }

    /**
     * A listener already in the list is not added twice.
     */
    public void addListener(TrackAdapter.TrackListener listener) {
        if (this.listeners != null) {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
    }

    /**
     * position is a track index, and LinkedList.remove throws IndexOutOfBoundsException when it is
     * out of range. The adapter is notified before the listeners, which get canceled set to false.
     */
    public Track removeTrack(int position, boolean callListeners) {
        Log.d("TAGGGGG", "removeTrack : position -> " + position);

        Track track = this.tracks.remove(position);
        this.notifyItemRemoved(position + 1);
        if (callListeners) {
            Iterator<TrackAdapter.TrackListener> iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                iterator.next().onTrackRemoved(track, position, false);
            }
        }
        return track;
    }

    public List<Track> removeTracks(int positionStart, int itemCount, boolean callListeners) {
        Log.d("TAGGGGG", "removeTracks : startPosition -> " + positionStart);
        if (positionStart < 0 || itemCount < 0) {
            throw new IllegalArgumentException("The positionStart and/or itemCount is negatif ( positionStart:" + positionStart + ", itemCount:" + itemCount + ")");
        }

        List<Track> removedTracks = new ArrayList<>();
        // A count of zero returns an empty list with no notify call and no listener call.
        if (itemCount == 0) {
            return removedTracks;
        }
        // Each pass removes at the same index because later tracks shift down; with start 2 and
        // count 3, the tracks at indices 2, 3 and 4 go. If fewer tracks remain, remove throws
        // partway through, with the earlier ones already gone.
        for (int i = 0; i < itemCount; i++) {
            Track removedTrack = this.tracks.remove(positionStart);
            // remove returns the stored element, so only null entries are skipped here.
            if (removedTrack != null) {
                removedTracks.add(removedTrack);
            }
        }

        // Reports itemCount rows starting just after the leading spacer.
        notifyItemRangeRemoved(positionStart + 1, itemCount);

        if (callListeners) {
            Iterator<TrackAdapter.TrackListener> iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                iterator.next().onTracksRemoved(removedTracks, positionStart);
            }
        }

        return removedTracks;
    }

    public void removeListener(TrackAdapter.TrackListener listener) {
        if (this.listeners != null) {
            if (this.listeners.contains(listener)) {
                this.listeners.remove(listener);
            }
        }
    }

    @Override
    public float getRotation() {
        return this.rotation;
    }

    @Override
    public void onItemDismissed(int position) {
        int pos = position - 1;

        // Spacer and stale positions are recorded with Crashlytics instead of throwing.
        if (pos >= 0 && pos < this.tracks.size()) {
            Track track = this.tracks.remove(pos);
            Iterator<TrackAdapter.TrackListener> iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                // Listeners get canceled set to true here, while removeTrack passes false.
                iterator.next().onTrackRemoved(track, pos, true);
            }

        } else {
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("This is not a valid position for the item : " + pos));
        }
    }

    @Override
    public int getStackOffset() {
        return stackOffset;
    }

    @Override
    public void setDimensions(int acWidth) {
        coverSize = (int) (acWidth / 3.2f);
        emptyWidth = acWidth / 2;
        // One TypedValue is reused for both float resources; resolveRefs true follows resource
        // references to the final value.
        TypedValue typedValue = new TypedValue();
        context.getResources().getValue(R.dimen.dranera_ratio_padding_cover_dynamical, typedValue, true);
        float f = typedValue.getFloat();
        coverPadding = (int) ((float) coverSize * f);
        stackOffset = -coverPadding * 8;

        context.getResources().getValue(R.dimen.dranera_first_cover_rotation, typedValue, true);
        rotation = -typedValue.getFloat();
        // The value is negative, so positive percentages in translateCover move the text up.
        textTranslation = -(float) context.getResources().getDimensionPixelSize(R.dimen.dranera_translation_text_cover);

        this.dimensionsInitialized = true;
    }

    @Override
    public void onItemSwapping(int fromPosition, int toPosition) {
        int fromIndex = fromPosition - 1;
        int toIndex = toPosition - 1;
        // Read before the swap so listeners get the dragged track; it throws if fromPosition is a
        // spacer.
        Track track = this.tracks.get(fromIndex);

        // We only update the swap if the swap is made with an item that isn't a decorator (empty space) cover.
        if (toIndex >= 0 && toIndex < this.tracks.size()) {
            Collections.swap(this.tracks, fromIndex, toIndex);
        }
        // Listeners run whether or not the swap happened, so toIndex can be -1 or tracks.size()
        // when the target is a spacer.
        Iterator<TrackAdapter.TrackListener> iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            iterator.next().onTrackMoved(track, fromIndex, toIndex);
        }

    }

    @Override
    public void onItemSwapped(int fromPosition, int toPosition) {
        Collections.swap(this.tracks, fromPosition - 1, toPosition - 1);
    }

    @Override
    public void translateCover(float percentage, RecyclerView.ViewHolder viewHolder) {
        if (!(viewHolder instanceof TrackAdapter.TrackViewHolder)) {
            throw new IllegalArgumentException("The ViewHolder isn't instance of ViewHolderCover");
        } else {
            TrackAdapter.TrackViewHolder coverViewHolder = (TrackAdapter.TrackViewHolder) viewHolder;
            ImageView coverView = coverViewHolder.cover;
            LinearLayout textContainer = coverViewHolder.textContainer;
            // Left edge of the cover image's content, measured in the cover's parent.
            int coverSpace = coverView.getPaddingLeft() + coverView.getLeft();
            // Worked example: cover left 30, padding 10, margin 8, text left 100 and percentage
            // 0.5 give (40 + 8 - 100) * 0.5 = -26 pixels.
            float translationX = (float) (coverSpace + ((ViewGroup.MarginLayoutParams) textContainer.getLayoutParams()).leftMargin - textContainer.getLeft()) * percentage;
            float translationY = this.textTranslation * percentage;
            // The int casts drop any fraction toward zero.
            coverViewHolder.setTextTranslation((int) translationX, (int) translationY);
            coverViewHolder.setTextAlpha(percentage);
        }
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        int fromIndex = fromPosition - 1;
        int toIndex = toPosition - 1;
        // The destination is clamped: below 0 uses the first track, size - 1 or more uses the
        // last. getFirst and getLast throw NoSuchElementException when the list is empty.
        Track track = toIndex < 0 ? this.tracks.getFirst() : (toIndex >= this.tracks.size() - 1 ? this.tracks.getLast() : this.tracks.get(toIndex));
        Iterator<TrackAdapter.TrackListener> iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            iterator.next().onTrackMoved(track, fromIndex, toIndex);
        }

    }

    /**
     * Tracks plus one empty item at each end of the list.
     */
    @Override
    public int getItemCount() {
        return this.tracks.size() + 2;
    }

    @Override
    public int getTrackCount() {
        // Returns the same value as getTrackSize.
        return this.tracks.size();
    }

    @Override
    public int getTrackSize() {
        return this.tracks.size();
    }

    @Override
    public long getItemId(int position) {
        long itemId;

        // The two empty edge items get fixed ids.
        if (position == 0) {
            itemId = Long.MAX_VALUE;
        } else if (position == this.getItemCount() - 1) {
            itemId = 9223372036854775806L;
        } else {
            int trackPosition = position - 1;
            // Gives -1 only for a position outside the track range.
            itemId = trackPosition >= 0 && trackPosition < this.tracks.size() ? (long) this.tracks.get(trackPosition).getDataId().hashCode() : -1L;
        }
        return itemId;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 || position == this.getItemCount() - 1 ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Spacer rows have nothing to bind.
        if (this.getItemViewType(position) == 0) {
            Track track = this.tracks.get(position - 1);
            TrackAdapter.TrackViewHolder viewHolderTrack = (TrackAdapter.TrackViewHolder) holder;
            viewHolderTrack.setTrack(track);

            // Views are recycled, so transforms left by a swipe or text animation on a previous
            // track are reset here.
            viewHolderTrack.view.setTranslationX(0.0f);
            viewHolderTrack.view.setRotation(0.0f);
            viewHolderTrack.view.setAlpha(1.0f);
            viewHolderTrack.textContainer.setTranslationX(0.0f);
            viewHolderTrack.textContainer.setTranslationY(0.0f);
            // The cover URL is requested at 500 by 500.
            String cover = track.getCover(500, 500);
            viewHolderTrack.loadCover(context, cover);
            viewHolderTrack.titleView.setText(track.getTrackName());
            viewHolderTrack.artistView.setText(track.getTrackArtist());
            boolean isDownloadable = TrackAddUtils.isDownloadable(track);
            // The error shows only for downloadable tracks, and then only when there is no network
            // or the source deck id is anything but -1.
            boolean showError = isDownloadable && (!AppUtils.isNetworkConnected(context) || !(DraneraManager.getInstance(context).getSourceDeckId(track) == -1));
            viewHolderTrack.showConnectionError(showError);
            // Only the last track row qualifies, at adapter position itemCount - 2; with 3 tracks
            // that is position 3 of 0..4.
            boolean showProgress = position == this.getItemCount() - 2 && DraneraManager.getInstance(this.context).isTrackLoading();
            viewHolderTrack.setProgressVisible(showProgress);
            if (this.pendingAnimation) {
                this.translateCover(1.0f, viewHolderTrack);
                this.pendingAnimation = false;
            }

        }
    }

    /**
     * Number of empty items placed before the first track.
     */
    @Override
    public int getHeaderCount() {
        // Matches the +1 offset used between track indices and adapter positions.
        return 1;
    }

    /**
     * Callbacks for track list edits, with positions given as track indices; canceled is true only
     * when a swipe dismissal removed the track.
     */
    public interface TrackListener {
        void onTrackRemoved(Track track, int position, boolean canceled);

        void onTrackMoved(Track track, int fromPosition, int toPosition);

        void onTracksRemoved(List<Track> tracks, int startPosition);
    }

    /**
     * An inner class; applyCoverLayout sets its view width to emptyWidth.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public EmptyViewHolder(View view) {
            super(view);
            this.view = view;
        }
    }

    public static class TrackViewHolder extends RecyclerView.ViewHolder {

        public View view;
        public FrameLayout coverContainer;
        public ImageView cover;
        public LinearLayout textContainer;
        public TextView artistView;
        public TextView titleView;
        /**
         * Base color for the title and artist backgrounds; setTextAlpha scales only its alpha.
         */
        private int textBackgroundColor;
        public ProgressPoints progressBar;
        public FrameLayout noConnectionContainer;
        public RoundedImageView noConnectionBackground;
        public ImageView noConnectionSourceIcon;
        /**
         * The associated track with this ViewHolder.
         */
        public Track track;

        /**
         * Looks up all child views once per row.
         */
        public TrackViewHolder(View view) {
            super(view);
            this.view = view;
            this.coverContainer = view.findViewById(R.id.row_track_cover_container);
            this.cover = view.findViewById(R.id.row_track_cover);
            this.progressBar = view.findViewById(R.id.row_track_progress_bar);
            this.textContainer = view.findViewById(R.id.row_track_text_container);
            this.artistView = view.findViewById(R.id.row_track_artist);
            this.titleView = view.findViewById(R.id.row_track_title);
            this.textBackgroundColor = view.getContext().getResources().getColor(R.color.dranera_row_track_background_text);
            this.noConnectionContainer = view.findViewById(R.id.row_track_no_connection_container);
            this.noConnectionBackground = view.findViewById(R.id.row_track_no_connection_background);
            this.noConnectionSourceIcon = view.findViewById(R.id.row_track_no_connection_source_icon);
        }

        /**
         * getHitRect reports coverContainer's bounds in its parent's coordinates, and the
         * rectangle is shifted by the row view's left and top before x and y are tested.
         */
        public boolean hitsCover(int x, int y) {
            Rect rect = new Rect();
            coverContainer.getHitRect(rect);
            int left = view.getLeft();
            int top = view.getTop();
            int right = view.getLeft();
            int bottom = view.getTop();
            rect.left += left;
            rect.top += top;
            rect.right += right;
            rect.bottom += bottom;
            return rect.contains(x, y);
        }

        public void setTextAlpha(float alpha) {
            // Worked example: a base alpha of 200 at alpha 0.5 gives 100, with RGB unchanged.
            int colorAlpha = (int) ((float) Color.alpha(this.textBackgroundColor) * alpha);
            int color = Color.argb(colorAlpha, Color.red(this.textBackgroundColor), Color.green(this.textBackgroundColor), Color.blue(this.textBackgroundColor));
            artistView.setBackgroundColor(color);
            titleView.setBackgroundColor(color);
        }

        /**
         * Must run before showConnectionError, which reads this field.
         */
        public void setTrack(Track track) {
            this.track = track;
        }

        public void setTextTranslation(int translationX, int translationY) {
            textContainer.setTranslationX(translationX);
            textContainer.setTranslationY(translationY);
        }

        private SimpleTarget<Bitmap> coverTarget;

        public void loadCover(final Context context, String coverUrl) {
            // The previous cover request of this row is cleared so it cannot land on a recycled row.
            if (coverTarget != null) {
                Glide.clear(coverTarget);
            }
            // The request goes through the application context, so the load follows the
            // application lifecycle rather than a screen's.
            BitmapTypeRequest<String> glideRequest = Glide.with(context.getApplicationContext()).load(coverUrl).asBitmap();
            // The same drawable is shown while loading and on failure.
            glideRequest.placeholder(R.drawable.ic_cover_track_big);
            glideRequest.error(R.drawable.ic_cover_track_big);
            // The target is kept so the next loadCover on this row can clear it.
            coverTarget = glideRequest.into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    cover.setImageDrawable(new BitmapDrawable(context.getResources(), resource));
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    cover.setImageDrawable(errorDrawable);
                }
            });
        }

        public void showConnectionError(boolean show) {
            if (show) {
                // Non-downloadable tracks never show the marker even when asked to; a warning is
                // logged instead.
                if (!TrackAddUtils.isDownloadable(track)) {
                    noConnectionContainer.setVisibility(View.INVISIBLE);
                    Log.w("trackAdapter", "It's possible to show error for only streaming sources");
                } else {
                    // Each listed data type code selects its own background color and source icon;
                    // any other code uses the device pair.
                    switch (track.getDataType()) {
                        case 200:
                            noConnectionBackground.setBackgroundResource(R.color.dranera_error_track_source_deezer);
                            noConnectionSourceIcon.setImageResource(R.drawable.dranera_deezer_ic);
                            break;
                        case 400:
                            noConnectionBackground.setBackgroundResource(R.color.dranera_error_track_source_soundcloud);
                            noConnectionSourceIcon.setImageResource(R.drawable.dranera_soundcloud_ic);
                            break;
                        case 800:
                            noConnectionBackground.setBackgroundResource(R.color.dranera_error_track_source_drive);
                            noConnectionSourceIcon.setImageResource(R.drawable.dranera_drive_ic);
                            break;
                        case 900:
                            noConnectionBackground.setBackgroundResource(R.color.dranera_error_track_source_dropbox);
                            noConnectionSourceIcon.setImageResource(R.drawable.dranera_dropbox_ic);
                            break;
                        case 1000:
                            noConnectionBackground.setBackgroundResource(R.color.dranera_error_track_source_vimeo);
                            noConnectionSourceIcon.setImageResource(R.drawable.dranera_vimeo_ic);
                            break;
                        default:
                            noConnectionBackground.setBackgroundResource(R.color.dranera_error_track_source_device);
                            noConnectionSourceIcon.setImageResource(R.drawable.dranera_device_ic);
                            break;
                    }
                    noConnectionContainer.setVisibility(View.VISIBLE);
                }
            } else {
                noConnectionContainer.setVisibility(View.INVISIBLE);
            }
        }

        public void setProgressVisible(boolean visible) {
            // INVISIBLE keeps the indicator's layout space, so the row layout does not shift.
            progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
