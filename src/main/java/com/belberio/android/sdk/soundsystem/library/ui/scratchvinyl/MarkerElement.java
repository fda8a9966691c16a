/*
 * Draws one 4-pixel-wide line segment that turns with a deck's vinyl angle. onSurfaceCreated links
 * the basic shaders from VinylElement. onSurfaceChanged derives the radii, aspect scale and
 * horizontal centre from the view size and mode, and allocates the vertex buffer. render rebuilds
 * both endpoints from the deck controller every frame. These calls must come in that order on the
 * GL thread, and setDeckId retargets the segment to another deck's controller and colour.
 */
package com.belberio.android.sdk.soundsystem.library.ui.scratchvinyl;

import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import static android.opengl.GLES20.*;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

public class MarkerElement {

    private static final int COORD_NB = 2;
    private SSDefaultDeckController mSSDefaultDeckController;
    private float[] vertices;

    private FloatBuffer vertexBuffer;

    private static final float MIN_BOUND = 0.44140625f;
    private static final float MAX_BOUND = 0.96484375f;
    private float mOffset;
    private float mMinR;
    private float mMaxR;
    private float mScale;

    private float mLeftOffset;

    private int mShaderProgram;

    private int mMode = ScratchBackgroundTextureView.MODE_TABLET;

    private float[] color;
    private float[] colorDeckA;
    private float[] colorDeckB;

    /**
     * The controller is the first one listed for deckId. The colour starts as colorA whatever
     * deckId is; only setDeckId chooses the colour by id.
     */
    public MarkerElement(int deckId, float leftOffset, @ScratchBackgroundTextureView.ScratchVinylMode int mode, float[] colorA, float[] colorB) {
        mSSDefaultDeckController = (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(deckId).get(0);
        mLeftOffset = leftOffset;
        mMode = mode;
        colorDeckA = colorA;
        colorDeckB = colorB;
        color = colorA;
    }

    public void onSurfaceChanged(int width, int height) {
        glViewport(0, 0, width, height);

        // render multiplies y by width/height, so a radius covers the same pixel count on both
        // axes and the segment keeps its true angle on non-square views.
        mScale = (float) width / (float) height;

        float w = width;

        // In tablet mode, leftOffset (a fraction of the width) is removed. With 0.25, w becomes
        // 0.75 and then 1.5 after doubling, giving mMinR 1.447265625 and mMaxR 0.662109375. In
        // smartphone mode w stays 2.
        if (mMode == ScratchBackgroundTextureView.MODE_TABLET) w -= mLeftOffset * w;

        w = w / width;

        w *= 2f;

        mMinR = MAX_BOUND * w;
        mMaxR = MIN_BOUND * w;

        // Both endpoints are shifted by mOffset in x, so the rotation centre sits on the right
        // clip edge at 1, or at 1.5 in smartphone mode with leftOffset 0.25.
        mOffset = 1f;
        if (mMode == ScratchBackgroundTextureView.MODE_SMARTPHONE) mOffset += 2f * mLeftOffset;

        this.vertices = new float[] {0f, 0f, 0f, 0f};


        ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * 4);
        bb.order(ByteOrder.nativeOrder());

        this.vertexBuffer = bb.asFloatBuffer();
    }

    public void onSurfaceCreated() {
        final int vertexShaderId = VinylElement.loadShader(GL_VERTEX_SHADER, VinylElement.sBasicVertexShader);
        final int fragmentShaderId = VinylElement.loadShader(GL_FRAGMENT_SHADER, VinylElement.sBasicFragmentShader);

        mShaderProgram = glCreateProgram();

        glAttachShader(mShaderProgram, vertexShaderId);
        glAttachShader(mShaderProgram, fragmentShaderId);
        glLinkProgram(mShaderProgram);

        glUseProgram(0);
    }

    public void render() {
        // A controller angle of 0 gives π here, placing both endpoints on the horizontal line left
        // of the centre, at x = mOffset minus each radius.
        float vinylAngle = (float) Math.PI - mSSDefaultDeckController.getVinylAngle();

        float originX = (float) (mMinR * cos(vinylAngle));
        float originY = (float) (mMinR * sin(vinylAngle)) * mScale;
        float targetX = (float) (mMaxR * cos(vinylAngle));
        float targetY = (float) (mMaxR * sin(vinylAngle)) * mScale;

        vertices[0] = originX + mOffset;
        vertices[1] = originY;

        vertices[2] = targetX + mOffset;
        vertices[3] = targetY;

        vertexBuffer.put(vertices); // On remplit le vertex buffer
        // Without this reset, the next frame's put would run past the 4-float capacity, and GL
        // would read from the end of the buffer.
        vertexBuffer.position(0); // On ramène le curseur au premier.

        glUseProgram(mShaderProgram);

        int mPositionHandle = glGetAttribLocation(mShaderProgram, "a_position");
        glEnableVertexAttribArray(mPositionHandle);
        // Prepare the line coordinate data
        glVertexAttribPointer(mPositionHandle, COORD_NB, GL_FLOAT, false, 0, vertexBuffer);

        int mColorHandle = glGetUniformLocation(mShaderProgram, "u_color");
        glUniform4fv(mColorHandle, 1, color, 0);

        glLineWidth(4f);
        glDrawArrays(GL_LINES, 0, 2);

        glUseProgram(0);

    }

    void setDeckId(int deckId) {
        // Does nothing if no controller was obtained. Deck 0 takes colorDeckA and any other id
        // takes colorDeckB.
        if (mSSDefaultDeckController == null) return;

        mSSDefaultDeckController = (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(deckId).get(0);


        if (deckId == 0) {
            color = colorDeckA;
        } else {
            color = colorDeckB;
        }
    }
}
