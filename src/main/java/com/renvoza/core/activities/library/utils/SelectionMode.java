/*
 * Wraps a support ActionMode used as the selection toolbar. start opens it once on an activity and
 * records the presenter that receives its actions, setCount updates its title, and finish closes
 * it. Closing by any path runs onDestroyActionMode, which clears the mode and the presenter, calls
 * the presenter's onClose and then tells the Listener, so owners learn of the end in one place.
 */
package com.renvoza.core.activities.library.utils;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

import com.renvoza.core.R;

import app.listeners.MenuListener;
import app.resources.Menus;
import app.resources.StringResources;

/**
 * The selection toolbar shown while tracks are picked in a list: it counts the picked tracks and
 * sends "add to queue" and "add to playlist" to the list's presenter.
 */
public class SelectionMode {

    /**
     * Told when the selection toolbar goes away.
     */
    public interface Listener {
        void onSelectionEnded();
    }

    private final Listener listener;
    private ActionMode actionMode;
    private MenuListener presenter;

    public SelectionMode(Listener listener) {
        this.listener = listener;
    }

    public ActionMode getActionMode() {
        return actionMode;
    }

    public void start(AppCompatActivity activity, MenuListener presenter) {
        // Stored before the checks, so a call made while the toolbar is already up, or with no
        // activity, still replaces the target of its actions.
        this.presenter = presenter;
        if (actionMode != null || activity == null) {
            return;
        }
        actionMode = activity.startSupportActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(Menus.menu_selection_toolbar, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returns false: the menu inflated at creation is never changed afterwards.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                if (SelectionMode.this.presenter == null) {
                    return false;
                }
                // Add to queue calls onOpen and closes the toolbar; add to playlist calls onBack
                // and leaves the toolbar open.
                if (item.getItemId() == R.id.menu_selection_toolbar_add_to_queue) {
                    SelectionMode.this.presenter.onOpen();
                    mode.finish();
                    return true;
                } else if (item.getItemId() == R.id.menu_selection_toolbar_add_to_playlist) {
                    SelectionMode.this.presenter.onBack();
                    return true;
                }
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Cleared first, so a later start opens a new toolbar instead of returning early.
                actionMode = null;
                MenuListener ended = SelectionMode.this.presenter;
                // The field is emptied before onClose, so the ended presenter is called once and a
                // start made from inside onClose keeps its new presenter.
                SelectionMode.this.presenter = null;
                if (ended != null) {
                    ended.onClose();
                }
                listener.onSelectionEnded();
            }
        });
    }

    public void setCount(AppCompatActivity activity, int count) {
        if (actionMode != null) {
            // The singular text is used for 0 and 1 and the plural above that; for example, 3
            // picks the plural string formatted with 3.
            actionMode.setTitle(activity.getString(count > 1
                    ? StringResources.selection_toolbar_nb_items_selected
                    : StringResources.selection_toolbar_nb_item_selected, count));
        }
    }

    public void finish() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }
}
