/*
 * Shows artist search results as source groups, each with a header row and up to three artist
 * rows. The base view keeps the groups and the list, and this subclass supplies a row adapter.
 * That adapter inflates artist rows, sets the name and cover, and passes the artist's owning
 * source to the holder. Only the last row of the whole list gets the rounded bottom background.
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


import com.belberio.android.sdk.multisource.datamodels.Artist;
import com.renvoza.core.viewholders.ArtistLibraryViewHolder;

public class ArtistLibraryAdapter extends SearchResultsView<Artist> {

  public ArtistLibraryAdapter(Context context) {
    super(context);
  }

  @Override protected void createAdapter(SparseArray<SearchResultGroup<Artist>> groups) {
    adapter = new ArtistRowAdapter(groups, getContext());
  }

  private static class ArtistRowAdapter extends SearchResultsListAdapter<Artist> {

    public ArtistRowAdapter(SparseArray<SearchResultGroup<Artist>> groups, Context context) {
      super(groups, context);
    }

    @Override protected void bindView(int position, View view, Artist element) {
      ArtistLibraryViewHolder holder = (ArtistLibraryViewHolder) view.getTag();

      holder.artist = element;
      // Scans every group's full item list; throws IllegalArgumentException if the artist is in
      // none of them.
      SearchResultGroup<Artist> group = findGroup(element);
      holder.setLibraryAdapter(group.getSource());
      holder.name.setText(element.getArtistName());

      // The cover is requested for the image view's measured size and loaded through the
      // application context, with the artist placeholder shown until it arrives.
      DrawableTypeRequest coverRequest = Glide.with(view.getContext().getApplicationContext())
          .load(element.getCover(holder.cover.getMeasuredWidth(), holder.cover.getMeasuredHeight()));
      coverRequest.placeholder(R.drawable.ic_cover_artist);
      coverRequest.into(holder.cover);

      // Sets the rounded bottom on the last row only; other rows get the default background back.
      if (position >= getCount() - 1) {
        holder.row.setBackgroundResource(R.drawable.row_item_list_background_rounded_bottom);
      } else {
        holder.row.setBackgroundResource(R.drawable.bg_row_multi_source_search_result);
      }
    }

    @Override protected View createView(int position, Artist element, ViewGroup parent) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_artist_library, parent, false);
      view.setTag(new ArtistLibraryViewHolder(view));
      view.setBackgroundResource(R.drawable.bg_row_multi_source_search_result);
      return view;
    }
  }
}
