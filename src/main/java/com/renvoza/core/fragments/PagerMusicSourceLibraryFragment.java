/*
 * Adds a tabbed view pager to a music-source library page and keeps a shared header in step with
 * list scrolling. ClippingHeader gets list scroll events, which child ScrollingFragment pages send
 * through onScroll2 and onScrollStateChanged. It also gets page events, which reach this fragment
 * through setupViewPager. It shifts its registered views vertically as the list moves and animates
 * them to a resting place when scrolling stops. The selected page, list state and saved position
 * go to the NavigationState singleton on pause and come back on resume, so pager, pagerAdapter and
 * tabStrip must be set before onResume and setupViewPager.
 */
package com.renvoza.core.fragments;

import android.os.Parcelable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import app.listeners.PanelListener;
import app.listeners.ScrollListener;
import app.util.NavigationState;

import com.astuetz.pagerslidingtabstrip.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

abstract public class PagerMusicSourceLibraryFragment extends MusicSourceLibraryFragment implements ViewPager.OnPageChangeListener, ScrollListener {
	protected float scrollOffset;

	/**
	 * Index of the shown page; updated in onPageSelected and stored in NavigationState as the
	 * mode.
	 */
	protected int currentPage = 0;

	protected PagerAdapter pagerAdapter;
	protected PagerSlidingTabStrip tabStrip;
	protected ViewPager pager;

	/**
	 * Optional; every forwarding method checks it for null, so without one the header never moves.
	 */
	protected ClippingHeader clippingHeader;

	/**
	 * Uses three states: visible (translation 0), scrolling (translation follows the list by pixel
	 * deltas) and bouncing (translation held at headerHeight). Every registered view gets the same
	 * translation.
	 */
	public static class ClippingHeader implements AbsListView.OnScrollListener, ViewPager.OnPageChangeListener {
		private static final int STATE_BOUNCING = 3;
		private static final int STATE_SCROLLING = 2;
		private static final int STATE_VISIBLE = 1;

		private final List<View> clippedViews;
		private final int headerHeight;
		private final ObjectAnimator scrollAnimation;
		private int lastFirstVisible;
		private int lastTop;

		/**
		 * Last per-event delta larger than one pixel; settle uses its sign to choose the end
		 * position.
		 */
		private int scrollDelta;
		private int state;
		private int translation;

		public ClippingHeader(int headerHeight) {
			this.headerHeight = headerHeight;
			clippedViews = new ArrayList<>();
			state = STATE_VISIBLE;
			translation = 0;
			lastFirstVisible = -1;
			lastTop = 0;

			// The animator drives setCurrentScroll through the "currentScroll" property, so that
			// public method must keep its name.
			scrollAnimation = ObjectAnimator.ofInt(this, "currentScroll", 0);
		}

		private void applyTranslation() {
			for (View view : clippedViews) {
				ViewHelper.setTranslationY(view, translation);
			}
		}

		/**
		 * Forgets the list baseline so the next scroll event only re-measures, then animates from
		 * the current translation back to 0.
		 */
		private void reset() {
			state = STATE_VISIBLE;
			lastFirstVisible = -1;
			lastTop = 0;

			scrollAnimation.cancel();
			scrollAnimation.setIntValues(translation, 0);
			scrollAnimation.start();
		}

		/**
		 * Acts only in the scrolling state. A positive last delta (first row moving down) animates
		 * to 0 and visible; zero or negative animates to headerHeight and bouncing. Cancelling
		 * first stops a running animation from fighting the new target.
		 */
		private void settle() {
			if (state != STATE_SCROLLING) {
				return;
			}

			int endTranslation;
			if (scrollDelta > 0) {
				endTranslation = 0;
				state = STATE_VISIBLE;
			} else {
				endTranslation = headerHeight;
				state = STATE_BOUNCING;
			}

			scrollAnimation.cancel();
			scrollAnimation.setIntValues(translation, endTranslation);
			scrollAnimation.start();
		}

		// Called by the animator through the "currentScroll" property
		@SuppressWarnings("unused")
		public void setCurrentScroll(int scroll) {
			translation = scroll;
			applyTranslation();
		}

		/**
		 * When the first visible row changes, the old top belongs to another row, so only the
		 * baseline is reset. Example: lastTop -10 and top -25 on the same row give delta -15; from
		 * visible this enters scrolling at 0, and a further -15 moves translation to -15.
		 */
		private void updateScrollState(AbsListView view, int firstVisibleItem) {
			int top = view.getChildAt(0).getTop() - view.getPaddingTop();
			if (lastFirstVisible != firstVisibleItem) {
				lastFirstVisible = firstVisibleItem;
				lastTop = top;
			} else {
				int delta = top - lastTop;
				// One-pixel changes don't update scrollDelta, so jitter cannot flip the settle
				// direction, though they still move translation.
				if (Math.abs(delta) > 1) {
					scrollDelta = delta;
				}

				lastTop = top;

				switch (state) {
				case STATE_VISIBLE:
					if (delta < 0) {
						state = STATE_SCROLLING;
						translation = 0;
					}
					break;
				case STATE_SCROLLING:
					translation += delta;
					if (translation > 0) {
						// We go back to visible appearance
						translation = 0;
						state = STATE_VISIBLE;
					} else if (translation < headerHeight) {
						translation = headerHeight;
						state = STATE_BOUNCING;
					}
					break;
				case STATE_BOUNCING:
					if (delta > 0) {
						state = STATE_SCROLLING;
						translation = headerHeight;
					}
					break;
				default:
					throw new IllegalArgumentException("Not supported state. Found: " + state);
				}
			}
			applyTranslation();
		}

