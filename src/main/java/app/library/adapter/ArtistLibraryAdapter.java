/*
 * Feeds a quick-scroll list of Artist objects directly, without a wrapper, using the same
 * inflate-or-recycle pattern as the album list. getView keeps an ArtistLibraryViewHolder in each
 * row's tag and bindViewHolder fills it with the artist, its name, the data source and a cover.
 * Covers load through Glide while showIcons is set; otherwise a fixed artist drawable is shown.
 * Landscape tablets get rounded backgrounds chosen by position, and the fast-scroll indicator
 * comes from the artist name.
 */
package app.library.adapter;


import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.belberio.apps.renvoza.scratch.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.mix.model.MediaSource;
import app.resources.BoolResources;
import app.ui.adapters.QuickScrollArrayAdapter;

import com.belberio.android.sdk.multisource.datamodels.Artist;
import com.renvoza.core.viewholders.ArtistLibraryViewHolder;

import java.util.List;

public class ArtistLibraryAdapter
	extends QuickScrollArrayAdapter<Artist> {

	protected final MediaSource dataSource;

	public ArtistLibraryAdapter(Context context, MediaSource dataSource) {
		super(context, R.layout.row_artist_library);
		this.context = context;
		showIcons = true;

		this.dataSource = dataSource;
	}

	@Override
	public String getIndicatorForPosition(int position, int childPosition) {
		// A position at or past the item count falls through to " # ".
		if (position < getCount()) {
			Artist item = getItem(position);
			// When the inherited selectedPosition is 0, every position shows " # ".
			if (selectedPosition == 0) {
				return " " + "#" + " ";
			} else {
				// An empty artist name gives " # ".
				return indicatorOf(item.getArtistName());
			}

		}

		return " " + "#" + " ";
	}

	@SuppressLint("NewApi")
	public void addArtists(List<? extends Artist> artists) {
		// Both branches append the artists in order; addAll is used only on API levels where it
		// exists, with one add per artist otherwise.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			addAll(artists);
		} else {
			for (Artist artist : artists) {
				add(artist);
			}
		}
	}

	/**
	 * Same as addArtists.
	 */
	public void addItems(List<? extends Artist> artists) {
		addArtists(artists);
	}

	public void bindViewHolder(ArtistLibraryViewHolder viewHolder, int position) {
		Artist item = getItem(position);
		// The holder keeps the artist and the data source so its own handlers can act on this row.
		viewHolder.artist = item;
		viewHolder.name.setText(item.getArtistName());
		viewHolder.setLibraryAdapter(dataSource);

		if (showIcons) {
			DrawableTypeRequest requestBuilder =
				Glide.with(getContext().getApplicationContext()).load(item.getCover(0, 0));
			requestBuilder.placeholder(R.drawable.ic_cover_artist);
			requestBuilder.into(viewHolder.cover);
		} else {
			viewHolder.cover.setImageResource(R.drawable.ic_cover_artist);
		}

		// Rounded backgrounds apply only when both the tablet and landscape boolean resources are
		// true.
		boolean isRounded =
			viewHolder.row.getResources().getBoolean(BoolResources.isTablet) && viewHolder
				.row.getResources().getBoolean(BoolResources.isLandscape);



		if (isRounded) {
			// A single-row list gets top and bottom rounding together; the first row gets the top,
			// the last the bottom, the rest the plain selector.
			if (position == 0 && position == getCount() - 1) {
				viewHolder.row.setBackgroundResource(
					R.drawable.row_item_list_background_rounded_up_bottom);
			} else if (position == 0) {
				viewHolder.row.setBackgroundResource(
					R.drawable.row_item_list_background_rounded_up);
			} else if (position == getCount() - 1) {
				viewHolder.row.setBackgroundResource(
					R.drawable.row_item_list_background_rounded_bottom);
			} else {
				viewHolder.row.setBackgroundResource(R.drawable.library_item_selector);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered, and its holder is kept in the
		// tag for later binds.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.row_artist_library, parent, false);

			ArtistLibraryViewHolder viewHolder = new ArtistLibraryViewHolder(convertView);
			convertView.setTag(viewHolder);
		}

		bindViewHolder((ArtistLibraryViewHolder) convertView.getTag(), position);
		return convertView;
	}

	@Override
	public int getScrollPosition(int position, int childPosition) {
		// childPosition is ignored; each list position is its own scroll position.
		return position;
	}
}
