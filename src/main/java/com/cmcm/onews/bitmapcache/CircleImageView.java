/*
 * An image view that draws its bitmap clipped to a circle or rounded rectangle, with an optional
 * border and a translucent overlay while pressed. The constructors read attributes and set up one
 * shared overlay paint; onSizeChanged records the view size the drawing steps use. onDraw replaces
 * the ImageView drawing with three passes in order: the masked bitmap, the press overlay whose
 * alpha onTouchEvent switches, then the border. Every image must reach onDraw as a BitmapDrawable,
 * which is why fading is switched off and setImageResource converts other drawables.
 */
package com.cmcm.onews.bitmapcache;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.android.volley.toolbox.NetworkImageView;

import com.cmcm.onews.sdk.R;

/**
 * 圆形或圆角矩形的图片控件，支持按下效果和描边
 */
public class CircleImageView extends AsyncImageView {

    /**
     * Values of shapeType, also read from the civ_shapeType attribute; drawImage and drawStroke
     * draw any value other than SHAPE_CIRCLE as a rounded rectangle, while drawFill draws no
     * overlay for values other than these two.
     */
    public static final int SHAPE_CIRCLE = 0;
    public static final int SHAPE_ROUND_RECT = 1;

    private int defaultColor = 0xFFFFFFFF;
    private int defaultFillColor = 0xFF9E9E9E;
    private int pressedColor = 0xFF239EFE;
    private int defaultBorderColor = 0xFFFF0000;

