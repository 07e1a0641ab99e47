/*
 * Holds the followed channels for a RecyclerView and records which of them were bound to a row and
 * which were tapped, so that reportShow can send both in one batch. setChannels replaces the list
 * and redraws it. Each first bind of a channel adds it to shown, and each first tap adds it to
 * clicked. reportShow sends copies of both lists and then empties them, which starts a new report
 * period.
 */
package com.cmcm.onews.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcm.onews.bitmapcache.AsyncImageView;
import com.cmcm.onews.model.ONewsChannel;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.ui.NewsSubscribeListActivty;
import com.cmcm.onews.ui.card.NewsReporter;

import java.util.ArrayList;
import java.util.List;

import news.aggregator.food.R;

/**
 * The channels the reader follows, one row each (icon, name, title). A tap opens the channel's
 * list, where it can be unfollowed. The channels shown and tapped since the last report are sent
 * by reportShow.
 */
public class SubscribeAdapter extends RecyclerView.Adapter<SubscribeAdapter.ChannelHolder> {

    private final Context context;
    private final ONewsScenario scenario;
    private final List<ONewsChannel> channels = new ArrayList<ONewsChannel>();
    /**
     * Channels bound since the last reportShow, each at most once. setChannels does not clear this
     * list, so a channel that has left the list is still reported.
     */
    private final List<ONewsChannel> shown = new ArrayList<ONewsChannel>();
    /**
     * Channels tapped since the last reportShow, each at most once.
     */
    private final List<ONewsChannel> clicked = new ArrayList<ONewsChannel>();

    public SubscribeAdapter(Context context, ONewsScenario scenario) {
        this.context = context;
        this.scenario = scenario;
    }

    /** Shows these channels instead of the ones shown before. */
    public void setChannels(List<ONewsChannel> list) {
        channels.clear();
        if (list != null) {
            channels.addAll(list);
        }
        notifyDataSetChanged();
    }

    public ONewsChannel getChannel(int position) {
        // Gives null instead of throwing for a position outside the list, such as -1 or
        // channels.size().
        return position >= 0 && position < channels.size() ? channels.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.onews__item_subscribe_channel, parent, false);
        return new ChannelHolder(view);
    }

    @Override
    public void onBindViewHolder(ChannelHolder holder, int position) {
        final ONewsChannel channel = channels.get(position);
        holder.name.setText(channel.getName());
        String title = channel.getTitle();
        // A title equal to the name is blanked rather than shown twice. For example, name "Food"
        // with title "Food" gives an empty title, which the next line then hides.
        holder.title.setText(TextUtils.equals(title, channel.getName()) ? "" : title);
        holder.title.setVisibility(TextUtils.isEmpty(holder.title.getText()) ? View.GONE : View.VISIBLE);
        holder.icon.loadImage(channel.getIcon(), null);
        // A row can be bound again while scrolling, so the contains check keeps the channel from
        // being listed twice.
        if (!shown.contains(channel)) {
            shown.add(channel);
        }
        // The listener is set again on every bind because holders are reused, and it must capture
        // the channel bound now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clicked.contains(channel)) {
                    clicked.add(channel);
                }
                NewsSubscribeListActivty.launch(context, channel);
            }
        });
    }

    /** Sends the channels shown and tapped since the last report; nothing when none was shown. */
    public void reportShow() {
        if (shown.isEmpty()) {
            return;
        }
        // Fresh copies are passed, so the clearing that follows does not empty the lists handed to
        // the reporter.
        NewsReporter.reportChannelBatch(scenario, new ArrayList<ONewsChannel>(shown), new ArrayList<ONewsChannel>(clicked));
        shown.clear();
        clicked.clear();
    }

    static class ChannelHolder extends RecyclerView.ViewHolder {
        final AsyncImageView icon;
        final TextView name;
        final TextView title;

        ChannelHolder(View itemView) {
            super(itemView);
            icon = (AsyncImageView) itemView.findViewById(R.id.subscribe_channel_icon);
            name = (TextView) itemView.findViewById(R.id.subscribe_channel_name);
            title = (TextView) itemView.findViewById(R.id.subscribe_channel_title);
        }
    }
}
