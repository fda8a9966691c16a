/*
 * Searches the library. A query submitted in the menu's search field is sent to every searchable
 * source in the channel order, and is asked once for each of four kinds of item. Each kind has its
 * own pager page (a SearchResultsView), and KINDS, TITLES and pages share one index order.
 * SearchDetailActivity.search fills a page and returns a listener for the source's later results.
 * Each listener is kept in a map with its source so that the next query, or onDestroy, can
 * unregister it from the right source.
 */
package com.renvoza.core.activities.library;

import com.renvoza.core.R;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.library.cache.LocalMediaSource;
import app.mix.model.MediaSource;
import app.mix.model.MediaSourceListener;
import app.mix.source.MediaLibrary;
import app.resources.AppSettings;
import app.resources.Menus;
import app.resources.StringResources;
import app.search.results.library.AlbumLibraryAdapter;
import app.search.results.library.ArtistLibraryAdapter;
import app.search.results.library.PlaylistLibraryAdapter;
import app.search.results.library.SearchResultsView;
import app.search.results.library.TrackLibraryAdapter;

import com.astuetz.pagerslidingtabstrip.PagerSlidingTabStrip;

import java.util.HashMap;
import java.util.Map;

/**
 * The library's search: a query typed in the field of its menu is searched in the sources of the
 * search order, and the results shown on one page per kind of item (tracks, artists, albums,
 * playlists), grouped by source; a group's "more" opens every result of that source and kind.
 */
public class SearchActivity extends AbstractLibraryActivity {

    /**
     * Kind of the items of each page, as SearchDetailActivity#search takes it.
     */
    private static final int[] KINDS = {100, 101, 102, 103};
    /**
     * Page titles, in the same order as KINDS and pages.
     */
    private static final int[] TITLES = {StringResources.tracks, StringResources.artists,
            StringResources.albums, StringResources.playlist};

    /**
     * One view per kind, created once in initActivity and reused for every query; search clears
     * them rather than making new ones.
     */
    protected SearchResultsView<?>[] pages;

    /**
     * Listeners registered for the current search, with the source each is registered on.
     */
    protected final Map<MediaSourceListener, MediaSource> listeners = new HashMap<>();

    public static void start(Context context) {
        startForResult(context, new Intent(context, SearchActivity.class), null);
    }

    @Override
    protected void initActivity() {
        setContentView(R.layout.fragment_music_source_library);
        setSupportActionBar((Toolbar) findViewById(R.id.library_toolbar));
        // setSupportActionBar has just been given the toolbar, so the action bar is not null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The order must match KINDS and TITLES: page i shows results for KINDS[i] under the title
        // TITLES[i].
        pages = new SearchResultsView<?>[]{new TrackLibraryAdapter(this), new ArtistLibraryAdapter(this),
                new AlbumLibraryAdapter(this), new PlaylistLibraryAdapter(this)};
        ViewPager pager = (ViewPager) findViewById(R.id.fragment_music_source_view_pager);
        // All pages stay attached, so each list redraws when a query changes its results.
        pager.setOffscreenPageLimit(pages.length - 1);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page view is itself the pager's key object, so isViewFromObject only has to
                // compare identity.
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view leaves the container but stays in pages with its results, so adding it
                // back shows the same results.
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        ((PagerSlidingTabStrip) findViewById(R.id.fragment_music_source_pager_tabs)).setViewPager(pager);
    }

    /**
     * The search field, open from the start.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Menus.menu_library_search, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_action_search);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        // The search field is opened as soon as the menu is built, so the user can type without
        // tapping the icon.
        searchItem.expandActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                // A search starts only on submit; onQueryTextChange returns false, so typing alone
                // searches nothing.
                search(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return true;
    }

    /**
     * Searches each source of the search order for each kind of item. Under limited access only
     * the local sources are searched, as only they can be opened from the drawer.
     */
    protected void search(String query) {
        // Listeners from the previous query are removed before the pages are cleared, so late
        // results for that query are not added to the new ones.
        unregisterListeners();
        for (SearchResultsView<?> page : pages) {
            page.clear();
        }
        // Sources are searched in the order of the channel ids. Ids whose source is missing, or
        // whose source has no search, are skipped.
        for (int sourceId : AppSettings.getChannelIds(this)) {
            MediaSource source = MediaLibrary.getInstance().getSource(sourceId);
            if (source == null || !source.isSearchAvailable()
                    || (AppSettings.isAccessLimited() && !(source instanceof LocalMediaSource))) {
                continue;
            }
            for (int i = 0; i < pages.length; i++) {
                // A null listener means the source has no search for that kind; nothing is kept,
                // and the page gets nothing from that source. Example: two sources that each
                // search all four kinds leave 8 entries in listeners.
                MediaSourceListener listener = SearchDetailActivity.search(source, KINDS[i], query, pages[i]);
                if (listener != null) {
                    listeners.put(listener, source);
                }
            }
        }
    }

    private void unregisterListeners() {
        for (Map.Entry<MediaSourceListener, MediaSource> entry : listeners.entrySet()) {
            entry.getValue().unregister(entry.getKey());
        }
        // Clearing the map means onDestroy, or a later search, never unregisters the same listener
        // twice.
        listeners.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners still registered when the screen closes are removed, so the sources no longer
        // hold them.
        unregisterListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