		public void addClippedView(View view) {
			if (!clippedViews.contains(view)) {
				clippedViews.add(view);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// A page swipe while the header is held at headerHeight brings it back into view.
			if (state == STATE_BOUNCING) {
				reset();
			}
		}

		@Override
		public void onPageSelected(int index) {
			settle();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
											   int totalItemCount) {
			// An empty list has no first child, which updateScrollState would dereference.
			if (view.getChildAt(0) == null) {
				return;
			}

			updateScrollState(view, firstVisibleItem);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				settle();
			}
		}
	}

	/**
	 * Return the current scrolling fragment
	 *
	 * @return the current scrolling fragment if any
	 */
	protected ScrollingFragment getCurrentScrollingFragment() {
		// Only the fragment pager adapter type can supply the fragment for a page, so other
		// adapters give null.
		if (pager == null || !(pager.getAdapter() instanceof FragmentPagerAdapter)) {
			return null;
		}

		FragmentPagerAdapter pagerAdapter = (FragmentPagerAdapter) pager.getAdapter();
		// Asks the adapter's getItem for the current index; a page that is not a ScrollingFragment
		// gives null.
		Fragment currentFragment = pagerAdapter.getItem(currentPage);
		if (currentFragment instanceof ScrollingFragment) {
			return (ScrollingFragment) currentFragment;
		}

		return null;
	}

	@Override
	public void onPause() {
		super.onPause();

		savePageState();
	}

	@Override
	public void onResume() {
		super.onResume();

		restorePageState();
	}

	@Override
	public void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int position, Object object) {
		if (clippingHeader != null) {
			clippingHeader.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (clippingHeader != null) {
			clippingHeader.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * Restore the fragment state when coming back to the fragment
	 */
	protected void restorePageState() {
		// Get current page
		currentPage = NavigationState.getInstance().getMode();
		// A stored mode beyond the page count falls back to the first page: mode 3 with two pages
		// gives page 0.
		if (currentPage >= pagerAdapter.getCount()) {
			currentPage = 0;
		}
		pager.setCurrentItem(currentPage);

		ScrollingFragment currentScrollingFragment = getCurrentScrollingFragment();
		// The saved list state and position are handed to the page fragment for it to apply.
		if (currentScrollingFragment != null) {
			// Put saved list state
			currentScrollingFragment.setSavedListState(NavigationState.getInstance().getSavedState());
			currentScrollingFragment.setSavedPosition(NavigationState.getInstance().getPosition());
		}
	}

	/**
	 * Save navigation states
	 */
	protected void savePageState() {
		NavigationState.getInstance().setMode(currentPage);

		ScrollingFragment currentScrollingFragment = getCurrentScrollingFragment();
		if (currentScrollingFragment != null) {
			// Save the list state
			ListView listView = currentScrollingFragment.getListView();
			// List state is saved only when the page has a ListView; the position is saved either
			// way.
			if (listView != null) {
				Parcelable listViewState = listView.onSaveInstanceState();
				NavigationState.getInstance().setSavedState(listViewState);
			}
			// Save the current position
			NavigationState.getInstance().setPosition(currentScrollingFragment.getSavedPosition());
		}
	}

	/**
	 * Setup view pager
	 */
	protected void setupViewPager() {

		// Init the view pager
		pager.setAdapter(pagerAdapter);
		// The tab strip is linked to the pager first, and this fragment's page listener is then
		// registered on the tab strip, not on the pager.
		tabStrip.setViewPager(pager);
		pager.setCurrentItem(currentPage);
		// Register view pager listener
		tabStrip.setOnPageChangeListener(this);

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (clippingHeader != null) {
			clippingHeader.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
		// Calls onEnd whenever selectionCallback is set, and resets the activity's panel on every
		// page-scroll callback.
		if (selectionCallback != null) {
			onEnd();
		}

		if (getActivity() instanceof PanelListener) {
			((PanelListener) getActivity()).onReset();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (clippingHeader != null) {
			clippingHeader.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Stored before forwarding so savePageState records the page the user landed on.
		this.currentPage = position;
		if (clippingHeader != null) {
			clippingHeader.onPageSelected(position);
		}

	}

}
