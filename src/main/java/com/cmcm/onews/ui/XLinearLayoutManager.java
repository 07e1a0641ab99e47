/*
 * Sizes a RecyclerView to the combined size of all its items. onMeasure measures each adapter
 * position through measureChild and sums the sizes along the orientation. The cross size comes
 * from the first item, and an EXACTLY spec overrides either total.
 */
package com.cmcm.onews.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class XLinearLayoutManager extends LinearLayoutManager 
{
	public XLinearLayoutManager(Context context) {
		super(context);
	}

	/**
	 * A reused output buffer: index 0 holds width plus margins, index 1 holds height plus margins.
	 */
	private int[] mChildSize = new int[2];

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
			int widthSpec, int heightSpec)
	{
		//  Set measure mode
		final int widthMode = View.MeasureSpec.getMode(widthSpec);
		final int heightMode = View.MeasureSpec.getMode(heightSpec);
		
		//  set size
		final int widthSize = View.MeasureSpec.getSize(widthSpec);
		final int heightSize = View.MeasureSpec.getSize(heightSpec);

		int realMeasureWidth = 0;
		int realMeasureHeight = 0;
		
		int count = this.getItemCount();
		// Measures every position reported by getItemCount(), not only the visible ones.
		for(int i=0; i<count; i++)
		{
			measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), 
					View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), mChildSize);
			
			// For example, a vertical list with item heights 100, 120 and 80 gives a height of 300
			// and the width of item 0.
			if(this.getOrientation() == LinearLayoutManager.HORIZONTAL)
			{
				realMeasureWidth += mChildSize[0];
				if(i == 0)
					realMeasureHeight = mChildSize[1];
			} 
			else
			{
				realMeasureHeight += mChildSize[1];
				if(i == 0)
					realMeasureWidth = mChildSize[0];
			}
		}

		switch (widthMode) 
		{
			// EXACTLY replaces the total with the given size and falls into the AT_MOST break.
			// AT_MOST and UNSPECIFIED keep the summed total without limiting it to the spec.
			case View.MeasureSpec.EXACTLY:
				realMeasureWidth = widthSize;
			case View.MeasureSpec.AT_MOST:
				break;
			case View.MeasureSpec.UNSPECIFIED:
				break;
		}

		switch (heightMode) 
		{
			case View.MeasureSpec.EXACTLY:
				realMeasureHeight = heightSize;
	        case View.MeasureSpec.AT_MOST:
	        	break;
	        case View.MeasureSpec.UNSPECIFIED:
	        	break;
		}

		this.setMeasuredDimension(realMeasureWidth, realMeasureHeight);
	}

	private void measureChild(RecyclerView.Recycler recycler, int position,
			int widthSpec, int heightSpec, int[] outDimensions)
	{
		View view = null;
		if(recycler == null)
			return;

		try {
			// Takes a view for the position from the recycler and hands it back with recycleView
			// once it is measured.
			view = recycler.getViewForPosition(position);
			if(view != null)
			{
				RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view
						.getLayoutParams();
				
				// Each child spec subtracts the manager's padding and applies the item's layout
				// params width or height.
				int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
						this.getPaddingLeft() + this.getPaddingRight(), lp.width);
				
				int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
						this.getPaddingTop() +  this.getPaddingBottom(), lp.height);
				
				view.measure(childWidthSpec, childHeightSpec);
				
				outDimensions[0] = view.getMeasuredWidth() + lp.leftMargin
						+ lp.rightMargin;
				
				outDimensions[1] = view.getMeasuredHeight() + lp.bottomMargin
						+ lp.topMargin;
				
				recycler.recycleView(view);
			}
		} catch (Exception e)
		{
			// A failure is printed, and outDimensions keeps whatever it held before.
			e.printStackTrace();
		}
	}
}
