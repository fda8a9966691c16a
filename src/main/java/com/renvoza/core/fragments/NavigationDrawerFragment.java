package com.renvoza.core.fragments;


import com.renvoza.core.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.resources.AppSettings;
import app.resources.StringResources;
import app.ui.adapters.NavigationDrawerAdapter;
import app.util.AppUtils;
import app.util.MusicSourceUtils;
import app.util.PopupNavigator;
import app.library.cache.LocalMediaSource;
import app.mix.source.MediaLibrary;
import app.mix.source.SourceListener;
import com.belberio.android.sdk.edjingmixsource.library.MixSource;
import app.mix.model.MediaSource;
import app.mix.model.impl.MusicSource;

import com.renvoza.core.models.MusicSourceNavigationDrawerItem;
import com.renvoza.core.models.NavigationDrawerItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NavigationDrawerFragment extends Fragment {
	/**
	 * Remember the position of the selected item.
	 */
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
	/**
	 * Tracks whether the user has manually opened the drawer.
	 */
	private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
	/**
	 * Maps a source id to its place in the drawer; sources without an entry sort after every
	 * mapped one.
	 */
	private SparseArray<Integer> sortOrder;

	/**
	 * A pointer to the current callbacks instance (the Activity).
	 */
	private NavigationDrawerCallbacks callbacks;
	/**
	 * Helper component that ties the action bar to the navigation drawer.
	 */
	private ActionBarDrawerToggle drawerToggle;

	private boolean userLearnedDrawer;
	private boolean hasSavedState;

	private ListView drawerList;
	private View drawerView;
	private DrawerLayout drawerLayout;

	private NavigationDrawerItem selectedItem = null;
	private int selectedPosition = -1;
	private NavigationDrawerAdapter drawerAdapter;
	private ProgressBar headerProgressBar;

	// Used to hide progress bar
	private Runnable hideProgressRunnable = new Runnable() {
		@Override
		public void run() {
			headerProgressBar.setVisibility(View.INVISIBLE);

			// notify drawer adapter
			drawerAdapter.setRefreshAnimating(false);
		}
	};

	// listen for source change to add item
	private SourceListener sourceChangeListener = new SourceListener() {
		@Override
		public void onSourceAdded(MediaSource mediaSource, int mode) {
			reloadItems();
		}
	};

	/**
	 * Two nulls count as the same item; for music source items the wrapped sources' ids must match
	 * as well.
	 */
	private boolean isSameItem(NavigationDrawerItem item1, NavigationDrawerItem item2) {
		// check whether draweritem are the same
		boolean res = true;
		if (item1 == null && item2 == null) {
			return true;
		} else if (item1 == null || item2 == null) {
			return false;
		} else {
			if (item1.getId() != item2.getId()) {
				return false;
			}
			// here we already know that item1 and item2 have same id (hence same type)
			if (item1 instanceof MusicSourceNavigationDrawerItem) {
				if (((MusicSourceNavigationDrawerItem) item1).getMusicSource().getId()
						!= ((MusicSourceNavigationDrawerItem) item2).getMusicSource().getId()) {
					res = false;
				}
			}
		}
		return res;
	}

	private ActionBar getSupportActionBar() {
		return ((AppCompatActivity) getActivity()).getSupportActionBar();
	}

	private List<NavigationDrawerItem> buildDrawerItems() {
		final FragmentActivity context = getActivity();
		List<NavigationDrawerItem> items = new ArrayList<NavigationDrawerItem>();

		// Music Sources
		List<MediaSource> sources = MediaLibrary.getInstance().getSources();

		// sources 1 and 10 are not listed in the drawer
		sources.remove(MediaLibrary.getInstance().getSource(1));
		// This removes from the list getSources returned, so each rebuild has to repeat it.
		sources.remove(MediaLibrary.getInstance().getSource(10));

		// order sources
		Collections.sort(sources, new Comparator<MediaSource>() {
			@Override
			public int compare(MediaSource lhs, MediaSource rhs) {
				Integer lhsId = sortOrder.get(lhs.getId());
				Integer rhsId = sortOrder.get(rhs.getId());
				// Unmapped sources compare as greater, which keeps them at the end; two unmapped
				// sources give an inconsistent result (each is "greater"), so their relative order
				// is not fixed.
				if (lhsId == null) {
					return 1;
				}
				if (rhsId == null) {
					return -1;
				}

				return lhsId.compareTo(rhsId);
			}
		});
		for (MediaSource source : sources) {
			String sourceName = MusicSourceUtils.getSourceName(context, source);
			int id = MusicSourceUtils.getSourceIcon(source);
			items.add(new MusicSourceNavigationDrawerItem(id, source, sourceName));
		}

		return items;
	}

	/**
	 * A position of -1 (a header click) goes back instead of selecting, and choosing the current
	 * position again does nothing.
	 */
	private void selectPosition(int position, boolean programmatic) {
		if (selectedPosition != position && position > -1) {
			NavigationDrawerItem item = drawerAdapter.getItem(position);


			// Check if not connexion and item needs interner
			if (position != 0 && !AppUtils.isNetworkConnected(getActivity())) {
				// there is no connection: warn for items -30 and -40
				// and for sources that need internet

				boolean showPopup = true;

				// Items -30 and -40 always warn when offline; other items warn only for a
				// MusicSource that is not a MixSource.
				if (item.getId() != -30 && item.getId() != -40) {
					showPopup = false;

					if (item instanceof MusicSourceNavigationDrawerItem) {
						MediaSource hostItem = ((MusicSourceNavigationDrawerItem) item).getMusicSource();

						if (hostItem instanceof MusicSource && !(hostItem instanceof MixSource)) {
							showPopup = true;
						}

					}
				}

				if (showPopup) {
					PopupNavigator.showNoInternetDialog(getActivity(), getActivity().getSupportFragmentManager());
				}
				// A user tap offline stops here, while a programmatic selection falls back to item
				// 0 and carries on.
				if (!programmatic) {
					return;
				} else {
					item = drawerAdapter.getItem(0);
					position = 0;
				}
			}

			if (item.isSelectable()) {
				// Limited access -> block some items
				if (AppSettings.isAccessLimited()) {
					// Only local sources and items -20 and -40 stay reachable
					if ((!(item instanceof MusicSourceNavigationDrawerItem)
							|| !(((MusicSourceNavigationDrawerItem) item).getMusicSource()
							instanceof LocalMediaSource))
							&& item.getId() != -20
							&& item.getId() != -40
							) {

						// Blocked items close the drawer and notify the host, but leave the
						// selected position as it was.
						if (drawerLayout != null) {
							drawerLayout.closeDrawer(drawerView);
						}
						if (callbacks != null) {
							callbacks.onNavigationDrawerBlocked();
						}

						return;
					}
				}

				selectedPosition = position;
				drawerAdapter.setSelectedPosition(selectedPosition);
				// Reading the item back from the adapter keeps selectedItem matching what is
				// highlighted, so reloadItems can find it again.
				selectedItem = drawerAdapter.getItem(selectedPosition);
			} else {
				// item -30 is blocked under limited access
				if (item.getId() == -30 && AppSettings.isAccessLimited()) {
					if (callbacks != null) {
						callbacks.onNavigationDrawerBlocked();
						if (drawerLayout != null) {
							drawerLayout.closeDrawer(drawerView);
						}
					}
				}
			}

			// Item -30 keeps the drawer open, and it is never highlighted because it takes the
			// non-selectable branch.
			if (drawerLayout != null && item.getId() != -30) {
				drawerLayout.closeDrawer(drawerView);
			}
			if (callbacks != null) {
				callbacks.onNavigationDrawerItemSelected(item);
				if (programmatic) {
					// Only programmatic selections report settled; taps rely on the drawer's own
					// callbacks.
					callbacks.onNavigationDrawerSettled();
				}
			}
		} else if (position == -1) {
			getActivity().onBackPressed();
		}
	}

	/**
	 * The SDK check has a fallback that adds one item at a time, so the NewApi lint warning is
	 * suppressed on purpose.
	 */
	@SuppressLint("NewApi")
	private void reloadItems() {
		drawerAdapter.clear();

		// there is 'addAll' since API 11
		if (Build.VERSION.SDK_INT >= 11) {
			drawerAdapter.addAll(buildDrawerItems());
		} else {
			for (NavigationDrawerItem item : buildDrawerItems()) {
				drawerAdapter.add(item);
			}
		}
		// update selected position
		for (int i = 0; i < drawerAdapter.getCount(); i++) {
			NavigationDrawerItem item = drawerAdapter.getItem(i);
			if (isSameItem(selectedItem, item)) {
				selectedItem = item;
				selectedPosition = drawerAdapter.getPosition(selectedItem);
				drawerAdapter.setSelectedPosition(selectedPosition);
				break;
			}
		}
		drawerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setHasOptionsMenu(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Any host that does not implement the callbacks fails early here, before any call to
			// it.
			callbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
		// Registered on attach and removed in onDetach, so a new source rebuilds the list only
		// while attached.
		MediaLibrary.getInstance().addListener(sourceChangeListener);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forward the new configuration the drawer toggle component.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sortOrder = new SparseArray<Integer>();
		// Keys are source ids and values are drawer ranks; ids 3 and 2 are ranked in swapped
		// order.
		sortOrder.put(0, 0);

		sortOrder.put(1, 1);

		sortOrder.put(3, 2);
		sortOrder.put(2, 3);

		// Read in the flag indicating whether or not the user has demonstrated awareness of the
		// drawer. See PREF_USER_LEARNED_DRAWER for details.
		userLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(PREF_USER_LEARNED_DRAWER, false);

		if (savedInstanceState != null) {
			// setUp highlights this restored position when it is still in range.
			selectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
			hasSavedState = true;

		} else {
			selectedPosition = -1;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

		drawerList = (ListView) v.findViewById(R.id.fragment_navigation_drawer_list);
		View headerView = inflater.inflate(R.layout.fragment_navigation_drawer_header, drawerList, false);

		headerProgressBar = (ProgressBar) headerView.findViewById(R.id.fragment_navigation_drawer_header_progress_bar);

		drawerList.addHeaderView(headerView);
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Adapter indices exclude the header, so a header tap becomes -1.
				selectPosition(position - drawerList.getHeaderViewsCount(), false);
			}
		});

		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Stops a pending hide from touching the progress bar once the view is gone.
		headerProgressBar.removeCallbacks(hideProgressRunnable);
	}

	@Override
	public void onDetach() {
		MediaLibrary.getInstance().removeListener(sourceChangeListener);
		callbacks = null;
		super.onDetach();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_SELECTED_POSITION, selectedPosition);
	}

	/**
	 * Select and item in the drawer giving its id
	 *
	 * @param id
	 */
	public void selectById(int id, int mixId) {
		// Only id -10 also needs mixId matched against the source id; for every other id the first
		// match is selected.
		for (int i = 0; i < drawerAdapter.getItems().size(); i++) {
			NavigationDrawerItem item = (NavigationDrawerItem) drawerAdapter.getItems().get(i);
			if (item.getId() == id) {
				if (id != -10) {
					selectPosition(i, true);
					return;
				} else {
					// This is a source
					MediaSource source = ((MusicSourceNavigationDrawerItem) item).getMusicSource();
					if (source.getId() == mixId) {
						selectPosition(i, true);
						return;
					}
				}
			}
		}
	}

	public void setupDrawerToggle(Toolbar toolbar) {
		final ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setHomeButtonEnabled(true);

		// ActionBarDrawerToggle ties together the the proper interactions
		// between the navigation drawer and the action bar app icon.
		drawerToggle = new ActionBarDrawerToggle(
				getActivity(),                    /* Host Activity */
				drawerLayout,                    /* DrawerLayout object */
				toolbar,
				StringResources.fragment_navigation_drawer_open,  /* "open drawer" description for accessibility */
				StringResources.fragment_navigation_drawer_close  /* "close drawer" description for accessibility */
		) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				// Drawer callbacks can come after the fragment is detached, and getActivity would
				// then be null.
				if (!isAdded()) {
					return;
				}

				if (!userLearnedDrawer) {
					// The user manually opened the drawer; store this flag to prevent auto-showing
					// the navigation drawer automatically in the future.
					userLearnedDrawer = true;
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
					// Once stored, setUp no longer opens the drawer by itself on later launches.
					sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
				}

				getActivity().invalidateOptionsMenu();

				if (callbacks != null) {
					callbacks.onDrawerOpened();
				}
			}
		};

		// Defer code dependent on restoration of previous instance state.
		drawerLayout.post(new Runnable() {
			@Override
			public void run() {
				drawerToggle.syncState();
			}
		});

		drawerLayout.setDrawerListener(drawerToggle);
	}

	/**
	 * Must run after onCreateView, because it uses drawerList, and before setupDrawerToggle, which
	 * needs drawerLayout.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		this.drawerView = getActivity().findViewById(fragmentId);
		this.drawerLayout = drawerLayout;


		// set up the drawer's list view with items
		drawerAdapter = new NavigationDrawerAdapter(getContext(), buildDrawerItems());
		// A new adapter starts with the restored position (or item 0) highlighted and remembered
		// as the selected item.
		int initialPosition = (selectedPosition >= 0 && selectedPosition < drawerAdapter.getCount()) ? selectedPosition : 0;
		drawerAdapter.setSelectedPosition(initialPosition);
		selectedItem = drawerAdapter.getItem(initialPosition);

		drawerList.setAdapter(drawerAdapter);

		// set a custom shadow that overlays the main content when the drawer opens
		this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

		// If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer.
		if (!userLearnedDrawer && !hasSavedState) {
			this.drawerLayout.openDrawer(drawerView);
		}
	}

	/**
	 * Callbacks interface that all activities using this fragment must implement.
	 */
	public interface NavigationDrawerCallbacks {
		/**
		 * Called when an item in the navigation drawer is selected.
		 */
		void onNavigationDrawerItemSelected(NavigationDrawerItem position);

		void onDrawerOpened();

		void onNavigationDrawerSettled();

		void onNavigationDrawerBlocked();
	}
}
