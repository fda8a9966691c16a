/*
 * Shows a list of built-in sample tracks. onCreateView wires the list, empty view, quick-scroll
 * bar and a secondary loader from the app's track store around a SampleLibraryAdapter. It then
 * fills the adapter with three sections from TrackAddUtils: samples, instrumentals and loops. The
 * empty view's reload button runs the same load again. Scroll-state changes flip an idle flag on
 * the adapter. Clicks on two header views either open the store page or ask the host activity to
 * refresh.
 */
package com.renvoza.core.fragments.local;


import com.renvoza.core.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import app.resources.AppSettings;
import app.resources.StringResources;
import app.library.adapter.SampleLibraryAdapter;
import app.listeners.RefreshListener;
import app.util.PopupNavigator;
import app.mix.encoding.TrackAddUtils;

import com.andraskindler.quickscroll.QuickScroll;
import com.renvoza.core.fragments.ScrollingFragment;
import com.renvoza.core.models.SampleAdapterTrack;

import java.util.ArrayList;

public class SampleListFragment extends ScrollingFragment implements View.OnClickListener {
    /**
     * Created in onCreateView and shared by the loader, the quick-scroll bar and the scroll
     * callbacks, so it is null until the view exists.
     */
    protected SampleLibraryAdapter adapter;

    /**
     * Packs the top and side padding into the arguments under fixed string keys. No source id is
     * involved, unlike the streaming fragments.
     */
    public static SampleListFragment newInstance(int paddingTop, int paddingSide) {
        SampleListFragment fragment = new SampleListFragment();

        Bundle args = new Bundle();
        args.putInt("ScrollingFragment.Args.ARG_PADDING_TOP", paddingTop);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_SIDE", paddingSide);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupEmptyView(View rootView, String str) {
        super.setupEmptyView(rootView, str);
        // The reload button repeats the same local sample load; no remote request is made.
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSamples();
            }
        });
    }

    /**
     * Load all samples
     */
    protected void loadSamples() {
        //Update footer state
        updateFooter(1);

        // Each section is tagged with its own sample type. The order of these three calls is the
        // order in which the sections are added.
        adapter.addSampleSections(TrackAddUtils.getSampleTracks(), SampleAdapterTrack.SampleType.SAMPLE);
        adapter.addSampleSections(TrackAddUtils.getInstrumentalSamples(), SampleAdapterTrack.SampleType.INSTRUMENTAL);
        adapter.addSampleSections(TrackAddUtils.getLoopSamples(), SampleAdapterTrack.SampleType.LOOPS);
        // A single notify after all three sections makes the list redraw once rather than once per
        // section.
        adapter.notifyDataSetChanged();

        //Update empty state
        updateEmptyState(2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //if no initial position, set to alternate state
        if (savedPosition == -1) {
            // A savedPosition of -1 means nothing was saved, so position 1 is used instead. Any
            // other stored value is kept as it is.
            savedPosition = 1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_tracks, container, false);

        setupEmptyView(rootView, getString(StringResources.fragment_all_tracks_empty_view));
        rootView.setBackgroundResource(R.color.scratch_sample_background);

        //Initialize adapter
        adapter = new SampleLibraryAdapter(getActivity(), new ArrayList());

        //Find empty view
        View emptyView = rootView.findViewById(R.id.layout_empty_view);

        //Find list view
        listView = (ListView) rootView.findViewById(R.id.list_fast_scroll_list);
        listView.setDividerHeight(0);

        //Find fast scroll view
        quickScroll = (QuickScroll) rootView.findViewById(R.id.list_fast_scroll_quickscroll);

        //Find list header view
        listHeaderView = (View) rootView.findViewById(R.id.list_fast_scroll);

        //Set empty view to list
        listView.setEmptyView(emptyView);

        //Create pending loader
        pendingLoader = AppSettings.getTrackStore().createSecondary(getActivity(), listView, adapter);

        //Set scroll listener
        listView.setOnScrollListener(this);

        //Set padding
        listView.setPadding(0, paddingTop, 0, 0);
        quickScroll.setPadding(0, paddingTop, 0, 0);
        // The top padding goes on both the list and the quick-scroll bar so they line up. The
        // header view only gets side padding.
        listHeaderView.setPadding(paddingSide, 0, paddingSide, 0);

        //Initialize quick scroll
        quickScroll.init(3, listView, adapter, 1);

        //Configure fast scroll handle
        quickScroll.setHandlebarColor(
                getResources().getColor(R.color.platine_general_grey),
                getResources().getColor(R.color.application_orange_color),
                getResources().getColor(R.color.transparent));

        //Configure fast scroll indicator
        quickScroll.setIndicatorColor(
                getResources().getColor(R.color.fast_scroll_indicator_bg),
                getResources().getColor(R.color.fast_scroll_indicator_bg),
                getResources().getColor(R.color.fast_scroll_indicator_text));

        // The footer is set to state 0 here, and loadSamples moves it to state 1 before adding
        // data.
        updateFooter(0);

        //Load samples
        loadSamples();



        //Update state
        onPageChanged(savedPosition);

        return rootView;
    }

    /* (non-Javadoc)
     * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //Check if the list view is idle
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // When scrolling stops, the adapter is marked idle and notified, so visible rows are
            // bound again with the idle flag set. While scrolling, only the flag is cleared and no
            // redraw is forced.
            adapter.setScrollIdle(true);
            adapter.notifyDataSetChanged();
        }

        //If not, notify adapter
        else {
            adapter.setScrollIdle(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks from views other than the two header ids fall through both branches and do
        // nothing.
        final int id = view.getId();
        if (id == R.id.header_limited) {
            PopupNavigator.openStorePage(getActivity(), "libraryBanner");

        } else if (id == R.id.header_fullpack) {
            // The full-pack header needs a host that implements RefreshListener. Any other host
            // makes this click throw IllegalStateException.
            if (getActivity() instanceof RefreshListener) {
                ((RefreshListener) getActivity()).onRefresh();
            } else {
                throw new IllegalStateException("Parent activity should implement LibraryOpenStoreActivity");
            }
        }
    }

}
