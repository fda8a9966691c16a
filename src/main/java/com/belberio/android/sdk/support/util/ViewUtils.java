/*
 * Static helpers that keep no state. findView turns a missing view into an exception and casts the
 * view to the type the caller asks for. The setters pass their listener or adapter straight to the
 * view.
 */
package com.belberio.android.sdk.support.util;

import android.app.Activity;
import android.view.View;
import android.widget.AbsSpinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * Small helpers to find views and attach their listeners and adapters.
 */
public final class ViewUtils {

    /**
     * Private so the class is never instantiated.
     */
    private ViewUtils() { }

    /**
     * The view with this id in the activity's layout.
     *
     * @throws IllegalStateException when the layout has no such view
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new IllegalStateException("No view found for id " + id);
        }
        // The cast is erased at runtime, so a view of another type fails with ClassCastException
        // where the caller assigns the result, not here.
        return (T) view;
    }

    public static void setEditorActionListener(TextView textView, TextView.OnEditorActionListener listener) {
        textView.setOnEditorActionListener(listener);
    }

    public static void setClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    public static void setAdapter(AbsSpinner spinner, SpinnerAdapter adapter) {
        spinner.setAdapter(adapter);
    }
}
