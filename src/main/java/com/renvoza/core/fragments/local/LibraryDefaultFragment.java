/*
 * Builds the local-source library screen. onCreateView inflates a layout holding a tab strip and a
 * ViewPager, fills the pager through a LibraryPagerAdapter keyed by the source id read from the
 * arguments, then styles the action bar, sets up the pager and builds the clipping header, in that
 * order. The options menu depends on whether the app runs as the limited version. Its folder item
 * starts the folder navigation activity through the host. newInstance packs the source id into the
 * arguments that onCreateView later reads.
 */
package com.renvoza.core.fragments.local;


import com.renvoza.core.R;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.resources.AppSettings;
import app.resources.Menus;
import app.resources.StringResources;
import app.ui.libraryPager.LibraryPagerAdapter;
import app.listeners.PanelListener;
import app.listeners.ToolbarBinder;

import com.astuetz.pagerslidingtabstrip.PagerSlidingTabStrip;
import com.renvoza.core.activities.library.FolderNavigationActivity;
import com.renvoza.core.fragments.MusicSourceLibraryFragment;
import com.renvoza.core.fragments.PagerMusicSourceLibraryFragment;

public class LibraryDefaultFragment extends PagerMusicSourceLibraryFragment {

    /**
     * Runs the parent toolbar setup first, then overrides the action bar title and background.
     * Both casts assume the host is an AppCompatActivity with a support action bar.
     */
    @Override
    public void setupToolbars(View view) {
        //Library toolbar
        super.setupToolbars(view);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(StringResources.music_source_name_local));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_background)));
    }

    /**
     * Setup clipping header
     */
    protected void setupClippingHeader() {
        scrollOffset = getResources().getDimensionPixelSize(R.dimen.lib_tab_maxscroll);
        // The header gets the negative of the tab max-scroll dimension, so a dimension of 120 px
        // gives an offset of -120.
        clippingHeader = new ClippingHeader((int) -scrollOffset);
        // Views are attached to the header only for a ToolbarBinder host. Any other host gets a
        // header with nothing clipped.
        if(getActivity() instanceof ToolbarBinder) {
            clippingHeader.addClippedView(libraryToolbar);
            clippingHeader.addClippedView(tabStrip);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that implements PanelListener has onShow() called as soon as this fragment
        // attaches; other hosts are left alone.
        if(activity instanceof PanelListener){
            ((PanelListener) activity).onShow();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The limited build gets its own menu resource; every other build gets the full local
        // menu.
        if (AppSettings.isLimitedVersion()) {
            inflater.inflate(Menus.menu_library_local_limited, menu);
        } else {
            inflater.inflate(Menus.menu_library_local, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        View rootView = inflater.inflate(R.layout.fragment_music_source_library, container, false);

        // Arguments are read before the pager adapter is built from sourceId.
        readArguments();

        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.fragment_music_source_pager_tabs);
        pager = (ViewPager) rootView.findViewById(R.id.fragment_music_source_view_pager);
        pagerAdapter = new LibraryPagerAdapter(getActivity(), sourceId, getChildFragmentManager());

        setupToolbars(rootView);

        setupViewPager();

        // The clipping header is built last, after tabStrip has been assigned above, because it
        // adds tabStrip to the header.
        setupClippingHeader();

        return rootView;
    }

    public static LibraryDefaultFragment newInstance(int sourceId) {
        LibraryDefaultFragment fragment = new LibraryDefaultFragment();

        Bundle args = MusicSourceLibraryFragment.createArguments(sourceId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_library_action_folder) {
            Intent intent = new Intent(getActivity(), FolderNavigationActivity.class);
            // The request goes through the host activity with request code 0, so the result
            // reaches the activity's onActivityResult, not this fragment's.
            getActivity().startActivityForResult(intent, 0);
        }

        // The parent handler runs for every item, the folder item included, and its return value
        // is passed back.
        return super.onOptionsItemSelected(item);
    }

}
