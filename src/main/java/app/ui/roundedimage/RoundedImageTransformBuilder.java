/*
 * Builds a Glide BitmapTransformation that center-crops non-square bitmaps to the output size and
 * redraws them through RoundedDrawable with the chosen corner radii, border, oval flag and scale
 * type. Setters return the builder for chaining. setContext must be called before
 * createTransformation, which otherwise throws. The anonymous transformation reads the builder's
 * fields each time it runs, so setters called later also change transformations already created
 * and their getId cache key.
 */
package app.ui.roundedimage;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.makeramen.roundedimageview.RoundedDrawable;

import java.util.Arrays;

public class RoundedImageTransformBuilder {

    /**
     * Four radii, passed in this order to RoundedDrawable.setCornerRadius; setCornerRadius2 sets
     * all four at once.
     */
    private float[] cornerRadii = new float[]{0, 0, 0, 0};
    private boolean isOval = false;
    private float borderWidth = 0;
    private ColorStateList borderColor = ColorStateList.valueOf(RoundedDrawable.DEFAULT_BORDER_COLOR);
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private Context context;

    public RoundedImageTransformBuilder() {
        Resources.getSystem().getDisplayMetrics();
    }

    public RoundedImageTransformBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * Throws IllegalArgumentException when setContext was not called first.
     */
    public BitmapTransformation createTransformation() {
        if (context == null) {
            throw new IllegalArgumentException("use with(Context)");
        }
        // Replaces the stored context with the application context before it is handed to Glide.
        context = context.getApplicationContext();
        return new BitmapTransformation(context) {
            @Override
            protected Bitmap transform(BitmapPool pool,
                                       Bitmap toTransform,
                                       int outWidth,
                                       int outHeight) {

                if (toTransform.isRecycled()) {
                    return Bitmap.createBitmap(toTransform);
                }

                Bitmap input = toTransform;
                // Center-crop non-square bitmaps to the requested size
                if (toTransform.getHeight() != toTransform.getWidth()) {
                    // For a 400x300 bitmap and a 200x200 output: x = 200 - 100 = 100, y = 150 -
                    // 100 = 50, giving a 200x200 crop at (100, 50); square bitmaps are never
                    // cropped, whatever their size.
                    int x = Math.max(0, toTransform.getWidth() / 2 - outWidth / 2);
                    int y = Math.max(0, toTransform.getHeight() / 2 - outHeight / 2);
                    // The minimum keeps the crop inside the bitmap: for 100x300 into 200x200, x =
                    // max(0, 50 - 100) = 0, w = 100, y = 50, h = 200.
                    int w = Math.min(outWidth, toTransform.getWidth());
                    int h = Math.min(outHeight, toTransform.getHeight());
                    toTransform = Bitmap.createBitmap(toTransform, x, y, w, h);
                }

                Bitmap transformedBitmap = RoundedDrawable.fromBitmap(toTransform)
                        .setScaleType(scaleType)
                        .setCornerRadius(cornerRadii[0], cornerRadii[1], cornerRadii[2], cornerRadii[3])
                        .setBorderWidth(borderWidth)
                        .setBorderColor(borderColor)
                        .setOval(isOval)
                        .toBitmap();

                // A cropped copy is recycled only when a different bitmap was produced, so the
                // returned bitmap and the Glide-owned input are never recycled.
                if (toTransform != input && !toTransform.equals(transformedBitmap)) {
                    toTransform.recycle();
                }

                return transformedBitmap;
            }

            @Override
            public String getId() {
                // The cache key covers radii, border width, border color and oval flag, so
                // transformations with equal values share Glide cache entries.
                return "r:" + Arrays.toString(cornerRadii)
                        + "b:" + borderWidth
                        + "c:" + borderColor
                        + "o:" + isOval;
            }
        };
    }

    /**
     * Gives all four corners the same radius.
     */
    public RoundedImageTransformBuilder setCornerRadius2(float radius) {
        cornerRadii[0] = radius;
        cornerRadii[1] = radius;
        cornerRadii[2] = radius;
        cornerRadii[3] = radius;
        return this;
    }

    public RoundedImageTransformBuilder setScaleType2(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

}
