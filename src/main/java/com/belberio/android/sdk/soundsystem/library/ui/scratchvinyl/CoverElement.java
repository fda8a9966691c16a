/*
 * Draws a textured square each frame, placed by a model matrix built from the left offset, the
 * scale, the view aspect and the rotation that getRotationDegrees reports. CenterElement changes
 * only that rotation. The deck controller is looked up once, by the constructor through setDeckId.
 * It is then read again on every render for the current vinyl angle.
 */
package com.belberio.android.sdk.soundsystem.library.ui.scratchvinyl;

import android.content.Context;
import android.opengl.Matrix;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;

import static android.opengl.GLES20.*;

/**
 * A deck label: a disc of the given share of the vinyl radius around the vinyl centre (on the
 * view's right edge; labels exist in tablet mode only), turned clockwise with the deck's vinyl
 * angle.
 */
public class CoverElement extends VinylElement {

    private final float mScale;
    private final float[] mModel = new float[16];
    private final float[] mProjectionView = new float[16];
    private SSDeckController mDeckController;

    public CoverElement(Context context, int deckId, int textureResourceId, float scale, float leftOffset, int slot) {
        mContext = context;
        mTextureResourceId = textureResourceId;
        mScale = scale;
        mLeftOffset = leftOffset;
        mTextureUnitIdInt = slot;
        mTextureUnitId = GL_TEXTURE0 + slot;
        mVertexShader = sDefaultVertexShader;
        mFragmentShader = sSimpleFragmentShader;
        // Unit square around the disc centre, placed by the model matrix at each frame.
        vertices = new float[]{-1f, 1f, 0f, -1f, -1f, 0f, 1f, -1f, 0f, 1f, 1f, 0f};
        uvs = new float[]{1f, 0f, 1f, 1f, 0f, 1f, 0f, 0f};
        setDeckId(deckId);
    }

    @Override
    protected void setDeckId(int deckId) {
        // Takes the first controller listed for the deck. The constructor calls this, so the
        // controller is set before any render.
        mDeckController = SSInterface.getInstance().getDeckControllersForId(deckId).get(0);
    }

    /**
     * Clockwise turn of the element, in degrees.
     */
    protected float getRotationDegrees() {
        return (float) Math.toDegrees(mDeckController.getVinylAngle());
    }

    @Override
    public void render() {
        // The vinyl radius is the width right of the left offset, i.e. 2 * (1 - offset) in clip x.
        float radiusX = 2f * (1f - mLeftOffset) * mScale;
        // Clip y spans the height, so y is scaled by width over height to keep the disc round.
        // With offset 0.2, scale 0.3 and a 1000 by 800 view, radiusX is 0.48 and radiusY is 0.6,
        // and both come to 240 px.
        float radiusY = mViewHeight > 0 ? radiusX * mViewWidth / mViewHeight : radiusX;
        Matrix.setIdentityM(mModel, 0);
        Matrix.translateM(mModel, 0, 1f, 0f, 0f);
        Matrix.scaleM(mModel, 0, radiusX, radiusY, 1f);
        // Matrix.rotateM turns counter-clockwise for a positive angle, hence the minus. In the
        // product the vertex is rotated first, then scaled, then moved to x = 1.
        Matrix.rotateM(mModel, 0, -getRotationDegrees(), 0f, 0f, 1f);
        Matrix.multiplyMM(mProjectionView, 0, mtrxProjection, 0, mtrxView, 0);
        // Overwrites the inherited projection-and-view matrix with the model included, for the
        // VinylElement draw that follows.
        Matrix.multiplyMM(mtrxProjectionAndView, 0, mProjectionView, 0, mModel, 0);

        glUseProgram(mShaderProgram);
        glEnable(GL_BLEND);
        // One and one-minus-source-alpha is premultiplied-alpha blending, so the label's
        // transparent edges let what is beneath show through.
        glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
        super.render();
        glDisable(GL_BLEND);
        glUseProgram(0);
    }
}
