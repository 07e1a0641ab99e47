/*
 * A transparent list footer holding an inflated loading layout; it starts gone, shrinks to a
 * 1-pixel row when gone and otherwise takes the height given to setVisibleHeight.
 */
package com.cmcm.onews.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.cmcm.onews.sdk.R;

public class LoadingFooterView
  extends FrameLayout
{
  private int visibleHeight = 1;
  
  public LoadingFooterView(Context context)
  {
    super(context);
    LayoutInflater.from(context).inflate(R.layout.v, this);
    setBackgroundColor(0);
    setVisibilityState(8);
  }
  
  /**
   * Unlike VisibilityUtil, it acts even when the visibility is unchanged, and every non-gone
   * state, invisible included, re-applies the stored height, which stays 1 until setVisibleHeight
   * is called.
   */
  public void applyVisibility(View view, int visibility)
  {
    view.setVisibility(visibility);
    if (visibility == 8)
    {
      if (view.getHeight() != 1) {
        view.setLayoutParams(new AbsListView.LayoutParams(-1, 1));
      }
    }
    else
    {
      view.setLayoutParams(new AbsListView.LayoutParams(-1, this.visibleHeight));
      view.requestLayout();
    }
  }
  
  public void setVisibilityState(int visibility)
  {
    applyVisibility(this, visibility);
  }
  
  public void setVisibleHeight(int height)
  {
    this.visibleHeight = height;
  }
}
