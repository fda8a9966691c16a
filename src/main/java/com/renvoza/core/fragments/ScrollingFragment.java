/*
 * Base for list and grid library pages, handling the empty, loading and reload views, a loading
 * footer, saved list state and scroll reporting. Subclasses report an integer state through
 * updateEmptyState or its aliases, which sets the visibility of the empty views and the footer.
 * Scroll events go to a ScrollListener taken from the parent fragment or activity, to an optional
 * QuickScroll, and to a PanelListener activity. A parent pager reads getListView and
 * getSavedPosition on pause and sets list state and position before the page is shown again.
 */
package com.renvoza.core.fragments;


import com.renvoza.core.R;
import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.resources.BoolResources;
import app.listeners.PanelListener;
import app.listeners.ScrollListener;
import app.ui.list.ListBinder;

import com.andraskindler.quickscroll.QuickScroll;

public class ScrollingFragment extends AbstractContentFragment implements AbsListView.OnScrollListener {
    protected Button emptyReloadButton;

    // Argument fields
    private final static String ARG_PADDING_TOP = "ScrollingFragment.Args.ARG_PADDING_TOP";
    private final static String ARG_PADDING_SIDE = "ScrollingFragment.Args.ARG_PADDING_SIDE";

    protected GridView gridView;
    protected ListView listView;
    protected Parcelable savedListState;
    protected int lastFirstVisibleItem = 0;
    /**
     * -1 means no saved position; this class changes it only through setSavedPosition.
     */
    protected int savedPosition = -1;
    protected QuickScroll quickScroll;
    protected View listHeaderView;
    protected View emptyTextView;
    protected View emptyLoadingView;
    protected View footerLoadingView;
    /**
     * The parent fragment if it implements ScrollListener, otherwise the activity if it does; null
     * after detach.
     */
    protected ScrollListener listener;
    protected boolean isTabletLandscape;
    /**
     * When present, it is released on each resume and reset on destroy.
     */
    protected ListBinder pendingLoader;
    protected int paddingTop;
    protected int paddingSide;
    // Names the list pages of other sources use for the same views and listener
    protected View fastScrollLayout;
    protected View fastScrollView;
    protected Button retryButton;
    protected Button retryView;
    protected Button emptyButton;
    protected ScrollListener scrollStateListener;
    protected ScrollListener scrollListener;
    protected ScrollListener scrollCallback;

    /**
     * The three retry fields all point to emptyReloadButton, and both fast-scroll fields point to
     * the same view. The message is set only if the empty text view exists, and that view must be
     * a TextView.
     */
    protected void setupEmptyView(View rootView, String emptyMessage) {
        emptyTextView = rootView.findViewById(R.id.empty_text_view);
        if (emptyTextView != null) {
            ((TextView) emptyTextView).setText(emptyMessage);
        }
        emptyLoadingView = rootView.findViewById(R.id.empty_loading_view);
        emptyReloadButton = (Button) rootView.findViewById(R.id.empty_reload_button);
        retryButton = retryView = emptyButton = emptyReloadButton;
        fastScrollLayout = fastScrollView = rootView.findViewById(R.id.list_fast_scroll);
    }

    protected void setupErrorView(View rootView, String errorMessage) {
        setupEmptyView(rootView, errorMessage);
    }

    /**
     * This method, handleResultStatus, updateErrorView and setLoadingState all pass the same code
     * to updateEmptyState.
     */
    protected void handleResultCode(int state) {
        updateEmptyState(state);
    }

    protected void handleResultStatus(int state) {
        updateEmptyState(state);
    }

    protected void updateErrorView(int state) {
        updateEmptyState(state);
    }

