/*
 * Holds one dot's mutable drawing values, which the animators write directly through its public
 * fields.
 */
package com.cmcm.recyclelibrary.widget;

public class LoadingState {
	final NRLoadingView view;
	public float baseX;
	public float baseY;
	public float startX;
	public float startY;
	public float x;
	public float y;
	public float progress;
	public float radius;
	public float amplitude;
	public float strokeWidth;
	public float rotation;
	public LoadingState(NRLoadingView view){
		this.view=view;
	}

	/**
	 * Stores the radius, amplitude and stroke width, and moves the current point x, y back to the
	 * given base position.
	 */
	public void setValues(float baseX,float baseY,float progress,float radius,float amplitude,float stroke){
		this.baseY=progress;
		this.baseX=baseX;
		this.progress=progress;
		this.x=baseX;
		this.y=baseY;
		this.radius=radius;
		this.amplitude=amplitude;
		this.strokeWidth=stroke;
	}
	public void setOrigin(float startX,float startY){
		this.startX=startX;
		this.startY=startY;
	}
	
	public void setRotation(float rotation){
		this.rotation=rotation;
	}
}
