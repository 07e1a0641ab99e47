/*
 * Base activity that lets the user close the screen by swiping it away. onCreate moves the
 * window's existing content into a SwipeBackLayout configured by a SwipeBackConfig. The attached
 * listener reacts to the slide: while the user slides, it blends the status bar colour on API 21
 * and above. When a swipe completes, it calls the onSlideClosed hook and then finishes without a
 * transition.
 */
package com.cmcm.onews.ui;

import android.animation.ArgbEvaluator;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.onews.ui.swipeback.SwipeBackConfig;
import com.cmcm.onews.ui.swipeback.SwipeBackLayout;
import com.cmcm.onews.ui.swipeback.SwipeBackListener;

import news.aggregator.food.R;

public class NewsSlideActivity extends NewsBaseUIActivity {

	protected SwipeBackLayout slidePanel;
	protected SwipeBackConfig slideConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupSlidePanel();
	}

	private void setupSlidePanel() {
		slideConfig = new SwipeBackConfig();
		slideConfig.setViewWidth(Color.parseColor("#689F38"));
		slideConfig.setViewHeight(Color.parseColor("#00000000"));
		slideConfig.setFlingVelocity(2400f);
		slideConfig.setEdgeFraction(0.4f);
		slideConfig.setSwipeEnabled(true);

		// Wrap the window's content view in the slide panel.
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
		View originContentView = rootView.getChildAt(0);
		// The child must leave the decor view before it is added to the panel, because a View can
		// have only one parent. Re-adding the panel at index 0 keeps it where the content was.
		rootView.removeViewAt(0);
		slidePanel = new SwipeBackLayout(this, originContentView, slideConfig);
		slidePanel.setId(R.id.onews__slidable_panel);

		originContentView.setId(R.id.onews__slidable_content);
		slidePanel.addView(originContentView);
		rootView.addView(slidePanel, 0);

		slidePanel.setListener(new SwipeBackListener() {
			private final ArgbEvaluator evaluator = new ArgbEvaluator();

			@Override
			public void onStateChanged(int state) {
			}

			@Override
			public void onSwipeCompleted() {
				// Subclasses get onSlideClosed before finish, and overridePendingTransition(0, 0)
				// turns off the exit animation for this finish.
				onSlideClosed();
				finish();
				overridePendingTransition(0, 0);
			}

			@Override
			public void onSwipeCancelled() {
			}

			@Override
			@TargetApi(21)
			public void onSlide(float offset) {
				// setStatusBarColor exists only from API 21. ArgbEvaluator blends the two config
				// values by offset: an offset of 0 yields the getViewWidth value, 1 yields the
				// getViewHeight value, and 0.5 yields a midpoint.
				if (Build.VERSION.SDK_INT >= 21 && slideConfig.hasSize()) {
					Integer color = (Integer) evaluator.evaluate(offset,
							slideConfig.getViewWidth(),
							slideConfig.getViewHeight());
					getWindow().setStatusBarColor(color);
				}
			}
		});
	}
	
	protected void onSlideClosed() {
	}
}
