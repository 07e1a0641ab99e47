/*
 * A placeholder view that switches between a loading state and a no-network state. The constructor
 * inflates the layout into this view and binds its children. showLoading and showNoNet each change
 * the same children's visibility, the root background and the progress bar's animation, in
 * opposite directions.
 */
package com.cmcm.onews.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.widget.MareriaProgressBar;

public class NewsOneNoNetView extends RelativeLayout {

	private LinearLayout contentLayout;
	private LinearLayout emptyLayout;
	private ImageView iconView;
	private MareriaProgressBar loadingBar;
	private RelativeLayout rootLayout;


	public NewsOneNoNetView(Context context) {
		// Delegates to the two-argument constructor, which inflates the layout and binds the child views.
		this(context, null);
	}

	public NewsOneNoNetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.onews_no_net_view, this);
		contentLayout = (LinearLayout) findViewById(R.id.onews_no_net_content);
		emptyLayout = (LinearLayout) findViewById(R.id.onews_no_net_loading_layout);
		iconView=(ImageView) findViewById(R.id.onews_no_net_icon);
		loadingBar = (MareriaProgressBar) findViewById(R.id.onews_no_net_progress);
		rootLayout= (RelativeLayout) findViewById(R.id.onews_no_net_root);
	}

	
	
	public void setStateVisibility(int state){
		// Calls setVisibility only when the value actually changes.
		if (state != getVisibility()){
			setVisibility(state);
		}
	}
	/**
	 * 根布局
	 */
	public View getRootLayout(){
		return rootLayout;
	}
	/**
	 * 显示没网的页面
	 */
	public void showNoNet() {
		rootLayout.setBackgroundResource(R.drawable.onews_no_net_background);
		// In the no-network state the loading layout turns invisible but keeps its space, the icon
		// is removed, the message content is shown and the progress animation stops.
		emptyLayout.setVisibility(INVISIBLE);
        iconView.setVisibility(View.GONE);
		contentLayout.setVisibility(VISIBLE);
		loadingBar.stop();

	}
	/**
	 * 显示在加载页面
	 */
	public void showLoading() {
		// In the loading state the progress bar starts, the content is removed from layout with
		// GONE, and the root switches to the loading background.
		emptyLayout.setVisibility(VISIBLE);
		iconView.setVisibility(VISIBLE);
		loadingBar.start();
		contentLayout.setVisibility(GONE);
		rootLayout.setBackgroundResource(R.drawable.onews_loading_background);
	}

}
