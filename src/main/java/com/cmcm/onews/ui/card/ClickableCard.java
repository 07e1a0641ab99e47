/*
 * Turns clicks on two views of a news card into open and close calls on the registered
 * CardCallback, chosen by view id.
 */
package com.cmcm.onews.ui.card;

import android.view.View;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.R;

public class ClickableCard extends NewsCard implements View.OnClickListener {

    /**
     * Null until setCallbacks is called, and while it is null every click is dropped.
     */
    public CardCallback callbacks;

    public ClickableCard(NewsItem news,ONewsScenario scenario) {
        super(news,scenario);
        cardType = CardType.CLICKABLE;
    }

    public  void setCallbacks(CardCallback callbacks){
        this.callbacks = callbacks;
    }

    @Override
    public void onClick(View v) {
        // Clicks on views with any other id are ignored.
        if (v.getId()== R.id.bY){
            if (callbacks!= null){
                callbacks.onOpen();
            }
        }else if (v.getId() == R.id.cv){
            if (callbacks!= null){
                callbacks.onClose();
            }
        }
    }
}
