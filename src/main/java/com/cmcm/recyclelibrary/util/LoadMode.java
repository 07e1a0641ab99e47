package com.cmcm.recyclelibrary.util;

/**
 * LoadMoreScrollListener loads at the bottom only for BOTH and BOTTOM.
 */
public enum LoadMode {

    /**
     * no top load, no bottom load
     */
    NONE, BOTH, TOP, BOTTOM

}
