package com.belberio.android.seldenor.library.calibration;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.bluetooth.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves a fixed list of pre-built views; each is added to and removed from the container, never
 * recreated.
 */
public class CalibrationPagerAdapter extends PagerAdapter {

  private final List<View> views = new ArrayList<>();

  @Override
  public void destroyItem(ViewGroup container,
      int position,
      Object object) {
    container.removeView((View) object);
  }

  void addView(View view) {
    Preconditions.checkNotNull(view);
    views.add(view);
  }

  @Override
  public int getCount() {
    return views.size();
  }

  /**
   * Return the View associated with a specified position.
   *
   * @param container The containing View in which the page will be shown.
   * @param position The page position to be instantiated.
   * @return Returns an Object representing the new page. This does not need to be a View, but can
   * be some other container of the page.
   */
  @Override
  public Object instantiateItem(ViewGroup container,
      int position) {
    // A position equal to the size is not caught here; views.get then throws
    // IndexOutOfBoundsException.
    if (position > views.size()) {
      throw new IllegalStateException("instantiateItem(): wrong position " + position + " > " + views.size());
    }

    View view = views.get(position);
    container.addView(view);
    return view;
  }

  /**
   * Determines whether a page View is associated with a specific key object as returned by
   * {@link #instantiateItem(ViewGroup, int)}. This method is required for a PagerAdapter to
   * function properly.
   *
   * @param view Page View to check for association with <code>object</code>
   * @param object Object to check for association with <code>view</code>
   * @return true if <code>view</code> is associated with the key object <code>object</code>
   */
  @Override
  public boolean isViewFromObject(View view, Object object) {
    // instantiateItem returns the view itself as the key, so identity comparison is enough.
    return view == object;
  }
}
