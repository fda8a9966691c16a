/*
 * ToggleButton that loads its typeface from the fonts asset folder, using the file name from its
 * styleable attribute or the default font string resource.
 */
package com.renvoza.edjingscratch.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.belberio.apps.renvoza.scratch.R;

public class MyToggleButton extends ToggleButton {

    public MyToggleButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyCustomFont(context, attributeSet);
    }

    /**
     * Runs from the constructor after super has applied the XML attributes, so this typeface
     * overrides any typeface given by style. The TypedArray is recycled before setTypeface.
     */
    protected void applyCustomFont(Context context, AttributeSet attributeSet) {
        Typeface typeface;
        TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(
                attributeSet,
                R.styleable.MyToggleButton,
                0,
                0);

        try {
            String fontPath = styledAttrs.getString(0);

            // A missing attribute falls back to the default font named in string resources.
            if (fontPath != null) {
                typeface = Typeface.createFromAsset(
                        getContext().getAssets(),
                        "fonts/" + fontPath);
            } else {
                typeface = Typeface.createFromAsset(
                        getContext().getAssets(),
                        "fonts/" + getResources().getString(R.string.renvoza_default_font));
            }

        } finally {
            styledAttrs.recycle();
        }

        setTypeface(typeface);
    }
}
