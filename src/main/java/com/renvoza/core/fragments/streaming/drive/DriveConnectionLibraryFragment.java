/*
 * Shows the connect screen for the Drive music source (source id 7). Its "now" button either
 * starts the session login or shows a no-internet dialog when offline. Activity results go first
 * to the same source-7 session. Only results it does not handle reach the superclass. On attach,
 * it tells a LibraryScreenCallback host that a connection screen, not a library screen, is shown.
 */
package com.renvoza.core.fragments.streaming.drive;


import com.renvoza.core.R;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belberio.android.sdk.drive.source.DriveConnection;
import com.belberio.android.sdk.drive.source.DriveSession;
import app.mix.source.MediaLibrary;
import com.renvoza.core.fragments.MusicSourceLibraryFragment;
import com.renvoza.core.interfaces.LibraryScreenCallback;
import app.util.PopupNavigator;
import app.util.AppUtils;

public class DriveConnectionLibraryFragment extends MusicSourceLibraryFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.library_drive_connection, container, false);

        setHasOptionsMenu();

        // Only this view gets the fragment as its click listener, so onClick only needs to check
        // this one id.
        view.findViewById(R.id.now).setOnClickListener(this);

        // Overrides the actionbar background with a transparent color.
        ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.now) {

            // Connectivity is checked before any login attempt, so offline taps show only the
            // dialog and the session is never touched.
            if (AppUtils.isNetworkConnected(getActivity())) {
                connectToDrive();
            } else {
                PopupNavigator.showNoInternetDialog(getActivity(), getActivity().getSupportFragmentManager());
            }
        }
    }

    /**
     * Looks up source 7 in MediaLibrary and casts it to DriveConnection and its session to
     * DriveSession. The cast fails at runtime if that id holds another source type.
     */
    private void connectToDrive() {
        // Gets the session and starts the login.
        DriveConnection session = (DriveConnection) MediaLibrary.getInstance().getSource(7);
        ((DriveSession) session.getSession()).startLogin(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The session gets the first chance at every result. Only when handleActivityResult
        // returns false does the result reach super, so the two never both handle it.
        if (!((DriveSession) ((DriveConnection) MediaLibrary.getInstance().getSource(7)).getSession()).handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // super.onAttach runs before the host is notified, so the host sees a fragment already
        // attached.
        super.onAttach(activity);

        // Notifies the hosting activity that this screen is attached.
        if (activity instanceof LibraryScreenCallback) {
            ((LibraryScreenCallback) activity).onConnectionScreenAttached();
        }
    }
}
