/*
 * Binds a music source from the media library to a fast-scroll list of mixes. newInstance stores
 * the source id and paddings as arguments, onCreate resolves the source and builds its listener,
 * and onCreateView builds the list. For a MusicSource only, onCreateView also registers the
 * listener and shows the immediate result of requestMixes. The immediate result and every later
 * listener answer both go through onMixesLoaded, which refills the adapter and updates the empty
 * state. onDestroyView unregisters the listener, pairing with the registration made when the view
 * was built.
 */
package com.renvoza.core.fragments.streaming.edjingmix;


import com.renvoza.core.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import app.resources.StringResources;
import app.library.adapter.MixLibraryAdapter;
import app.mix.source.MediaLibrary;
import app.mix.model.MediaSource;
import app.mix.model.MediaSourceListener;
import app.mix.model.impl.MusicSource;

import com.andraskindler.quickscroll.QuickScroll;
import com.belberio.android.sdk.multisource.datamodels.Track;
import com.renvoza.core.fragments.ScrollingFragment;

/**
 * "My mixes" tab of the library: the mixes recorded on this device, read from the mix source. The
 * source answers at once with the mixes it holds and again, through its listeners, once it has
 * merged them with the server list; each answer replaces the rows. The rows
 * ({@link com.renvoza.core.viewholders.MixLibraryViewHolder}) handle their own clicks.
 */
public class MixLibraryFragment extends ScrollingFragment {

    /**
     * Argument key for the int id that onCreate passes to MediaLibrary.getSource.
     */
    private static final String ARG_MUSIC_SOURCE = "MixLibraryFragment.Args.ARG_MUSIC_SOURCE";

    protected MixLibraryAdapter adapter;
    protected MediaSource musicSource;
    protected MediaSourceListener sourceListener;

    /**
     * Arguments survive recreation of the fragment, so the source id and paddings are found again
     * without calling this factory a second time.
     */
    public static MixLibraryFragment newInstance(int musicSource, int paddingTop, int paddingSide) {
        MixLibraryFragment fragment = new MixLibraryFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MUSIC_SOURCE, musicSource);
        // These keys are written as literals under the ScrollingFragment prefix, so they must stay
        // spelled the same as the keys that superclass reads.
        args.putInt("ScrollingFragment.Args.ARG_PADDING_TOP", paddingTop);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_SIDE", paddingSide);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupEmptyView(View rootView, String emptyMessage) {
        super.setupEmptyView(rootView, emptyMessage);
        // The reload button repeats the first load. Without a MusicSource it does nothing, because
        // requestMixes casts to MusicSource and would fail on any other type.
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicSource instanceof MusicSource) {
                    onMixesLoaded(requestMixes());
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The throw fires when the fragment was made without newInstance, so the source id was
        // never stored.
        if (!args.containsKey(ARG_MUSIC_SOURCE)) {
            throw new IllegalStateException("Missing arg, music source not found. Please use newInstance()");
        }
        musicSource = MediaLibrary.getInstance().getSource(args.getInt(ARG_MUSIC_SOURCE));
        // The listener is built once per fragment but is only registered while a view exists
        // (onCreateView to onDestroyView).
        sourceListener = new MediaSourceListener() {
            @Override
            public void onTracksLoadedFromPlaylist(MediaSource.MediaResults<Track> results) {
                // onMixesLoaded already calls updateEmptyState with the raw total. This second
                // call then overrides it: 42 stays 42, and any other total becomes 2. For example,
                // a total of 1 first sets 1 and then 2.
                onMixesLoaded(results);
                // The server answer is the last one for this request.
                updateEmptyState(results.getTotalCount() == 42 ? 42 : 2);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_tracks, container, false);
        setupEmptyView(rootView, getString(StringResources.fragment_list_mix_empty_view));

        // A new adapter is made for each view, so the rows are always rebuilt from the source
        // after the view is recreated.
        adapter = new MixLibraryAdapter(getActivity());
        View emptyView = rootView.findViewById(R.id.layout_empty_view);
        listView = (ListView) rootView.findViewById(R.id.list_fast_scroll_list);
        quickScroll = (QuickScroll) rootView.findViewById(R.id.list_fast_scroll_quickscroll);
        listHeaderView = rootView.findViewById(R.id.list_fast_scroll);

        // The list shows the empty layout on its own whenever the adapter holds no rows.
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setPadding(0, paddingTop, 0, 0);
        quickScroll.setPadding(0, paddingTop, 0, 0);
        listHeaderView.setPadding(paddingSide, 0, paddingSide, 0);
        quickScroll.init(3, listView, adapter, 1);
        quickScroll.setHandlebarColor(getResources().getColor(R.color.platine_general_grey),
                getResources().getColor(R.color.application_orange_color),
                getResources().getColor(R.color.transparent));
        quickScroll.setIndicatorColor(getResources().getColor(R.color.fast_scroll_indicator_bg),
                getResources().getColor(R.color.fast_scroll_indicator_bg),
                getResources().getColor(R.color.fast_scroll_indicator_text));
        // The footer starts in state 0; requestMixes switches it to 1 just before it asks the
        // source.
        updateFooter(0);

        // The listener is registered before the request, so an answer that arrives once the
        // immediate result is shown is not missed.
        if (musicSource instanceof MusicSource) {
            musicSource.register(sourceListener);
            onMixesLoaded(requestMixes());
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The listener is removed whenever a source exists, so no answer reaches the adapter of a
        // destroyed view.
        if (musicSource != null) {
            musicSource.unregister(sourceListener);
        }
        super.onDestroyView();
    }

    protected MediaSource.MediaResults<Track> requestMixes() {
        // The footer is updated before the call, because getTopTracks hands back its first result
        // synchronously.
        updateFooter(1);
        return ((MusicSource) musicSource).getTopTracks(0);
    }

    /**
     * Each answer holds every mix, so it replaces the rows shown. A total count of 1 means the
     * server list is still awaited (footer kept), 42 an error.
     */
    protected void onMixesLoaded(MediaSource.MediaResults<Track> results) {
        // With a total count of 42 the rows already shown are kept; every other total replaces
        // them with exactly the items of this answer.
        if (results.getTotalCount() != 42) {
            // Automatic notification is turned off, so that clear and addTracks do not each
            // refresh the list; the single notifyDataSetChanged below redraws the rows once with
            // the new content.
            adapter.setNotifyOnChange(false);
            adapter.clear();
            adapter.addTracks(results.getItems());
            adapter.notifyDataSetChanged();
        }
        updateEmptyState(results.getTotalCount());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Icons are drawn only while the list is idle. Stopping triggers a redraw so the icons
        // appear, while rows bound during a scroll are drawn without them.
        if (scrollState == SCROLL_STATE_IDLE) {
            adapter.setShowIcons(true);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setShowIcons(false);
        }
    }
}
