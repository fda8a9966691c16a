/*
 * Hosts the tabbed library of a music source: a tab strip above a view pager whose pages come from
 * a LibraryPagerAdapter for sourceId. onCreateView links the tabs and pager, sets up the action
 * bar, builds the adapter, warns when offline and creates the clipping header. The options menu
 * shows login, or else logout and switch user, depending on whether the connection of source 9 is
 * connected, and these items connect or disconnect that source. After a connection flow returns
 * through onActivityResult, or when refreshLibrary is called, the pager and tabs are told their
 * data changed.
 */
package com.renvoza.core.fragments.streaming.vimeo;


import com.renvoza.core.R;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.pagerslidingtabstrip.PagerSlidingTabStrip;
import com.belberio.android.sdk.vimeosource.library.VimeoConnection;
import com.belberio.android.sdk.vimeosource.library.VimeoSource;
import app.ui.libraryPager.LibraryPagerAdapter;
import app.resources.AppSettings;
import app.mix.source.MediaLibrary;
import com.renvoza.core.interfaces.LibraryScreenCallback;
import app.listeners.ToolbarBinder;
import com.renvoza.core.fragments.PagerMusicSourceLibraryFragment;
import app.util.AppUtils;
import app.util.PopupNavigator;

public class VimeoLibraryFragment extends PagerMusicSourceLibraryFragment {

    /* -----------------------------------------
         Constructors
         --------------------------------------------*/

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment VimeoLibraryFragment.
     */
    public static VimeoLibraryFragment newInstance(int param1) {
        VimeoLibraryFragment fragment = new VimeoLibraryFragment();
        // The arguments come from the superclass's createArguments, in the same way as the
        // connection screen.
        fragment.setArguments(createArguments(param1));
        return fragment;
    }

    /* -----------------------------------------
     Inherited methods, interface methods (Override + Interfaces)
     --------------------------------------------*/

    /**
     * {@inheritDoc}
     *
     * @param activity {@inheritDoc}
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only hosts that implement LibraryScreenCallback are told about the attach; other hosts
        // attach without the call.
        if (activity instanceof LibraryScreenCallback) {
            ((LibraryScreenCallback) activity).onLibraryScreenAttached();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this call Android would not invoke this fragment's onCreateOptionsMenu or
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.library_vimeo, container, false);
        prepareView();

        this.tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pagerTabs);
        this.pager = (ViewPager) view.findViewById(R.id.view_pager);

        setupActionBar(view);

        initPagerAdapter();

        // The offline dialog is only a warning: the pager and header are still built and the view
        // is returned.
        if (!AppUtils.isNetworkConnected(getActivity())) {
            PopupNavigator.showNoInternetDialog(getActivity(), getActivity().getSupportFragmentManager());
        }
        // The action-bar background set right after this runs later than setupActionBar, so it
        // replaces the transparent background applied there.
        initClippingHeader();

        ((AppCompatActivity) getActivity()).getSupportActionBar().
                setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_background)));
        return view;
    }

    private void initPagerAdapter() {
        // Create PagerAdapter of this Fragment Pager
        this.pagerAdapter = new LibraryPagerAdapter(getActivity(), sourceId, getChildFragmentManager());
        // The pager adapter uses the child fragment manager, so the tab pages are child fragments
        // of this fragment.
        setupViewPager();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_library_vimeo, menu);

        // Connection state is read through AppSettings here, while onActivityResult uses
        // MediaLibrary; menu items that are not made visible here keep the visibility set in the
        // menu resource.
        VimeoSource vimeoDevice =
                (VimeoSource) AppSettings.getInstance().getMusicSource(9);
        if (vimeoDevice.getConnection().isConnected()) {
            MenuItem item =
                    menu.findItem(R.id.menu_library_action_settings_logout);
            // Each item is null-checked, so a menu resource that lacks one of these ids does not
            // throw.
            if (item != null) {
                item.setVisible(true);
            }
            item = menu.findItem(R.id.menu_library_action_settings_switch_user);
            if (item != null) {
                item.setVisible(true);
            }
        } else {
            MenuItem item =
                    menu.findItem(R.id.menu_library_action_settings_login);
            if (item != null) {
                item.setVisible(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Despite its name, this holds the return value: true for the three items handled here,
        // and the superclass's answer for any other item.
        boolean callSuper = true;
        if (item.getItemId() == R.id.menu_library_action_settings_login) {
            connectMusicSource(9);
        } else if (item.getItemId() == R.id.menu_library_action_settings_logout) {
            disconnectMusicSource(9);
        } else if (item.getItemId() == R.id.menu_library_action_settings_switch_user) {
            // Switching user disconnects first, then starts a new connection for the same source
            // id.
            disconnectMusicSource(9);
            connectMusicSource(9);
        } else {
            callSuper = super.onOptionsItemSelected(item);
        }
        return callSuper;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The same lookup and cast as on the connection screen; a source of another type under id
        // 9 throws ClassCastException.
        VimeoConnection vimeoFactory = (VimeoConnection) ((VimeoSource) MediaLibrary.getInstance().getSource(9)).getConnection();
        boolean finished = vimeoFactory.handleActivityResult(requestCode, resultCode, data);
        if (!finished) {
            super.onActivityResult(requestCode, resultCode, data);
        }

        // The pager and tabs are refreshed after every result, whether or not the connection
        // handled it.
        pagerAdapter.notifyDataSetChanged();
        tabStrip.notifyDataSetChanged();
    }

    /**
     * Met à jour la librairie.
     */
    public void refreshLibrary() {
        // Update tab contents
        if ((this.pagerAdapter != null) && (this.tabStrip != null)) {
            // Does nothing until onCreateView has built the adapter and tab strip; after that it
            // also invalidates the options menu, so login and logout visibility is worked out
            // again.
            pagerAdapter.notifyDataSetChanged();
            tabStrip.notifyDataSetChanged();
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * register header
     */
    protected void initClippingHeader() {
        // The header starts offset by the negative maximum tab scroll; for example, a dimension of
        // 120 px gives an offset of -120.
        this.scrollOffset =
                getResources().getDimensionPixelSize(R.dimen.lib_tab_maxscroll);
        this.clippingHeader = new ClippingHeader((int) -this.scrollOffset);
        // Toolbar and tab strip are attached only when the activity is a ToolbarBinder;
        // otherwise the header holds no views.
        if (getActivity() instanceof ToolbarBinder) {
            // The toolbar and tab strip are added only for a ToolbarBinder host, so for any other
            // host the header clips no views.
            this.clippingHeader.addClippedView(this.toolbar);
            this.clippingHeader.addClippedView(this.tabStrip);
        }
    }

    @Override
    public void setupActionBar(View view) {
        // The title and transparent background are applied after the superclass setup, so they win
        // over it.
        super.setupActionBar(view);
        // Action bar
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.music_source_name_vimeo));
        ((AppCompatActivity) getActivity()).getSupportActionBar().
                setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
    }
}
