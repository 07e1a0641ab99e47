/*
 * Shows a TextItem's text in the aF view. For other item types, bind leaves the view unchanged, so
 * the old text remains.
 */
package com.cmcm.osvideo.sdk.adapter;

import android.view.View;
import android.widget.TextView;

import com.cmcm.osvideo.sdk.R;

public class TextViewHolder extends BaseViewHolder {

    public TextView textView;

    public TextViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.aF);
    }

    @Override
    public void bind(BaseItem baseItem) {
        if (baseItem instanceof TextItem) {
            textView.setText( ( (TextItem) baseItem).text);
        }
    }
}
