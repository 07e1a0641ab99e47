/*
 * Draws the text with a moving linear gradient so that a brighter band sweeps across it.
 * onSizeChanged builds the gradient and matrix for the current width. startShimmer runs an endless
 * animator whose listener shifts the gradient and requests a redraw through mInvalidator.
 */
package com.cmcm.onews.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

public class SlideTextView extends TextView {

	public SlideTextView(Context context) {
		this(context, null);
	}

	public SlideTextView(Context context, AttributeSet attrs ) {
		super(context, attrs);
	}

	LinearGradient mShader;
	Matrix mShaderMatrix;
	int mWidth = 0;
	int mTranslateX = 0;
	private Paint mPaint;
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Rebuilds only when the width really changes. Until the first positive width, the matrix
		// stays null and animation updates are ignored.
		if(mWidth != w && w > 0){
			mWidth = w;

			mPaint = getPaint();
			// The gradient spans one text width to the left of the view and is brightest in its
			// middle. CLAMP extends the edge colour beyond it, so at rest the text shows the edge
			// colour.
			mShader = new LinearGradient(-mWidth, 0, 0, 0,
					new int[] { 0x33ffffff, 0xffffffff, 0x33ffffff },
					new float[] { 0, 0.5f, 1 }, Shader.TileMode.CLAMP);
			mPaint.setShader(mShader);

			mShaderMatrix = new Matrix();
		}
		
	}
	
	Throttle mInvalidator = new InvalidateThrottle(this, 16);

	private ValueAnimator mAnimator;
	public void startShimmer() {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// Each 2-second cycle restarts from 0, after a 300 ms delay before the first one. Calling
		// this again cancels the running animator first.
		mAnimator = ValueAnimator.ofFloat(0, 1);
		mAnimator.addUpdateListener(new ShimmerUpdateListener(this));
		mAnimator.setDuration(2000);
		mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		mAnimator.setRepeatCount(ValueAnimator.INFINITE);
		mAnimator.setRepeatMode(ValueAnimator.RESTART);
		mAnimator.setStartDelay(300);
		mAnimator.start();
	}

	public void stopShimmer() {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
	}

	static class InvalidateThrottle extends Throttle {
		final SlideTextView view;

		InvalidateThrottle(SlideTextView slidetextview, int i) {
			super(i);
			view = slidetextview;
		}

		@Override
		protected void execute() {
			view.postInvalidate();
		}
	}

	static class ShimmerUpdateListener implements ValueAnimator.AnimatorUpdateListener {
		final SlideTextView view;

		ShimmerUpdateListener(SlideTextView slidetextview) {
			view = slidetextview;
		}

		@Override
		public void onAnimationUpdate(ValueAnimator valueAnimator) {
			if (view.mShaderMatrix != null) {
				float value = (Float) valueAnimator.getAnimatedValue();
				// The offset goes from 0 to twice the width. For example, a width of 300 at a
				// value of 0.5 shifts by 300, so the band covers the text with its peak at x 150.
				view.mTranslateX = (int) (2 * view.mWidth * value);
				view.mShaderMatrix.setTranslate(view.mTranslateX, 0);
				view.mShader.setLocalMatrix(view.mShaderMatrix);
				// Redraws go through the throttle built with 16 instead of calling invalidate on
				// every frame.
				view.mInvalidator.runIfDue(false);
			}
		}
	}
}
