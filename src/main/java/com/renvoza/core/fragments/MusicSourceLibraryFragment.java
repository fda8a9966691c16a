/*
 * Base for the library screen of one source. Arguments built by createArguments carry the source
 * id, readArguments turns them into sourceId, and getMusicSource looks the source up in
 * MediaLibrary by that id. Sign-in goes through the source's session when the source is a
 * MusicSourceConnection. A SelectionMode owned by the fragment drives the selection toolbar; each
 * count change or end redraws the child content pages, and the toolbar is closed when the view is
 * destroyed.
 */
package com.renvoza.core.fragments;

import com.renvoza.core.R;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.listeners.ItemListener;
import app.listeners.MenuListener;
import app.listeners.ToolbarBinder;
import app.mix.model.MediaSource;
import app.mix.source.MediaLibrary;

import com.renvoza.core.activities.library.utils.SelectionMode;
import com.sdk.android.djit.source.connection.MusicSourceConnection;

/**
 * Library screen of one music source, shown by the library activity for the source picked in the
 * drawer. It owns the library toolbar and the multi-selection mode its lists start: the lists' rows
 * report selections through {@link ItemListener}, and the selection toolbar adds the selected
 * tracks to the queue or to a playlist.
 */
public abstract class MusicSourceLibraryFragment extends Fragment implements ItemListener,
        SelectionMode.Listener {

    public static final String ARG_SOURCE_ID = "MusicSourceLibraryFragment.Args.ARG_SOURCE_ID";

    /**
     * Id of the music source shown; musicSourceId holds the same value.
     */
    protected int sourceId;
    protected int musicSourceId;

    /**
     * Toolbar of the library screen; toolbar is the same view.
     */
    protected Toolbar libraryToolbar;
    protected Toolbar toolbar;

    /**
     * The selection mode while tracks are being picked, else null.
     */
    protected ActionMode selectionCallback;
    private final SelectionMode selection = new SelectionMode(this);

    public static Bundle createArguments(int sourceId) {
        Bundle args = new Bundle();
        args.putInt(ARG_SOURCE_ID, sourceId);
        return args;
    }

    protected void readArguments() {
        Bundle args = getArguments();
        // Absent arguments fail at once, so a screen never runs with the default id of 0.
        if (args == null || !args.containsKey(ARG_SOURCE_ID)) {
            throw new IllegalStateException("Missing args. Please use createArguments()");
        }
        sourceId = args.getInt(ARG_SOURCE_ID);
        // Twin field, kept equal to sourceId.
        musicSourceId = sourceId;
    }

    /**
     * Reads the arguments before the view is built.
     */
    protected void prepareView() {
        readArguments();
    }

    /**
     * Finds the library toolbar in the view and hands it to the host when the host binds toolbars.
     */
    public void setupToolbars(View view) {
        libraryToolbar = (Toolbar) view.findViewById(R.id.library_toolbar);
        toolbar = libraryToolbar;
        // Handed to the host only when the view has that toolbar and the activity implements
        // ToolbarBinder; the fields are set either way.
        if (libraryToolbar != null && getActivity() instanceof ToolbarBinder) {
            ((ToolbarBinder) getActivity()).setupToolbar(libraryToolbar);
        }
    }

    public void setupActionBar(View view) {
        setupToolbars(view);
    }

    protected void setHasOptionsMenu() {
        setHasOptionsMenu(true);
    }

    protected MediaSource getMusicSource() {
        // Looked up on each call, so only the id is stored; readArguments must have run first.
        return MediaLibrary.getInstance().getSource(sourceId);
    }

    // ----- Sign-in of the sources that need an account ----- //

    private MusicSourceConnection.Session getSession(int id) {
        MediaSource source = MediaLibrary.getInstance().getSource(id);
        // Sources without accounts give no session, and login and logout then do nothing to the
        // source.
        if (source instanceof MusicSourceConnection) {
            return ((MusicSourceConnection) source).getSession();
        }
        return null;
    }

    protected void login(int id) {
        MusicSourceConnection.Session session = getSession(id);
        if (session != null) {
            session.startLogin(getActivity());
        }
    }

    protected void logout(int id) {
        MusicSourceConnection.Session session = getSession(id);
        if (session != null) {
            session.logout();
        }
        // Runs even when the source has no session, so the menu is redrawn after any logout.
        onSessionChanged();
    }

    protected void switchUser(int id) {
        logout(id);
        // Logout runs first and already redraws the menu; login then starts sign-in on the host
        // activity.
        login(id);
    }

    protected void connectMusicSource(int id) {
        login(id);
    }

    protected void disconnectMusicSource(int id) {
        logout(id);
    }

    /**
     * Redraws the menu after a sign-in state change.
     */
    protected void onSessionChanged() {
        // A detached fragment has no activity and skips the redraw.
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onDestroyView() {
        // Closes any open selection toolbar so it does not outlive the view that started it.
        onEnd();
        super.onDestroyView();
    }

    // ----- Multi-selection (ItemListener) ----- //

    /**
     * Starts the selection toolbar for the presenter of a list; its actions go to that presenter.
     */
    @Override
    public void onItemAction(MenuListener listener, int duration) {
        // getActivity may be null when the fragment is detached; start then opens nothing but
        // still records the presenter.
        selection.start((AppCompatActivity) getActivity(), listener);
        // Read after start, so it holds the mode just opened, the one already open, or null if
        // none could be opened.
        selectionCallback = selection.getActionMode();
    }

    /**
     * Shows the number of selected tracks in the selection toolbar.
     */
    @Override
    public void onProgress(int elapsed) {
        // elapsed is taken as the number of selected tracks.
        selection.setCount((AppCompatActivity) getActivity(), elapsed);
        refreshChildren();
    }

    /**
     * Ends the selection mode.
     */
    @Override
    public void onEnd() {
        selection.finish();
    }

    @Override
    public void onSelectionEnded() {
        // Cleared here because this is the one place the end of the mode is reported, whatever
        // closed it.
        selectionCallback = null;
        refreshChildren();
    }

    private void refreshChildren() {
        // Child fragments can't be listed once the fragment is detached, so an end that arrives
        // late skips the redraw.
        if (!isAdded()) {
            return;
        }
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            // Only content pages know how to refresh; other children are left as they are.
            if (fragment instanceof AbstractContentFragment) {
                ((AbstractContentFragment) fragment).refresh();
            }
        }
    }
}
