/*
 * Hosts a vertical RecyclerView of related items inside a vertical LinearLayout that inflates its
 * own child layout. The one-argument constructor inflates the view, gives the list a vertical
 * LinearLayoutManager and a divider decoration, and starts the layout hidden through
 * VisibilityUtil. setAdapter then fills the list, and setScrollToTop decides whether attaching an
 * adapter also calls setSpacing(0).
 */
package com.cmcm.onews.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cmcm.onews.sdk.R;
import com.cmcm.onews.util.DividerDecoration;

/**
 * 相关新闻布局
 */
public class NewsRelateLayout extends LinearLayout {
    /**
     * Only the one-argument constructor assigns this field, so setAdapter needs an instance built
     * that way.
     */
    public RecyclerView recyclerView;
    VisibilityUtil relatedHelper = new VisibilityUtil();

    public NewsRelateLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.onews__news_relate_layout, this);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.onews__relate_background));
        recyclerView = (RecyclerView) this.findViewById(R.id.onews__relate_list);
        LinearLayoutManager layout = new LinearLayoutManager(this.getContext());
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        // Auto-measure lets the list measure itself to the height of its items rather than to a
        // fixed size.
        layout.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layout);
        recyclerView.setNestedScrollingEnabled(false);
        DividerDecoration decoration = new DividerDecoration(getContext(), false);
        recyclerView.addItemDecoration(decoration);
        relatedHelper.applyVisibility(this, View.GONE);
    }

    public NewsRelateLayout(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    public void setAdapter(RecyclerView.Adapter adapter){
        recyclerView.setAdapter(adapter);
        // scrollToTop is read only here, so setScrollToTop must be called before setAdapter to
        // have any effect.
        if (scrollToTop) {
            setSpacing(0);
        }
    }

    private boolean scrollToTop;

    public void setScrollToTop(boolean scrollToTop) {
        this.scrollToTop = scrollToTop;
    }

    public void setSpacing(int spacing) {

        // The value goes straight to applyVisibility in the same slot the constructor fills with
        // View.GONE; setAdapter passes 0, which is the value of View.VISIBLE.
        relatedHelper.applyVisibility(this, spacing);
    }

}
