/*
 * An ImageView that replaces each bitmap-backed image with a square crop from its centre. One
 * vertical edge of the crop is curved inward, and the cut-away area is filled with a background
 * colour. Shape, curve depth and colour are read from XML. Both setImageDrawable and
 * setImageResource pass their image through applyShape, which returns any other drawable,
 * including null, unchanged.
 */
package com.renvoza.edjingscratch.ui;


import com.belberio.apps.renvoza.scratch.R;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

public class CustomGlideImageView extends ImageView {

    /**
     * A value of 0 curves the right edge; any other value curves the left edge.
     */
    private int shape = 0;
    /**
     * Distance in pixels of the curve's control point inward from the edge.
     */
    private int cornerRadius = 10;
    private int backgroundColor = Color.BLACK;

    public CustomGlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
        // Runs the current drawable through setImageDrawable again now that the attributes are
        // loaded, so the shape uses them.
        setImageDrawable(getDrawable());
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        Resources.Theme theme = context.getTheme();

        TypedArray a = theme.obtainStyledAttributes(
                attrs, R.styleable.ShapeImageView, 0, 0);

        try {
            shape = a.getInt(2, shape);
            cornerRadius = a.getDimensionPixelOffset(1, cornerRadius);
            backgroundColor = a.getColor(0, backgroundColor);

        } finally {
            a.recycle();
        }
    }

    private Drawable applyShape(Drawable drawable) {
        Bitmap bitmap = null;

        // Only these two bitmap-backed types are reshaped; everything else, including null, is
        // returned as is.
        if (!(drawable instanceof BitmapDrawable) && !(drawable instanceof GlideBitmapDrawable)) {
            return drawable;
        }

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                bitmap = bitmapDrawable.getBitmap();
            }
        } else {
            GlideBitmapDrawable bitmapDrawableCompat = (GlideBitmapDrawable) drawable;
            if (bitmapDrawableCompat.getBitmap() != null) {
                bitmap = bitmapDrawableCompat.getBitmap();
            }
        }

        // A bitmap drawable whose bitmap is null is rejected with an exception.
        if (bitmap == null) {
            throw new IllegalStateException("Drawable.getBitmap() must not return a null value.");
        }

        // Example: a 200x100 bitmap gives a size of 100 and a crop starting at x 50, y 0, which
        // keeps the middle square.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());

        Bitmap squared = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);

        // The output has the cropped size, not the view's size, so the view's scale type still
        // applies.
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        imagePaint.setStrokeJoin(Paint.Join.ROUND);
        imagePaint.setStrokeCap(Paint.Cap.ROUND);
        // The shader paints the cropped square wherever a path is drawn with this paint.
        imagePaint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));

        Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);


        Path path = new Path();
        // From the implicit origin, the path runs along the top edge, curves down the right edge
        // and returns along the bottom. With size 100 and radius 10, the control point sits at
        // (90, 50).
        if (shape == 0) {
            path.lineTo(size, 0);
            path.quadTo(size - cornerRadius, size / 2, size, size);
            path.lineTo(0, size);

        } else {
            // Mirrored case: the path curves up the left edge through control point (cornerRadius,
            // size / 2).
            path.moveTo(size, 0);
            path.lineTo(size, size);
            path.lineTo(0, size);
            path.quadTo(cornerRadius, size / 2, 0, 0);
        }

        path.close();

        // The background covers the whole square, so the part outside the curve shows that colour.
        canvas.drawRect(0, 0, size, size, backgroundPaint);
        canvas.drawPath(path, imagePaint);

        return new BitmapDrawable(getResources(), output);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(applyShape(drawable));
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Reshapes the drawable that the resource produced.
        setImageDrawable(getDrawable());
    }
}
