/*
 * Plays one pull cycle for a single dot. start builds three animators over the given LoadingState:
 * two swing an angle from -90 to 90 degrees over view.duration to set x and y, and one carries
 * progress out to startY and back over view.cycleDuration. Only the progress animator waits for
 * the delay and triggers redraws. stop cancels whichever animators the latest start created.
 */
package com.cmcm.recyclelibrary.widget;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

public class PullAnimator {
	private ValueAnimator moveAnimator;
	private ValueAnimator sweepAnimator;
	private ValueAnimator bounceAnimator;
	final NRLoadingView view;
	public PullAnimator(NRLoadingView view){
		this.view=view;
	}
	public void start(final LoadingState state,int delay){
		
		sweepAnimator=new ValueAnimator();
		sweepAnimator.setFloatValues(-90f,0f, 90f);
		sweepAnimator.setDuration(view.duration);
		// The first dot eases in and out, while other dots overshoot slightly, so their angle
		// briefly passes 90 degrees before settling.
		if(state==view.dot1){
			sweepAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		}else{
			sweepAnimator.setInterpolator(new OvershootInterpolator(0.5f));
		}
		sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value=(float) animation.getAnimatedValue();
				float radius=state.radius;
				double x=(Math.sin(Math.toRadians(value))*(radius));
				// x = baseX + radius + radius·sin(angle): at -90 it is baseX, at 0 it is
				// baseX+radius, and at 90 it is baseX+2·radius.
				state.x=radius+((float) x+state.baseX);
			}
		});
		
		bounceAnimator=new ValueAnimator();
		bounceAnimator.setDuration(view.duration);
		if(state==view.dot1){
			bounceAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		}else{
			bounceAnimator.setInterpolator(new OvershootInterpolator(0.5f));
		}
		bounceAnimator.setFloatValues(-90f, 0f, 90f);
		bounceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value=(float) animation.getAnimatedValue();
				double y=state.amplitude*Math.cos(Math.toRadians(value));
				// cos is 0 at ±90 and 1 at 0, so y starts at the vertical centre, moves by
				// amplitude mid-swing and returns to the centre.
				state.y=(float) y+view.height/2f;
			}
		});
		moveAnimator=new ValueAnimator();
		moveAnimator.setDuration(view.cycleDuration);
		if(state==view.dot1){
			moveAnimator.setInterpolator(new DecelerateInterpolator());
		}else{
			moveAnimator.setInterpolator(new DecelerateInterpolator());
		}
		moveAnimator.setStartDelay(delay);
		moveAnimator.setFloatValues(state.baseY,state.startY,state.baseY);
		moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value=(float) animation.getAnimatedValue();
				state.progress=value;
				view.invalidate();
			}
		});
		sweepAnimator.start();
		bounceAnimator.start();
		moveAnimator.start();
	}
	
	public void stop(){
		// The null checks cover stop being called before any start.
		if(sweepAnimator!=null){
			sweepAnimator.cancel();
		}
		if(bounceAnimator!=null){
			bounceAnimator.cancel();
		}
		if(moveAnimator!=null){
			moveAnimator.cancel();
		}
	}
}
