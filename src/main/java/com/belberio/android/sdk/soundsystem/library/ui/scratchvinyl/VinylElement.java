/*
 * Base class for a textured element drawn as one quad with an OpenGL ES 2 program, and home of the
 * shader sources the scratch-vinyl elements share. A subclass must fill vertices, uvs, both shader
 * strings, mContext, mTextureResourceId, the two texture-unit fields and isTextureOptimized.
 * onSurfaceCreated compiles and links the program; onSurfaceChanged uploads the quad buffers and
 * texture and builds the projection-view matrix. render binds all of these and draws, so it must
 * run after both other calls, with mShaderProgram current.
 */
package com.belberio.android.sdk.soundsystem.library.ui.scratchvinyl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.ETC1Util;
import android.opengl.GLES10;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import static android.opengl.GLES20.*;

public abstract class VinylElement {

    public static final String LOG_TAG = "VinylElement";

    /**
     * These names must match the identifiers inside the shader sources, because render looks up
     * attribute and uniform locations by these strings.
     */
    protected static String PROJECTION_MATRIX = "u_mvpMatrix";

    protected static String POSITION_COORD_IN = "a_position";

    protected static String TEXTURE_COORD_IN = "a_texCoord";
    protected static String TEXTURE_COORD_OUT = "v_texCoord";

    protected static String VINYL_LEFT_OFFSET = "u_leftOffset";

    /**
     * In sSimpleVertexShader, a ratio of 0.5 maps a_texCoord.y from 0..1 to 0.25..0.75, the
     * centred middle half of the texture.
     */
    protected static String RATIO_TEXTURE_X = "u_ratio_texture_x";
    protected static String RATIO_POSITION = "u_ratio_position";

    protected static String VIEW_WIDTH = "u_width";
    protected static String VIEW_HEIGHT = "u_height";

    protected static String VINYL_RADIUS = "u_radius";

    protected static String TEXTURE_SAMPLER = "s_texture";

    /**
     * Minimal pair for solid-colour geometry: positions pass through untransformed and every
     * fragment takes u_color.
     */
    public static final String sBasicVertexShader =
            "attribute vec4 a_position;" +
                    "void main() {" +
                    "   gl_Position = a_position;" +
                    "}";

    public static final String sBasicFragmentShader =
            "precision lowp float;" +
                    "uniform vec4 u_color;" +
                    "void main() {" +
                    "   gl_FragColor = u_color;" +
                    "}";


    /***
     * Vertex shader avec décalage de la vue
     * La position en x est multipliée par u_ratio_position puis décalée de u_leftOffset.
     * La coordonnée de texture en y est mise à l'échelle par u_ratio_texture_x et recentrée.
     */
    public static final String sSimpleVertexShader =
            "uniform mat4   " + PROJECTION_MATRIX + ";" +
                    "attribute vec4 " + POSITION_COORD_IN + ";" +
                    "attribute vec2 " + TEXTURE_COORD_IN + ";" +
                    "varying vec2   " + TEXTURE_COORD_OUT + ";" +
                    "uniform float   " + VINYL_LEFT_OFFSET + ";" +
                    "uniform float   " + RATIO_TEXTURE_X + ";" +
                    "uniform float   " + RATIO_POSITION + ";" +
                    "void main() {" +
                    "   gl_Position = " + PROJECTION_MATRIX + " * " + POSITION_COORD_IN + ";" +
                    "   gl_Position.x = (gl_Position.x * " + RATIO_POSITION + ") + " + VINYL_LEFT_OFFSET + ";" +
                    "   v_texCoord.y  = a_texCoord.y * " + RATIO_TEXTURE_X + " + (1.0 - " + RATIO_TEXTURE_X + " ) * 0.5 ;" +
                    "   v_texCoord.x  = a_texCoord.x;" +
                    "}";


    /***
     * Fragment shader simple
     */
    public static final String sSimpleFragmentShader =
            "precision lowp float;" +
                    "varying vec2       " + TEXTURE_COORD_OUT + ";" +
                    "uniform sampler2D  " + TEXTURE_SAMPLER + ";" +
                    "void main() {" +
                    "   gl_FragColor = texture2D(" + TEXTURE_SAMPLER + ", " + TEXTURE_COORD_OUT + ");" +
                    "}";


