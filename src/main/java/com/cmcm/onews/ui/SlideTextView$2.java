package com.cmcm.onews.ui;

import android.animation.ValueAnimator;

class SlideTextView$2 implements ValueAnimator.AnimatorUpdateListener {
    final SlideTextView view;

    SlideTextView$2(SlideTextView slidetextview) {
        view = slidetextview;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (view.mShaderMatrix != null) {
            float value = (Float) valueAnimator.getAnimatedValue();
            // The offset runs 0..2×width. With width 300 and value 0.5, it is 300, placing the
            // band exactly over the text.
            view.mTranslateX = (int) (2 * view.mWidth * value);
            view.mShaderMatrix.setTranslate(view.mTranslateX, 0);
            view.mShader.setLocalMatrix(view.mShaderMatrix);
            // Redraws go through the Throttle instead of invalidating on every frame.
            view.mInvalidator.runIfDue(false);
        }
    }
}
