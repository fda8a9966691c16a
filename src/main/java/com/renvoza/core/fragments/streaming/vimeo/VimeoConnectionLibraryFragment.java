/*
 * Shows the screen that offers to connect a music source, with now, later and never buttons.
 * onAttach requires the host activity to be a LibraryInteractionListener and, if it also
 * implements LibraryScreenCallback, tells it that this screen is attached. onClick starts the
 * connection for source id 9 when the network is up; the never and later buttons update the
 * reminder helper and report the decline to the listener. Results of the connection flow come back
 * to onActivityResult, where the VimeoConnection of source 9 handles them first and only results
 * it does not finish go to the superclass.
 */
package com.renvoza.core.fragments.streaming.vimeo;


import com.renvoza.core.R;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.mix.source.MediaLibrary;
import com.belberio.android.sdk.vimeosource.library.VimeoConnection;
import com.belberio.android.sdk.vimeosource.library.VimeoSource;
import com.renvoza.core.interfaces.LibraryScreenCallback;
import com.renvoza.core.listeners.LibraryInteractionListener;
import com.renvoza.core.fragments.MusicSourceLibraryFragment;
import app.util.AppUtils;
import com.renvoza.core.utils.reminder.ConnectionReminderHelper;
import app.util.PopupNavigator;

public class VimeoConnectionLibraryFragment extends MusicSourceLibraryFragment implements View.OnClickListener {

    /* -----------------------------------------
     Attributes
     --------------------------------------------*/

    // Communication
    private LibraryInteractionListener listener;


    /* -----------------------------------------
         Constructors
         --------------------------------------------*/

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment VimeoConnectionLibraryFragment.
     */
    public static VimeoConnectionLibraryFragment newInstance(int param1) {
        // The arguments come from the superclass's createArguments, so this fragment depends on
        // the keys that method writes.
        VimeoConnectionLibraryFragment fragment = new VimeoConnectionLibraryFragment();
        fragment.setArguments(createArguments(param1));
        return fragment;
    }

    /* -----------------------------------------
     Inherited methods, interface methods (Override + Interfaces)
     --------------------------------------------*/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.library_vimeo_connection, container, false);
        prepareView();

        // Set on click listeners.
        view.findViewById(R.id.now).setOnClickListener(this);
        view.findViewById(R.id.later).setOnClickListener(this);
        view.findViewById(R.id.never).setOnClickListener(this);

        // Toolbar is used as headers
        toolbar = (Toolbar) view.findViewById(R.id.library_toolbar);
        setupActionBar(view);

        return view;
    }


    /**
     * {@inheritDoc}
     *
     * @param activity {@inheritDoc}
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement LibraryInteractionListener fails at attach time, so
            // onClick can call the listener without further checks.
            this.listener = (LibraryInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        // Optional hook: only activities implementing LibraryScreenCallback are told that the
        // connection screen is attached.
        if (activity instanceof LibraryScreenCallback) {
            ((LibraryScreenCallback) activity).onConnectionScreenAttached();
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // Each button is matched by view id; a click from any other view does nothing.
        if (id == R.id.now) {

            // Connecting is attempted only with network access; otherwise the no-internet dialog
            // is shown and nothing else changes.
            if (AppUtils.isNetworkConnected(getActivity())) {
                /* If device is connected to internet */
                connectMusicSource(9);
            } else {
                PopupNavigator.showNoInternetDialog(getActivity(), getActivity().getSupportFragmentManager());
            }
        } else if (id == R.id.never) {
            // The never button disables the reminder before the listener is told, and it does so
            // whether or not the device is online.
            ConnectionReminderHelper.disableReminder(getActivity());
            listener.onConnectionDeclined(9);
        } else if (id == R.id.later) {

            // The later button needs network access as well: offline, it shows the dialog and
            // neither refreshes the reminder nor reports a decline.
            if (AppUtils.isNetworkConnected(getActivity())) {
                /* If device is connected to internet */
                /* we refresh the reminder */
                ConnectionReminderHelper.refreshReminder(getActivity());
                listener.onConnectionDeclined(9);
            } else {
                PopupNavigator.showNoInternetDialog(getActivity(), getActivity().getSupportFragmentManager());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The connection is looked up from the library by id 9 on every result and cast to
        // VimeoSource and VimeoConnection; a source of another type under that id throws
        // ClassCastException.
        VimeoConnection vimeoFactory =
                (VimeoConnection) ((VimeoSource) MediaLibrary.getInstance().getSource(9)).getConnection();
        boolean finished = vimeoFactory.handleActivityResult(requestCode, resultCode, data);
        // The superclass sees only results that the connection does not report as finished.
        if (!finished) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setupActionBar(View view) {
        // The superclass setup runs first, so the title and transparent background set below
        // replace whatever it applied.
        super.setupActionBar(view);

        // Action bar
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.music_source_name_vimeo));
        ((AppCompatActivity) getActivity()).getSupportActionBar().
                setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));

    }
}
