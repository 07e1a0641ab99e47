/*
 * Shows a weather card as an overlay on the lock cover. showWeather makes the overlay visible,
 * creates a single NewsLockWeatherView on first use, sizes it to the caller's width and height,
 * and fades it in over 200 ms. A tap outside the card calls hideWeather, which fades it out; when
 * that fade ends, it removes the card and sets the overlay GONE. Visibility checks turn a repeated
 * show or hide into a no-op.
 */
package com.cmcm.weather.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cmcm.onews.util.AnimatorCompat;
import com.cmcm.weather.data.WeatherDataManager;
import com.cmcm.weather.netinfo.RefreshReason;

import news.aggregator.food.R;

public class LockCoverWeatherView extends RelativeLayout {
    private DismissListener dismissListener;
    private RelativeLayout weatherLayout;
    FrameLayout weatherContainer;
    private FrameLayout weatherContainerBg;
    private NewsLockWeatherView weatherView;
    /**
     * Set from the start of either fade until that fade's onAnimationEnd. hideWeather returns
     * early while it is true, so a tap during the fade-in is ignored.
     */
    boolean animating = false;
    private boolean disabled = false;
    
    public LockCoverWeatherView(Context context) {
        this(context, null);
    }
    
    public LockCoverWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.lock_cover_weather_layout, this);
        weatherContainer = (FrameLayout)findViewById(R.id.weather_container);
        weatherContainerBg = (FrameLayout)findViewById(R.id.weather_container_bg);
        weatherLayout = (RelativeLayout)findViewById(R.id.weather_layout);
        setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                hideWeather();
            }
        });
        
        // Swallow clicks so they don't reach the dismissing parent listener
        weatherContainer.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
            }
        });
    }
    
    /**
     * Does nothing when the overlay is already VISIBLE or disabled is set. Otherwise width and
     * height become the card's size inside the container.
     */
    public void showWeather(int marginTop, int width, int height) {
        
        if (getVisibility() == VISIBLE)
            return;
        
        if (disabled) {
            return;
        }
        AnimatorCompat.setVisibility(this, VISIBLE);
        
        // The same weatherView instance is added again on every show, so the container is emptied
        // first. Adding a view that still has a parent throws IllegalStateException.
        weatherContainer.removeAllViews();
        
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        
        ensureWeatherView();
        weatherContainer.addView(weatherView, params);
        
        animating = true;
        weatherContainerBg.setAlpha(0);
        weatherContainerBg.animate().alpha(1).setDuration(200).start();
        weatherLayout.setAlpha(0.3f);
        weatherLayout.animate()
                .alpha(1)
                .setDuration(200)
                .setListener(new Animator.AnimatorListener() {
                    
                    @Override
                    public void onAnimationStart(Animator animator) {
                        
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                        
                    }
                })
                .start();
        
    }
    
    /**
     * Creates the card once and keeps it for later shows. Only that first creation asks
     * WeatherDataManager for an initial update with the default reason.
     */
    private void ensureWeatherView() {
        if (weatherView != null)
            return;
        
        weatherView = new NewsLockWeatherView(getContext());
        WeatherDataManager.getInstance().requestFirstUpdate(RefreshReason.DEFAULT);
    }
    
    /**
     * Returns when already GONE or while a fade runs. The card is removed and the overlay set GONE
     * only in onAnimationEnd, so the overlay stays visible during the 200 ms fade.
     */
    public void hideWeather() {
        if (getVisibility() == GONE)
            return;
        
        if (animating)
            return;
        
        animating = true;
        
        weatherContainerBg.setAlpha(1);
        weatherContainerBg.animate().alpha(0).setDuration(200).start();
        weatherLayout.setAlpha(1f);
        weatherLayout.animate()
                .alpha(0.3f)
                .setDuration(200)
                .setListener(new Animator.AnimatorListener() {
            
                    @Override
                    public void onAnimationStart(Animator animator) {
                        
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        animating = false;
                        weatherContainer.removeAllViews();
                        AnimatorCompat.setVisibility(LockCoverWeatherView.this, GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                        
                    }
                })
                .start();
        // The dismiss callback runs right after the fade starts, while the overlay is still
        // visible, not when the fade ends.
        if (dismissListener != null)
            dismissListener.onDismiss();
    }
}
