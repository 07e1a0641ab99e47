package com.cmcm.onews.ui.card;

/**
 * The two buttons of a guide card (ClickableCard): open what the guide offers, or close the guide.
 */
public interface CardCallback {

    void onClose();

    void onOpen();
}
