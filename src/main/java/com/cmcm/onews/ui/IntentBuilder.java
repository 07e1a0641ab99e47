/*
 * Builds explicit intents for the news detail screen and fills them with the news item, origin
 * code, optional scenario and optional extras.
 */
package com.cmcm.onews.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

class IntentBuilder {

    public static Intent createIntent(Context from, Class clazz){
        Intent intent = new Intent();
        intent.setClass(from, clazz);
        return intent;
    }

    public static Intent fillIntentExtras(Intent intent, NewsItem item, ONewsScenario scenario,
                                          int originFrom, Bundle extras){
        // item must be non-null because toParcelable is called on it; the same intent is mutated
        // and returned.
        intent.putExtra(":news", item.toParcelable());
        intent.putExtra(":from", originFrom);
        if(scenario != null){
            // The scenario is nested in its own Bundle under :bundle, so a receiver must unwrap
            // that bundle to read it.
            Bundle bundle = new Bundle();
            bundle.putParcelable(":scenario", scenario);
            intent.putExtra(":bundle", bundle);
        }
        if (extras != null) {
            intent.putExtra(":extra", extras);
        }
        return intent;
    }
}
