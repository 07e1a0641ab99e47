/*
 * Refresh header that inflates layout d with a red background and shows any non-empty refresh
 * result message, hiding it again when the UI resets.
 */
package com.cmcm.recyclelibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.cmcm.recyclelibrary.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class TextRefreshHeader extends RefreshHeader {
	
	private TextView messageView;
	
	public TextRefreshHeader(Context context) {
		super(context);
		// Looked up after super returns; if the id is absent the field stays null, and the later
		// null checks handle that.
		messageView = (TextView)findViewById(R.id.k);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.d;
	}
	
	@Override
	public void onRefreshComplete(String data, PtrFrameLayout ptrFrameLayout) {
		super.onRefreshComplete(data, ptrFrameLayout);
		
		Log.d("jdoe", "onUIRefreshComplete data:" + data);
		// Empty or null data leaves the message view as it was.
		if(messageView != null && !TextUtils.isEmpty(data)) {
			messageView.setVisibility(VISIBLE);
			messageView.setText(data);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setBackgroundColor(Color.RED);
	}
	
	@Override
	public void onUIReset(PtrFrameLayout ptrFrameLayout) {
		super.onUIReset(ptrFrameLayout);
		
		if(messageView != null) {
			// INVISIBLE keeps the message's space in the layout, unlike GONE.
			messageView.setVisibility(INVISIBLE);
		}
	}
	
}
