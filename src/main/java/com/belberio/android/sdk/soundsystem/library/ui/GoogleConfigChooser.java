/*
 * Has no logic of its own: the constructor hands the red, green, blue, alpha, depth and stencil
 * sizes unchanged to GLConfigChooser, which does all the choosing.
 */
package com.belberio.android.sdk.soundsystem.library.ui;

/**
 * The config chooser under the name subclasses extend to override chooseConfig; the sizes are
 * kept in the protected fields of GLConfigChooser.
 */
public class GoogleConfigChooser extends GLConfigChooser {

    public GoogleConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
        super(redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize);
    }
}
