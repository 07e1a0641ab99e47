package com.cmcm.onews.fragment;

import com.cmcm.onews.model.NewsItem;

/**
 * What the web part of an article's detail page tells its page: the host activity implements it
 * and hands each call to its NewsOnePageDetailFragment. The web view's clients and its script
 * bridge call it, on the main thread.
 */
public interface DetailFragmentCallback {

    /** The page wants the image and out-link settings (data saving, original link). */
    void configFluxAndOulink();

    /** The page wants its look set: the text size and the style of the body. */
    void configHtml();

    /** The web part finished loading at the given progress. */
    void webProgressEnd(int newProgress);

    /** The article is on screen: the page's bars come into view. */
    void actionBarAnim();

    /** The article's body is wanted: from the item, else from the server. */
    void loadArticle();

    /** Shows (View.VISIBLE) or hides the loading progress of the page. */
    void setProgressVisible(int state);

    void setProgressValue(int newProgress);

    /** The original page of an InstaView item is showing: its cover goes. */
    void hideInstaViewCover();

    /** A picture of the article was tapped: the pictures open as an album. */
    void openImgAltas(String altasId);

    /** The article's channel was tapped: the channel's page opens. */
    void clickOpenCms();

    /** The article's item was refreshed (e.g. by its detail answer). */
    void updateONews(NewsItem news);

    /** The page could not load for want of a network. */
    void noNetworkToast();
}
