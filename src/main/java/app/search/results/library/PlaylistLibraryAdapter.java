/*
 * Shows playlist search results as source groups, each with a header row and up to three playlist
 * rows. The base view holds the groups and the list, and this subclass supplies the row adapter.
 * Each row shows the playlist name, a track count text and a cover. The holder's options come from
 * the media library's source for the playlist's own source id. Only the final row of the whole
 * list gets the rounded bottom.
 */
package app.search.results.library;


import com.belberio.apps.renvoza.scratch.R;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableTypeRequest;

import app.resources.Plurals;
import app.mix.model.MediaSource;
import app.mix.source.MediaLibrary;

import com.belberio.android.sdk.multisource.datamodels.Playlist;
import com.renvoza.core.viewholders.PlaylistLibraryViewHolder;

public class PlaylistLibraryAdapter extends SearchResultsView<Playlist> {

  public PlaylistLibraryAdapter(Context context) {
    super(context);
  }

  @Override protected void createAdapter(SparseArray<SearchResultGroup<Playlist>> groups) {
    adapter = new PlaylistRowAdapter(groups, getContext());
  }

  private static class PlaylistRowAdapter extends SearchResultsListAdapter<Playlist> {
    public PlaylistRowAdapter(SparseArray<SearchResultGroup<Playlist>> groups, Context context) {
      super(groups, context);
    }

    @Override protected void bindView(int position, View view, Playlist element) {
      PlaylistLibraryViewHolder holder = (PlaylistLibraryViewHolder) view.getTag();

      // The track count is passed twice: once to pick the plural form and once as the format
      // argument. Below 1 (a count of -1 is unknown) the count text stays empty, as in the library.
      String trackQuantityString = "";
      if (element.getPlaylistNbTrack() >= 1) {
        trackQuantityString = view.getResources().getQuantityString(
            Plurals.row_playlist_library_number_of_tracks,
            element.getPlaylistNbTrack(),
            element.getPlaylistNbTrack());
      }

      // The source is resolved through the MediaLibrary singleton by the playlist's own source id,
      // not through findGroup, so binding does not depend on which group holds the playlist.
      MediaSource srcForPlaylist =
          MediaLibrary.getInstance().getSource(element.getSourceId());
      holder.setOptions(srcForPlaylist);

      holder.playlist = element;
      holder.name.setText(element.getPlaylistName());
      holder.trackCount.setText(trackQuantityString);

      // Glide is tied to the application context of the cover view, and the cover is requested at
      // the view's measured width and height.
      DrawableTypeRequest coverRequest = Glide.with(holder.cover.getContext().getApplicationContext())
          .load(element.getCover(
              holder.cover.getMeasuredWidth(),
              holder.cover.getMeasuredHeight()));
      coverRequest.placeholder(R.drawable.ic_cover_playlist);
      coverRequest.into(holder.cover);

      // Sets the rounded bottom on the last row only; other rows get the default background back.
      if (position >= getCount() - 1) {
        holder.row.setBackgroundResource(R.drawable.row_item_list_background_rounded_bottom);
      } else {
        holder.row.setBackgroundResource(R.drawable.bg_row_multi_source_search_result);
      }
    }

    /**
     * Runs only when no recycled row is available; every per-playlist value is set in bindView,
     * which runs on each display.
     */
    @Override protected View createView(int position, Playlist element, ViewGroup parent) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_playlist_library, parent, false);
      view.setTag(new PlaylistLibraryViewHolder(view));
      view.setBackgroundResource(R.drawable.bg_row_multi_source_search_result);
      return view;
    }
  }
}
