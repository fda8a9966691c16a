/*
 * Lazily created single shared instance that exposes one Typeface; getInstance creates it on the
 * first call without synchronization.
 */
package app.fonts;

import android.graphics.Typeface;

public final class TypefaceManager {

    private static TypefaceManager instance;

    private Typeface typeface;

    public static TypefaceManager getInstance() {
        if (instance == null) {
            instance = new TypefaceManager();
        }

        return instance;
    }

    private TypefaceManager() {

    }

    public Typeface getTypeface() {
        return typeface;
    }
}
