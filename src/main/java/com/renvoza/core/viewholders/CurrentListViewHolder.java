package com.renvoza.core.viewholders;


import com.renvoza.core.R;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import app.resources.Menus;
import app.ui.adapters.CurrentListAdapter;
import app.dranera.QueueManager;
import app.mix.encoding.TrackAddUtils;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.renvoza.core.activities.library.AbstractLibraryActivity;

/**
 * Holds the views of one current-list row. It handles the delete button, the popup menu and
 * tapping the row to add its track.
 */
public class CurrentListViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    /**
     * The track handled by the viewholder
     */
    public Track track;

    /**
     * The track cover image view
     */
    public ImageView cover;

    /**
     * The track title string view
     */
    public TextView title;

    /**
     * The track artist string view
     */
    public TextView artist;

    /**
     * The track bpm string view
     */
    public TextView bpm;

    /**
     * The track duration string view
     */
    public TextView duration;

    /**
     * The track likes count
     */
    public TextView likesCount;

    /**
     * The track likes container
     */
    public View likesContainer;

    /**
     * The delete button
     */
    public ImageButton deleteButton;

    /**
     * The drag button used in drag and drop
     */
    public ImageView dragButton;

    /**
     * The disabled overlay
     */
    public View disableOverlay;

    /**
     * True if a click on the row adds the track, false otherwise
     */
    public boolean playOnClick = true;

    /**
     * The position of the viewholder
     */
    public int position = -1;

    private CurrentListAdapter adapter;

    public CurrentListViewHolder(View v, CurrentListAdapter adapter) {
        this.adapter = adapter;
        cover = (ImageView) v.findViewById(R.id.row_current_list_cover);
        title = (TextView) v.findViewById(R.id.row_current_list_title);
        artist = (TextView) v.findViewById(R.id.row_current_list_artist);
        duration = (TextView) v.findViewById(R.id.row_current_list_duration);
        deleteButton = (ImageButton) v.findViewById(R.id.row_current_list_delete_button);
        dragButton = (ImageView) v.findViewById(R.id.row_current_list_drag_button);
        disableOverlay = v.findViewById(R.id.row_current_list_disable);
        bpm = (TextView) v.findViewById(R.id.row_current_list_bpm);
        likesCount = (TextView) v.findViewById(R.id.row_current_list_library_nb_likes);
        likesContainer = v.findViewById(R.id.row_current_list_nb_likes_container);

        // The listener sits on the passed view, and onClick expects the row_current_list id for
        // it.
        v.setOnClickListener(this);

        deleteButton.setOnClickListener(this);
        v.findViewById(R.id.row_current_list_overflow_button).setOnClickListener(this);
    }

    /**
     * Removes the track at "position" in the current list
     *
     * @param position The position of the track to remove
     */
    private void removeFromCurrentList(int position) {
        adapter.removeAt(position);
        QueueManager.getInstance().removeQueueTrackAt(position);
    }

    /**
     * Shows the popup menu of the row
     */
    private void showPopupMenu(View view) {
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        popup.getMenuInflater().inflate(Menus.popup_music_current_list, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.row_current_list_overflow_button) {
            showPopupMenu(v);
        } else if (id == R.id.row_current_list_delete_button) {
            // The list is refreshed right after removal so the remaining rows are redrawn with
            // their new positions.
            removeFromCurrentList(position);
            adapter.notifyDataSetChanged();
        } else if (id == R.id.row_current_list) {
            // When playOnClick is false, a tap on the row does nothing.
            if (playOnClick) {
                // The row's context must be an AbstractLibraryActivity, or the cast throws
                // ClassCastException.
                AbstractLibraryActivity activity = (AbstractLibraryActivity) v.getContext();
                TrackAddUtils.addTrackWithDownloadCheck(activity, track);
            }
        } else {
            throw new IllegalArgumentException("Unsupported view clicked : " + v);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        boolean handled = false;

        if (id == R.id.popup_music_current_list_play_now) {
            handled = true;
        } else if (id == R.id.popup_music_current_list_remove) {
            handled = true;
            removeFromCurrentList(position);
        }

        return handled;
    }
}
