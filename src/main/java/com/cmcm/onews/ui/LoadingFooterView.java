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
  
  public LoadingFooterView(Context paramContext)
  {
    super(paramContext);
    LayoutInflater.from(paramContext).inflate(R.layout.v, this);
    setBackgroundColor(0);
    setVisibilityState(8);
  }
  
  /**
   * Unlike VisibilityUtil, this resets layout params even when the visibility is unchanged.
   * Visible states use visibleHeight, which defaults to 1px.
   */
  public void applyVisibility(View paramView, int paramInt)
  {
    paramView.setVisibility(paramInt);
    if (paramInt == 8)
    {
      if (paramView.getHeight() != 1) {
        paramView.setLayoutParams(new AbsListView.LayoutParams(-1, 1));
      }
    }
    else
    {
      paramView.setLayoutParams(new AbsListView.LayoutParams(-1, this.visibleHeight));
      paramView.requestLayout();
    }
  }
  
  public void setVisibilityState(int paramInt)
  {
    applyVisibility(this, paramInt);
  }
  
  /**
   * Takes effect at the next non-GONE setVisibilityState call.
   */
  public void setVisibleHeight(int paramInt)
  {
    this.visibleHeight = paramInt;
  }
}
