package com.renvoza.core.activities.library;

import com.renvoza.core.R;
import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.AbsListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.listeners.PlaybackListener;
import app.listeners.RefreshListener;
import app.listeners.ScrollListener;
import app.listeners.ToolbarBinder;
import app.mix.model.MediaSource;
import app.mix.source.MediaLibrary;
import app.resources.StringResources;
import app.util.PopupNavigator;

import com.renvoza.core.fragments.MusicSourceLibraryFragment;
import com.renvoza.core.fragments.NavigationDrawerFragment;
import com.renvoza.core.fragments.local.LibraryDefaultFragment;
import com.renvoza.core.interfaces.LibraryScreenCallback;
import com.renvoza.core.models.MusicSourceNavigationDrawerItem;
import com.renvoza.core.models.NavigationDrawerItem;
import com.renvoza.core.receivers.LibraryReceiver;
import com.renvoza.core.ui.dialog.AlertDialogFactory;

/**
 * The library: a drawer to pick a music source and the library screen of the picked source. It
 * closes with result -10 once a track has been loaded on a deck (or queued for the automix);
 * results -20, -30 and -40 coming back from its screens open that drawer item.
 */
public abstract class LibraryActivity extends AbstractLibraryActivity implements
        NavigationDrawerFragment.NavigationDrawerCallbacks, ScrollListener, RefreshListener,
        LibraryScreenCallback, ToolbarBinder {

    /**
     * True from the launch of the library until it is destroyed, so it is never stacked twice.
     */
    public static boolean isRunning;

    protected NavigationDrawerFragment navigationDrawerFragment;
    protected DrawerLayout drawerLayout;

    /**
     * Id of the source whose library is shown, -1 before the first pick.
     */
    protected int shownSourceId = -1;

    /**
     * The screen that prepares the app (media library, engine), shown instead of the library when
     * the library is opened before the app is ready, e.g. after the process was restarted.
     */
    protected abstract Intent getSetupIntent();

    private boolean isAppReady() {
        try {
            MediaLibrary.getInstance();
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    protected void initActivity() {
        isRunning = true;
        if (!isAppReady()) {
            startActivity(getSetupIntent());
            finish();
            return;
        }

        setContentView(R.layout.activity_library);
        drawerLayout = (DrawerLayout) findViewById(R.id.activity_library_drawer_layout);

        navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.activity_library_navigation_drawer);
        if (navigationDrawerFragment == null) {
            navigationDrawerFragment = new NavigationDrawerFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_library_navigation_drawer, navigationDrawerFragment)
                    .commitNow();
        }
        navigationDrawerFragment.setUp(R.id.activity_library_navigation_drawer, drawerLayout);
    }

    @Override
    protected void loadContent() {
        if (isFinishing()) {
            return;
        }
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.activity_library_container);
        if (shown instanceof MusicSourceLibraryFragment) {
            // Restored after a configuration change
            shownSourceId = shown.getArguments().getInt(MusicSourceLibraryFragment.ARG_SOURCE_ID, -1);
        }
        navigationDrawerFragment.selectById(NavigationDrawerItem.ID_MUSIC_SOURCE, shownSourceId == -1 ? 0 : shownSourceId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            isRunning = false;
            LibraryReceiver.sendLibraryClosed(getApplicationContext());
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        super.onBackPressed();
    }

    /**
     * -10: a track was loaded, back to the decks; -20, -30, -40: open that drawer item.
     */
    @Override
    protected void handleResultCode(int resultCode) {
        if (resultCode == -10) {
            finishWithResult(-10);
        } else if (navigationDrawerFragment != null) {
            navigationDrawerFragment.selectById(resultCode, 0);
        }
    }

    // ===== Drawer ===== //

    @Override
    public void onNavigationDrawerItemSelected(NavigationDrawerItem item) {
        if (item instanceof MusicSourceNavigationDrawerItem) {
            MediaSource source = ((MusicSourceNavigationDrawerItem) item).getMusicSource();
            Fragment shown = getSupportFragmentManager().findFragmentById(R.id.activity_library_container);
            if (shown == null || source.getId() != shownSourceId) {
                showSource(source.getId());
            }
        }
    }

    protected void showSource(int sourceId) {
        shownSourceId = sourceId;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_library_container, LibraryDefaultFragment.newInstance(sourceId))
                .commitAllowingStateLoss();
    }

    /**
     * Ends a selection in progress when the drawer opens.
     */
    @Override
    public void onDrawerOpened() {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.activity_library_container);
        if (shown instanceof MusicSourceLibraryFragment) {
            ((MusicSourceLibraryFragment) shown).onEnd();
        }
    }

    @Override
    public void onNavigationDrawerSettled() {
        invalidateOptionsMenu();
    }

    /**
     * The drawer item needs the full version: the limited-version popup offers the store page.
     */
    @Override
    public void onNavigationDrawerBlocked() {
        Dialog popup = AlertDialogFactory.createOneButtonDialog(0, StringResources.le_popup_title,
                getString(StringResources.le_popup_description), android.R.string.ok, this,
                new PlaybackListener() {
                    @Override
                    public void onPlay() {
                        PopupNavigator.openStorePage(LibraryActivity.this, "library");
                    }

                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onStop() {
                    }

                    @Override
                    public void onSeek(int progress) {
                    }

                    @Override
                    public boolean handleCommand(String command) {
                        return false;
                    }
                });
        popup.show();
    }

    // ===== Search ===== //

    /**
     * The search item of the menu opens the search screen (started for a result, so a track loaded
     * there closes the library).
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_action_search) {
            SearchActivity.start(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // ===== Toolbar of the shown library ===== //

    @Override
    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        navigationDrawerFragment.setupDrawerToggle(toolbar);
    }

    @Override
    public void onLibraryScreenAttached() {
        invalidateOptionsMenu();
    }

    @Override
    public void onConnectionScreenAttached() {
        invalidateOptionsMenu();
    }

    // ===== Lists ===== //

    @Override
    public void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
                          int totalBrowsableItemCount, Object decoration) {
        updateFirstVisibleItem(firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * The full pack banner: the shown library is built again, so it lists the content now
     * available.
     */
    @Override
    public void onRefresh() {
        if (shownSourceId != -1) {
            showSource(shownSourceId);
        }
    }
}
