/*
 * A CmViewAnimator holding an inflated tip layout whose text uses the FontManager typeface; it
 * starts gone and shrinks to a 1-pixel list row when hidden.
 */
package com.cmcm.onews.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.TextView;

import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.widget.CmViewAnimator;
import com.cmcm.onews.util.font.FontManager;

public class TipAnimatorView extends CmViewAnimator {
  public TipAnimatorView(Context context) {
    super(context);
    LayoutInflater.from(context).inflate(R.layout.W, this);
    setBackgroundColor(getResources().getColor(R.color.j));
    TextView textView = (TextView)findViewById(R.id.Q);
    textView.setTypeface(FontManager.getInstance().getTypeface(context));
    setVisibilityState(8);
  }
  
  public void setVisibilityState(int visibility)
  {
    // Follows the same rules as VisibilityUtil.applyVisibility: an unchanged state is skipped,
    // gone sets height 1, visible with a height of 5 or less restores wrap-content height, and
    // invisible changes visibility only.
    if (getVisibility() != visibility)
    {
      setVisibility(visibility);
      if (visibility == 8)
      {
        if (getHeight() != 1) {
          setLayoutParams(new AbsListView.LayoutParams(-1, 1));
        }
      }
      else if ((visibility == 0) && (getHeight() <= 5))
      {
        setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        requestLayout();
      }
    }
  }
}
