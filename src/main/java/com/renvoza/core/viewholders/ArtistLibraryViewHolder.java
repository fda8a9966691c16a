/*
 * Holds the views of one artist row, and clicking the row or picking the open item of its popup
 * menu opens the artist screen. setLibraryAdapter decides whether the overflow button is usable:
 * for a source with id 0 it opens the popup menu, and for any other id it is hidden. The caller
 * sets artist before any click.
 */
package com.renvoza.core.viewholders;


import com.renvoza.core.R;
import android.content.Context;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import app.resources.Menus;
import app.mix.model.MediaSource;

import com.belberio.android.sdk.multisource.datamodels.Artist;
import com.renvoza.core.activities.library.ArtistActivity;

public class ArtistLibraryViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    /**
     * The android context
     */
    protected final Context context;
    /**
     * The artist handled by the viewholder
     */
    public Artist artist;
    /**
     * The artist cover image view
     */
    public ImageView cover;
    /**
     * The artist name string view
     */
    public TextView name;
    /**
     * The overflow menu button
     */
    public ImageButton overflowButton;
    /**
     * The layout view of the row
     */
    public View row;
    /**
     * The library adapter
     */
    private MediaSource libraryAdapter;


    /**
     * The root view is the click target, so its id must be row_artist_library; the overflow button
     * is only wired later, in setLibraryAdapter.
     */
    public ArtistLibraryViewHolder(View view) {
        context = view.getContext();
        cover = (ImageView) view.findViewById(R.id.row_artist_library_cover);
        name = (TextView) view.findViewById(R.id.row_artist_library_name);
        row = view.findViewById(R.id.row_artist_library);

        view.setOnClickListener(this);

        overflowButton = (ImageButton) view.findViewById(R.id.row_artist_library_overflow_button);
    }

    /**
     * Opens the artist activity for the current artist
     */
    private void openArtistActivity() {
        // Before API 21 it uses the stored context; later versions pass the cover view to the
        // transition variant along with the cover's context.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ArtistActivity.startForArtist(context, artist, libraryAdapter);
        } else {
            ArtistActivity.startForArtistWithTransition(cover.getContext(), artist, libraryAdapter, cover);
        }
    }

    /**
     * Shows the popup menu of the row
     */
    private void showPopupMenu(View view) {
        // The popup is anchored to the clicked overflow button and reports choices back to
        // onMenuItemClick.
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        popup.getMenuInflater().inflate(Menus.popup_artist_library, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    public void setLibraryAdapter(MediaSource libraryAdapter) {
        this.libraryAdapter = libraryAdapter;
        // INVISIBLE hides the button but keeps its space, so the row layout does not shift between
        // sources.
        if (libraryAdapter.getId() != 0) {
            overflowButton.setVisibility(View.INVISIBLE);
        } else {
            overflowButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.row_artist_library) {
            openArtistActivity();
        } else if (id == R.id.row_artist_library_overflow_button) {
            showPopupMenu(v);
        } else {
            throw new IllegalArgumentException("Unsupported view clicked: " + v);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true only for the open item, which the popup treats as consumed; other items are
        // left unhandled.
        int id = item.getItemId();
        boolean handled = false;

        if (id == R.id.popup_artist_library_open) {
            handled = true;
            openArtistActivity();
        }

        return handled;
    }
}
