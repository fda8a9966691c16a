/*
 * Base for a single-source result list that inflates a layout with a list, a loader and a
 * no-results view and switches their visibility as results arrive. Subclasses supply the adapter
 * through setupAdapter, called from the constructor, and append rows through showItems. Callers
 * are expected to call clear, which shows the loader, and then setResults one or more times, each
 * of which either shows items or, when the list is still empty, shows the no-results view.
 */
package app.ui.sourceresults;


import com.belberio.apps.renvoza.scratch.R;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import app.mix.model.MediaSource;
import app.search.results.SearchResultsPresenter;

import java.util.List;

/**
 * {@link SearchResultsPresenter} representing an abstract class with all basics views working
 * for every types which are extending it.
 */
public abstract class BaseResultPresenter<T> extends FrameLayout implements SearchResultsPresenter<T> {

    protected final MediaSource source;

    protected View loaderView;
    protected View noResultsView;

    protected ListView listView;

    /**
     * Constructor
     *
     * @param context the {@link Context}
     * @param source  the {@link MediaSource}
     */
    public BaseResultPresenter(Context context, MediaSource source) {
        super(context);
        // source is stored before initView because setupAdapter implementations read it to build
        // their adapters.
        this.source = source;
        // setupAdapter runs from here, before subclass constructors and field initializers, so it
        // may use only the context and source.
        initView(context);
    }

    @Override
    public void setResults(int position, MediaSource.MediaResults<T> results) {
        // A null or empty page shows no-results only when the adapter holds no rows, so an empty
        // later page leaves earlier items and both status views as they were.
        if (results != null && !results.getItems().isEmpty()) {
            noResultsView.setVisibility(INVISIBLE);
            loaderView.setVisibility(INVISIBLE);
            showItems(results.getItems());
        } else if(listView.getAdapter().getCount() == 0){
            noResultsView.setVisibility(VISIBLE);
            loaderView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void clear() {
        noResultsView.setVisibility(INVISIBLE);
        loaderView.setVisibility(VISIBLE);
    }

    @Override
    public View getView() {
        // The presenter itself is the view that callers place in their layout.
        return this;
    }

    protected void initView(Context context) {
        final View mainView = inflate(context, R.layout.view_single_source_result_presenter, this);
        listView = (ListView) mainView.findViewById(R.id.view_single_source_result_presenter_list_view);
        loaderView = mainView.findViewById(R.id.view_single_source_result_presenter_loader);
        noResultsView = mainView.findViewById(R.id.view_single_source_result_presenter_no_results);
        // Runs last, once listView has been found in the inflated layout.
        setupAdapter(listView);
    }

    protected abstract void showItems(List<T> items);

    /**
     * Setup the adapter in the correct {@link ListView}
     *
     * @param listView the {@link ListView}
     */
    protected abstract void setupAdapter(ListView listView);
}
