/*
 * Supplies three pages for one user id: tracks, playlists and favorites. Each page is built once
 * per position and cached in a SparseArray. getCount, getPageTitle and getItem all cover positions
 * 0 to 2, so the count and both switches must change together.
 */
package app.ui.streamingPager;


import com.belberio.apps.renvoza.scratch.R;
import android.content.Context;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.resources.StringResources;

import com.renvoza.core.fragments.streaming.FavoritedTracksForUserFragment;
import com.renvoza.core.fragments.streaming.PlaylistsForUserFragment;
import com.renvoza.core.fragments.streaming.TracksForUserFragment;

public class StreamingPagerAdapter extends FragmentPagerAdapter {

    /**
     * Forwarded to every page fragment; set once in the constructor.
     */
    private String userId;

    /**
     * Static, so every instance shares it; it must match the cases handled in getPageTitle and
     * getItem.
     */
    private static int pageCount = 3;

    /**
     * Kept exactly as given and used for title strings and dimension lookups.
     */
    private Context context;

    private SparseArray<Fragment> fragments;

    public StreamingPagerAdapter(Context context, FragmentManager fragmentManager, String userId) {
        super(fragmentManager);
        // Starts empty; getItem fills it.
        fragments = new SparseArray<Fragment>();
        this.context = context;
        this.userId = userId;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(StringResources.tracks);
            case 1:
                return context.getString(StringResources.playlist);
            case 2:
                return context.getString(StringResources.favorites);
            default:
                // Positions outside 0 to 2 throw instead of returning a title.
                throw new IllegalArgumentException("Unsupported position : " + position);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Each page is created on its first request with the literal 3, the user id, a container
        // height and a side padding, then reused from the cache.
        switch (position) {
            case 0:
                if (fragments.get(0) == null) {
                    fragments.put(0, TracksForUserFragment.newInstance(3, userId,
                            context.getResources().getDimensionPixelSize(R.dimen.activity_soundcloud_user_container_height),
                            context.getResources().getDimensionPixelSize(R.dimen.activity_soundcloud_user_side_padding)));
                }
                return fragments.get(0);
            case 1:
                if (fragments.get(1) == null) {
                    fragments.put(1, PlaylistsForUserFragment.newInstance(3, userId,
                            context.getResources().getDimensionPixelSize(R.dimen.activity_soundcloud_user_container_height),
                            context.getResources().getDimensionPixelSize(R.dimen.activity_soundcloud_user_side_padding)));
                }
                return fragments.get(1);

            case 2:
                if (fragments.get(2) == null) {
                    fragments.put(2, FavoritedTracksForUserFragment.newInstance(3, userId,
                            context.getResources().getDimensionPixelSize(R.dimen.activity_soundcloud_user_container_height),
                            context.getResources().getDimensionPixelSize(R.dimen.activity_soundcloud_user_side_padding)));
                }
                return fragments.get(2);
            default:
                throw new IllegalArgumentException("Unsupported position : " + position);
        }
    }
}
