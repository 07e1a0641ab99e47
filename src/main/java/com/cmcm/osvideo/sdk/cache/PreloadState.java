/*
 * Stages a preload moves through, from not started to consumed.
 */
package com.cmcm.osvideo.sdk.cache;

enum PreloadState {
    /**
     * 还没有开始载入
     */
    NotStart,
    /**
     * 正在载入中
     */
    Loading,
    /**
     * 载入完成
     */
    Finished,
    /**
     * 已消费
     */
    Consumed
}