    protected static String TEXTURE_OFFSET = "u_offset";
    protected static String PORTION_TEXTURE = "u_portionTexture";

    /**
     * Transforms positions by u_mvpMatrix and passes texture coordinates through unchanged,
     * exactly as sCurvedVertexShader below does.
     */
    public static final String sDefaultVertexShader =
            "uniform mat4   u_mvpMatrix;" +
                    "attribute vec4 a_position;" +
                    "attribute vec2 a_texCoord;" +
                    "varying vec2   v_texCoord;" +


                    "void main() {" +
                    "   gl_Position = u_mvpMatrix * a_position;" +
                    "   v_texCoord  = a_texCoord;" +
                    "}";

    public static final String sCurvedVertexShader =
            "uniform mat4   u_mvpMatrix;\n" +
                    "attribute vec4\ta_position;\n" +
                    "attribute vec2 a_texCoord;" +
                    "varying vec2   v_texCoord;" +


                    "void main() {\n" +
                    "   gl_Position = u_mvpMatrix * a_position;\n" +
                    "   v_texCoord = a_texCoord;" +
                    "}\n";


    /**
     * Maps each pixel to polar coordinates; the uniforms are in pixels because gl_FragCoord is. 1
     * − r gives t, and the acos angle, scaled by u_portionTexture and shifted by u_offset, gives
     * s. ceilFactor zeroes pixels left of u_leftOffset and flipValue zeroes those with r ≥ 1.
     * Example: width 1000, height 800, offset 200, radius 400 give zooms 2 and 1. Pixel (800, 400)
     * gets yy 0.75 then −0.5, xx 0, r 0.5, angle π/2, t 0.5, and is drawn.
     */
    public static final String sCurvedFragmentShader =
            "precision lowp float;\n" +
                    "uniform sampler2D s_texture;\n" +
                    "uniform float "+VINYL_LEFT_OFFSET+";\n" +
                    "uniform float "+TEXTURE_OFFSET+";\n" +
                    "uniform float "+VIEW_WIDTH+";\n" +
                    "uniform float "+VIEW_HEIGHT+";\n" +
                    "uniform float "+VINYL_RADIUS+";\n" +
                    "uniform float "+PORTION_TEXTURE+";\n" +

                    "void main() {\n" +

                    "    float facteurZoomX = ("+VIEW_WIDTH+" - "+VINYL_LEFT_OFFSET+") / "+VINYL_RADIUS+";\n" +
                    "    float facteurZoomY = "+VIEW_HEIGHT+" / (2.0 * "+VINYL_RADIUS+");\n" +

                    "    float ceilFactor = 1.0;\n" +

                    "    float yy = (gl_FragCoord.x - "+VINYL_LEFT_OFFSET+") / (("+VIEW_WIDTH+" - "+VINYL_LEFT_OFFSET+") * 1.0);\n" +
                    "    ceilFactor = max(ceil(yy), 0.0);\n" +

                    "    float xx = gl_FragCoord.y / ("+VIEW_HEIGHT+" * 1.0);\n" +

                    "    yy = ((1.0 - yy) * facteurZoomX) + (1.0 - facteurZoomX);\n" +
                    "    xx = ((xx - 0.5) * 2.0) * facteurZoomY;\n" +

                    "    float r = sqrt((xx * xx) + (yy * yy));\n" +
                    "    float alpha = 0.0;\n" +

                    "    float lol = xx/r;\n" +
                    "    lol = clamp(lol, -1.0, 1.0);\n" +

                    "    alpha = acos(lol);" +

                    "    xx = alpha * 0.31830988618;\n" +
                    "    yy = r;\n" +

                    "    float flipValue = (r * -1.0) + 1.0;\n" +
                    "    flipValue = max(ceil(flipValue), 0.0);\n" +

                    "    xx = xx * "+PORTION_TEXTURE+";\n" +

