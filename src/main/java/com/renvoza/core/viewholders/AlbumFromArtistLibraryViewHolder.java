/*
 * Finds an album row's cover and title views and listens for clicks on the row itself. The album
 * and source passed to the album screen are whatever the holder contains at the moment of the
 * click.
 */
package com.renvoza.core.viewholders;

import com.renvoza.core.R;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.library.adapter.ExpandableAlbumAdapter;
import app.mix.model.MediaSource;

import com.belberio.android.sdk.multisource.datamodels.Album;
import com.renvoza.core.activities.library.AlbumActivity;

/**
 * Holds the views of an album row in an artist's album list; a click on the row opens the album.
 */
public class AlbumFromArtistLibraryViewHolder implements View.OnClickListener {

    /**
     * The album handled by the viewholder
     */
    public Album album;

    /**
     * These are public so the binding code can fill them; on newer APIs the same cover view is
     * also handed to the album screen.
     */
    public ImageView cover;

    public TextView titleView;

    private final MediaSource dataSource;

    /**
     * @param dataSource the source the album comes from, handed to the album screen
     * @param adapter    the adapter holding the row
     */
    public AlbumFromArtistLibraryViewHolder(View view, MediaSource dataSource, ExpandableAlbumAdapter adapter) {
        this.dataSource = dataSource;
        cover = (ImageView) view.findViewById(R.id.row_album_simple_cover);
        titleView = (TextView) view.findViewById(R.id.row_album_simple_title);

        // The whole row, not only the cover, is the click target.
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // From API 21 the album screen opens with a transition that starts from the cover image.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // album is read when the click happens and stays null unless the binding code has set
            // it.
            AlbumActivity.startForAlbum(v.getContext(), album, dataSource);
        } else {
            AlbumActivity.startForAlbumWithTransition(v.getContext(), album, dataSource, cover);
        }
    }
}