    private int fillColor;
    private int borderWidth;
    /**
     * Overlay alpha while pressed, 0 to 255; the default 0x40 is 64, about a quarter opaque.
     */
    private int pressedAlpha;
    private int borderColor;
    private int cornerRadius;
    private int shapeType;
    private Paint paint;
    /**
     * Last size from onSizeChanged; 0 until the first layout.
     */
    private int viewWidth;
    private int viewHeight;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Defaults apply when attrs is null or an attribute is absent; cornerRadius 16 is raw
        // pixels, not scaled by density.
        pressedAlpha = 0x40;
        fillColor = defaultFillColor;
        cornerRadius = 16;
        shapeType = SHAPE_ROUND_RECT;
        borderWidth = 0;
        borderColor = defaultBorderColor;

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.k);
            fillColor = ta.getColor(R.styleable.k_civ_fillColor, fillColor);
            pressedAlpha = ta.getInteger(R.styleable.k_civ_pressedAlpha, pressedAlpha);
            cornerRadius = ta.getDimensionPixelSize(R.styleable.k_civ_cornerRadius, cornerRadius);
            shapeType = ta.getInteger(R.styleable.k_civ_shapeType, shapeType);
            borderWidth = ta.getDimensionPixelOffset(R.styleable.k_civ_borderWidth, borderWidth);
            borderColor = ta.getColor(R.styleable.k_civ_borderColor, borderColor);
            ta.recycle();
        }

        // Used by drawFill as the press overlay; onTouchEvent changes only its alpha.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // setColor also sets the alpha from fillColor, so the zero alpha has to come after it;
        // swapped, the overlay would cover the image.
        paint.setColor(fillColor);
        paint.setAlpha(0);//默认是透明的
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Being clickable makes the superclass consume ACTION_DOWN, so the later UP or CANCEL
        // arrives here and clears the overlay.
        setClickable(true);
        setDrawingCacheEnabled(true);
        setWillNotDraw(false);
        // The fade path installs a TransitionDrawable, which the BitmapDrawable cast in onDraw
        // would reject.
        setFadeEnabled(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // A drawable that is not a BitmapDrawable throws ClassCastException here; the superclass
        // draw is never called, so these three passes are the only image drawing.
        BitmapDrawable bd = (BitmapDrawable) drawable;
        Bitmap b = bd.getBitmap();
        drawImage(canvas,b);
        drawFill(canvas);
        drawStroke(canvas);
    }

    private void drawImage(Canvas canvas, Bitmap fromBitmap){
        if(canvas == null || fromBitmap == null || fromBitmap.isRecycled()){return;}
        int w = fromBitmap.getWidth();
        int h = fromBitmap.getHeight();
        Paint paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setAntiAlias(true);
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        // Drawing into an offscreen layer makes SRC_IN keep bitmap pixels only where the white
        // shape was just drawn in this layer, not where earlier content lies.
        canvas.saveLayer(0,0, viewWidth, viewHeight,null,Canvas.ALL_SAVE_FLAG);

        if (shapeType == SHAPE_CIRCLE) {
            // The radius comes from the width alone; the circle fits the view exactly only when it
            // is square.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2, paint);
        } else {
            canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, paint);
        }

        paint.setXfermode(xfermode);
        // Each axis is scaled separately to fill the view: a 200×100 bitmap in a 100×100 view gets
        // 0.5 and 1.0, stretching it without keeping its aspect ratio.
        float widthScale = ((float)getWidth())/w;
        float heightScale = ((float)getHeight())/h;
        Matrix matrix = new Matrix();
        matrix.postScale(widthScale,heightScale);
        Bitmap bitmap = Bitmap.createBitmap(fromBitmap,0,0,w,h,matrix,true);
        canvas.drawBitmap(bitmap,0,0,paint);
        canvas.restore();
    }

    private void drawFill(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // Covers the whole shape; with alpha 0 the image shows unchanged.
        if (shapeType == SHAPE_CIRCLE) {
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2, paint);
        } else if (shapeType == SHAPE_ROUND_RECT) {
            canvas.drawRoundRect(new RectF(0, 0, viewWidth, viewHeight), cornerRadius, cornerRadius, paint);
        }
    }

    //在 所有设计中  fillColor 为识别圆圈、圆角四边形的内容填充色
    private void drawStroke(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // A borderWidth of 0 or less draws no border. The stroke is centered on the outline, so
        // about half its width falls outside the view and is clipped.
        if (borderWidth > 0) {
            Paint stroke = new Paint();
            stroke.setStrokeWidth(borderWidth);
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setColor(borderColor);
            stroke.setAntiAlias(true);
            if (shapeType == SHAPE_CIRCLE) {
                canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2, stroke);
            } else {
                canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, stroke);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Read by drawImage, drawFill and drawStroke; some shapes use getWidth and getHeight
        // instead, which match these after layout.
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * Only ACTION_UP and ACTION_CANCEL clear the overlay; every other action just redraws with the current alpha.
     * The event still reaches the superclass for click handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                paint.setAlpha(pressedAlpha);
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                paint.setAlpha(0);
                invalidate();
                break;
            default:
                invalidate();
                break;

        }
        return super.onTouchEvent(event);
    }

    /**
     * Shows a drawable resource now, and again whenever the url set later is empty.
     */
    public void setImageRes(int resId) {
        setDefaultImageResId(resId);
        setImageResource(resId);
    }

    /**
     * Loads the url's image through the app's image loader; an empty url shows the resource given
     * to setImageRes.
     */
    public void setImageUrl(String url) {
        setImageUrl(url, ImageCacheManager.getInstance().getImageLoader(), (NetworkImageView.RequestListener) null);
    }

    /**
     * onDraw draws bitmaps only, so a resource of another kind (a shape) is drawn into one first,
     * at its own size or 48 px a side when it has none.
     */
    @Override
    public void setImageResource(int resId) {
        // Resource 0 goes straight to the superclass, which clears the image; looking it up would
        // throw Resources.NotFoundException.
        if (resId == 0) {
            super.setImageResource(resId);
            return;
        }
        Drawable drawable = getResources().getDrawable(resId);
        if (!(drawable instanceof BitmapDrawable)) {
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 48;
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 48;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(bitmap));
            drawable = new BitmapDrawable(getResources(), bitmap);
        }
        super.setImageDrawable(drawable);
    }


}
