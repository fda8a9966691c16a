/*
 * Shows album search results in one list, where each media source's results get a header row
 * followed by up to three album rows. The base view owns the grouped results and the list, and
 * this subclass only supplies a row adapter. That adapter inflates album rows and fills them with
 * each album's artist, name, track count and cover. It looks up the album's owning group to hand
 * its source to the holder, and gives only the final row of the whole list a rounded bottom.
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

import com.belberio.android.sdk.multisource.datamodels.Album;
import com.renvoza.core.viewholders.AlbumLibraryViewHolder;

public class AlbumLibraryAdapter extends SearchResultsView<Album> {

  public AlbumLibraryAdapter(Context context) {
    super(context);
  }

  /**
   * Runs from the base constructor's init before the layout is inflated, so adapter must be
   * assigned here or construction throws.
   */
  @Override protected void createAdapter(SparseArray<SearchResultGroup<Album>> groups) {
    adapter = new AlbumRowAdapter(groups, getContext());
  }

  private static class AlbumRowAdapter extends SearchResultsListAdapter<Album> {
    public AlbumRowAdapter(SparseArray<SearchResultGroup<Album>> groups, Context context) {
      super(groups, context);
    }

    @Override protected void bindView(int position, View view, Album element) {
      AlbumLibraryViewHolder holder = (AlbumLibraryViewHolder) view.getTag();

      // The count is passed twice, once to pick the plural form and once as the format argument,
      // so 12 tracks select the plural text formatted with 12.
      String trackQuantityText = view.getResources().getQuantityString(
          Plurals.row_album_library_number_of_tracks,
          element.getAlbumNbTrack(),
          element.getAlbumNbTrack());

      holder.album = element;
      // findGroup throws IllegalArgumentException when no registered group holds this album.
      SearchResultGroup<Album> group = findGroup(element);
      holder.setLibraryAdapter(group.getSource());
      holder.artist.setText(element.getAlbumArtist());
      holder.title.setText(element.getAlbumName());
      holder.trackCount.setText(trackQuantityText);

      DrawableTypeRequest coverRequest = Glide.with(view.getContext().getApplicationContext())
          .load(element.getCover(
              holder.cover.getMeasuredWidth(),
              holder.cover.getMeasuredHeight()));
      coverRequest.placeholder(R.drawable.ic_cover_album);
      coverRequest.into(holder.cover);

      // Only the last row of the whole list gets the rounded bottom; other rows get the default
      // background back.
      if (position >= getCount() - 1) {
        holder.row.setBackgroundResource(R.drawable.row_item_list_background_rounded_bottom);
      } else {
        holder.row.setBackgroundResource(R.drawable.bg_row_multi_source_search_result);
      }
    }

    /**
     * Runs only when no recycled view can be reused; per-album values belong in bindView.
     */
    @Override protected View createView(int position, Album element, ViewGroup parent) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_album_library, parent, false);
      view.setTag(new AlbumLibraryViewHolder(view));
      view.setBackgroundResource(R.drawable.bg_row_multi_source_search_result);
      return view;
    }
  }
}
