/*
 * Callbacks from SwipeBackLayout: the slide offset, each drag state, and the swipe's final
 * outcome.
 */
package com.cmcm.onews.ui.swipeback;

public abstract interface SwipeBackListener
{
  public abstract void onSlide(float paramFloat);
  
  public abstract void onStateChanged(int paramInt);
  
  public abstract void onSwipeCancelled();
  
  public abstract void onSwipeCompleted();
}
