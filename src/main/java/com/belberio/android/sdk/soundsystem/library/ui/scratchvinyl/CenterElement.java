/*
 * A CoverElement whose rotation is always zero, so render places and scales it exactly like the
 * label under it but skips the turn.
 */
package com.belberio.android.sdk.soundsystem.library.ui.scratchvinyl;

import android.content.Context;

/**
 * The chrome centre over the label: placed like a CoverElement but it does not turn.
 */
public class CenterElement extends CoverElement {

    public CenterElement(Context context, int deckId, int textureResourceId, float scale, float leftOffset, int slot) {
        super(context, deckId, textureResourceId, scale, leftOffset, slot);
    }

    @Override
    protected float getRotationDegrees() {
        return 0f;
    }
}
