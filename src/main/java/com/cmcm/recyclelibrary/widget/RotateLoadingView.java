/*
 * Loading indicator that inflates a layout holding a spinning image, a title and a subtitle, then
 * sets its texts by load mode when shown and resets them when hidden. The base constructor calls
 * onInit and then hide, so the view starts gone and showing the done text. onShow restarts a
 * continuous rotation and either shows the refreshing text or, for other modes, the pull text plus
 * a hint view.
 */
package com.cmcm.recyclelibrary.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.recyclelibrary.R;
import com.cmcm.recyclelibrary.util.LoadMode;

public class RotateLoadingView extends BaseLoadingView {

	/**
	 * Fields filled in onInit must have no initializer: onInit runs inside the super constructor,
	 * and initializers run after it returns, so they would overwrite those values.
	 */
	private RotateAnimation rotateAnimation;

	private Matrix imageMatrix;

	private ImageView imageView;

	private TextView textView;

	private TextView subtitleView;

	private RelativeLayout container;

	private FrameLayout.LayoutParams layoutParams;

	private String pullText;
	private String refreshingText;
	private String doneText;
	
	private boolean suppressHint = false;
	
	private Drawable drawable;
	
	private String subtitle;

	public RotateLoadingView(Context context, LoadMode headerMode) {
		super(context, headerMode);
	}

	/**
	 * 初始视图
	 */
	@Override
	protected void onInit() {

		// 添加child layout
		View header = LayoutInflater.from(context).inflate(R.layout.c,this, false);

		container = (RelativeLayout) header.findViewById(R.id.a);
		textView = (TextView) header.findViewById(R.id.l);
		subtitleView = (TextView) header.findViewById(R.id.m);
		imageView = (ImageView) header.findViewById(R.id.b);
		layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
		refreshingText = context.getResources().getString(R.string.l);
		pullText = context.getResources().getString(R.string.k);
		doneText = context.getResources().getString(R.string.a);
		
		subtitle = loadSubtitle();
		if(!TextUtils.isEmpty(subtitle)){
			subtitleView.setText(subtitle);
		}
		
		drawable = context.getResources().getDrawable(R.drawable.a);

		// Two full turns around the image centre every 1200 ms, restarting from zero without end.
		rotateAnimation = new RotateAnimation(0, 720, RotateAnimation.RELATIVE_TO_SELF, 0.5f,RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(INTERPOLATOR);
		rotateAnimation.setDuration(1200);
		rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
		rotateAnimation.setRepeatMode(RotateAnimation.RESTART);

		addView(header);
	}
	
	@Override
	protected void onShow() {
		
		setVisibility(View.VISIBLE);
		imageView.setImageDrawable(drawable);
		
		// Clearing first makes each show restart the spin from zero.
		if (imageView.getAnimation() != null) {
			imageView.clearAnimation();
		}
		
		imageView.startAnimation(rotateAnimation);

		if (LoadMode.BOTH == mode || LoadMode.TOP == mode) {
			if (textView != null) {
				textView.setText(refreshingText);
			}
			if (subtitleView != null) {
				// The subtitle shows only when onInit loaded non-empty text.
				if (TextUtils.isEmpty(subtitle)) {
					subtitleView.setVisibility(View.GONE);
				} else {
					subtitleView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (textView != null) {
				textView.setText(pullText);
			}
			// The hint appears unless the host package matches one fixed name or
			// setSuppressHint(true) was called.
			if (!getContext().getPackageName().equals("com.cmcm.videome")) {
				if (!suppressHint) {
					View ptrHintView = findViewById(R.id.c);
					ptrHintView.setVisibility(View.VISIBLE);
				}
			}
		}
		
	}

	/**
	 * 隐藏
	 */
	@Override
	protected void onHide() {
		if (textView != null) {
			textView.setText(doneText);
		}
		
		// Setting the drawable again and clearing the animation leaves a still image for the next
		// show.
		Drawable drawable = getResources().getDrawable(R.drawable.a);
		imageView.setImageDrawable(drawable);
		imageView.setVisibility(VISIBLE);
		imageView.clearAnimation();
		// resetMatrix does nothing while imageMatrix is null.
		resetMatrix();
		subtitleView.setVisibility(GONE);
		setVisibility(View.GONE);
	}

	private void resetMatrix() {
		if (imageMatrix != null) {
			imageMatrix.reset();
			imageView.setImageMatrix(imageMatrix);
		}
	}
	
	private String loadSubtitle() {
	    return "";
	}

	/**
	 * Takes effect on the next onShow in a mode other than BOTH or TOP.
	 */
	public void setSuppressHint(boolean suppressHint) {
		this.suppressHint = suppressHint;
	}

}
