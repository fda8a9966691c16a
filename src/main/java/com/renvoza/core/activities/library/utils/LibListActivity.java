/*
 * Base screen for the library list pages. onCreate decides the header layout from the tablet and
 * landscape booleans and sets the window transition overlaps before calling super. initActivity
 * runs onCreateContent and then setupExtraViews, and each of these defers to a hook that a
 * subclass overrides; setContentView also finds the fading background. The enter transition hides
 * the cover and posts its fade-in to the list. List taps drive a SelectionMode that this screen
 * listens to, and the list is redrawn when the count changes or the toolbar goes away.
 */
package com.renvoza.core.activities.library.utils;

import com.renvoza.core.R;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import app.listeners.ItemListener;
import app.listeners.MenuListener;
import app.resources.BoolResources;

import com.renvoza.core.activities.library.AbstractLibraryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the album, artist and genre screens: a list of tracks under a header. On phones the
 * header is a clipping header above the list; on tablets in landscape it is the list's first row
 * over a blurred cover (hasListHeader). The screen opens with the cover shared from the row that
 * was tapped, then fades its other views in. Tracks can be picked for the selection toolbar.
 *
 * The screens name some members differently; each name below is kept in step with its twins.
 */
public abstract class LibListActivity extends AbstractLibraryActivity
        implements ItemListener, View.OnClickListener, SelectionMode.Listener {

    protected ListView listView;

    /**
     * True when the header is the first row of the list; useListHeader and isListHeaderLayout hold
     * the same value.
     */
    protected boolean hasListHeader;
    protected boolean useListHeader;
    protected boolean isListHeaderLayout;

    /**
     * Track order: 0 by BPM, 2 as retrieved, 3 by duration.
     */
    protected int currentSortMode = 2;

    /**
     * Views faded in as the enter transition begins; enterAnimatedViews is the same list.
     */
    protected List<View> transitionViews = new ArrayList<>();
    protected List<View> enterAnimatedViews = transitionViews;

    /**
     * Background faded in as the enter transition begins; fadingView is the same view.
     */
    protected View coverView;
    protected View fadingView;

    /**
     * Set once the enter transition has been prepared, so it is prepared only once; the three names
     * hold the same value.
     */
    protected boolean enterTransitionStarted;
    protected boolean enterAnimationSkipped;
    protected boolean skipEnterTransition;

    private final SelectionMode selection = new SelectionMode(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // True only on a tablet in landscape; it is set before super.onCreate so the base onCreate
        // already sees it.
        hasListHeader = useListHeader = isListHeaderLayout =
                getResources().getBoolean(BoolResources.isTablet) && getResources().getBoolean(BoolResources.isLandscape);
        // Window transitions exist from Lollipop on; older versions skip both setups.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setupEnterTransition();
            setupReturnTransition();
        }
        // Called after the flags and overlaps are set, so the base onCreate runs with them in
        // place.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initActivity() {
        onCreateContent();
        setupExtraViews();
    }

    protected void onCreateContent() {
        initContent();
    }

    /**
     * Builds the screen; the screens override this or one of the two above.
     */
    protected void initContent() {
        // Reached only when a screen overrides none of initActivity, onCreateContent or
        // initContent; such a screen then fails with this message as its content is built.
        throw new IllegalStateException(getClass().getName() + " builds no content");
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after every setContentView, so the fading background is found again with each
        // layout. A layout without that id leaves both fields null, and the fade steps then do
        // nothing.
        coverView = fadingView = findViewById(R.id.lib_list_fading_background);
    }

    /**
     * Extra views of a screen, set up after its content.
     */
    protected void setupExtraViews() {
        initExtraViews();
    }

    protected void initExtraViews() {
    }

    // ===== Action bar ===== //

    protected void setupActionBar() {
        // getSupportActionBar returns null when the window has no action bar, so both steps are
        // guarded.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    protected void initActionBar() {
        setupActionBar();
    }

    protected void initToolbar() {
        setupActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow takes the same path as the Back key, including the return transition set up
        // here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // ===== Enter transition ===== //

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void setupEnterTransition() {
        getWindow().setAllowEnterTransitionOverlap(true);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void setupReturnTransition() {
        getWindow().setAllowReturnTransitionOverlap(true);
    }

    /**
     * Hides the faded views and fades them in as the enter transition begins.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void prepareEnterTransition() {
        // Sets all three flags before hiding the cover, so checks made while the fade is pending
        // already see the transition as started.
        markEnterTransitionStarted();
        // The cover starts at alpha 0 and reaches 1 only through showTransitionViews.
        hideCoverView();
        whenEnterTransitionBegins(new Runnable() {
            @Override
            public void run() {
                showTransitionViews();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void prepareLollipopEnterAnimation() {
        markEnterTransitionStarted();
        resetEnterAnimationState();
        whenEnterTransitionBegins(new Runnable() {
            @Override
            public void run() {
                launchLollipopEnterAnimation();
            }
        });
    }

    public void hideCoverView() {
        if (coverView != null) {
            coverView.setAlpha(0f);
        }
    }

    public void resetEnterAnimationState() {
        hideCoverView();
    }

    public void showTransitionViews() {
        // A cover that is also in transitionViews is not faded here; otherwise it fades over 300
        // ms from the alpha that hideCoverView set.
        if (coverView != null && !transitionViews.contains(coverView)) {
            coverView.animate().alpha(1f).setDuration(300);
        }
    }

    public void launchLollipopEnterAnimation() {
        showTransitionViews();
    }

    private void markEnterTransitionStarted() {
        // The chained assignment keeps the three twin flags equal.
        enterTransitionStarted = enterAnimationSkipped = skipEnterTransition = true;
    }

    /**
     * Runs the fade-in as the enter transition begins, on the frame after its preparation; the
     * screens delay their own fades so that they follow the shared cover when there is one.
     */
    private void whenEnterTransitionBegins(Runnable action) {
        // Posted to listView, so listView must already be set by the screen before either prepare
        // method runs; the action runs later on the main thread.
        listView.post(action);
    }

    // ===== List ===== //

    protected void onListScrolled(int firstVisibleItem) {
        updateFirstVisibleItem(firstVisibleItem);
    }

    /**
     * The base screen has no clickable view of its own; a tap outside the list ends a selection.
     */
    @Override
    public void onClick(View v) {
        onEnd();
    }

    // ===== Selection toolbar (ItemListener) ===== //

    @Override
    public void onItemAction(MenuListener listener, int duration) {
        // duration is unused here. The presenter becomes the target of the toolbar's actions, and
        // a second call while the toolbar is up only swaps that target.
        selection.start(this, listener);
    }

    @Override
    public void onProgress(int elapsed) {
        // elapsed is taken as the number of picked tracks; the list is redrawn so rows show their
        // new picked state.
        selection.setCount(this, elapsed);
        refreshList();
    }

    @Override
    public void onEnd() {
        // Finishing the mode calls back onSelectionEnded through SelectionMode, which redraws the
        // list; with no mode open, nothing happens.
        selection.finish();
    }

    @Override
    public void onSelectionEnded() {
        refreshList();
    }

    private void refreshList() {
        // Guarded because listView is set only by the screens' own content.
        if (listView != null) {
            listView.invalidateViews();
        }
    }
}
