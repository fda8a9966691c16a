package app.flags;

import android.content.Context;
import android.util.SparseArray;

import app.media.source.NetworkPreferences;

public class FeatureFlags {

  private final SparseArray<Boolean> flags = new SparseArray<>();

  /**
   * FeaturesFlags set some flag to enable/disable
   * a feature in the application
   *
   * @param c The context
   */
  public FeatureFlags(Context c) {
    // set flag 0 to True
    flags.put(0, true);
    // set flag 2 to False
    flags.put(2, false);
    // set flag 8 to False
    flags.put(8, false);
    // set flag 7 to False
    flags.put(7, false);
    // set flag 100 to True
    flags.put(100, true);
    // set flag 1 to False
    flags.put(1, false);
    // set flag 6 to False
    flags.put(6, false);
    // set flag 3 to False
    flags.put(3, false);
    // set flag 5 to False
    flags.put(5, false);
    // set default network preferences
    NetworkPreferences.Builder prefs = new NetworkPreferences.Builder();
    prefs.setContext(c);
    // Availability follows flag 100, which is set to true above; changing that entry changes the
    // default network preference.
    prefs.build().setAvailable(flags.get(100));
  }
}
