/*
 * Holds the views of one album row and opens the album screen when the row is clicked. The caller
 * fills the public fields and sets the library adapter, and both are passed on when the album
 * activity starts.
 */
package com.renvoza.core.viewholders;


import com.renvoza.core.R;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import app.mix.model.MediaSource;

import com.belberio.android.sdk.multisource.datamodels.Album;
import com.renvoza.core.activities.library.AlbumActivity;

public class AlbumLibraryViewHolder
        implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    /**
     * The album handled by the viewholder
     */
    public Album album;
    /**
     * The album cover image view
     */
    public ImageView cover;
    /**
     * The album name string view
     */
    public TextView title;
    /**
     * The album artist string view
     */
    public TextView artist;
    /**
     * The number of track contained in the album string view
     */
    public TextView trackCount;
    /**
     * The view representing the row as a whole
     */
    public View row;
    /** The library adapter */
    private MediaSource libraryAdapter;

    /**
     * The root view listens to its own clicks, so its id must be row_album_library, or onClick
     * throws.
     */
    public AlbumLibraryViewHolder(View view) {
        view.getContext();
        cover =  (ImageView) view.findViewById(R.id.row_album_library_cover);
        title = (TextView) view.findViewById(R.id.row_album_library_title);
        artist = (TextView) view.findViewById(R.id.row_album_library_artist);
        trackCount = (TextView) view.findViewById(R.id.row_album_library_number_of_tracks);
        row = view.findViewById(R.id.row_album_library);

        view.setOnClickListener(this);
    }

    /**
     * Below API 21 it starts the album screen with a plain call, and from API 21 it uses the
     * transition variant, which also receives the cover view. Both pass album and libraryAdapter,
     * which must be set before a click.
     */
    private void openAlbumActivity() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AlbumActivity.startForAlbum(cover.getContext(), album, libraryAdapter);
        } else {
            AlbumActivity.startForAlbumWithTransition(cover.getContext(), album, libraryAdapter, cover);
        }
    }

    /**
     * Kept only to be handed to the album activity.
     */
    public void setLibraryAdapter(MediaSource libraryAdapter) {
        this.libraryAdapter = libraryAdapter;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.row_album_library) {
            openAlbumActivity();
        } else {
            throw new IllegalArgumentException("Unsupported view clicked: " + v);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        boolean handled = false;

        return handled;
    }
}
