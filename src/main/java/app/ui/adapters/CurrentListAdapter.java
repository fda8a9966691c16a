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

import c.e.a.a_2;

/**
 * List adapter over the current play queue; its rows are rebuilt from QueueManager on construction
 * and whenever the queue reports a change.
 */
public class CurrentListAdapter extends a_2<Track> implements QueueManager.QueueObserver,
        com.nhaarman.listviewanimations.itemmanipulation.d.e.e_2 {

    protected int coverHeight;
    protected int coverWidth;
    protected Context context;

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
     * The id is the track's hash code, so stable ids hold only while a track keeps the same hash;
     * two tracks with equal hashes get the same id.
     */
    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            convertView = inflater.inflate(R.layout.row_current_list, parent, false);
            attachViewHolder(convertView);
        }

        // Recycled rows are rebound in full, so every view state set below must be reset on both
        // branches or it leaks into the next row.
        bindViewHolder((CurrentListViewHolder) convertView.getTag(), position);

        return convertView;
    }

    protected void bindViewHolder(CurrentListViewHolder holder, int position) {
        Track track = getItem(position);
        holder.position = position;
        holder.trackName.setText(track.getTrackName());
        holder.trackArtist.setText(track.getTrackArtist());
        holder.trackDuration.setText(track.getTrackReadableDuration());

        holder.track = track;
        // A BPM of 0 leaves the previous text in place, so a recycled row can show another track's
        // BPM.
        if (track.getBPM() != 0.0f) {
            holder.trackBpm.setText("" + track.getBPM());
        }

        // The application context is used so the image request is not tied to the activity holding
        // this adapter.
        c.a.a.c_2 request = c.a.a.g_2.u(context.getApplicationContext())
                .v(track.getCover(coverWidth, coverHeight));

        request.I(R.drawable.ic_cover_track);

        request.m(holder.cover);

        // A row is unavailable when a downloadable track has no network, or when the track is no
        // longer present in its source at all.
        if ((!AppUtils.isNetworkConnected(holder.cover.getContext()) && TrackAddUtils.isDownloadable(track))
                || !TrackAddUtils.isTrackPresentInSource(track)) {

            holder.unavailableView.setVisibility(View.VISIBLE);
            holder.trackAvailable = false;
        } else {
            holder.unavailableView.setVisibility(View.GONE);
            holder.trackAvailable = true;
        }

        holder.hiddenView.setVisibility(View.GONE);
        holder.primaryActionView.setVisibility(View.VISIBLE);

        holder.secondaryActionView.setVisibility(View.VISIBLE);

        holder.trackBpm.setVisibility(View.VISIBLE);
        holder.trackDuration.setVisibility(View.VISIBLE);
    }

    protected void attachViewHolder(View view) {
        view.setTag(new CurrentListViewHolder(view, this));
    }

    /**
     * Builds the undo row shown after a swipe-to-dismiss; e() returns its undo button from that
     * layout.
     */
    @Override
    public View f(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return inflater.inflate(R.layout.row_undo, parent, false);
    }

    @Override
    public View e(View view) {
        return view.findViewById(R.id.row_undo_undo);
    }

    @Override
    public boolean isTrackObsolete() {
        // reload all the tracks from the queue
        reloadTracks();

        return false;
    }

    public List<Track> getTracks() {
        // Returns a copy, so callers can change it without touching the adapter's items.
        return new ArrayList<>(l());
    }

    @SuppressLint("NewApi")
    public void reloadTracks() {
        QueueManager queueManager = QueueManager.getInstance();
        Collection<Track> tracks = queueManager.getQueueTracks();

        // Clears first so the reload replaces the rows instead of appending to them.
        k();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            j(tracks);
        } else {
            // older versions: add the tracks one by one
            for (Track track : tracks) {
                i(track);
            }

        }

        // Called once after every item is added, so the list redraws a single time.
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
