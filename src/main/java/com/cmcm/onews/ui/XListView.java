/*
 * A ListView that measures as tall as its content instead of the height it is given.
 */
package com.cmcm.onews.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class XListView extends ListView {

	public XListView(Context context) {
		super(context);
	}
	
	public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		
		// The size is shifted right by two bits because MeasureSpec keeps the mode in the top two
		// bits. AT_MOST makes ListView add up its item heights.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST)); // 重写heightMeasureSpec,设定高度要足够大
	}

}
