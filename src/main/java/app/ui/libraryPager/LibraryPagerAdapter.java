/*
 * Supplies the library ViewPager's pages: tracks, scratch, artists, albums, playlists and the
 * MixLibraryFragment page. adjustPosition first maps each page position to a fixed slot, and both
 * getPageTitle and getItem switch on that slot, so titles and fragments stay in step. Fragments
 * are created lazily per slot and kept in a SparseArray for reuse. The page that becomes primary
 * is refreshed when it is an AbstractContentFragment.
 */
package app.ui.libraryPager;


import com.belberio.apps.renvoza.scratch.R;
import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.resources.AppSettings;
import app.resources.StringResources;

import com.renvoza.core.fragments.AbstractContentFragment;
import com.renvoza.core.fragments.commons.AlbumListFragment;
import com.renvoza.core.fragments.commons.ArtistListFragment;
import com.renvoza.core.fragments.commons.PlaylistListFragment;
import com.renvoza.core.fragments.commons.TrackListFragment;
import com.renvoza.core.fragments.local.SampleListFragment;
import com.renvoza.core.fragments.streaming.edjingmix.MixLibraryFragment;

public class LibraryPagerAdapter extends FragmentPagerAdapter {

    /**
     * Passed to the track, artist, album and playlist fragments; it also decides the page count
     * when neither version flag is set.
     */
    protected final int mode;
    /**
     * Application context, so the adapter does not hold on to an activity.
     */
    protected final Context appContext;

    /**
     * Keyed by slot 0 to 5, not by page position.
     */
    private SparseArray<Fragment> fragments;

    public LibraryPagerAdapter(Context context, int mode, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.appContext = context.getApplicationContext();
        this.mode = mode;
        this.fragments = new SparseArray<Fragment>(5);
    }

    /**
     * Unless isFullVersion is true, slot 1 is skipped: position 0 stays 0 and any position n of 1
     * or more becomes n+1, so positions 0 to 3 reach slots 0, 2, 3 and 4.
     */
    private int adjustPosition(int position) {
        if (AppSettings.isFullVersion()) {
            return position;
        } else { // add +1 after position 0
            if (position >= 1) {
                return position + 1;
            } else {
                return position;
            }
        }
    }

    @Override
    public int getCount() {
        // Lite gives 4 pages, full gives 6, otherwise mode 0 gives 5 and any other mode 4. Outside
        // the full version, 5 pages map positions 0 to 4 to slots 0, 2, 3, 4 and 5; with 4 pages
        // slot 5 is never reached.
        if (AppSettings.isLiteVersion()) {
            return 4;
        } else if (AppSettings.isFullVersion()) {
            return 6;
        } else {
            if (mode == 0) {
                return 5;
            } else {
                return 4;
            }
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are looked up by slot, not by raw position, so they match the fragment returned
        // by getItem.
        switch (adjustPosition(position)) {
            case 0:
                return appContext.getString(StringResources.tracks);

            case 1:
                return appContext.getString(StringResources.scratch);

            case 2:
                return appContext.getString(StringResources.artists);

            case 3:
                return appContext.getString(StringResources.albums);

            case 4:
                return appContext.getString(StringResources.playlist);

            case 5:
                return appContext.getString(StringResources.music_source_name_edjingmix);

            // Reached only when a position maps past slot 5.
            default:
                throw new IllegalArgumentException("Unsupported position : " + position);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        // Each time a content fragment becomes the primary page it is told to refresh.
        if (object instanceof AbstractContentFragment) {
            ((AbstractContentFragment) object).refresh();
        }
    }

    @Override
    public Fragment getItem(int position) {

        // Each case creates its fragment on the first request and returns the cached one after
        // that; all receive the same top and side padding dimensions.
        switch (adjustPosition(position)) {
            case 0: {
                if (fragments.get(0) == null) {
                    fragments.put(0, TrackListFragment.newInstance(mode, null, appContext.getResources().getDimensionPixelSize(R.dimen.lib_padding_top), appContext.getResources().getDimensionPixelSize(R.dimen.lib_padding_side)));
                }
                return fragments.get(0);
            }
            case 1: {
                if (fragments.get(1) == null) {
                    fragments.put(1, SampleListFragment.newInstance(appContext.getResources().getDimensionPixelSize(R.dimen.lib_padding_top), appContext.getResources().getDimensionPixelSize(R.dimen.lib_padding_side)));
                }
                return fragments.get(1);
            }
            case 2: {
                if (fragments.get(2) == null) {
                    fragments.put(2, ArtistListFragment.newInstance(mode, null, appContext.getResources().getDimensionPixelSize(R.dimen.lib_padding_top), appContext.getResources().getDimensionPixelSize(R.dimen.lib_padding_side)));
                }
                return fragments.get(2);
            }
            case 3: {

                if (fragments.get(3) == null) {
                    fragments.put(3, AlbumListFragment.newInstance(mode, null, appContext.getResources().getDimensionPixelSize(R.dimen.lib_padding_top), appContext.getResources().getDimensionPixelSize(R.dimen.lib_padding_side)));
                }
                return fragments.get(3);
            }
            case 4: {
                if (fragments.get(4) == null) {
                    fragments.put(4, PlaylistListFragment.newInstance(mode, null, appContext.getResources().getDimensionPixelSize(R.dimen.lib_padding_top), appContext.getResources().getDimensionPixelSize(R.dimen.lib_padding_side)));
                }
                return fragments.get(4);
            }
            case 5: {
                if (fragments.get(5) == null) {
                    // Unlike the other pages, this one is not given mode; it receives a literal 1.
                    fragments.put(5, MixLibraryFragment.newInstance(1, appContext.getResources().getDimensionPixelSize(R.dimen.lib_padding_top), appContext.getResources().getDimensionPixelSize(R.dimen.lib_padding_side)));
                }
                return fragments.get(5);
            }

            default:
                throw new IllegalArgumentException("Unsupported position : " + position);
        }
    }
}
