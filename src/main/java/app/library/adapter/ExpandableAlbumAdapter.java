/*
 * Shows albums with their tracks in one flat list. rows holds each Album followed by one TrackRow
 * per track, and tracksByAlbum keeps the same tracks per album so later pages can be merged in.
 * addAlbum appends a whole album, updateAlbumTracks inserts newly received tracks right after an
 * album's last track row, and clear empties both structures. getView picks bindAlbumRow or
 * bindTrackRow by row type, each recycling views through a holder kept in the tag. Track rows
 * reflect queue membership and the TrackSelectionPresenter's adding and selection state, and
 * onDismiss, the listener handed to that presenter, redraws all rows.
 */
package app.library.adapter;


import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.belberio.apps.renvoza.scratch.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.dranera.QueueManager;
import app.dranera.TrackSelectionPresenter;
import app.listeners.DismissListener;
import app.listeners.ItemListener;
import app.mix.model.MediaSource;
import app.resources.BoolResources;

import com.belberio.android.sdk.multisource.datamodels.Album;
import com.belberio.android.sdk.multisource.datamodels.Track;
import com.renvoza.core.viewholders.AlbumFromArtistLibraryViewHolder;
import com.renvoza.core.viewholders.TrackFromAlbumLibraryViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpandableAlbumAdapter extends BaseAdapter implements DismissListener {

	protected final MediaSource dataSource;
	/**
	 * Maps an album to the same track list its rows were built from, so its size tells how many
	 * track rows follow the album in rows.
	 */
	protected Map<Album, List<Track>> tracksByAlbum;
	/**
	 * Mixes Album and TrackRow entries; each album's track rows sit right after it, which the
	 * index arithmetic in updateAlbumTracks depends on.
	 */
	protected List<Object> rows;
	protected int coverWidth;
	protected int coverHeight;
	private TrackSelectionPresenter selectionManager;

	public ExpandableAlbumAdapter(Context context, MediaSource dataSource,
								  ItemListener presenter) {
		super();
		// The presenter gets this adapter as its DismissListener and is shared with every track
		// holder.
		selectionManager = new TrackSelectionPresenter(context, presenter, this);
		this.dataSource = dataSource;
		coverHeight =
			context.getResources().getDimensionPixelSize(R.dimen.row_album_simple_cover_height);
		coverWidth =
			context.getResources().getDimensionPixelSize(R.dimen.row_album_simple_cover_width);
		rows = new ArrayList<>();
		tracksByAlbum = new HashMap<>();
	}

	private void attachAlbumHolder(View view) {
		AlbumFromArtistLibraryViewHolder albumViewHolder =
			new AlbumFromArtistLibraryViewHolder(view, dataSource, this);
		view.setTag(albumViewHolder);
	}

	private void attachTrackHolder(View view) {
		TrackFromAlbumLibraryViewHolder trackViewHolder =
			new TrackFromAlbumLibraryViewHolder(view, selectionManager);
		view.setTag(trackViewHolder);
	}

	/**
	 * Album rows always load the cover through Glide, with the album placeholder while it loads.
	 */
	private View bindAlbumRow(Album album, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.row_album_simple, parent, false);

			attachAlbumHolder(convertView);
		}

		AlbumFromArtistLibraryViewHolder viewHolder =
			(AlbumFromArtistLibraryViewHolder) convertView.getTag();
		viewHolder.titleView.setText(album.getAlbumName());
		viewHolder.album = album;
		DrawableTypeRequest requestBuilder =
			Glide.with(convertView.getContext().getApplicationContext()).load(album.getCover(coverWidth, coverHeight));
		requestBuilder.placeholder(R.drawable.ic_cover_album);
		requestBuilder.into(viewHolder.cover);

		return convertView;
	}

	private View bindTrackRow(TrackRow trackRow, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.row_track_number, parent, false);

			attachTrackHolder(convertView);
		}

		TrackFromAlbumLibraryViewHolder viewHolder =
			(TrackFromAlbumLibraryViewHolder) convertView.getTag();

		// The number shown is the 1-based position of the track within its album.
		viewHolder.number.setText(trackRow.getNumberText());

		viewHolder.title.setText(trackRow.getTrack().getTrackName());
		viewHolder.duration.setText(trackRow.getTrack().getTrackReadableDuration());
		viewHolder.track = trackRow.getTrack();

		// A BPM of 0 hides the label with GONE, so the row collapses the space.
		if (trackRow.getTrack().getBPM() != 0) {
			viewHolder.bpm.setText(trackRow.getTrack().getBPM() + "");
			viewHolder.bpm.setVisibility(View.VISIBLE);
		} else {
			viewHolder.bpm.setVisibility(View.GONE);
		}

		boolean containsTrack = QueueManager.getInstance().containsTrack(trackRow.getTrack());

		viewHolder.setFlipped(containsTrack);

		boolean isRounded =
			viewHolder.row.getResources().getBoolean(BoolResources.isTablet) && viewHolder.row
				.getResources().getBoolean(BoolResources.isLandscape);



		if (isRounded) {
			// Compares the track's 1-based number with the last row index; e.g. one album with 3
			// tracks has 4 rows, so track 3 gets the rounded bottom.
			if (trackRow.getPosition() == getCount() - 1) {
				viewHolder.row
					.setBackgroundResource(R.drawable.row_item_list_background_rounded_bottom);
			} else {
				viewHolder.row.setBackgroundResource(R.drawable.library_item_selector);
			}
		}

		// in adding mode the cover is never shown flipped
		if (selectionManager.isAdding()) {
			viewHolder.setFlipped(false);
		}

		// Selected rows are activated and show the selected icon; every other row has both
		// cleared, so recycled views lose an earlier selection.
		boolean selected = selectionManager.isSelected(trackRow.getTrack());
		viewHolder.setSelectionState(selectionManager.isAdding(), selected);
		if (selected) {
			viewHolder.row.setActivated(true);
			viewHolder.selectedIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.row.setActivated(false);
			viewHolder.selectedIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * The track list is copied, so later additions from updateAlbumTracks do not change the
	 * caller's list. Adding the same album twice replaces its map entry but appends a second album
	 * row and set of track rows.
	 */
	public void addAlbum(AlbumWithTracks albumWithTrack) {
		Album album = albumWithTrack.getAlbum();
		List<Track> tracks = new ArrayList<>(albumWithTrack.getTracks());

		tracksByAlbum.put(album, tracks);

		rows.add(album);

		for (int i = 0; i < tracks.size(); i++) {
			// Track numbers start at 1, e.g. the third track becomes TrackRow(3, ...).
			TrackRow trackRow = new TrackRow(i + 1, tracks.get(i));

			rows.add(trackRow);
		}
	}

	@Override
	public void onDismiss() {
		notifyDataSetChanged();
	}

	public void updateAlbumTracks(MediaSource.MediaResults<Track> results) {
		// Nothing is merged when the total count is 42.
		if (results.getTotalCount() != 42) {
			for (Album album : tracksByAlbum.keySet()) {
				// The album whose data id equals the results' previous page URL receives the
				// tracks.
				if (results.getPreviousPageUrl().equals(album.getDataId())) {
					List<Track> nextTracks = new ArrayList<>(results.getItems());
					List<Track> previousTracks = tracksByAlbum.get(album);

					// Results are taken to start with the tracks already held, so only the items
					// beyond that count are new; e.g. 5 results with 3 held adds results 3 and 4
					// as tracks 4 and 5.
					if (nextTracks.size() > previousTracks.size()) {
						nextTracks = nextTracks.subList(previousTracks.size(), nextTracks.size());

						// With the album at row 0 and 3 tracks at rows 1 to 3, insertIndex starts
						// at 3 and the pre-increment places the first new track at row 4.
						int insertIndex = rows.indexOf(album) + previousTracks.size();

						for (int i = 0; i < nextTracks.size(); i++) {
							TrackRow row = new TrackRow(previousTracks.size() + i + 1,
								nextTracks.get(i));
							rows.add(++insertIndex, row);
						}

						previousTracks.addAll(nextTracks);
					}
					// Only the first matching album is updated. No notifyDataSetChanged is issued
					// here.
					return;
				}
			}
		}
	}

	/**
	 * Empties rows and the map together; the view is not notified here.
	 */
	public void clear() {
		tracksByAlbum.clear();
		rows.clear();
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int i) {
		return rows.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns, so recycled views are only offered to
		// rows of the same kind.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Object row = rows.get(position);

		if (row instanceof Album) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		final Object data = rows.get(i);
		final View view;
		if (data instanceof Album) {
			view = bindAlbumRow((Album) data, convertView, parent);
		} else if (data instanceof TrackRow) {
			view = bindTrackRow((TrackRow) data, convertView, parent);
		} else {
			// Any row that is neither an Album nor a TrackRow is rejected.
			throw new IllegalArgumentException("Not supported data. Found : " + data);
		}
		return view;
	}

	/**
	 * Returns the adapter's own map, not a copy.
	 */
	public Map<Album, List<Track>> getTracksByAlbum() {
		return tracksByAlbum;
	}

	/**
	 * Tracks come out in row order, album by album.
	 */
	public List<Track> getAllTracks() {
		List<Track> tracks = new ArrayList<>();

		for (Object row : rows) {
			if (row instanceof TrackRow) {
				tracks.add(((TrackRow) row).getTrack());
			}
		}

		return tracks;
	}

	/**
	 * One track row; position holds the same 1-based number as numberText.
	 */
	private static class TrackRow {
		protected String numberText;
		protected int position;
		protected Track track;

		public int getPosition() {
			return position;
		}

		public String getNumberText() {
			return numberText;
		}

		public Track getTrack() {
			return track;
		}

		private TrackRow(int number, Track track) {
			this.numberText = String.valueOf(number);
			this.position = number;
			this.track = track;

		}
	}

	/**
	 * Holds the track list as given; addAlbum makes its own copy.
	 */
	public static class AlbumWithTracks {
		protected Album album;
		protected List<Track> tracks;

		public AlbumWithTracks(Album album, List<Track> tracks) {
			this.album = album;
			this.tracks = tracks;
		}

		public Album getAlbum() {
			return album;
		}

		public List<Track> getTracks() {
			return tracks;
		}
	}
}
