/*
 * Backs an editable playlist list. Each Track becomes a row_editable_playlist_track row whose
 * TrackViewHolder handles row clicks, the overflow popup menu, long clicks and the cover flip
 * animation. bindViewHolder fills a row from the track, shows a disable overlay when the track is
 * unavailable, flips the cover for tracks in the QueueManager queue, and reflects the
 * TrackSelectionPresenter's adding and selection state. The holder calls back into the adapter for
 * the playlist id, the source id and the backing list when removing a track, and uses
 * QueueManager, PlaylistAddingManager and TrackAddUtils for queue, playlist and opening actions.
 */
package app.library.adapter;


import com.belberio.apps.renvoza.scratch.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import app.dranera.PlaylistAddingManager;
import app.dranera.QueueManager;
import app.dranera.TrackSelectionPresenter;
import app.listeners.DismissListener;
import app.listeners.ItemListener;
import app.listeners.TrackListener;
import app.local.model.LocalTrack;
import app.mix.encoding.TrackAddUtils;
import app.mix.source.MediaLibrary;
import app.music.playlist.PlaylistApi;
import app.resources.AppSettings;
import app.resources.Menus;
import app.util.AppUtils;
import app.util.PreferencesHelper;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.multisource.playlistmultisource.djitplaylist.DjitTrack;
import com.renvoza.core.activities.library.AbstractLibraryActivity;
import com.renvoza.core.ui.dialog.ConfirmationDialogFragment;
import com.renvoza.core.ui.dialog.CreatePlaylistDialog;
import com.renvoza.core.ui.dialog.TextInputDialog.ReorderCallback;
import com.renvoza.core.viewholders.MultiSelectionViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TrackPlaylistAdapter extends com.nhaarman.listviewanimations.ArrayAdapter<Track> implements DismissListener {

	/**
	 * When false, rows show the fixed track drawable instead of loading covers.
	 */
	protected boolean coverEnabled = true;
	private Context context;
	private TrackSelectionPresenter selectionManager;
	/**
	 * Playlist and media source the rows belong to; removeFromPlaylist uses both.
	 */
	private long playlistId;
	private int sourceId;

	public TrackPlaylistAdapter(final Context context, long playlistId, int sourceId,
								final ItemListener listener) {
		super();
		this.context = context;
		// The presenter gets this adapter as its DismissListener and is shared with every row
		// holder.
		selectionManager = new TrackSelectionPresenter(context, listener, this);
		this.playlistId = playlistId;
		this.sourceId = sourceId;
	}

	private void bindViewHolder(TrackViewHolder viewHolder, int position) {
		Track item = getItem(position);

		viewHolder.track = item;
		viewHolder.titleView.setText(item.getTrackName());
		viewHolder.artistView.setText(item.getTrackArtist());
		viewHolder.durationView.setText(item.getTrackReadableDuration());
		viewHolder.track = item;
		// Stored so a later popup action can remove the row at this position.
		viewHolder.position = position;

		// A BPM of 0 hides the label with INVISIBLE, so the row keeps its layout space.
		if (item.getBPM() != 0) {
			viewHolder.bpmView.setText(item.getBPM() + "");
			viewHolder.bpmView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.bpmView.setVisibility(View.INVISIBLE);
		}

		if (coverEnabled) {
			// A null URL is passed to Glide as a null Uri instead of being parsed.
			String coverUrl = item.getCover(0, 0);
			com.bumptech.glide.DrawableTypeRequest<Uri> requestBuilder = com.bumptech.glide.Glide.with(viewHolder.cover.getContext().getApplicationContext())
					.load(coverUrl != null ? Uri.parse(coverUrl) : null);
			requestBuilder.placeholder(R.drawable.ic_cover_track);
			requestBuilder.into(viewHolder.cover);
			boolean containsTrack = QueueManager.getInstance().containsTrack(item);

			viewHolder.setFlipped(containsTrack);
		} else {
			viewHolder.cover.setImageResource(R.drawable.ic_cover_track);
			// This reset does not last: the flip state is set again from queue membership further
			// down for every row.
			viewHolder.setFlipped(false);
		}

		// Disable unavailable tracks
		if ((!AppUtils.isNetworkConnected(viewHolder.cover.getContext()) &&
				TrackAddUtils.isDownloadable(item)) ||
				!TrackAddUtils.isTrackPresentInSource(item)) {
			// The overlay shows when the device is offline and the track is downloadable, or
			// whenever the track is not present in its source; an online, present track stays
			// enabled.
			viewHolder.disableView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.disableView.setVisibility(View.GONE);
		}

		// Flip the cover if the track is in the queue
		viewHolder.setFlipped(QueueManager.getInstance().containsTrack(item));

		// Selection only counts in adding mode; outside it every row binds as unselected.
		boolean selected = selectionManager.isAdding() && selectionManager.isSelected(item);

		viewHolder.setSelectionState(selectionManager.isAdding(), selected);
		// Selected rows get symmetric padding
		if (selected) {
			// Selected rows get 50 raw pixels on both sides; others get only the lib_item_padding
			// dimension on the right.
			viewHolder.rowView.setPadding(50, 0, 50, 0);
		} else {
			viewHolder.rowView.setPadding(0, 0,
					context.getResources().getDimensionPixelSize(R.dimen.lib_item_padding), 0);
		}
	}

	private void attachViewHolder(View view) {
		TrackViewHolder viewHolder = new TrackViewHolder(view, this, selectionManager);
		view.setTag(viewHolder);
	}

	@Override
	public void onDismiss() {
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		Track item = getItem(position);
		// Ids come from the track's hashCode, so two tracks with equal hash codes share an id;
		// hasStableIds below relies on these ids.
		return item.hashCode();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is offered, and its holder is kept in
			// the tag.
			convertView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.row_editable_playlist_track, parent, false);

			attachViewHolder(convertView);
		}

		bindViewHolder((TrackViewHolder) convertView.getTag(), position);

		return convertView;
	}

	@SuppressLint("NewApi")
	public void addTracks(List<? extends Track> tracks) {
		// Both branches append the tracks in order; addAll is used only on API levels where it
		// exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			addAll(tracks);
		} else {
			for (Track track : tracks) {
				add(track);
			}
		}
	}

	public int getSourceId() {
		return sourceId;
	}

	public List<Track> getTracks() {
		// Returns a new list of the current items in order.
		List<Track> tracks = new ArrayList<>(getCount());

		for (int i = 0; i < getCount(); i++) {
			tracks.add(getItem(i));
		}

		return tracks;
	}

	/**
	 * Takes effect at the next bind; no redraw is triggered here.
	 */
	public void setCoverEnabled(boolean coverEnabled) {
		this.coverEnabled = coverEnabled;
	}

	/**
	 * One row's views and actions. It keeps the bound track and position, the flip state of the
	 * cover, and a back reference to the adapter for removals.
	 */
	public static class TrackViewHolder extends MultiSelectionViewHolder
			implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, ReorderCallback,
			View.OnLongClickListener {
		public Track track;
		public ImageView cover;
		public TextView titleView;
		public TextView artistView;
		public TextView durationView;
		public TextView bpmView;
		public View rowView;
		public View disableView;
		private TrackPlaylistAdapter adapter;
		private FrameLayout coverContainer;
		private ImageView addMark;
		private boolean flipped = false;
		private com.nineoldandroids.animation.ObjectAnimator flipAnimator;
		/**
		 * Stays INVALID_POSITION until the first bind.
		 */
		int position = android.widget.AdapterView.INVALID_POSITION;

		public TrackViewHolder(View view, TrackPlaylistAdapter adapter, TrackListener trackListener) {
			super(trackListener);
			this.adapter = adapter;

			cover = (ImageView) view.findViewById(R.id.row_editable_playlist_cover);
			coverContainer = (FrameLayout) view.findViewById(R.id.row_editable_playlist_cover_container);
			titleView = (TextView) view.findViewById(R.id.row_editable_playlist_track_title);
			artistView = (TextView) view.findViewById(R.id.row_editable_playlist_track_artist);
			durationView = (TextView) view.findViewById(R.id.row_editable_playlist_track_duration);
			bpmView = (TextView) view.findViewById(R.id.row_editable_playlist_track_number_bpm);
			addMark = (ImageView) view.findViewById(R.id.row_editable_playlist_add_mark);
			disableView = (View) view.findViewById(R.id.row_editable_playlist_track_disable);

			rowView = view.findViewById(R.id.row_local_playlist_track);
			rowView.setOnClickListener(this);
			view.findViewById(R.id.row_editable_playlist_track_overflow_button)
					.setOnClickListener(this);

			// Cover clicks are only wired when the queue is enabled.
			if (!AppSettings.isQueueDisabled()) {
				cover.setOnClickListener(this);
			}

			// ObjectAnimator drives the property by name, calling setFlipValueAnimation with
			// values from 0 to 180; renaming that method stops the animation.
			flipAnimator = com.nineoldandroids.animation.ObjectAnimator.ofInt(this, "flipValueAnimation", 0, 180);
			flipAnimator
					.setInterpolator(new AccelerateDecelerateInterpolator());

			flipAnimator.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {

					// Runs at the end of both forward and reverse runs; flipped was already set by
					// animateFlip, so a forward run opens track details and a reverse run removes
					// the track from the queue.
					if (flipped) {
						openTrackDetails();
					} else {
						toggleInQueue();
					}
				}
			});

			flipAnimator.setDuration(1000);

			// listener comes from MultiSelectionViewHolder; long clicks are only wired when it is
			// non-null at construction.
			if (listener != null) {
				view.findViewById(R.id.row_local_playlist_track).setOnLongClickListener(this);
			}
		}

		private void openTrackDetails() {
			// The row's context must be an Activity for this cast.
			TrackAddUtils.addTrackWithCallback((Activity) rowView.getContext(), track,
					null);
		}

		private void showQueueDialog() {
			ConfirmationDialogFragment confirmationDialogFragment =
					ConfirmationDialogFragment.newInstance(0, R.string.queue_dialog_title,
							android.R.string.ok,
							R.string.cancel, null);
			confirmationDialogFragment.setCallback(new ConfirmationDialogFragment.ConfirmationCallback() {

				@Override
				public void onNeutralClicked(int requestCode, Bundle params) {
					// ignore
				}

				@Override
				public void onNegativeClicked(int requestCode, Bundle params) {
					// Cancelling the dialog clears both the stored preference and the AppSettings
					// flag; OK and neutral do nothing.
					PreferencesHelper
							.setAddToQueuePopupShown(coverContainer.getContext(), false);
					AppSettings.setAddTrackDialogShown(false);
				}

				@Override
				public void onPositiveClicked(int requestCode, Bundle params) {
					// do nothing
				}
			});
			// The row's context must be a FragmentActivity to reach its support fragment manager.
			confirmationDialogFragment.show(((androidx.fragment.app.FragmentActivity) coverContainer.getContext())
					.getSupportFragmentManager(), "");
		}

		/**
		 * Remove a track from a playlist
		 */
		private void removeFromPlaylist(Track track, int position) {
			// The adapter's source id must resolve to a source that is a PlaylistApi for this
			// cast.
			PlaylistApi source = (PlaylistApi) MediaLibrary.getInstance()
					.getSource(this.adapter.getSourceId());

			// The adapter's list changes only if the source reports success; the row index removed
			// is the position stored at the last bind.
			if (source.removeFromPlaylist(adapter.playlistId + "", track, position)) {
				adapter.getItems().remove(position);
				adapter.notifyDataSetChanged();
			}
		}

		private void toggleInQueue() {
			QueueManager.getInstance().removeTrack(track);
		}

		/**
		 * Show the popup menu for a track
		 */
		private void showPopupMenu(View view) {
			// Items are only made visible here; any item not touched keeps its visibility from the
			// menu resource.
			PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
			popupMenu.getMenuInflater().inflate(Menus.popup_music_library, popupMenu.getMenu());


			// Remove-from-playlist is offered only for LocalTrack and DjitTrack tracks.
			if (track instanceof LocalTrack || track instanceof DjitTrack) {
				MenuItem removeFromPlaylist =
						popupMenu.getMenu().findItem(R.id.popup_music_remove_from_playlist);

				if (null != removeFromPlaylist) {
					removeFromPlaylist.setVisible(true);
				}
			}

			// Exactly one queue action is offered, chosen by whether the track is already queued,
			// and neither when the queue is disabled.
			if (QueueManager.getInstance().containsTrack(track)) {
				MenuItem removeFromQueue =
						popupMenu.getMenu().findItem(R.id.popup_music_remove_from_current_queue);

				if (null != removeFromQueue && !AppSettings.isQueueDisabled()) {
					removeFromQueue.setVisible(true);
				}
			} else {
				MenuItem addToCurrentQueue =
						popupMenu.getMenu().findItem(R.id.popup_music_add_to_current_queue);

				if (null != addToCurrentQueue && !AppSettings.isQueueDisabled()) {
					addToCurrentQueue.setVisible(true);
				}

			}

			popupMenu.setOnMenuItemClickListener(this);
			popupMenu.show();

		}

		private void animateFlip(boolean toFlip) {
			// flipped is set before the animation starts so onAnimationEnd sees the new state.
			// Every run uses 400 ms, replacing the 1000 set in the constructor.
			flipped = toFlip;

			flipAnimator.setDuration(400);
			if (toFlip) {
				flipAnimator.start();
			} else {
				flipAnimator.reverse();
			}
		}

		@Override
		public void onInputCancelled(int requestCode, Bundle params) {
			// ignore
		}

		@Override
		public void onInputConfirmed(int requestCode, final String name, final Bundle params) {
			// Only request code 10 creates a playlist from the entered name.
			if (requestCode == 10) {
				MediaLibrary.getInstance().getServiceConnection().createPlaylist(name);
				CreatePlaylistDialog.notifyPlaylistCreated(rowView.getContext());
			}
		}

		/**
		 * Applies the flip state at once without animating: a flipped cover is hidden and its
		 * container turned 180 degrees.
		 */
		public void setFlipped(boolean toFlipped) {
			flipped = toFlipped;
			float cover_alpha = 1.0f;
			int cover_rotationY = 0;

			if (toFlipped) {
				cover_alpha = 0.0f;
				cover_rotationY = 180;
			}

			com.nineoldandroids.view.ViewHelper.setRotationY(coverContainer, cover_rotationY);
			com.nineoldandroids.view.ViewHelper.setAlpha(cover, cover_alpha);
		}

		/**
		 * Flip animation step: the cover container turns around its Y axis, and the cover is
		 * hidden once past 90 degrees.
		 */
		public void setFlipValueAnimation(int degrees) {
			com.nineoldandroids.view.ViewHelper.setRotationY(coverContainer, degrees);
			// e.g. 45 degrees keeps the cover opaque, 120 degrees hides it.
			com.nineoldandroids.view.ViewHelper.setAlpha(cover, degrees < 90 ? 1.0f : 0.0f);
		}

		protected void selectItem() {
			// A selection-mode click reports the track through onTrackRemoved.
			listener.onTrackRemoved(track);
		}

		protected void openTrack(Track track) {
			TrackAddUtils.addTrackWithDownloadCheck((AbstractLibraryActivity) rowView.getContext(),
					track);
		}

		@Override
		public void onClick(View view) {
			// In selection mode any click on a wired view selects the row instead of its normal
			// action.
			if (selectionMode) {
				selectItem();
			} else {
				int id = view.getId();

				if (id == R.id.row_local_playlist_track) {
					openTrack(track);
				} else if (id == R.id.row_editable_playlist_track_overflow_button) {
					showPopupMenu(view);
				} else if (id == R.id.row_editable_playlist_cover) {
					// The cover click reverses the flip; the queue dialog only appears when the
					// cover turns to flipped.
					animateFlip(!flipped);

					if (flipped) {
						showQueueDialog();
					}
				} else {
					// Only the row, overflow button and cover are wired to this listener.
					throw new IllegalArgumentException(
							"View clicked not supported. Found : " + view);
				}
			}
		}

		@Override
		public boolean onLongClick(View view) {
			// Always consumes the long click, so no plain click follows.
			listener.onTrackAdded(track);
			return true;
		}

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			boolean handled = true;
			int id = item.getItemId();
			if (id == R.id.popup_music_add_to_current_queue) {
				animateFlip(!flipped);

				if (flipped) {
					showQueueDialog();
				}
			} else if (id == R.id.popup_music_remove_from_current_queue) {
				animateFlip(!flipped);

				// The track leaves the queue right away, while the reverse flip runs.
				QueueManager.getInstance().removeTrack(track);
			} else if (id == R.id.popup_music_remove_from_playlist) {
				// Uses the position stored at the last bind.
				removeFromPlaylist(track, position);
			} else if (id == R.id.popup_music_add_to_playlist) {
				final ArrayList<Track> tracks = new ArrayList<>();
				tracks.add(track);
				PlaylistAddingManager.getInstance()
						.addTracks(coverContainer.getContext(), tracks);
			} else {
				// Unknown items return false so the menu can pass them on.
				handled = false;
			}
			return handled;
		}
	}
}
