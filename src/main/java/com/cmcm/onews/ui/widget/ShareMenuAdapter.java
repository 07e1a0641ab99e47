/*
 * Feeds ShareItem entries to the share grid, inflating a cell per new view and reusing recycled
 * cells through a tagged ShareMenuViewHolder, so view lookups run once per cell.
 */
package com.cmcm.onews.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.onews.model.ShareItem;
import com.cmcm.onews.sdk.R;

import java.util.ArrayList;

public class ShareMenuAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced in the constructor by the caller's own list, so edits to ShareMenu.shareItems are
     * seen by later getCount and getView calls.
     */
    private ArrayList items = new ArrayList();
    final ShareMenu shareMenu;

    public ShareMenuAdapter(ShareMenu shareMenu, Context context, ArrayList items) {
        super();
        this.shareMenu = shareMenu;
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareMenuViewHolder viewHolder = null;
        // New cells store their holder as the view tag and recycled cells read it back, so every
        // converted view must come from this adapter.
        if (convertView == null) {
            viewHolder = new ShareMenuViewHolder(shareMenu);
            convertView = LayoutInflater.from(context).inflate(R.layout.share_menu_item, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.share_item_icon);
            viewHolder.label = (TextView) convertView.findViewById(R.id.share_item_label);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ShareMenuViewHolder) convertView.getTag();
        }
        ShareItem item = (ShareItem) items.get(position);
        viewHolder.icon.setImageDrawable(item.icon);
        viewHolder.label.setText(item.label);
        return convertView;
    }
}
