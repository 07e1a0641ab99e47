package com.cmcm.onews.fragment;

/**
 * Handed to a channel's list by the screen that shows the channel (NewsSubscribeListActivty), which
 * marks the list as one whose articles are counted for that channel. The list keeps it
 * (NewsBaseListFragment.setOnArticleCountGetter).
 */
public interface ArticleCountGetter {
}
