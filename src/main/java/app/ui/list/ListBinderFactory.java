/*
 * Creates ListBinders for four list roles. Every method passes a null list key, so each binder
 * sets the adapter on the list view at once. None of the methods reads the activity argument.
 */
package app.ui.list;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * This class creates ListBinder for varied list usage.
 */
@SuppressWarnings("WeakerAccess")
public class ListBinderFactory {
  public ListBinder createPrimary(Activity activity, ListView listView, ListAdapter adapter) {
    return new ListBinder(null, listView, adapter);
  }

  public ListBinder createSecondary(Activity activity, ListView listView, ListAdapter adapter) {
    return new ListBinder(null, listView, adapter);
  }

  public ListBinder createTertiary(Activity activity, ListView listView, ListAdapter adapter) {
    return new ListBinder(null, listView, adapter);
  }

  public ListBinder createQuaternary(Activity activity, ListView listView, ListAdapter adapter) {
    return new ListBinder(null, listView, adapter);
  }
}
