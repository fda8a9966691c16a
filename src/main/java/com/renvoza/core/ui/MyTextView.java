/*
 * Applies a custom typeface to a text view, but only on tablets or below Lollipop. The font comes
 * from a defaultFont asset name, or else from TypefaceManager's shared typeface. Layout editor
 * previews are skipped, so no font is loaded there.
 */
package com.renvoza.core.ui;


import com.renvoza.core.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import app.resources.BoolResources;
import app.fonts.TypefaceManager;

public class MyTextView extends TextView {

    private Typeface typeface;

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context, attrs);
    }

    private void applyFont(Context context, AttributeSet attrs) {
        TypedArray myAttrs = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MyTextView, 0, 0);
        boolean isTablet = context.getResources()
                .getBoolean(BoolResources.isTablet);
        // isInEditMode is checked first, so a preview never reaches the asset lookup or the
        // TypefaceManager singleton.
        if (!isInEditMode() && (isTablet || Build.VERSION_CODES.LOLLIPOP > Build.VERSION.SDK_INT)) {
            try {
                final String fontName = myAttrs.getString(R.styleable.MyTextView_defaultFont);
                if (fontName != null) {
                    // A value such as "Title.ttf" becomes "fonts/Title.ttf" under the app's
                    // assets.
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
