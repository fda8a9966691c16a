/*
 * Handles clicks on a genre row and opens the genre screen for it when the holder was created with
 * view mode 0; in any other mode the click does nothing.
 */
package com.renvoza.core.viewholders;


import com.renvoza.core.R;
import android.content.Context;
import android.os.Build;
import android.view.View;

import app.mix.model.MediaSource;

import com.belberio.android.sdk.multisource.datamodels.Genre;
import com.renvoza.core.activities.library.soundcloud.GenreActivity;

public class GenreLibraryViewHolder implements View.OnClickListener {
    /**
     * The android context
     */
    protected Context context;

    /**
     * The view mode
     */
    protected int viewMode;

    /**
     * The genre handled by the viewholder
     */
    public Genre genre;

    /**
     * The library adapter
     */
    public MediaSource libraryAdapter;

    /**
     * Listens to clicks on the row; viewMode 0 opens the genre screen.
     */
    public GenreLibraryViewHolder(View itemView, int viewMode) {
        this.context = itemView.getContext();
        this.viewMode = viewMode;
        itemView.setOnClickListener(this);
    }

    protected void openGenreActivity() {
        // Uses the public genre and libraryAdapter fields, so the caller sets them before a click
        // can arrive.
        if (viewMode == 0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                GenreActivity.startForGenre(context, genre, libraryAdapter);
            } else {
                GenreActivity.startForGenre(context, genre, libraryAdapter);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The click listener sits on the item view itself, so its id must be row_genre_library, or
        // the click throws.
        if (id == R.id.row_genre_library) {
            openGenreActivity();
        } else {
            throw new IllegalArgumentException("Unsupported view clicked: " + v);
        }
    }
}
