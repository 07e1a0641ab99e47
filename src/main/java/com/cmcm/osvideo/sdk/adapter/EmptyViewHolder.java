/*
 * Holds a blank row that needs no data, so bind ignores any item.
 */
package com.cmcm.osvideo.sdk.adapter;

import android.view.View;

public class EmptyViewHolder extends BaseViewHolder {
    
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
    
    @Override
    public void bind(BaseItem baseItem) {
    }
}
