/*
 * Quality levels, each holding a lowercase string in a package-private field, for example "hd720"
 * for HD720; nothing here turns a string back into a constant.
 */
package com.cmcm.osvideo.sdk.player.model;

/**
 * @Description: 视频质量枚举
 */
public enum VideoQuality {

    YOUTUBE_PLAYER_QUALITY_SMALL("small"), YOUTUBE_PLAYER_QUALITY_MEDIUM(
            "medium"), YOUTUBE_PLAYER_QUALITY_LARGE("large"), YOUTUBE_PLAYER_QUALITY_HD720(
            "hd720"), YOUTUBE_PLAYER_QUALITY_HD1080("hd1080"), YOUTUBE_PLAYER_QUALITY_HIGHRES(
            "highres"), YOUTUBE_PLAYER_QUALITY_DEFAULT("default");
    String value;

    private VideoQuality(String paramName) {
        this.value = paramName;
    }
}
