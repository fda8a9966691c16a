/*
 * Feeds a quick-scroll list of albums. addAlbums wraps each Album in an AlbumItem together with
 * its pluralized track-count text. getView inflates or recycles a row_album_library row whose
 * AlbumLibraryViewHolder, kept in the view tag, is filled by bindViewHolder. Covers load through
 * Glide at a pixel size read from dimension resources while showIcons is set, and on landscape
 * tablets rows get corner-shaped backgrounds by position. The fast-scroll indicator comes from the
 * album name, and scroll positions map one to one onto list positions.
 */
package app.library.adapter;


import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.belberio.apps.renvoza.scratch.R;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.mix.model.MediaSource;
import app.resources.BoolResources;
import app.resources.Plurals;
import app.ui.adapters.QuickScrollArrayAdapter;

import com.belberio.android.sdk.multisource.datamodels.Album;
import com.renvoza.core.viewholders.AlbumLibraryViewHolder;

import java.util.Collection;

public class AlbumLibraryAdapter
	extends QuickScrollArrayAdapter<AlbumLibraryAdapter.AlbumItem> {

	protected final MediaSource dataSource;
	protected final Resources resources;
	/**
	 * Pixel sizes read once in the constructor and passed to getCover for every row, so the source
	 * is asked for a cover of this size.
	 */
	protected int coverWidth;
	protected int coverHeight;

	public AlbumLibraryAdapter(Context context, MediaSource dataSource) {
		super(context, R.layout.row_album_library);

		resources = context.getResources();
		coverHeight = resources
			.getDimensionPixelSize(R.dimen.row_album_library_cover_height);
		coverWidth = resources
			.getDimensionPixelSize(R.dimen.row_album_library_cover_width);
		// Inherited flag; set here so covers load through Glide unless it is switched off later.
		showIcons = true;

		this.dataSource = dataSource;
	}

	@Override
	public String getIndicatorForPosition(int position, int childPosition) {
		// A position at or past the item count falls through to " # ".
		if (position < getCount()) {
			AlbumItem item = getItem(position);
			// When the inherited selectedPosition is 0, the indicator is a single space instead of
			// a letter.
			if (selectedPosition == 0) {
				return " ";
			} else {
				// Takes the first upper-cased letter of the album name padded with spaces, e.g.
				// "abbey" gives " A ". An empty name gives " # ".
				return indicatorOf(item.getAlbum().getAlbumName());
			}

		}

		return " " + "#" + " ";
	}

	public void addAlbums(Collection<? extends Album> albums) {
		for (Album album : albums) {
			// The plural form is chosen by the track count, which is also the format argument, so
			// 1 and 12 tracks can read differently. The text is built once here and is not
			// recomputed on bind.
			AlbumItem item = new AlbumItem(album,
				resources.getQuantityString(Plurals.row_album_library_number_of_tracks,
					album.getAlbumNbTrack(), album.getAlbumNbTrack()));
			add(item);
		}
	}

	/**
	 * Same as addAlbums.
	 */
	public void addItems(Collection<? extends Album> albums) {
		addAlbums(albums);
	}

	public void bindViewHolder(AlbumLibraryViewHolder viewHolder, int position) {
		AlbumItem item = getItem(position);
		// The holder gets the data source and the album so its own handlers can act on this row.
		viewHolder.setLibraryAdapter(dataSource);
		viewHolder.album = item.getAlbum();

		viewHolder.artist.setText(item.getArtistName());
		viewHolder.title.setText(item.getAlbumName());
		viewHolder.trackCount.setText(item.getTrackCountText());

		if (showIcons) {
			// The application context ties the request to the application rather than to the
			// hosting activity.
			DrawableTypeRequest requestBuilder =
				Glide.with(getContext().getApplicationContext()).load(
					item.getAlbum().getCover(coverWidth, coverHeight));
			requestBuilder.placeholder(R.drawable.ic_cover_album);
			requestBuilder.into(viewHolder.cover);
		} else {
			viewHolder.cover.setImageResource(R.drawable.ic_cover_album);
		}

		// Rounded backgrounds apply only when both the tablet and landscape boolean resources are
		// true.
		boolean isRounded =
			viewHolder.row.getResources().getBoolean(BoolResources.isTablet) && viewHolder
				.row.getResources().getBoolean(BoolResources.isLandscape);

		if (isRounded) {
			// A single-row list is both first and last, so it gets top and bottom rounding
			// together; first rows get the top, last rows the bottom, and the rest the plain
			// selector.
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
		// A row is inflated only when no recycled view is offered; its holder is stored in the tag
		// so later binds reuse the found views.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.row_album_library, parent, false);

			AlbumLibraryViewHolder viewHolder = new AlbumLibraryViewHolder(convertView);
			convertView.setTag(viewHolder);
		}

		bindViewHolder((AlbumLibraryViewHolder) convertView.getTag(), position);

		return convertView;
	}

	@Override
	public int getScrollPosition(int position, int childPosition) {
		// childPosition is ignored; each list position is its own scroll position.
		return position;
	}

	/**
	 * Pairs an album with its precomputed track-count text; name and artist are read from the
	 * album on each call.
	 */
	public static class AlbumItem {
		protected Album album;
		protected String trackCountText;

		public AlbumItem(Album album, String trackCountText) {
			this.album = album;
			this.trackCountText = trackCountText;
		}

		public Album getAlbum() {
			return album;
		}

		public String getArtistName() {
			return album.getAlbumArtist();
		}

		public String getTrackCountText() {
			return trackCountText;
		}

		public String getAlbumName() {
			return album.getAlbumName();
		}
	}
}
