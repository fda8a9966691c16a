package app.ui.list;

import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Binds the adapter to the list view when no list key is given.
 */
@SuppressWarnings("WeakerAccess")
public class ListBinder {
  /**
   * Only a null listKey attaches the adapter; any other key leaves the list view without one.
   */
  public ListBinder(String listKey, ListView listView, ListAdapter adapter) {
    if (listKey == null) {
      listView.setAdapter(adapter);
    }
  }
  public void reset() {
  }
  public void release() {
  }
}
