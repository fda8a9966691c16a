/*
 * Button that sets its typeface once, in the constructor, from a font file in the fonts asset
 * folder. The file name comes from the first attribute of the styleable it reads, or from the
 * default font string resource when that attribute is absent.
 */
package com.renvoza.edjingscratch.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.belberio.apps.renvoza.scratch.R;

public class MyButton extends Button {

    public MyButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyCustomFont(context, attributeSet);
    }

    /**
     * Runs after super has applied the XML attributes, so this typeface replaces any typeface set
     * by style. The TypedArray is recycled in finally, even if loading the font throws.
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
