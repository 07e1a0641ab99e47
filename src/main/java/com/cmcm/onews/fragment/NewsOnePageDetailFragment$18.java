/*
 * Click listener for the subscribe control. When the network is available, it builds an
 * ONewsChannel from the news item's source and hands it to the fragment's subscribe. For a CMS
 * account the source is the channel info, filed under the subscribe scenario's category. Otherwise
 * the source is the publisher info, filed under the publisher's own category, with its name used
 * as both name and title. A null news item or source skips subscribing.
 */
package com.cmcm.onews.fragment;

import android.view.View;
import android.widget.Toast;

import com.cmcm.onews.model.ChannelInfo;
import com.cmcm.onews.model.ONewsChannel;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.model.PublisherInfo;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.util.NetworkUtil;

class NewsOnePageDetailFragment$18 implements View.OnClickListener {
    final NewsOnePageDetailFragment fragment;

    NewsOnePageDetailFragment$18(NewsOnePageDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (NetworkUtil.isNetworkAvailable(NewsSdk.INSTAMCE.getAppContext())) {
            ChannelInfo channelInfo;
            ONewsChannel channel;
            if (this.fragment.mNewsOnePageHeaderSubscribe.isCmsAccount()) {
                if (!(this.fragment.mONews == null || this.fragment.mONews.getRawChannelInfo() == null)) {
                    channelInfo = this.fragment.mONews.getChannelInfo();
                    channel = new ONewsChannel(channelInfo.getId(), channelInfo.getName(), ONewsScenario.subscribeScenario().getCategory(), channelInfo.getTitle(), channelInfo.getIconUrl());
                    this.fragment.subscribe(channel);
                }
            } else if (!(this.fragment.mONews == null || this.fragment.mONews.getPublisherInfo() == null)) {
                PublisherInfo publisherInfo = this.fragment.mONews.getPublisherInfo();
                channel = new ONewsChannel(publisherInfo.getId(), publisherInfo.getName(), publisherInfo.getCategory(), publisherInfo.getName(), publisherInfo.getLogo());
                this.fragment.subscribe(channel);
            }
        } else {
            // The literal 1 is Toast.LENGTH_LONG. Nothing is subscribed when there is no network.
            Toast.makeText(this.fragment.getActivity(), R.string.network_error, 1).show();
        }
    }
}
