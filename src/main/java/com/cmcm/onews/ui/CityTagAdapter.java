/*
 * Turns a list of city names into tappable tag views inside a FlowView. setCities rebuilds every
 * tag from the default-city item layout, and each tag's click forwards its city name to whatever
 * listener is set at click time.
 */
package com.cmcm.onews.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import news.aggregator.food.R;

public class CityTagAdapter {
    private FlowView flowView;

    CityClickListener listener;
    private Context context;

    private ViewGroup.MarginLayoutParams itemMargins;
    private List cities = new ArrayList();

    public CityTagAdapter(Context context, FlowView flowView) {
        this.context = context;
        this.flowView = flowView;
        // Despite the Dp suffix, these hold pixel values converted from 12 dp and 8 dp; they
        // become the bottom and right margins of every tag.
        int verticalSpacingDp = DisplayUtils.dpToPx(NewsSdk.INSTAMCE.getAppContext(), 12f);
        int horizontalSpacingDp = DisplayUtils.dpToPx(NewsSdk.INSTAMCE.getAppContext(), 8f);
        itemMargins = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemMargins.setMargins(0,0,horizontalSpacingDp,verticalSpacingDp);
    }

    public void setCities(List cities) {
        // A null or empty list is ignored, so the previously shown tags stay on screen.
        if (cities != null && cities.isEmpty() == false) {
            this.cities.clear();
            flowView.removeAllViews();
            this.cities.addAll(cities);
            // Elements are cast to String, so a list holding any other type fails here with
            // ClassCastException.
            for (int i = 0; i < this.cities.size(); i++) {
                final String city = (String) this.cities.get(i);
                View view = createCityView(city);
                flowView.addView(view, itemMargins);
            }
        }
    }

    private View createCityView(final String city) {
        View layout = View.inflate(context, R.layout.onews__item_default_city, null);
        TextView textView = (TextView) layout.findViewById(R.id.tv_default_city);
        textView.setText(city);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read on each click, so setListener works even when it is
                // called after the tags were built.
                if (listener != null) {
                    listener.onCitySelected(city);
                }
            }
        });
        return layout;
    }

    public void setListener(CityClickListener listener) {
        this.listener = listener;
    }
}
