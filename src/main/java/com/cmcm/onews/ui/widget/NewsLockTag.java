/*
 * An empty marker interface; each item view keeps one instance of it.
 */
package com.cmcm.onews.ui.widget;

public interface NewsLockTag {

}
