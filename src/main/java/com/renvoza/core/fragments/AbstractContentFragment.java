/*
 * Walks a content page's view tree and asks every list adapter it finds to redraw, so refresh can
 * be called whenever the page should show fresh row state. refresh does nothing before the view
 * exists or after it is destroyed.
 */
package com.renvoza.core.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.WrapperListAdapter;

import androidx.fragment.app.Fragment;

/**
 * Base of the library content pages. A page is refreshed when it becomes the pager's primary item,
 * so rows redraw the state changed meanwhile on other pages (queue marks, selections).
 */
public abstract class AbstractContentFragment extends Fragment {

    /**
     * Redraws the lists of this page.
     */
    public void refresh() {
        View root = getView();
        if (root != null) {
            refreshLists(root);
        }
    }

    private void refreshLists(View view) {
        // A list is not searched further, so lists nested inside list rows are left alone.
        if (view instanceof AbsListView) {
            Adapter adapter = ((AbsListView) view).getAdapter();
            // One wrapper level is removed, as happens with a list that has header or footer
            // views, so the notify reaches the adapter that owns the data.
            if (adapter instanceof WrapperListAdapter) {
                adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
            }
            // Adapters that are not a BaseAdapter have no notify method and are skipped.
            if (adapter instanceof BaseAdapter) {
                ((BaseAdapter) adapter).notifyDataSetChanged();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                refreshLists(group.getChildAt(i));
            }
        }
    }
}
