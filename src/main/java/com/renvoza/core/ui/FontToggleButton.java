/*
 * Gives a toggle button a custom typeface from the defaultFont attribute, but only on tablets or
 * on API levels below Lollipop; elsewhere the platform font is left alone. A named font is loaded
 * from the assets fonts folder, and with no name the shared typeface from TypefaceManager is used.
 * The constructor runs applyFont, which subclasses can override to add their own setup.
 */
package com.renvoza.core.ui;


import com.renvoza.core.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import app.resources.BoolResources;
import app.fonts.TypefaceManager;

public class FontToggleButton extends ToggleButton {
    private Typeface typeface;

    public FontToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context, attrs);
    }

    protected void applyFont(Context context, AttributeSet attrs) {
        TypedArray myAttrs = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.MyToggleButton, 0, 0);
        boolean isTablet = context.getResources()
                .getBoolean(BoolResources.isTablet);
        // The tablet flag comes from a boolean resource, so it can differ per screen
        // configuration.
        if (isTablet
                || Build.VERSION_CODES.LOLLIPOP > Build.VERSION.SDK_INT) {
            try {
                final String fontName = myAttrs.getString(R.styleable.MyToggleButton_defaultFont);
                if (fontName != null) {
                    // A value such as "Title.ttf" becomes the asset path "fonts/Title.ttf";
                    // createFromAsset fails if no such asset exists.
                    String fontPath = "fonts/" + fontName;
                    typeface = Typeface.createFromAsset(getContext().getAssets(), fontPath);
                } else {
                    typeface = TypefaceManager.getInstance().getTypeface();
                }
            } finally {
                myAttrs.recycle();
            }
            setTypeface(typeface);
        }
    }
}
