/*
 * Draws a Bitmap stretched to fill the drawable's bounds, and reports the bitmap's size as both
 * its intrinsic and minimum size. A null bitmap gives a 0 by 0 drawable that draws nothing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class BitmapWrapperDrawable extends Drawable {
    
    private Bitmap bitmap;
    /**
     * Width and height are captured once in the constructor and do not change if the bitmap is
     * later recycled.
     */
    private int height;
    private int width;
    
    public BitmapWrapperDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            width = this.bitmap.getWidth();
            height = this.bitmap.getHeight();
        } else {
            height = 0;
            width = 0;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // A recycled bitmap is skipped, since drawing it would throw.
        if (bitmap != null && !bitmap.isRecycled()) {
            final Rect dst = getBounds();
            // A null source rectangle takes the whole bitmap and scales it to the bounds.
            canvas.drawBitmap(bitmap, null, dst, null);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha is not supported.
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Color filters are not supported.
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public int getMinimumWidth() {
        return width;
    }

    @Override
    public int getMinimumHeight() {
        return height;
    }

}
