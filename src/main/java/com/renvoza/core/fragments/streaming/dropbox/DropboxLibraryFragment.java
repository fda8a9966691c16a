/*
 * Shows the connected Dropbox library (source id 8) as tabbed pages in a ViewPager with a tab
 * strip, backed by a LibraryPagerAdapter. The options menu shows logout and switch-user when the
 * source-8 session is connected, and login when it is not. Each of these actions goes to an
 * inherited helper with id 8. Returning activity results refresh the pager and tabs before
 * reaching the superclass.
 */
package com.renvoza.core.fragments.streaming.dropbox;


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
import com.belberio.android.sdk.dropbox.source.DropboxConnection;
import app.resources.AppSettings;
import app.ui.libraryPager.LibraryPagerAdapter;
import com.renvoza.core.fragments.PagerMusicSourceLibraryFragment;
import app.listeners.ToolbarBinder;
import com.renvoza.core.interfaces.LibraryScreenCallback;
import app.util.PopupNavigator;
import app.util.AppUtils;

public class DropboxLibraryFragment extends PagerMusicSourceLibraryFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The framework setHasOptionsMenu(true) and the inherited no-argument setHasOptionsMenu()
        // are separate calls, and both run.
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.library_dropbox, container, false);

        setHasOptionsMenu();

        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pagerTabs);

        pager = (ViewPager) view.findViewById(R.id.view_pager);

        // Source id 8 selects the Dropbox pages, and the child fragment manager makes the page
        // fragments nested in this one.
        pagerAdapter = new LibraryPagerAdapter(getActivity(), 8, getChildFragmentManager
                ());
        setupViewPager();

        // Being offline does not stop the setup; the dialog is shown and the pager stays in place.
        if (!AppUtils.isNetworkConnected(getActivity())) {
            PopupNavigator.showNoInternetDialog(getActivity(), getActivity().getSupportFragmentManager());
        }

        setupClippingHeader();

        // Overrides the actionbar background.
        ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_background)));

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_library_dropbox, menu);

        // The session state is taken from AppSettings, and the menu is built again from it each
        // time onCreateOptionsMenu runs.
        DropboxConnection session = (DropboxConnection) AppSettings.getInstance().getMusicSource(8);

        boolean isConnected = session.getSession().isConnected();
        // Visibility is only turned on here, so hidden defaults come from the menu resource. The
        // null checks skip ids the resource does not define.
        if (isConnected) {
            MenuItem menuItem = menu.findItem(R.id.menu_library_action_settings_logout);
            if (menuItem != null) {
                menuItem.setVisible(true);
            }

            MenuItem menuItem2 = menu.findItem(R.id.menu_library_action_settings_switch_user);
            if (menuItem2 != null) {
                menuItem2.setVisible(true);
            }
        } else {
            MenuItem menuItem = menu.findItem(R.id.menu_library_action_settings_login);
            if (menuItem != null) {
                menuItem.setVisible(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        if (item.getItemId() == R.id.menu_library_action_settings_login) {
            login(8);
            return true;
        } else if (item.getItemId() == R.id.menu_library_action_settings_logout) {
            logout(8);
            return true;
        } else if (item.getItemId() == R.id.menu_library_action_settings_switch_user) {
            // Unlike the Drive screen, switch-user goes through the inherited switchUser helper
            // with the fixed id 8.
            switchUser(8);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the adapter and the tab strip are refreshed for every returning result, so the
        // pages and tab titles are built again.
        pagerAdapter.notifyDataSetChanged();
        tabStrip.notifyDataSetChanged();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Notifies the hosting activity that this screen is attached.
        if (activity instanceof LibraryScreenCallback) {
            ((LibraryScreenCallback) activity).onLibraryScreenAttached();
        }
    }

    /**
     * Setup clipping header
     */
    protected void setupClippingHeader() {
        scrollOffset = getResources().getDimensionPixelSize(R.dimen.lib_tab_maxscroll);
        // The offset is negated for the header; a 96 px dimension gives -96.
        clippingHeader = new ClippingHeader((int) (-scrollOffset));

        // Registers the header only when the hosting activity supports it.
        if (getActivity() instanceof ToolbarBinder) {
            // The tab strip is registered for clipping only when the host implements
            // ToolbarBinder.
            clippingHeader.addClippedView(tabStrip);
        }
    }
}
