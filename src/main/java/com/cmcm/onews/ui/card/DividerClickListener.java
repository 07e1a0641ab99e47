package com.cmcm.onews.ui.card;

/**
 * A tap on the "you read up to here" divider of a list, which asks for newer news.
 */
public interface DividerClickListener {

    void onDividerClick();
}
