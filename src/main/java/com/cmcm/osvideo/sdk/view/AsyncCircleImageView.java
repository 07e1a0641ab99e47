/*
 * Extends the network image view so that loaded images are masked to a circle in an offscreen ARGB
 * bitmap, then drawn to the screen in a single call. setImageBitmap and setImageResource raise
 * needsRedraw, and onDraw consumes it. With no drawable, the view falls back to normal ImageView
 * drawing.
 */
package com.cmcm.osvideo.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

/**
 * Shows the image cropped to a circle with a thin translucent ring. The result is drawn once into
 * a cached bitmap, which is rebuilt only after a new image is set or the view size changes.
 */
public class AsyncCircleImageView extends AsyncImageView {
    public static final String TAG2 = AsyncCircleImageView.class.getSimpleName();

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap circleBitmap = null;
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    /**
     * Set by setImageBitmap, setImageResource and a canvas size change; cleared once the circle
     * bitmap has been rebuilt.
     */
    private boolean needsRedraw = true;
    private Canvas maskCanvas = new Canvas();

    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();


    public AsyncCircleImageView(Context context) {
        super(context);
    }

    public AsyncCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBitmapLoaded(Bitmap result, boolean isCache) {
        // Routes through the overridden setImageBitmap so a network result also marks the circle
        // for rebuilding.
        setImageBitmap(result);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        needsRedraw = true;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        needsRedraw = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            super.onDraw(canvas);
        } else {
            // A canvas whose size differs from the cached bitmap drops it, so the allocation step
            // below creates a fresh one at the new size.
            if (circleBitmap != null && (circleBitmap.getWidth() != canvas.getWidth()
                    || circleBitmap.getHeight() != canvas.getHeight())) {
                circleBitmap = null;
                needsRedraw = true;
            }
            if (needsRedraw) {
                // Assumes the drawable is a BitmapDrawable; any other drawable type makes this
                // cast throw.
                Bitmap bmp = ((BitmapDrawable)getDrawable()).getBitmap();
                if (bmp == null) {
                    super.onDraw(canvas);
                    return;
                }
                // Allocated at the current canvas size. Later rebuilds at the same size reuse it.
                if (circleBitmap == null) {
                    circleBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                }
                maskCanvas.setBitmap(circleBitmap);

                // Integer division happens before the float conversion: a 101 by 80 canvas gives
                // centre 50, 40 and radius 40, so the circle touches the shorter sides.
                float centerX = canvas.getWidth() / 2;
                float centerY = canvas.getHeight() / 2;
                float radius = Math.min(centerX, centerY);

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFFFFFFFF);
                paint.setXfermode(null);
                maskCanvas.drawCircle(centerX, centerY, radius, paint);

                // SRC_IN keeps image pixels only where the white circle was drawn. The whole
                // bitmap is scaled to the canvas through srcRect and dstRect.
                paint.setXfermode(xfermode);
                srcRect.set(0, 0, bmp.getWidth(), bmp.getHeight());
                dstRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
                maskCanvas.drawBitmap(bmp, srcRect, dstRect, paint);

                drawRing(maskCanvas, 0.5f);

                needsRedraw = false;
            }
            canvas.drawBitmap(circleBitmap, 0, 0, null);
        }
    }

    private void drawRing(Canvas canvas, float widthDp) {
        paint.setColor(0x4D000000);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(widthDp);

        float centerX = canvas.getWidth() / 2;
        float centerY = canvas.getHeight() / 2;
        float radius = Math.min(centerX, centerY);

        paint.setXfermode(null);
        // widthDp goes straight to setStrokeWidth with no density scaling. For a 100 by 100 canvas
        // and width 0.5, the translucent black ring is stroked at radius 49.5, just inside the
        // circle edge.
        canvas.drawCircle(centerX, centerY, radius - 1.0f + widthDp, paint);
    }
}