                    "    gl_FragColor = ceilFactor * flipValue * texture2D(s_texture, vec2("+TEXTURE_OFFSET+" + xx, (1.0 - yy)));\n" +

                    "}\n";




    /**
     * View size in pixels from the latest onSurfaceChanged, available to subclasses.
     */
    protected float mViewWidth;
    protected float mViewHeight;

    protected int mTextureResourceId = 0;
    /**
     * Quad corners as x,y,z triples (four corners, 12 floats) with matching u,v pairs in uvs. Both
     * arrays must be set before onSurfaceChanged.
     */
    protected float[] vertices;
    protected float[] uvs;
    private short[] indices;

    /**
     * mTextureUnitIdInt is the unit index given to the sampler uniform; mTextureUnitId is the
     * GL_TEXTURE0-based enum given to glActiveTexture. Both must name the same unit, or the
     * sampler reads another texture.
     */
    protected int mTextureUnitIdInt;
    protected int mTextureUnitId;

    private int mTextureHandle;

    private FloatBuffer vertexBuffer;
    private FloatBuffer uvBuffer;
    private ShortBuffer drawListBuffer;

    /**
     * Column-major 4x4 matrices as used by android.opengl.Matrix; only mtrxProjectionAndView is
     * sent to the shader.
     */
    protected final float[] mtrxProjectionAndView = new float[16];
    protected final float[] mtrxProjection = new float[16];
    protected final float[] mtrxView = new float[16];

    protected String mVertexShader;

    protected String mFragmentShader;

    protected int mShaderProgram;
    protected Context mContext;
    protected float mLeftOffset;
    /**
     * False uploads a decoded, mirrored bitmap; true streams an ETC1 raw resource.
     */
    protected boolean isTextureOptimized = false;

    /**
     * Creates, fills and compiles a shader and returns its handle, which onSurfaceCreated and
     * MarkerElement then attach to a program.
     */
    public static int loadShader(int type, String shaderCode) {
        int shader = glCreateShader(type);

        glShaderSource(shader, shaderCode);
        glCompileShader(shader);

        return shader;
    }

    protected abstract void setDeckId(int deckId);


    public void onSurfaceChanged(int viewWidth, int viewHeight) {
        // Buffers and texture are rebuilt on every resize, and each call generates a new texture
        // name that replaces mTextureHandle.
        setupVertices();
        setupTexture();

        mViewWidth = viewWidth;
        mViewHeight = viewHeight;

        glViewport(0, 0, (int) viewWidth, (int) viewHeight);


        for (int i = 0; i < mtrxProjection.length; i++) {
            mtrxProjection[i] = 0f;
            mtrxView[i] = 0f;
            mtrxProjectionAndView[i] = 0f;
        }


        // An orthographic box of −1..1 in x and y with depth 0..50, viewed from z = 1 towards the
        // origin with y up, maps quad coordinates in −1..1 onto the whole viewport.
        Matrix.orthoM(mtrxProjection, 0, -1, 1f, -1, 1, 0f, 50f);
        Matrix.setLookAtM(mtrxView, 0, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f);
        Matrix.multiplyMM(mtrxProjectionAndView, 0, mtrxProjection, 0, mtrxView, 0);

    }


    /**
     * Each call creates a fresh program from mVertexShader and mFragmentShader and leaves it
     * unbound.
     */
    public void onSurfaceCreated() {
        final int vertexShaderId = loadShader(GL_VERTEX_SHADER, mVertexShader);
        final int fragmentShaderId = loadShader(GL_FRAGMENT_SHADER, mFragmentShader);

        mShaderProgram = glCreateProgram();

        glAttachShader(mShaderProgram, vertexShaderId);
        glAttachShader(mShaderProgram, fragmentShaderId);
        glLinkProgram(mShaderProgram);

        glUseProgram(0);

    }

