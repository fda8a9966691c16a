/*
 * Shows the playback queue as swipe-dismissable rows with undo. reloadTracks copies QueueManager's
 * current tracks into the adapter in three cases: in the constructor, on refresh, and whenever the
 * queue observer calls isTrackObsolete. Each visible row is then bound through a
 * CurrentListViewHolder kept in the row's tag. Binding loads the cover through Glide and disables
 * rows whose track cannot be played now. The other queue callbacks do not reload, so only those
 * three paths update the rows.
 */
package app.ui.adapters;


import com.belberio.apps.renvoza.scratch.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dranera.QueueManager;
import app.util.AppUtils;
import app.mix.encoding.TrackAddUtils;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.renvoza.core.viewholders.CurrentListViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.undo.UndoAdapter;

public class CurrentListAdapter extends ArrayAdapter<Track> implements QueueManager.QueueObserver,
        UndoAdapter {

    /**
     * Width and height passed to Track.getCover when a row's cover is loaded; both start at 0.
     */
    protected int coverHeight;
    protected int coverWidth;
    protected Context context;
    protected boolean nearbyEnabled;

    public CurrentListAdapter(Context context) {
        this.context = context;

        context.getResources();

        reloadTracks();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Ids come from the track's hashCode rather than its position, matching the hasStableIds
     * promise above, so a row keeps its id when the queue is reordered.
     */
    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated and given a holder; a recycled row already carries its
        // holder in its tag, which the cast below relies on.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            convertView = inflater.inflate(R.layout.row_current_list, parent, false);
            attachViewHolder(convertView);
        }

        bindViewHolder((CurrentListViewHolder) convertView.getTag(), position);

        return convertView;
    }

    protected void bindViewHolder(CurrentListViewHolder holder, int position) {
        Track track = getItem(position);
        holder.position = position;
        holder.title.setText(track.getTrackName());
        holder.artist.setText(track.getTrackArtist());
        holder.duration.setText(track.getTrackReadableDuration());

        holder.track = track;
        // A BPM of 0 clears the text, so a recycled row does not show another track's
        // BPM.
        if (track.getBPM() != 0.0f) {
            holder.bpm.setText("" + track.getBPM());
        } else {
            holder.bpm.setText("");
        }

        // Glide is given the application context, so the request is not tied to an activity's
        // lifecycle; the placeholder shows until the cover arrives.
        com.bumptech.glide.DrawableTypeRequest<String> request = com.bumptech.glide.Glide.with(context.getApplicationContext())
                .load(track.getCover(coverWidth, coverHeight));

        request.placeholder(R.drawable.ic_cover_track);

        request.into(holder.cover);

        // The row is disabled when the device is offline and the track is downloadable, or when
        // the track is missing from its source. For example, an online track missing from its
        // source is disabled, while an offline track that is present and not downloadable stays
        // playable.
        if ((!AppUtils.isNetworkConnected(holder.cover.getContext()) && TrackAddUtils.isDownloadable(track))
                || !TrackAddUtils.isTrackPresentInSource(track)) {

            holder.disableOverlay.setVisibility(View.VISIBLE);
            holder.playOnClick = false;
        } else {
            holder.disableOverlay.setVisibility(View.GONE);
            holder.playOnClick = true;
        }

        // These visibilities are set on every bind, so a recycled row never keeps another row's
        // state.
        holder.likesContainer.setVisibility(View.GONE);
        holder.deleteButton.setVisibility(View.VISIBLE);

        holder.dragButton.setVisibility(View.VISIBLE);

        holder.bpm.setVisibility(View.VISIBLE);
        holder.duration.setVisibility(View.VISIBLE);
    }

    protected void attachViewHolder(View view) {
        // The holder receives this adapter as well as the view, so it can call back into it.
        view.setTag(new CurrentListViewHolder(view, this));
    }

    /**
     * Builds the undo row shown after a swipe-to-dismiss; getUndoClickView returns its undo button
     * from that layout.
     */
    @Override
    public View getUndoView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so a new undo row is inflated every time.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return inflater.inflate(R.layout.row_undo, parent, false);
    }

    @Override
    public View getUndoClickView(View view) {
        return view.findViewById(R.id.row_undo_undo);
    }

    /**
     * Answers the queue observer by rebuilding every row, and always returns false once the reload
     * is done.
     */
    @Override
    public boolean isTrackObsolete() {
        // reload all the tracks from the queue
        reloadTracks();

        return false;
    }

    /**
     * Removes the row at position; a position outside the rows is ignored.
     */
    public void removeAt(int position) {
        if (position >= 0 && position < getCount()) {
            remove(position);
        }
    }

    public List<Track> getTracks() {
        // Returns a copy, so callers can change the returned list without touching the rows.
        return new ArrayList<>(getItems());
    }

    /**
     * Rebuilds the rows from the queue.
     */
    public void refresh() {
        reloadTracks();
    }

    /**
     * Whether nearby sharing is on for the queue shown; the rows show nothing for it in this
     * version.
     */
    public void setNearbyEnabled(boolean nearbyEnabled) {
        this.nearbyEnabled = nearbyEnabled;
    }

    @SuppressLint("NewApi")
    public void reloadTracks() {
        QueueManager queueManager = QueueManager.getInstance();
        Collection<Track> tracks = queueManager.getQueueTracks();

        // Clearing first makes the rows mirror the queue exactly, with nothing left over from an
        // earlier load.
        clear();

        // Newer platforms add the whole collection in one call; the lint suppression on this
        // method covers this level-guarded call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            addAll(tracks);
        } else {
            // older versions: add the tracks one by one
            for (Track track : tracks) {
                add(track);
            }

        }

        // A single notification after all additions redraws the list once.
        notifyDataSetChanged();
    }

    @Override
    public boolean onQueueTrackRemoved() {
        return false;
    }

    @Override
    public boolean onQueueMoved() {
        return false;
    }

    @Override
    public boolean onQueueCleared() {
        return false;
    }
}
