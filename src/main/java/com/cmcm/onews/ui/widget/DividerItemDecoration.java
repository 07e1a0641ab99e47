/*
 * Draws a drawable as a horizontal divider under each visible RecyclerView child. getItemOffsets
 * reserves the drawable's intrinsic height below each visible child, and onDraw paints the
 * drawable into that strip, spanning the parent's width inside its horizontal padding.
 */
package com.cmcm.onews.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
	
	private Drawable divider;
	
	public DividerItemDecoration(Context context, int resId) {
		divider = ContextCompat.getDrawable(context, resId);
	}
	
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Hidden or gone children get no offset, which matches onDraw skipping them, so no empty
		// gap is left.
		if (view.getVisibility() == View.VISIBLE) {
			outRect.bottom = divider.getIntrinsicHeight();
		} else {
			outRect.bottom = 0;
		}
	}
	
	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			if (parent.getChildAt(i).getVisibility() == View.VISIBLE) {
				final View child = parent.getChildAt(i);
				final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
				// The divider starts below the child's bottom margin. For example, bottom 300,
				// margin 8 and a 2 px drawable give a top of 308 and a bottom of 310.
				final int top = child.getBottom() + params.bottomMargin;
				final int bottom = top + divider.getIntrinsicHeight();
				divider.setBounds(left, top, right, bottom);
				divider.draw(c);
			}
			
		}
	}

}