    public void render() {

        // Locations are looked up by name every frame. Positions are read as tightly packed
        // 3-float vertices, and texture coordinates as 2-float pairs.
        int mPositionHandle = glGetAttribLocation(mShaderProgram, POSITION_COORD_IN);
        glEnableVertexAttribArray(mPositionHandle);
        // Prepare the triangle coordinate data
        glVertexAttribPointer(mPositionHandle, 3, GL_FLOAT, false, 0, vertexBuffer);


        int mTexCoordHandle = glGetAttribLocation(mShaderProgram, TEXTURE_COORD_IN);
        glEnableVertexAttribArray(mTexCoordHandle);
        // Prepare the texture coordinate data
        glVertexAttribPointer(mTexCoordHandle, 2, GL_FLOAT, false, 0, uvBuffer);

        int mMVPMatrixHandle = glGetUniformLocation(mShaderProgram, PROJECTION_MATRIX);

        // Apply the projection and view transformation
        glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mtrxProjectionAndView, 0);

        //Select the texture to display

        int mTextureUniformHandle = glGetUniformLocation(mShaderProgram, TEXTURE_SAMPLER);

        glUniform1i(mTextureUniformHandle, mTextureUnitIdInt);

        glActiveTexture(mTextureUnitId);

        glBindTexture(GL_TEXTURE_2D, mTextureHandle);

        // setupVertices fixes the index count at six.
        glDrawElements(GL_TRIANGLES, indices.length, GL_UNSIGNED_SHORT, drawListBuffer);

        // TODO : Peut-être degager cette ligne
        glBindTexture(GL_TEXTURE_2D, 0);
    }


    /**
     * uvs go into a direct native-order buffer so GL can read the client array, then the texture
     * is created on mTextureUnitId.
     */
    protected void setupTexture() {
        ByteBuffer bb = ByteBuffer.allocateDirect(uvs.length * 4);
        bb.order(ByteOrder.nativeOrder());
        uvBuffer = bb.asFloatBuffer();
        uvBuffer.put(uvs);
        uvBuffer.position(0);

        final int[] textureHandle = new int[1];

        glGenTextures(1, textureHandle, 0);

        mTextureHandle = textureHandle[0];
        glActiveTexture(mTextureUnitId);

        glBindTexture(GL_TEXTURE_2D, textureHandle[0]);

        // With linear filtering and only level 0 uploaded, no mipmaps are needed for the texture
        // to be complete. Edge clamping also lets non-power-of-two sizes work under ES 2.
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR );
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);

        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);



        if (!isTextureOptimized) {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), mTextureResourceId);

            android.graphics.Matrix m = new android.graphics.Matrix();
            // The bitmap is mirrored horizontally before upload; the ETC1 path below uploads its
            // data without this flip.
            m.preScale(-1, 1);
            Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
            bitmap2.setDensity(DisplayMetrics.DENSITY_DEFAULT);
            GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap2, 0);

            // texImage2D copies the pixels into GL, so both bitmaps can be recycled right after.
            bitmap2.recycle();
            bitmap.recycle();
        } else {
            InputStream inputStream = mContext.getResources().openRawResource(mTextureResourceId);

            try {
                // ETC1Util falls back to decompressing into RGB 565 when the device lacks ETC1
                // support. On IOException only the stack trace is printed.
                ETC1Util.loadTexture(GLES10.GL_TEXTURE_2D, 0, 0, GLES10.GL_RGB, GLES10.GL_UNSIGNED_SHORT_5_6_5, inputStream);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // TODO : Peut-être degager cette ligne, elle est aussi présente dans la methode render.
        glBindTexture(GL_TEXTURE_2D, 0);

    }

    protected void setupVertices() {
        // Indices (0,1,2) and (0,2,3) split the four corners into two triangles sharing the 0–2
        // diagonal.
        indices = new short[]{0, 1, 2, 0, 2, 3};

        ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * 4);
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);

        // Two bytes per short index, in native order like the vertex buffer.
        ByteBuffer dlb = ByteBuffer.allocateDirect(indices.length * 2);
        dlb.order(ByteOrder.nativeOrder());
        drawListBuffer = dlb.asShortBuffer();
        drawListBuffer.put(indices);
        drawListBuffer.position(0);
    }
}
