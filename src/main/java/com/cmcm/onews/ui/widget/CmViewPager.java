package com.cmcm.onews.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager whose page-settling scroller can be replaced: field {@code m} holds the scroller that
 * runs the scroll after a swipe or a setCurrentItem (NewsLockFragment puts a fixed-duration one
 * there). It starts as the pager's own scroller; a scroller put in {@code m} is handed to the
 * pager before its next scroll.
 */
public class CmViewPager extends ViewPager {
    private static Field pagerScrollerField;

    /** The scroller that settles pages. */
    Scroller m;
    private Scroller applied;

    public CmViewPager(Context context) {
        super(context);
        readScroller();
    }

    public CmViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        readScroller();
    }

    private static synchronized Field scrollerField() {
        if (pagerScrollerField == null) {
            try {
                pagerScrollerField = ViewPager.class.getDeclaredField("mScroller");
                pagerScrollerField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                return null;
            }
        }
        return pagerScrollerField;
    }

    private void readScroller() {
        Field field = scrollerField();
        if (field != null) {
            try {
                m = (Scroller) field.get(this);
                applied = m;
            } catch (IllegalAccessException e) {
                // the pager keeps its own scroller
            }
        }
    }

    /** Hands a scroller newly put in {@code m} to the pager. */
    final void applyScroller() {
        if (m == null || m == applied) {
            return;
        }
        Field field = scrollerField();
        if (field != null) {
            try {
                field.set(this, m);
                applied = m;
            } catch (IllegalAccessException e) {
                // the pager keeps the scroller it has
            }
        }
    }

    @Override
    public void setCurrentItem(int item) {
        applyScroller();
        super.setCurrentItem(item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        applyScroller();
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        applyScroller();
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        applyScroller();
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        applyScroller();
        super.computeScroll();
    }
}
