/*
 * Shows a flat list of tracks with title, artist, duration, BPM and cover. When built with an
 * ItemListener, rows can also be selected through a TrackSelectionPresenter that every row holder
 * shares. bindTrack fills a row, applies the queue flip and the rounded corners for tablets in
 * landscape, then overlays the selection state; while tracks are being added, the selection state
 * wins over the flip. getTracks returns the current items as a new list.
 */
package app.library.adapter;


import com.belberio.apps.renvoza.scratch.R;
import android.content.Context;
import android.net.Uri;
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

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.renvoza.core.viewholders.TrackLibraryViewHolder;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class TrackLibraryAdapter extends QuickScrollArrayAdapter<Track> implements DismissListener {

    /**
     * Null when no ItemListener is given, which turns off the selection overlay in bindTrack.
     */
    private TrackSelectionPresenter selectionManager;
    private boolean topCornerDisabled = false;

    public TrackLibraryAdapter(Context c, List<Track> trackList, ItemListener itemEnquer) {
        super(c, R.layout.row_track_library, trackList);
        this.context = c;
        showIcons = true;
        // The presenter is also given this adapter.
        if (itemEnquer != null) {
            selectionManager = new TrackSelectionPresenter(c, itemEnquer, this);
        }
    }

    public TrackLibraryAdapter(Context c, List<Track> trackList) {
        this(c, trackList, null);
    }

    @Override
    public void onDismiss() {
        notifyDataSetChanged();
    }

    @Override
    public String getIndicatorForPosition(int position, int numSections) {
        // Positions past the end return " # " instead of reaching getItem.
        if (position >= getCount()) {
            return " # ";
        }
        Track track = getItem(position);
        // Sort index 0 shows the BPM, so 95.5 gives " 95.5 ", and a zero BPM falls through to " #
        // ". Any other index uses the track name.
        if (selectedPosition == 0) {
            if (track.getBPM() != 0.0f) {
                return " " + track.getBPM() + " ";
            }
        } else {
            return indicatorOf(track.getTrackName());
        }
        return " # ";
    }

    @Override
    public int getScrollPosition(int i, int i1) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TrackLibraryViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_track_library, parent, false);
            // The holder gets the selection presenter, which may be null, when it is created;
            // reused views keep that same holder.
            holder = new TrackLibraryViewHolder(convertView, selectionManager);
            convertView.setTag(holder);
        } else {
            holder = (TrackLibraryViewHolder) convertView.getTag();
        }
        bindTrack(holder, position);
        return convertView;
    }

    public void addTracks(List<? extends Track> tracks) {
        // ArrayAdapter.addAll exists only from API 11, so older devices add tracks one at a time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            addAll(tracks);
        } else {
            for (Track track : tracks) {
                add(track);
            }
        }
    }

    /**
     * Bind the track to its view
     */
    public void bindTrack(final TrackLibraryViewHolder trackVH, int position) {
        final Track track = getItem(position);
        if (track == null) {
            if (track == null) {
                Throwable exception = new Throwable("TrackLibraryArrayAdapter#bindViewHolder - track retrieved in the list is null. [position] = " + position + " listSize = " + getCount());
                FirebaseCrashlytics.getInstance().recordException(exception);
            }
        }

        trackVH.track = track;
        trackVH.artistText.setText(track.getTrackArtist());
        trackVH.titleText.setText(track.getTrackName());
        trackVH.durationText.setText(track.getTrackReadableDuration());
        // A BPM of 0 hides the label; otherwise the float is shown as text, e.g. "128.0".
        if (track.getBPM() != 0.0f) {
            trackVH.bpmText.setText(track.getBPM() + "");
            trackVH.bpmText.setVisibility(View.VISIBLE);
        } else {
            trackVH.bpmText.setVisibility(View.GONE);
        }

        if (showIcons) {
            String coverPath = track.getCover(0, 0);
            Context appliContext = getContext().getApplicationContext();
            DrawableTypeRequest cb;
            // A null Uri still starts a request, so Glide replaces any earlier load on the
            // recycled view and the placeholder is shown.
            if (coverPath != null) {
                cb = Glide.with(appliContext)
                        .load(Uri.parse(coverPath));
            } else {
                cb = Glide.with(appliContext)
                        .load((Uri) null);
            }
            cb.placeholder(R.drawable.ic_cover_track);
            cb.into(trackVH.coverImage);
            trackVH.setFlipped(QueueManager.getInstance().containsTrack(track));
        } else {
            trackVH.coverImage.setImageResource(R.drawable.ic_cover_track);
            trackVH.setFlipped(false);
        }

        boolean isTabletLandScape = trackVH.itemView.getResources().getBoolean(BoolResources.isTablet)
                && trackVH.itemView.getResources().getBoolean(BoolResources.isLandscape);

        // Example: with 5 tracks and setTopCornerDisabled(true), position 0 gets the plain
        // selector and position 4 still gets a rounded bottom. A single track gets both corners
        // either way.
        if (isTabletLandScape) {
            if (position == 0 && position == getCount() - 1) {
                trackVH.itemView.setBackgroundResource(R.drawable.row_item_list_background_rounded_up_bottom);
            } else if (position == 0 && !topCornerDisabled) {
                trackVH.itemView.setBackgroundResource(R.drawable.row_item_list_background_rounded_up);
            } else if (position == getCount() - 1) {
                trackVH.itemView.setBackgroundResource(R.drawable.row_item_list_background_rounded_bottom);
            } else {
                trackVH.itemView.setBackgroundResource(R.drawable.library_item_selector);
            }
        }

        // This runs after the cover code, so in adding mode it clears the flip that was set from
        // queue membership.
        if (selectionManager != null) {
            if (selectionManager.isAdding()) {
                trackVH.setFlipped(false);
            }
            final boolean isSelected = selectionManager.isSelected(track);
            trackVH.setSelectionState(selectionManager.isAdding(), isSelected);
            // Activated state and the check image both follow isSelected, so a recycled row never
            // keeps another track's selection.
            if (isSelected) {
                trackVH.itemView.setActivated(true);
                trackVH.selectedImage.setVisibility(View.VISIBLE);
            } else {
                trackVH.itemView.setActivated(false);
                trackVH.selectedImage.setVisibility(View.GONE);
            }
        }
    }

    public List<Track> getTracks() {
        // The new list holds the same Track objects, so changing the list does not change the
        // adapter.
        List<Track> tracks = new ArrayList<>(getCount());
        for (int i = 0; i < getCount(); i++) {
            tracks.add(getItem(i));
        }
        return tracks;
    }

    /**
     * Takes effect on the next bind of the first row on a tablet in landscape.
     */
    public void setTopCornerDisabled(boolean flag) {
        this.topCornerDisabled = flag;
    }
}
