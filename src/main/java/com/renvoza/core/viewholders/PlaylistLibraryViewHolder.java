/*
 * Binds a playlist row. A row tap and the overflow menu's open item both go through openPlaylist,
 * which passes along the MediaSource given to setOptions. The overflow button gets its listener
 * only from setOptions, and only for source id 0, so setOptions must run before the button can
 * respond.
 */
package com.renvoza.core.viewholders;


import com.renvoza.core.R;
import android.content.Context;
import android.os.Build;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import app.resources.Menus;
import app.mix.model.MediaSource;

import com.belberio.android.sdk.multisource.datamodels.Playlist;
import com.renvoza.core.activities.library.PlaylistActivity;

public class PlaylistLibraryViewHolder
        implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    public ImageView cover;
    public TextView name;
    public TextView trackCount;

    public ImageButton overflowButton;
    public View row;
    private MediaSource options;
    public Playlist playlist;
    /**
     * Taken from the row view in the constructor and used to start the playlist screen.
     */
    private final Context context;

    public PlaylistLibraryViewHolder(View view) {
        context = view.getContext();
        cover = (ImageView) view.findViewById(R.id.row_playlist_library_cover);
        name = (TextView) view.findViewById(R.id.transition_playlist_name);
        trackCount = (TextView) view.findViewById(R.id.row_playlist_library_number_of_tracks);
        row = view.findViewById(R.id.row_playlist_library);
        // Only the row gets a listener here; the overflow button's listener comes from setOptions.
        view.setOnClickListener(this);
        overflowButton = (ImageButton) view.findViewById(R.id.row_playlist_library_overflow_button);
    }

    private void openPlaylist() {
        // Below Lollipop the screen opens plainly. From Lollipop on, the cover view is passed
        // along for the transition.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            PlaylistActivity.startForPlaylist(context, playlist, options);
        } else {
            PlaylistActivity.startForPlaylistWithTransition(context, playlist, options, cover);
        }
    }

  /**
   * Show the overflow menu.
   * @param v the view
   */
  private void showOverflowMenu(View v) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(Menus.popup_playlist_library, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

  /**
   * Set the source; the overflow button is only enabled for source id 0.
   * @param options the source
   */
  public void setOptions(MediaSource options) {
        this.options = options;

        // For any other source the button is made invisible, which keeps its layout space, and no
        // listener is attached. A holder reused for source 0 gets the listener set again.
        if (options.getId() != 0) {
            overflowButton.setVisibility(View.INVISIBLE);
        } else {
            overflowButton.setVisibility(View.VISIBLE);
            overflowButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.row_playlist_library) {
            openPlaylist();
        } else if (id == R.id.row_playlist_library_overflow_button) {
            showOverflowMenu(v);
        } else {
            // Only the row and the overflow button use this listener, so any other id throws.
            throw new IllegalArgumentException("Unsupported view clicked: " + v);
        }
    }

  /**
     * Called when a menu item has been invoked.  This is the first code
     * that is executed; if it returns true, no other callbacks will be
     * executed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.popup_playlist_library_open) {
            openPlaylist();
            return true;
        }
        // Other items are left unhandled.
        return false;
    }
}
