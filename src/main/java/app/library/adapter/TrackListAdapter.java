/*
 * Binds Track items to recycled row views, each holding a TrackFromAlbumLibraryViewHolder in its
 * tag, and supplies the quick-scroll indicator text. getView inflates or reuses a row, then
 * bindViewHolder fills in the title, a 1-based number, the duration and the BPM. It also flips
 * rows whose track is queued in the QueueManager singleton and applies selection state from the
 * optional selector. When the selector is dismissed it calls onDismiss, which redraws the rows so
 * their selection marks follow the selector's new state. getTracks copies the current items out in
 * adapter order.
 */
package app.library.adapter;


import com.belberio.apps.renvoza.scratch.R;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dranera.QueueManager;
import app.dranera.TrackSelectionPresenter;
import app.listeners.DismissListener;
import app.listeners.ItemListener;
import app.resources.BoolResources;
import app.ui.adapters.QuickScrollArrayAdapter;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.renvoza.core.viewholders.TrackFromAlbumLibraryViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for a track library that also acts as the dismiss callback for its selection
 * presenter. It starts with the tracks passed to the constructor; callers add more through
 * addTracks.
 */
public class TrackListAdapter extends QuickScrollArrayAdapter<Track> implements DismissListener {

    /**
     * Null when the constructor got no listener, so every use below checks for null first.
     */
    private TrackSelectionPresenter selector;

    public TrackListAdapter(Context context, List<Track> tracks, ItemListener listener) {
        super(context, R.layout.row_track_number, tracks);

        // Without a listener no selector is created, and rows are bound without selection state.
        if (listener != null) {
            selector = new TrackSelectionPresenter(context, listener, this);
        }
    }

    /**
     * Called by the selector created in the constructor; redrawing rebinds the selection state of
     * each visible row.
     */
    @Override
    public void onDismiss() {
        notifyDataSetChanged();
    }

    @Override
    public int getScrollPosition(int position, int depth) {
        // Scroll position is the adapter position itself; depth is ignored.
        return position;
    }

    @Override
    public String getIndicatorForPosition(int position, int depth) {
        // Positions at or past getCount get an empty label instead of reaching getItem.
        if (position >= getCount()) {
            return "";
        }
        Track track = getItem(position);

        // selectedPosition picks the indicator kind. With 0 the BPM is shown padded with spaces,
        // so 128 gives " 128 " and a BPM of 0 gives " # ". Any other value uses indicatorOf on the
        // track name.
        switch (selectedPosition) {
            case 0: {
                if (track.getBPM() != 0) {
                    return " " + track.getBPM() + " ";
                } else {
                    return " # ";
                }
            }
            default: {
                return indicatorOf(track.getTrackName());
            }
        }
    }

    public void addTracks(List<? extends Track> tracks) {
        // addAll exists only from API 11; older devices add one track at a time, which gives the
        // same final order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            addAll(tracks);
        } else {
            for (Track track : tracks) {
                add(track);
            }
        }
    }

    /**
     * Same as addTracks.
     */
    public void addItems(List<? extends Track> tracks) {
        addTracks(tracks);
    }

    protected void bindViewHolder(final TrackFromAlbumLibraryViewHolder holder, int position) {
        Track track = getItem(position);

        holder.track = track;
        holder.title.setText(track.getTrackName());
        // Row numbers are 1-based: position 0 shows "1".
        holder.number.setText(String.valueOf(position + 1));
        holder.duration.setText(track.getTrackReadableDuration());
        holder.track = track;

        // A BPM of 0 hides the BPM view rather than showing 0.
        if (track.getBPM() != 0) {
            holder.bpm.setText("" + track.getBPM());
            holder.bpm.setVisibility(View.VISIBLE);
        } else {
            holder.bpm.setVisibility(View.GONE);
        }
        QueueManager queueManager = QueueManager.getInstance();
        boolean containsTrack = queueManager.containsTrack(track);
        // Rows whose track is already queued start flipped; this is undone below while the
        // selector is adding.
        holder.setFlipped(containsTrack);

        boolean isTablet = holder.row.getResources().getBoolean(BoolResources.isTablet);
        boolean isLandscape = holder.row.getResources().getBoolean(BoolResources.isLandscape);
        // Only tablet landscape changes the background: the last row gets a rounded bottom and the
        // others get the list selector.
        boolean specialLayout = isTablet && isLandscape;

        if (specialLayout) {
            if (position == getCount() - 1) {
                holder.row.setBackgroundResource(R.drawable.row_item_list_background_rounded_bottom);
            } else {
                holder.row.setBackgroundResource(R.drawable.library_item_selector);
            }
        }

        // In adding mode the queued flip is cleared, so rows show selection state instead.
        if (selector != null && selector.isAdding()) {
            holder.setFlipped(false);
        }
        boolean isSelected = selector != null && selector.isSelected(track);
        holder.setSelectionState(selector != null && selector.isAdding(), isSelected);
        // Activated state and the selected icon are set in both branches because a recycled row
        // keeps the state of the track it showed before.
        if (isSelected) {
            holder.row.setActivated(true);
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.row.setActivated(false);
            holder.selectedIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows are inflated and given a holder; recycled rows already carry one in their
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_track_number, parent, false);
            attachViewHolder(convertView);
        }
        TrackFromAlbumLibraryViewHolder trackViewHolder = (TrackFromAlbumLibraryViewHolder) convertView.getTag();

        bindViewHolder(trackViewHolder, position);

        return convertView;
    }

    /**
     * The holder receives the selector, which is null when no listener was given.
     */
    protected void attachViewHolder(View row) {
        row.setTag(new TrackFromAlbumLibraryViewHolder(row, selector));
    }

    /**
     * Returns a new list, so callers that change it do not change the adapter.
     */
    public List<Track> getTracks() {
        List<Track> tracks = new ArrayList<>(getCount());

        for (int i = 0; i < getCount(); i++) {
            tracks.add(getItem(i));
        }

        return tracks;
    }
}
