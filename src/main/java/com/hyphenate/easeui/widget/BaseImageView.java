/*
 * Draws the picture through a mask. onDraw renders the ImageView's picture into an offscreen
 * layer, then paints the subclass's mask bitmap over it with DST_IN, so the picture survives only
 * where the mask is opaque. The mask is fetched on draw and cached until the size changes or the
 * mask is recycled.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view whose picture is masked by the bitmap a subclass returns from getBitmap(): only the
 * mask's opaque pixels of the picture are drawn. Without a mask (null) the picture is drawn as is.
 */
public abstract class BaseImageView extends ImageView {
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap mask;

    public BaseImageView(Context context) {
        super(context);
        init();
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // DST_IN keeps the pixels already in the layer and scales their alpha by the mask's alpha,
        // so the picture is discarded under transparent mask areas.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public abstract Bitmap getBitmap();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Dropped so that the next onDraw asks getBitmap again, this time for a mask at the new
        // size.
        mask = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode() || getWidth() <= 0 || getHeight() <= 0) {
            super.onDraw(canvas);
            return;
        }
        if (mask == null || mask.isRecycled()) {
            mask = getBitmap();
        }
        if (mask == null) {
            super.onDraw(canvas);
            return;
        }
        // The separate layer limits DST_IN to this view's own picture. Without it, the mask would
        // also cut into whatever was drawn beneath the view.
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        canvas.drawBitmap(mask, 0, 0, maskPaint);
        canvas.restoreToCount(saved);
    }
}
