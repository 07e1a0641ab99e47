/*
 * Holds a header image sized relative to the screen. computeHeight derives imageWidth and
 * imageHeight from the image's aspect ratio, setImageSize applies explicit dimensions to the
 * ImageView, and setViewVisibility uses the stored size when the header is shown. Hiding collapses
 * the header to a full-width layout one pixel high, rather than only setting GONE. Both size
 * fields stay -1 until one of the two sizing methods sets them.
 */
package com.cmcm.onews.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cmcm.onews.sdk.R;
import com.cmcm.onews.util.DimenUtil;

public class NewsOnePageHeaderImg extends RelativeLayout {

    private ImageView imageView;

    private int topOffset; //顶部偏差量
    private int imageHeight = -1; //图片高度
    private int imageWidth = -1; //图片宽度

    public NewsOnePageHeaderImg(Context context, AttributeSet attrs) {
        super(context, attrs);


        LayoutInflater.from(context).inflate(R.layout.onews_header_img, this);

        // Runs before imageView is bound, which is possible because it only touches this view's
        // own layout params.
        setHeaderVisibility(View.GONE);

        imageView = (ImageView) findViewById(R.id.onews_header_image);
    }


    public int getImageHeight() {
        return imageHeight;
    }

    /**
     * 设置图片的缩放类型
     *
     * @param scaleType
     */
    public void setImageScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }

    /**
     * 设置图片的, 根据屏幕宽度比例
     *
     * @param imgWidth
     * @param imgHeight
     */
    public void computeHeight(String imgWidth, String imgHeight) {
        try {
            // Example: "640" and "360" on a 1080-pixel-wide screen give width 1080 and height
            // 1080*360/640 = 607 (integer division). Non-numeric input throws before any field
            // changes. A width of 0 sets imageWidth to the screen width and then throws, so
            // imageHeight keeps its old value.
            int w = Integer.parseInt(imgWidth);
            int h = Integer.parseInt(imgHeight);
            imageWidth = DimenUtil.getScreenWidth();
            imageHeight = imageWidth * h / w;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置图片的尺寸,通过设置实际尺寸,拉伸或者缩放图片
     *
     * @param width  图片宽度
     * @param height 图片高度
     */
    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = width;
        params.height = height;
        imageView.setLayoutParams(params);
    }

    /**
     * 设置顶部偏差量
     *
     * @param layoutHeight
     */
    public void setTopOffset(int layoutHeight) {
        // The offset is half the amount by which the image is taller than the layout. For example,
        // an image 600 high in a layout 400 high gives 100; a taller layout gives a negative
        // value.
        layoutHeight = imageHeight - layoutHeight;

        topOffset = (int) (0.5F * layoutHeight);
    }

    /**
     * 获取ImageView, 用于设置图片加载
     *
     * @return
     */
    public ImageView getImageView() {
        return imageView;
    }

    /**
     * 设置Header的可见性
     *
     * @param visibility 可见性
     */
    public void setHeaderVisibility(int visibility) {
        setViewVisibility(this, visibility);
    }

    public void setViewVisibility(View view, int visibility) {
        // Returns early on null or on unchanged visibility, so repeated calls do not rebuild the
        // layout params.
        if (view == null || view.getVisibility() == visibility)
            return;
        view.setVisibility(visibility);
        if (visibility == View.GONE) {
            // A height of 1 means the view is already collapsed.
            if (view.getHeight() == 1)
                return;
            // The new FrameLayout params replace any width and height set earlier; the one-pixel
            // height keeps the view in the layout.
            view.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, 1));
        } else if (visibility == View.VISIBLE) {
            // Without a known size the current params are kept, and only a new layout pass is
            // requested.
            if (imageWidth != -1 && imageHeight != -1)
                view.setLayoutParams(new FrameLayout.LayoutParams(imageWidth, imageHeight));
            view.requestLayout();
        }
    }
}