    protected void setLoadingState(int state) {
        updateEmptyState(state);
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Return saved position
     *
     * @return The current position
     */
    public int getSavedPosition() {
        return savedPosition;
    }

    /**
     * Mode 0 inflates a footer and adds it to the list, keeping its loading view; modes 1 and 2
     * show and hide that view. Modes 1 and 2 do nothing until mode 0 has run, and mode 0 does
     * nothing without a list.
     */
    protected void updateFooter(int mode) {
        if (mode == 0) {
            if (listView != null) {
                // Create loading footer
                LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                View footer = layoutInflater.inflate(R.layout.library_loading_footer, null, false);
                footerLoadingView = footer.findViewById(R.id.footer_loading_view);
                // Show loading footer
                listView.addFooterView(footer);
            }
        } else if (mode == 1) {
            if (footerLoadingView != null) {
                footerLoadingView.setVisibility(View.VISIBLE);
            }
        } else if (mode == 2) {
            if (footerLoadingView != null) {
                footerLoadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing unless both the empty text and loading views were found; the reload button is
     * then used without a null check, so it must exist too. Codes 0 and 1 show the text and leave
     * the loading view invisible, which still takes space; 0 hides the footer and 1 shows it. Code
     * 2 shows only the text. Codes 42 and 504 show only the reload button. Codes 2, 42 and 504
     * hide the footer, and any other code changes nothing.
     */
    protected void updateEmptyState(int state) {

        if (emptyTextView != null && emptyLoadingView != null) {
            if (state == 1 || state == 0) {
                emptyTextView.setVisibility(View.VISIBLE);
                emptyReloadButton.setVisibility(View.GONE);
                emptyLoadingView.setVisibility(View.INVISIBLE);

                if (state == 0) {
                    updateFooter(2);
                } else {
                    updateFooter(1);
                }
            } else if (state == 2) {
                Log.d(this.getClass().getName(), "No more data");
                emptyTextView.setVisibility(View.VISIBLE);
                emptyReloadButton.setVisibility(View.GONE);
                emptyLoadingView.setVisibility(View.GONE);

                updateFooter(2);
            } else if (state == 42) {
                // Random error show retry
                Log.d(this.getClass().getName(), "Random Error");
                emptyTextView.setVisibility(View.GONE);
                emptyReloadButton.setVisibility(View.VISIBLE);
                emptyLoadingView.setVisibility(View.GONE);

                updateFooter(2);
            } else if (state == 504) {
                // Time out active reload button
                Log.d(this.getClass().getName(), "Time out");
                emptyTextView.setVisibility(View.GONE);
                emptyReloadButton.setVisibility(View.VISIBLE);
                emptyLoadingView.setVisibility(View.GONE);

                updateFooter(2);
            }

        }
    }

    public void setSavedListState(Parcelable savedListState) {
        this.savedListState = savedListState;
    }

    /**
     * Set saved position
     *
     * @param savedPosition
     */
    public void setSavedPosition(int savedPosition) {
        this.savedPosition = savedPosition;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restore saved list state
        if (savedListState != null && listView != null) {
            // The list takes precedence, and clearing the field applies the state once, so a grid
            // gets it only when there is no list.
            listView.onRestoreInstanceState(savedListState);
            savedListState = null;
        }

        // Restore saved list state
        if (savedListState != null && gridView != null) {
            gridView.onRestoreInstanceState(savedListState);
            savedListState = null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof ScrollListener) {
            listener = (ScrollListener) activity;
        }
        // Checked after the activity, so a listening parent fragment overrides a listening
        // activity.
        if (getParentFragment() instanceof ScrollListener) {
            listener = (ScrollListener) getParentFragment();
        }
        scrollStateListener = scrollListener = scrollCallback = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Needs a non-null arguments bundle, since both padding reads dereference getArguments; a
        // missing key gives 0.
        super.onCreate(savedInstanceState);

        // Figure whether the device is a tablet in landscape
        isTabletLandscape = getActivity().getResources().getBoolean(BoolResources.isTablet)
                && getResources().getBoolean(BoolResources.isLandscape);

        // Read arguments
        paddingTop = getArguments().getInt(ARG_PADDING_TOP, 0);
        paddingSide = getArguments().getInt(ARG_PADDING_SIDE, 0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (pendingLoader != null) {
            pendingLoader.reset();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Clears every listener alias so no scroll events reach a detached host.
        listener = null;
        scrollStateListener = scrollListener = scrollCallback = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (pendingLoader != null) {
            pendingLoader.release();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Notify listener we're scrolling
        if (listener != null) {
            // The listener is told only when there is at least one child row and the device is not
            // a landscape tablet. It gets the first child's top as the position and this fragment
            // as the object.
            if (view.getChildCount() > 0 && !isTabletLandscape) {
                listener.onScroll2(view, firstVisibleItem, visibleItemCount, totalItemCount,
                        view.getChildAt(0).getTop(), this);
            }
        }

        // fastscroll update
        if (quickScroll != null) {
            quickScroll.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }

        // change panel state up/down
        if (getActivity() instanceof PanelListener) {
            // The panel follows the scroll direction of the first visible row: going from row 5 to
            // 3 resets it, from 3 to 4 hides it, and the same row does nothing.
            if (lastFirstVisibleItem != firstVisibleItem) {
                if (lastFirstVisibleItem > firstVisibleItem) {
                    ((PanelListener) getActivity()).onReset();
                } else if (lastFirstVisibleItem < firstVisibleItem) {
                    ((PanelListener) getActivity()).onHide();

                }
            }
        }
        // Updated on every call, even without a PanelListener, so each comparison uses the
        // previous event.
        lastFirstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void onPageChanged(int page) {
    }
}
