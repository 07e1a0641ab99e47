/*
 * Drives one dot's vertical offset and progress by scrubbing two five-second linear animators that
 * are never started. setProgress turns a 0–1 fraction into a play time, each animator's listener
 * writes into the shared LoadingState, and only the offset listener asks the view to redraw.
 */
package com.cmcm.recyclelibrary.widget;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

public class LoadingAnimator {
	private ValueAnimator offsetAnimator;
	private ValueAnimator scaleAnimator;
	final NRLoadingView view;
	LoadingState state;
	
	public LoadingAnimator(final NRLoadingView view,final LoadingState state){
		this.view=view;
		this.state=state;
		offsetAnimator=new ValueAnimator();
		offsetAnimator.setInterpolator(new LinearInterpolator());
		// The range is fixed at construction from view.unit and view.height, so later size changes
		// are not picked up.
		offsetAnimator.setFloatValues((view.unit*1.4f),(view.height/2f));
		offsetAnimator.setDuration(5*1000);
		offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value=(float) animation.getAnimatedValue();
				state.y=value;
				view.invalidate();
			}
		});
		scaleAnimator=new ValueAnimator();
		scaleAnimator.setDuration(5*1000);
		scaleAnimator.setInterpolator(new LinearInterpolator());
		scaleAnimator.setFloatValues((view.unit*1.4f),(state.baseY));
		scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value=(float) animation.getAnimatedValue();
				state.progress=value;
			}
		});
	}

	public void setProgress(float progress){
		state.x=state.baseX;
		// Example: progress 0.5 gives 2500 ms, which puts both values halfway through their
		// ranges.
		offsetAnimator.setCurrentPlayTime((long) (progress*5000));
		scaleAnimator.setCurrentPlayTime((long) (progress*5000));
	}
}
