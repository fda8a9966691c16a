package app.search.results;

import android.view.View;

import app.mix.model.MediaSource;

/**
 * This class defines UI interaction to present media results.
 */
@SuppressWarnings("WeakerAccess")
public interface SearchResultsPresenter<T> {
  /**
   * Register a new set of results.
   *
   * If the source id was already registered, the old result set is replaced.
   *
   * @param sourceId id of the source media.
   * @param mediaResults results for the source media.
   */
  void setResults(int sourceId, MediaSource.MediaResults<T> mediaResults);

  /**
   * Clear all registered results.
   */
  void clear();

  /**
   * @return view for this search result presenter.
   */
  View getView();
}
