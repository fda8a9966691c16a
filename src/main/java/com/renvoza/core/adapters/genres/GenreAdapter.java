/*
 * Binds the genres of a media source to list rows, each with a GenreLibraryViewHolder tag that
 * receives the genre and the source on every bind. The view mode is fixed for each adapter and is
 * given to each holder when its row is inflated. The quick-scroll letter comes from the genre
 * name, and a section scrolls straight to its position.
 */
package com.renvoza.core.adapters.genres;


import com.belberio.apps.renvoza.scratch.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.mix.model.MediaSource;
import app.ui.adapters.QuickScrollArrayAdapter;

import com.belberio.android.sdk.multisource.datamodels.Genre;
import com.renvoza.core.viewholders.GenreLibraryViewHolder;

import java.util.List;

/**
 * Genre list of a streaming source, with quick-scroll section letters taken from the genre name.
 * Rows are bound to a GenreLibraryViewHolder in the adapter's view mode (0 opens the genre screen
 * on a tap).
 */
public class GenreAdapter extends QuickScrollArrayAdapter<Genre> {

	protected final MediaSource dataSource;
	protected final int viewMode;

	public GenreAdapter(Context context, MediaSource dataSource, int viewMode) {
		super(context, R.layout.row_genre_library);
		this.dataSource = dataSource;
		this.viewMode = viewMode;
	}

	public void addItems(List<? extends Genre> genres) {
		// Appends to the items already present.
		addAll(genres);
	}

	@Override
	public String getIndicatorForPosition(int position, int childPosition) {
		// Past the end, null is passed to indicatorOf instead of reading an item.
		return indicatorOf(position < getCount() ? getItem(position).getGenreName() : null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.row_genre_library, parent, false);
			// A recycled row keeps the holder and view mode it was made with; the mode always
			// matches this adapter's because viewMode is final.
			convertView.setTag(new GenreLibraryViewHolder(convertView, viewMode));
		}

		Genre genre = getItem(position);
		GenreLibraryViewHolder viewHolder = (GenreLibraryViewHolder) convertView.getTag();
		// Rebound each time, as the holder of a recycled row still holds the genre it showed
		// before.
		viewHolder.genre = genre;
		viewHolder.libraryAdapter = dataSource;
		((TextView) convertView.findViewById(R.id.row_genre_library_name)).setText(genre.getGenreName());

		return convertView;
	}

	@Override
	public int getScrollPosition(int position, int childPosition) {
		// Row ids equal positions.
		return position;
	}
}
