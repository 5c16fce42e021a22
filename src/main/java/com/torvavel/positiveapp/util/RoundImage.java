/*
 * A Drawable whose paint carries a clamped bitmap shader. onBoundsChange places the bitmap through
 * the shader's local matrix, and draw only paints a circle with that paint, so the circle's pixels
 * come from the bitmap lying under it. Until bounds are set, the shader has no local matrix and
 * the bitmap sits at its own size from the top-left corner. Alpha and the colour filter act on the
 * same paint.
 */
package com.torvavel.positiveapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap as a circle (comment authors' pictures). The bitmap is scaled to cover the
 * bounds, centered, and cut to the largest circle that fits in them.
 */
public class RoundImage extends Drawable {

    private final Bitmap mBitmap;
    private final BitmapShader mShader;
    private final Paint mPaint;

    public RoundImage(Bitmap bitmap) {
        mBitmap = bitmap;
        // CLAMP extends the edge pixels past the bitmap, but with the cover scale used below the
        // circle stays inside the bitmap.
        mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setShader(mShader);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // Scale so the bitmap covers the bounds, then center it on them.
        float scale = Math.max((float) bounds.width() / mBitmap.getWidth(), (float) bounds.height() / mBitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // For example, a 100x50 bitmap in 40x40 bounds at (0,0) gives scale = max(0.4, 0.8) = 0.8,
        // so the bitmap becomes 80x40. It is shifted by 20 - 40 = -20 in x and by 20 - 20 = 0 in
        // y, so the middle 40 columns show.
        matrix.postTranslate(bounds.exactCenterX() - mBitmap.getWidth() * scale / 2f, bounds.exactCenterY() - mBitmap.getHeight() * scale / 2f);
        mShader.setLocalMatrix(matrix);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Non-square bounds get the circle of the shorter side; for example, 40x60 bounds draw
        // radius 20 centred at (20,30).
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;

        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, mPaint);
    }

    @Override
    public int getOpacity() {
        // The corners outside the circle are transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap.getHeight();
    }
}
