/*
 * Draws one deck's grain overlay through the curved shaders. The constructor fixes the mode,
 * offset, texture share, texture unit and shaders, and looks up the deck's first controller.
 * render turns the view size and the controller's current vinyl angle into pixel uniforms for the
 * disc centre, radius and left edge, plus a texture offset. It then blends the quad over what is
 * already drawn.
 */
package com.belberio.android.sdk.soundsystem.library.ui.scratchvinyl;

import android.content.Context;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;

import static android.opengl.GLES20.*;

/**
 * The grain overlay, wrapped around the vinyl centre by the curved shader (angle to texture x,
 * radius to texture y) and turned with the deck's vinyl angle.
 */
public class GrainyElement extends VinylElement {

    private final int mMode;
    /**
     * Used as a share of 1: the texture offset is scaled by one minus it.
     */
    private final float mPortionTexture;
    private SSDeckController mDeckController;

    /**
     * @param portionTexture share of the texture's width spread over the visible half turn.
     */
    public GrainyElement(Context context, int textureResourceId,
                         @ScratchBackgroundTextureView.ScratchVinylMode int mode, int deckId,
                         float leftOffset, float portionTexture, int slot) {
        mContext = context;
        mTextureResourceId = textureResourceId;
        mMode = mode;
        mLeftOffset = leftOffset;
        mPortionTexture = portionTexture;
        mTextureUnitIdInt = slot;
        mTextureUnitId = GL_TEXTURE0 + slot;
        mVertexShader = sCurvedVertexShader;
        mFragmentShader = sCurvedFragmentShader;
        vertices = new float[]{-1f, 1f, 0f, -1f, -1f, 0f, 1f, -1f, 0f, 1f, 1f, 0f};
        uvs = new float[]{1f, 0f, 1f, 1f, 0f, 1f, 0f, 0f};
        setDeckId(deckId);
    }

    @Override
    protected void setDeckId(int deckId) {
        mDeckController = SSInterface.getInstance().getDeckControllersForId(deckId).get(0);
    }

    @Override
    public void render() {
        glUseProgram(mShaderProgram);
        boolean tablet = mMode == ScratchBackgroundTextureView.MODE_TABLET;
        // The shader puts the centre on its u_width: the right edge (tablet) or beyond it.
        float centre = tablet ? mViewWidth : mViewWidth * (1f + mLeftOffset);
        // Both modes put the disc's left edge at width times offset. With width 1000 and offset
        // 0.2, tablet gives centre 1000 and radius 800, smartphone gives centre 1200 and radius
        // 1000, and both give an edge at 200.
        float radius = tablet ? mViewWidth * (1f - mLeftOffset) : mViewWidth;
        double turns = mDeckController.getVinylAngle() / (2 * Math.PI);
        // Keeps only the fraction of a turn, also for negative angles: 3.75 turns and -0.25 turns
        // both give 0.75, and a share of 0.4 then gives an offset of 0.45. The offset stays below
        // one minus the share, so offset plus share stays below 1.
        float offset = (float) (turns - Math.floor(turns)) * (1f - mPortionTexture);
        glUniform1f(glGetUniformLocation(mShaderProgram, VINYL_LEFT_OFFSET), centre - radius);
        glUniform1f(glGetUniformLocation(mShaderProgram, VIEW_WIDTH), centre);
        glUniform1f(glGetUniformLocation(mShaderProgram, VIEW_HEIGHT), mViewHeight);
        glUniform1f(glGetUniformLocation(mShaderProgram, VINYL_RADIUS), radius);
        glUniform1f(glGetUniformLocation(mShaderProgram, PORTION_TEXTURE), mPortionTexture);
        glUniform1f(glGetUniformLocation(mShaderProgram, TEXTURE_OFFSET), offset);
        // Blending is switched off again after the draw so it does not carry over to the next
        // element.
        glEnable(GL_BLEND);
        glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
        super.render();
        glDisable(GL_BLEND);
        glUseProgram(0);
    }
}
