/*
 * Lists the kinds of content pages, each paired with a fixed integer code, from 0 for UNKNOW to 7.
 */
package com.cmcm.osvideo.sdk.player.common;

public enum ContentType {
    UNKNOW(0),
    RECOMMEND(1),   // 推荐页
    FOLLOW(2),      // 关注页
    PUBLISHER(3),   // 用户发布列表页
    LIKE(4),        // 喜欢页
    DETAIL(5),      // 详情页
    ALBUM(6),
    ALBUM_DETAIL(7);

    int code;
    ContentType(int code) {
        this.code = code;
    }

}
