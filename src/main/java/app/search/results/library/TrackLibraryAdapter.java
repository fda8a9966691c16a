/*
 * Shows track search results as source groups, each with a header row and up to three track rows.
 * The base view holds the groups and the list, and this subclass supplies the row adapter. Each
 * row is filled with title, readable duration, artist, cover and an optional BPM value. Unlike the
 * other result types, binding never looks up the track's group. Only the last row of the whole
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


import com.belberio.android.sdk.multisource.datamodels.Track;
import com.renvoza.core.viewholders.TrackLibraryViewHolder;

public class TrackLibraryAdapter extends SearchResultsView<Track> {

  public TrackLibraryAdapter(Context context) {
    super(context);
  }

  @Override protected void createAdapter(SparseArray<SearchResultGroup<Track>> groups) {
    adapter = new TrackRowAdapter(groups, getContext());
  }

  private static class TrackRowAdapter extends SearchResultsListAdapter<Track> {
    public TrackRowAdapter(SparseArray<SearchResultGroup<Track>> groups, Context context) {
      super(groups, context);
    }

    @Override protected void bindView(int position, View view, Track element) {
      TrackLibraryViewHolder holder = (TrackLibraryViewHolder) view.getTag();

      holder.titleText.setText(element.getTrackName());
      holder.durationText.setText(element.getTrackReadableDuration());
      holder.artistText.setText(element.getTrackArtist());
      holder.track = element;

      // The cover is requested at the cover view's measured size through the application context,
      // with the track placeholder shown until it loads.
      DrawableTypeRequest coverRequest = Glide.with(view.getContext().getApplicationContext())
          .load(element.getCover(
              holder.coverImage.getMeasuredWidth(),
              holder.coverImage.getMeasuredHeight()));
      coverRequest.placeholder(R.drawable.ic_cover_track);
      coverRequest.into(holder.coverImage);

      // BPM shows only when positive. Zero or less sets GONE, so the row gives up that space
      // rather than keeping an empty gap. Because rows are recycled, both branches are needed to
      // reset visibility.
      if (element.getBPM() > 0) {
        holder.bpmText.setText(element.getBPM() + "");
        holder.bpmText.setVisibility(View.VISIBLE);
      } else {
        holder.bpmText.setVisibility(View.GONE);
      }

      // Unlike the other adapters this sets the background on itemView; other rows get the
      // default background back.
      if (position >= getCount() - 1) {
        holder.itemView.setBackgroundResource(R.drawable.row_item_list_background_rounded_bottom);
      } else {
        holder.itemView.setBackgroundResource(R.drawable.bg_row_multi_source_search_result);
      }
    }

    /**
     * Inflated only when no recycled row exists; bindView resets every per-track value and
     * background afterwards.
     */
    @Override protected View createView(int position, Track element, ViewGroup parent) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_track_library, parent, false);
      view.setTag(new TrackLibraryViewHolder(view));
      view.setBackgroundResource(R.drawable.bg_row_multi_source_search_result);
      return view;
    }
  }
}
