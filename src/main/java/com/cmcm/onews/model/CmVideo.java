package com.cmcm.onews.model;

/**
 * What the in-app player needs to play a news video: the stream url and the still image shown
 * before it starts.
 */
public class CmVideo {
    public String videoUrl;
    public String imageUrl;
}
