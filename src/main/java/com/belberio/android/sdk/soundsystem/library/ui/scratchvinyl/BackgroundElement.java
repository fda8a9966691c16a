/*
 * Sets up and draws one textured full-view quad for the vinyl background. The constructor picks
 * the texture resource, the texture unit and the simple shaders, and fills the geometry fields
 * inherited from VinylElement. render binds the shader program, sets three uniforms derived from
 * the mode, the left offset and the view size, and then lets VinylElement draw.
 */
package com.belberio.android.sdk.soundsystem.library.ui.scratchvinyl;

import android.content.Context;

import static android.opengl.GLES20.*;

/**
 * The vinyl background: the left half of the disc, whose centre lies on the view's right edge
 * (tablet) or beyond it by twice the left offset (smartphone). The texture comes from the ETC1
 * (PKM) raw resource when one is given, else from the drawable. The same for both decks.
 */
public class BackgroundElement extends VinylElement {

    private final int mMode;
    private int mDeckId;

    public BackgroundElement(Context context, int textureResourceId, int pkmResourceId,
                             @ScratchBackgroundTextureView.ScratchVinylMode int mode, float leftOffset, int slot) {
        mContext = context;
        // A nonzero PKM id wins over the drawable id, and the flag records which kind of resource
        // was kept.
        isTextureOptimized = pkmResourceId != 0;
        mTextureResourceId = isTextureOptimized ? pkmResourceId : textureResourceId;
        mMode = mode;
        mLeftOffset = leftOffset;
        mTextureUnitIdInt = slot;
        // The texture unit enum is GL_TEXTURE0 plus the slot, so slot 2 gives GL_TEXTURE2.
        mTextureUnitId = GL_TEXTURE0 + slot;
        mVertexShader = sSimpleVertexShader;
        mFragmentShader = sSimpleFragmentShader;
        // Full-view quad; u runs right to left because bitmaps are mirrored on upload.
        vertices = new float[]{-1f, 1f, 0f, -1f, -1f, 0f, 1f, -1f, 0f, 1f, 1f, 0f};
        uvs = new float[]{1f, 0f, 1f, 1f, 0f, 1f, 0f, 0f};
    }

    @Override
    protected void setDeckId(int deckId) {
        // Kept for symmetry with the other elements: the background does not change with the deck.
        mDeckId = deckId;
    }

    @Override
    public void render() {
        // The program must be current before the glUniform calls, because they set uniforms of the
        // current program.
        glUseProgram(mShaderProgram);
        // The quad spans the vinyl's half: from the left offset to the centre.
        float ratioPosition = mMode == ScratchBackgroundTextureView.MODE_TABLET ? 1f - mLeftOffset : 1f;
        float offset = mMode == ScratchBackgroundTextureView.MODE_TABLET ? mLeftOffset : 2f * mLeftOffset;
        // The half disc is one radius wide and two radii high: show the band the view's height covers.
        float radius = ratioPosition * mViewWidth;
        glUniform1f(glGetUniformLocation(mShaderProgram, RATIO_POSITION), ratioPosition);
        glUniform1f(glGetUniformLocation(mShaderProgram, VINYL_LEFT_OFFSET), offset);
        // Example in tablet mode with offset 0.2 and a 1000 by 800 view: ratioPosition 0.8, offset
        // 0.2, radius 800, texture x ratio 800/1600 = 0.5. Smartphone mode gives 1, 0.4, 1000 and
        // 0.4. A zero width before sizing falls back to 1 instead of dividing by zero.
        glUniform1f(glGetUniformLocation(mShaderProgram, RATIO_TEXTURE_X), radius > 0 ? mViewHeight / (2f * radius) : 1f);
        super.render();
        // Unbinds the program so that the next element starts with none bound.
        glUseProgram(0);
    }
}
