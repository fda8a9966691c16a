/*
 * A FrameLayout that presents search results from several media sources in one ListView. Each
 * source's results are kept as a group in a SparseArray keyed by the source's search order
 * position. The adapter holds that same SparseArray, so every change to it is followed by
 * notifyDataSetChanged. The adapter flattens the groups in key order into one header row plus at
 * most three item rows per group, and subclasses supply the adapter and the item rows. The loading
 * view is hidden once any results arrive, and the no-results view appears only for an empty set
 * while no group is registered.
 */
package app.search.results.library;


import com.belberio.apps.renvoza.scratch.R;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.mix.model.MediaSource;
import app.mix.source.MediaLibrary;
import app.search.results.SearchResultsPresenter;
import app.util.AppUtils;
import app.util.MusicSourceUtils;

import com.belberio.android.sdk.multisource.datamodels.Data;
import com.renvoza.core.activities.library.SearchDetailActivity;

import java.util.List;

public abstract class SearchResultsView<T extends Data> extends FrameLayout
    implements SearchResultsPresenter<T> {

  protected ListView listView;
  protected View loadingView;
  protected View noResultsView;
  /**
   * SparseArray iterates keys in ascending order, so groups appear in search order whatever order
   * their results arrive in.
   */
  protected SparseArray<SearchResultGroup<T>> groups;
  protected SearchResultsListAdapter<T> adapter;

  public SearchResultsView(Context context) {
    super(context);
    init(context);
  }

  @Override
  public void setResults(int sourceId, MediaSource.MediaResults<T> mediaResults) {
    // Empty results are never stored, so they neither replace nor remove an existing group for the
    // same source.
    if (mediaResults.getItems().size() == 0) {
      if (groups.size() == 0) {
        loadingView.setVisibility(INVISIBLE);
        noResultsView.setVisibility(VISIBLE);
      }
      return;
    }

    loadingView.setVisibility(INVISIBLE);
    noResultsView.setVisibility(INVISIBLE);

    // Lookup uses the search order position, the same key under which new groups are stored.
    SearchResultsView.SearchResultGroup<T> group = groups.get(AppUtils.getSearchOrderPosition(getContext(), sourceId));

    if (group == null) {
      // A new group captures the source and its display name once; later calls for the same source
      // only swap its results.
      MediaSource source = MediaLibrary.getInstance().getSource(sourceId);
      String sourceName = MusicSourceUtils.getSourceName(getContext(), source);
      SearchResultsView.SearchResultGroup<T> searchResultSourceGroup = new SearchResultsView.SearchResultGroup<>(source, sourceName, mediaResults);
      groups.put(AppUtils.getSearchOrderPosition(getContext(), sourceId), searchResultSourceGroup);
      adapter.notifyDataSetChanged();
    } else {
      // Replacing results of an existing group notifies the adapter so the list refreshes.
      group.setResults(mediaResults);
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Order matters here: groups must exist before createAdapter so that the adapter shares the same
   * SparseArray, and the adapter must exist before the inflated ListView receives it.
   */
  protected void init(Context context) {
    groups = new SparseArray<>();
    createAdapter(groups);
    if (adapter == null) {
      throw new IllegalStateException("You have to instantiate mAdapter in initAdapter. Found null.");
    }

    // With this as root the layout is attached as this view's child, and the returned view is
    // this.
    View rootView = inflate(context, R.layout.view_multi_source_result_presenter, this);

    listView = (ListView) rootView.findViewById(R.id.view_multi_source_result_presenter_list_view);
    loadingView = rootView.findViewById(R.id.view_multi_source_result_presenter_loader);
    noResultsView = rootView.findViewById(R.id.view_multi_source_result_presenter_no_results);
    listView.setAdapter(adapter);
  }

  @Override
  public void clear() {
    // Only the list empties; the loading and no-results views keep their current visibility.
    groups.clear();
    adapter.notifyDataSetChanged();
  }

  /**
   * Keys are treated both as positions (get, remove, put) and as indexes (valueAt), which
   * coincide only when keys run 0..n-1 without gaps.
   */
  @SuppressWarnings("SuspiciousMethodCalls")
  public void moveItem(int fromPosition, int toPosition) {
    if (groups == null) {
      return;
    }

    SearchResultsView.SearchResultGroup<T> groupMoved = groups.get(fromPosition);
    if (groupMoved == null) {
      return;
    }

    // Each group between the two positions then shifts one key toward the vacated slot. For
    // example, moving 0 to 2 with keys 0, 1, 2 copies key 1 to 0 and key 2 to 1, then puts the
    // moved group at 2.
    groups.remove(fromPosition);

    if (fromPosition < toPosition) {
      for (int i = fromPosition + 1; i <= toPosition; ++i) {
        Object obj = groups.get(i);
        if (obj instanceof SearchResultsView.SearchResultGroup) {
          groups.put(i - 1, groups.get(i));
        }
      }
    } else {
      // Moving 2 to 0 with keys 0, 1, 2 copies key 1 to 2 and key 0 to 1, then puts the moved
      // group at 0.
      for (int i = fromPosition - 1; i >= toPosition; --i) {
        Object obj = groups.valueAt(i);
        if (obj instanceof SearchResultsView.SearchResultGroup) {
          groups.put(i + 1, groups.get(i));
        }
      }
    }
    // The moved group lands on the key toPosition after the shift.
    groups.put(toPosition, groupMoved);

    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Implementations must assign adapter, or init throws IllegalStateException.
   */
  protected abstract void createAdapter(SparseArray<SearchResultsView.SearchResultGroup<T>> groups);

  @Override
  public View getView() {
    return this;
  }

  /**
   * One source's results paired with its header title. Results are replaced in place through
   * setResults, so references the adapter and row holders keep to the group stay valid.
   */
  public static class SearchResultGroup<T> {
    protected final MediaSource source;
    protected final String title;
    protected MediaSource.MediaResults<T> results;

    public SearchResultGroup(MediaSource source, String title, MediaSource.MediaResults<T> results) {
      this.source = source;
      this.title = title;
      this.results = results;
    }

    public MediaSource getSource() {
      return source;
    }

    public String getTitle() {
      return title;
    }

    public MediaSource.MediaResults<T> getResults() {
      return results;
    }

    public void setResults(MediaSource.MediaResults<T> results) {
      this.results = results;
    }
  }

  public static abstract class SearchResultsListAdapter<T extends Data> extends BaseAdapter {

    /**
     * Same instance as the view's groups, so the view's changes are seen here without copying.
     */
    protected final SparseArray<SearchResultGroup<T>> groups;

    public SearchResultsListAdapter(SparseArray<SearchResultGroup<T>> groups, Context context) {
      this.groups = groups;
    }

    /**
     * Header rows get their title, source color and icon, and item rows go to the subclass's
     * bindView.
     */
    private void bindItem(int position, View view, Object object) {
      if (object instanceof SearchResultGroup) {
        SearchResultGroup<T> header = (SearchResultGroup<T>) object;
        SearchResultRowHolder holder = (SearchResultRowHolder) view.getTag();
        holder.name.setText(header.getTitle());
        holder.group = header;

        // The more button's background is cast to GradientDrawable and filled with the source's
        // color.
        GradientDrawable bg = (GradientDrawable) holder.moreButton.getBackground();
        bg.setColor(MusicSourceUtils.getSourceColor(holder.moreButton.getContext(), header.getSource().getId()));

        holder.icon.setImageResource(MusicSourceUtils.getSourceIcon(header.getSource()));
        holder.icon.setColorFilter(MusicSourceUtils.getSourceColor(holder.moreButton.getContext(), header.getSource().getId()));

        // The "more" button only shows when a group has more items than the three displayed.
        if (3 >= header.getResults().getItems().size()) {
          holder.moreButton.setVisibility(View.INVISIBLE);
        } else {
          holder.moreButton.setVisibility(View.VISIBLE);
        }
      } else {
        T track = (T) object;
        bindView(position, view, track);
      }
    }

    private View createItemView(int position, Object object, ViewGroup parent) {
      if (object instanceof SearchResultGroup) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_multi_source_search_result, parent, false);
        SearchResultRowHolder holder = new SearchResultRowHolder(view);
        view.setTag(holder);
        return view;
      } else {
        T track = (T) object;
        return createView(position, track, parent);
      }
    }

    /**
     * Linear search that compares with List.contains, i.e. equals. If equal items sit in two
     * groups, the group with the lowest key wins.
     */
    protected SearchResultGroup<T> findGroup(T element) {
      for (int i = 0; i < groups.size(); ++i) {
        SearchResultGroup<T> group = groups.valueAt(i);
        MediaSource.MediaResults<T> mediaResults = group.getResults();
        List<T> items = mediaResults.getItems();
        if (items.contains(element)) {
          return group;
        }
      }
      throw new IllegalArgumentException("MultiSourceSearchResults not found for item: " + element);
    }

    protected abstract void bindView(int position, View view, T element);

    protected abstract View createView(int position, T element, ViewGroup parent);

    @Override
    public int getCount() {
      // One header row per group plus at most three items of each group.
      int count = 0;
      // Example: groups of 5 and 2 items give 2 headers + 3 + 2 = 7 rows.
      count += groups.size();

      for (int i = 0; i < groups.size(); ++i) {
        SearchResultsView.SearchResultGroup<T> group = groups.valueAt(i);
        MediaSource.MediaResults<T> mediaResults = group.getResults();
        List<T> items = mediaResults.getItems();
        count += Math.min(3, items.size());
      }
      return count;
    }

    @Override
    public Object getItem(int position) {
      // Walks the same layout that getCount counts. With groups of 5 and 2 items, position 0 is
      // the first header, 1 to 3 are its first three items, 4 is the second header and 5 to 6 are
      // its items. Positions at or past getCount throw.
      int offset = 0;
      for (int i = 0; i < groups.size(); ++i) {
        SearchResultsView.SearchResultGroup<T> group = groups.valueAt(i);
        if (offset == position) {
          return group;
        }
        offset++;

        MediaSource.MediaResults<T> mediaResults = group.getResults();
        List<T> items = mediaResults.getItems();
        for (int j = 0; j < Math.min(3, items.size()); ++j) {
          if (offset == position) {
            return items.get(j);
          }
          offset++;
        }
      }
      throw new IllegalArgumentException("Index out of range. Found: " + position);
    }

    /**
     * Repeats getItem's walk, returning 0 for headers and 1 for items, the two types declared in
     * getViewTypeCount, so the ListView recycles header and item views separately.
     */
    @Override public int getItemViewType(int position) {
      int offset = 0;
      for (int i = 0; i < groups.size(); ++i) {
        SearchResultsView.SearchResultGroup<T> group = groups.valueAt(i);
        if (offset == position) {
          return 0;
        }
        offset++;

        MediaSource.MediaResults<T> mediaResults = group.getResults();
        List<T> items = mediaResults.getItems();
        for (int j = 0; j < Math.min(3, items.size()); ++j) {
          if (offset == position) {
            return 1;
          }
          offset++;
        }
      }
      throw new IllegalArgumentException("Index out of range. Found: " + position);
    }

    @Override public int getViewTypeCount() {
      return 2;
    }

    @Override
    public long getItemId(int position) {
      // IDs are positions, so they shift whenever groups change and do not identify an item.
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // A recycled convertView already has the right type, so it is only rebound; createItemView
      // runs only when none is available.
      Object item = getItem(position);
      if (convertView == null) {
        convertView = createItemView(position, item, parent);
      }
      bindItem(position, convertView, item);
      return convertView;
    }

    /**
     * Stored as the header row's tag; bindItem resets group on each bind, so a click acts on the
     * group currently shown.
     */
    private static class SearchResultRowHolder<T extends Data>
        implements View.OnClickListener {
      private View root;
      public SearchResultGroup<T> group;
      public ImageView icon;
      public TextView name;
      public View moreButton;

      public SearchResultRowHolder(View root) {
        this.root = root;
        this.icon = (ImageView) root.findViewById(R.id.row_multi_source_search_result_icon);
        this.name = (TextView) root.findViewById(R.id.row_multi_source_search_result_name);
        this.moreButton = root.findViewById(R.id.row_multi_source_search_result_btn_more);
        root.setOnClickListener(this);
        this.moreButton.setOnClickListener(this);
      }

      @Override
      public void onClick(View view) {
        // Clicks on the row itself do nothing. The button shows only for more than three items, so
        // reading item 0 here has a list that is not empty.
        if (view.getId() == R.id.row_multi_source_search_result_btn_more) {
          MediaSource.MediaResults<T> mediaResults = group.getResults();
          T item = mediaResults.getItems().get(0);
          int type = item.getDataType();

          int sourceId = group.getSource().getId();
          // Opens the detail screen with the results' previous page URL, the source id and the
          // data type of the first item.
          SearchDetailActivity.startForSearch2(root.getContext(), mediaResults.getPreviousPageUrl(), sourceId, type);
        }
      }
    }
  }
}
