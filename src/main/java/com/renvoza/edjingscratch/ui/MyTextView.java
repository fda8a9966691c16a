/*
 * TextView that loads its typeface from the fonts asset folder. It uses the file name from its own
 * styleable attribute, or else the default font string resource.
 */
package com.renvoza.edjingscratch.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belberio.apps.renvoza.scratch.R;

public class MyTextView extends TextView {

    public MyTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyCustomFont(context, attributeSet);
    }

    protected void applyCustomFont(Context context, AttributeSet attributeSet) {
        // Skipped in the layout editor preview, so the view keeps its default typeface there and
        // no asset is loaded.
        if (isInEditMode()) {
            return;
        }

        Typeface typeface;
        TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(
                attributeSet,
                R.styleable.MyTextView,
                0,
                0);

        try {
            // A null result means the attribute was not set. Any other value is appended to fonts/
            // as it is.
            String fontPath = styledAttrs.getString(0);

            if (fontPath != null) {
                typeface = Typeface.createFromAsset(
                        getContext().getAssets(),
                        "fonts/" + fontPath);
            } else {
                typeface = Typeface.createFromAsset(getContext().getAssets(),
                        "fonts/" + getResources().getString(R.string.renvoza_default_font));
            }

        } finally {
            styledAttrs.recycle();
        }

        setTypeface(typeface);
    }
}
