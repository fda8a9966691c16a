/*
 * Shows the connect screen for the Dropbox music source (source id 8). The "now" button starts the
 * session login when online, or shows a no-internet dialog when offline. Activity results go to
 * the source-8 session first, and super only gets those the session does not handle. Each resume
 * calls resumeLogin while the session is still disconnected. On attach, a LibraryScreenCallback
 * host is told that a connection screen is shown.
 */
package com.renvoza.core.fragments.streaming.dropbox;


import com.renvoza.core.R;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belberio.android.sdk.dropbox.source.DropboxConnection;
import com.belberio.android.sdk.dropbox.source.DropboxSession;
import app.mix.source.MediaLibrary;
import com.renvoza.core.fragments.MusicSourceLibraryFragment;
import com.renvoza.core.interfaces.LibraryScreenCallback;
import app.util.PopupNavigator;
import app.util.AppUtils;

public class DropboxConnectionLibraryFragment extends MusicSourceLibraryFragment implements View
        .OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.library_dropbox_connection, container, false);

        setHasOptionsMenu();

        view.findViewById(R.id.now).setOnClickListener(this);

        // Overrides the actionbar background with a transparent color.
        ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));

        return view;
    }

    @Override
    public void onClick(View v) {
        // The fragment listens only to the "now" view, so this id check is the one branch that
        // acts.
        if (v.getId() == R.id.now) {

            if (AppUtils.isNetworkConnected(getActivity())) {
                connectToDropbox();
            } else {
                PopupNavigator.showNoInternetDialog(getActivity(), getActivity().getSupportFragmentManager());
            }
        }
    }

    /**
     * Source 8 must be a DropboxConnection whose session is a DropboxSession, or these casts
     * throw.
     */
    private void connectToDropbox() {
        // Gets the session and starts the login.
        DropboxConnection session = (DropboxConnection) MediaLibrary.getInstance().getSource(8);
        ((DropboxSession) session.getSession()).startLogin(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result reaches super only when handleActivityResult returns false.
        if (!((DropboxSession) ((DropboxConnection) MediaLibrary.getInstance().getSource(8)).getSession()).handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // On every resume while the source-8 session is not connected, resumeLogin runs, even if
        // no login was started from this screen.
        DropboxConnection connection = (DropboxConnection) MediaLibrary.getInstance().getSource(8);
        if (!connection.getSession().isConnected()) {
            ((DropboxSession) connection.getSession()).resumeLogin();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Notifies the hosting activity that this screen is attached.
        if (activity instanceof LibraryScreenCallback) {
            ((LibraryScreenCallback) activity).onConnectionScreenAttached();
        }
    }
}
