package com.cmcm.recyclelibrary.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.cmcm.recyclelibrary.util.LoadMode;

public abstract class BaseLoadingView extends FrameLayout {

	static final Interpolator INTERPOLATOR = new LinearInterpolator();
	/**
	 * The context
	 */
	protected Context context;

	protected LoadMode mode;

	/**
	 * The constructor for <code>BaseLoadingView</code>
	 *
	 * @param context The context
	 * @param mode    The mode of this Layout
	 */
	public BaseLoadingView(Context context, LoadMode mode) {
		super(context);
		this.context = context;
		this.mode = mode;
		// Runs inside the superclass constructor, before subclass field initializers and
		// constructor bodies. Fields assigned here without an initializer keep their value.
		onInit();
		// Every instance starts hidden.
		hide();
	}

	/**
	 * Hook for subclasses to build their child layout
	 */
	protected void onInit() {
	}

	/**
	 * Show this view
	 */
	public final void show() {
		// show() is final, while hide() may be overridden.
		onShow();
	}

	/**
	 * Hide this view
	 */
	public void hide() {
		onHide();
	}

	protected abstract void onShow();

	protected abstract void onHide();

}
