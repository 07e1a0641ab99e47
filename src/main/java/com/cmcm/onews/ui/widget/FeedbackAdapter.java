/*
 * Feeds a list of FeedbackOption objects into a list-style view, showing each option as a text
 * cell styled by whether it is checked. A tap calls toggle, which flips the option, asks the
 * owning FeedbackPopup to refresh its submit button, and redraws. The two getters then split the
 * checked texts into mandatory and optional groups for submission. The list is the same object the
 * popup built, so checked flags set here are what the popup reads.
 */
package com.cmcm.onews.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class FeedbackAdapter extends BaseAdapter {
    private List<FeedbackOption> items;
    final FeedbackPopup owner;

    public FeedbackAdapter(FeedbackPopup owner, List<FeedbackOption> items) {
        super();
        this.owner = owner;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Only a null view is inflated; a recycled one is reused. Both branches below reset text,
        // background and color, so no earlier option's look remains.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) NewsSdk.INSTAMCE.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.H, null);
        }
        FeedbackOption option = items.get(position);
        TextView tv = (TextView) view.findViewById(R.id.as);
        tv.setText(option.getText());
        if (option.isChecked()) {
            tv.setBackgroundResource(R.drawable.w);
            tv.setTextColor(ContextCompat.getColor(tv.getContext(), R.color.c));
        } else {
            tv.setBackgroundResource(R.drawable.v);
            tv.setTextColor(Color.parseColor("#FF727272"));
        }
        return view;
    }

    /**
     * Returns a new list holding only options that are both checked and mandatory, in list order.
     * Callers may add to it or remove from it without touching the options.
     */
    public List<String> getSelectedTexts() {
        List<String> selectedTexts = new ArrayList<String>();
        Iterator<FeedbackOption> it = items.iterator();
        while (it.hasNext()) {
            FeedbackOption option = it.next();
            if (option.isChecked() && option.isMandatory()) {
                selectedTexts.add(option.getText());
            }
        }
        return selectedTexts;
    }

    /**
     * Also returns a new list, so submit can append a default reason or remove the custom entry
     * freely.
     */
    public List<String> getOptionalSelectedTexts() {
        List<String> selectedTexts = new ArrayList<String>();
        Iterator<FeedbackOption> it = items.iterator();
        while (it.hasNext()) {
            FeedbackOption option = it.next();
            if (option.isChecked() && !option.isMandatory()) {
                selectedTexts.add(option.getText());
            }
        }
        return selectedTexts;
    }

    public void toggle(int position) {
        // Positions at or past the end are ignored, and then neither the popup nor the view is
        // refreshed.
        if (!items.isEmpty() && items.size() > position) {
            FeedbackOption option = items.get(position);
            if (option.isChecked()) {
                option.setChecked(false);
            } else {
                option.setChecked(true);
            }
            // The popup's button label is refreshed before the redraw, so it reflects the new
            // checked set.
            owner.updateSubmitButton(items);
            notifyDataSetChanged();
        }
    }
}
