/*
 * Blurs a bitmap by copying its pixels into an int array and running three
 * horizontal-then-vertical box blur passes. The passes alternate between that array and a second
 * buffer, and the result is written back into the same bitmap. The nested Glide transformation
 * first draws the source scaled down into a pooled or new ARGB_8888 bitmap, which shrinks the
 * blur's work by the square of the sampling factor, and then blurs that copy.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Blurs bitmaps: a box blur run three times over each axis, which comes close to a gaussian blur.
 */
public final class BitmapBlur {

    private static final int PASSES = 3;

    private BitmapBlur() {
    }

    /**
     * Blurs the bitmap in place (it must be mutable).
     *
     * @param radius blur radius in pixels; 0 or less leaves the bitmap unchanged
     */
    public static Bitmap blur(Bitmap bitmap, int radius) {
        if (radius < 1) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Two full-size int arrays are allocated, 8 bytes per pixel: a 1000x1000 bitmap needs 8 MB
        // on top of the bitmap itself.
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < PASSES; pass++) {
            // The horizontal pass goes from pixels into buffer and the vertical pass from buffer
            // back into pixels. After each pair the result is in pixels again, which setPixels
            // then writes out.
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * One pass of a running-sum box blur along rows (horizontal) or columns, from src into dst.
     * Pixels outside the image repeat the edge pixel.
     */
    private static void boxBlur(int[] src, int[] dst, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        // Each output pixel averages window source pixels: radius 2 gives 5.
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            // A row starts at line*width and moves by 1; a column starts at line and moves by
            // width, so one loop serves both directions.
            int start = horizontal ? line * width : line;
            int a = 0, r = 0, g = 0, b = 0;
            // Seeds the sum for output 0 with positions -radius to +radius. Clamping means the
            // edge pixel is counted radius+1 times here.
            for (int i = -radius; i <= radius; i++) {
                int p = src[start + clamp(i, length) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Integer division truncates each channel average, which stays within 0 to 255
                // because the sum holds window values of at most 255 each. Alpha is
                // unsigned-shifted in so that it is not sign-extended.
                dst[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // Slides the window: adding position i+radius+1 and dropping i-radius makes the
                // sum cover i+1-radius to i+1+radius for the next output. With radius 1 and length
                // 4, at i=3 the incoming index clamps from 5 to 3.
                int in = src[start + clamp(i + radius + 1, length) * step];
                int out = src[start + clamp(i - radius, length) * step];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }

    /**
     * Glide transformation that shrinks the image by the sampling factor, then blurs it with the
     * radius. The key names the image in Glide's cache, together with the two settings.
     */
    public static class BlurTransformation extends BitmapTransformation {

        private final String key;
        private final int sampling;
        private final int radius;

        public BlurTransformation(Context context, String key, int sampling, int radius) {
            super(context);
            this.key = key;
            // Sampling is at least 1, so the divisions in transform never divide by zero.
            this.sampling = Math.max(1, sampling);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Each side is kept at least 1 pixel: a 300x200 image with sampling 4 becomes 75x50,
            // and a 3x3 image with sampling 4 becomes 1x1.
            int width = Math.max(1, toTransform.getWidth() / sampling);
            int height = Math.max(1, toTransform.getHeight() / sampling);
            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            // A null from the pool means it has no reusable bitmap of that size and config, so a
            // new one is created.
            if (result == null) {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            // The canvas scale makes drawing the full source at 0,0 fill the smaller bitmap, and
            // the filter flag smooths the downscale.
            canvas.scale(1f / sampling, 1f / sampling);
            canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
            return blur(result, radius);
        }

        @Override
        public String getId() {
            return "BlurTransformation(key=" + key + ", sampling=" + sampling + ", radius=" + radius + ")";
        }
    }
}
