/*
 * Draws an image view whose mask shape comes from the CircleImageView "shape" attribute or the
 * four-argument constructor, and defaults to CIRCLE. The XML constructors read that attribute
 * through sharedConstructor and force CENTER_CROP scaling; the one-argument constructor does
 * neither. getBitmap() branches on the stored shape and, for CIRCLE, paints a black anti-aliased
 * oval sized to the current view.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.hyphenate.easeui.R;

public class CircleImageView extends BaseImageView {

    public static class Shape {
        public static final int CIRCLE = 1;
        public static final int RECTANGLE = 2;
        public static final int SVG = 3;
    }
    /**
     * Read only by getBitmap(); a value that matches none of its cases leads to a null bitmap.
     */
    private int mShape = Shape.CIRCLE;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sharedConstructor(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        sharedConstructor(context, attrs);
    }

    public CircleImageView(Context ctx, int resId, int shape, int color) {
        this(ctx);
        setImageResource(resId);
        mShape = shape;
    }

    /**
     * Called only by the XML constructors. recycle() must come after the read because a TypedArray
     * is a pooled object that must not be used once returned.
     */
    private void sharedConstructor(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        mShape = a.getInt(R.styleable.CircleImageView_shape, Shape.CIRCLE);
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        a.recycle();
    }

    /**
     * Creates a new ARGB_8888 bitmap, which starts fully transparent, and fills an oval touching
     * all four edges, so 100x60 gives an ellipse 100 wide and 60 tall. createBitmap throws on a
     * zero width or height.
     */
    public Bitmap getBitmap(int width, int height) {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = Color.BLACK;
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(color);
        final RectF rectF = new RectF(0, 0, width, height);

        canvas.drawOval(rectF, paint);
        return output;
    }

    /**
     * Only CIRCLE produces a bitmap; RECTANGLE, SVG and any other value return null. It uses the
     * view's current size, so it needs a laid-out view with nonzero dimensions.
     */
    @Override
    public Bitmap getBitmap() {
        Bitmap bitmap = null;
        switch (mShape) {
            case Shape.CIRCLE:
                bitmap = getBitmap(getWidth(), getHeight());
                break;
            case Shape.RECTANGLE:
                break;
        }
        return bitmap;
    }
}
