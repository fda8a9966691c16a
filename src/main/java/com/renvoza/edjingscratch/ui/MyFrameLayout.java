/*
 * FrameLayout that writes a debug log line each time it draws a ScratchVinylTextureView child.
 * Otherwise it draws children exactly as FrameLayout does.
 */
package com.renvoza.edjingscratch.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.belberio.android.sdk.soundsystem.library.ui.scratchvinyl.ScratchVinylTextureView;

public class MyFrameLayout extends FrameLayout {

    public MyFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child instanceof ScratchVinylTextureView)
        {
            Log.d("devtrace", "drawChild: texture view");
        }
        // The returned flag passes through unchanged, so the logging does not affect the parent's
        // redraw scheduling.
        boolean more = super.drawChild(canvas, child, drawingTime);

        return more;
    }
}
