/*
 * Turns stored bookmark entries, which are ScenarioNews pairs, into list cards flagged as being in
 * the collection. Each entry's NewsItem may have its type remapped and always has its index reset.
 * Its display string then picks the card class: RegularNewsCard for the regular set, DurationItem
 * for the special set, or no card, in which case the entry is dropped. The two type sets are
 * static, filled lazily on first lookup and shared across all calls.
 */
package com.cmcm.onews.collect;

import com.cmcm.onews.model.DisplayType;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.model.ScenarioNews;
import com.cmcm.onews.ui.card.CardData;
import com.cmcm.onews.ui.card.DurationItem;
import com.cmcm.onews.ui.card.RegularNewsCard;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CollectItemFactory {
    /**
     * Stays empty until the first isRegularType call fills it, and it is never cleared afterwards.
     */
    private static Set regularTypes = new HashSet();
    private static Set specialTypes = new HashSet();
    
    public static List buildItems(List values) {
        List list = new ArrayList();
        // Null or empty input gives an empty list, never null.
        if(values != null && !values.isEmpty()){
            Iterator iterator = values.iterator();
            while(iterator.hasNext()){
                // Every element must be a ScenarioNews. Any other type throws ClassCastException.
                ScenarioNews value = (ScenarioNews)iterator.next();
                CardData item = createItem(value.getNews(), value.getScenario());
                // Entries whose display type is in neither set produce null and are left out of
                // the result.
                if(item != null){
                    item.setInCollection(true);
                    list.add(item);
                }
            }
        }
        
        return list;
    }
 
    private static CardData createItem(NewsItem item,ONewsScenario sc) {
        // An item whose type equals DisplayType.of(4) is changed in place to DisplayType.of(128).
        // This alters the caller's NewsItem.
        if (DisplayType.of(4).equals(item.getType())) {
            item.setType(DisplayType.of(128));
        }
        CardData localItem = createItemForType(item,sc);
        return localItem;
    }

    private static CardData createItemForType(NewsItem item,ONewsScenario sc) {
        CardData newItem = null;
        // The index is reset to 0 on the caller's NewsItem before any card is built.
        item.setIndex(0);
        String displayType = item.getDisplay();
        // DisplayType.of(1) is also in the regular set. Because it is checked first, it always
        // gets a card without sub items.
        if (DisplayType.of(1).equals(displayType)) {
            newItem = new RegularNewsCard(item,sc, false);
        } else if (isRegularType(item.getDisplay())) {
            // The last argument is true only when the item has at least one sub item.
            newItem = new RegularNewsCard(item,sc, hasSubItems(item));
        } else if (isSpecialType(item.getDisplay())) {
            newItem = new DurationItem(item,sc);
        }
        return newItem;
    }

    private static boolean isRegularType(String type) {
        // Size 0 is the only sign that the set has not been filled yet.
        if (regularTypes.size() == 0) {
            initRegularTypes();
        }

        return regularTypes.contains(type);
    }

    private static boolean isSpecialType(String type) {
        if (specialTypes.size() == 0) {
            initSpecialTypes();
        }

        return specialTypes.contains(type);
    }
    
    private static void initRegularTypes() {
        regularTypes.add(DisplayType.of(1));
        regularTypes.add(DisplayType.of(2));
        regularTypes.add(DisplayType.of(4));
        regularTypes.add(DisplayType.of(8));
        regularTypes.add(DisplayType.of(256));
        regularTypes.add(DisplayType.of(512));
        regularTypes.add(DisplayType.of(1024));
        regularTypes.add(DisplayType.of(4096));
        regularTypes.add(DisplayType.of(262144));
        regularTypes.add(DisplayType.of(2097152));
        regularTypes.add(DisplayType.of(4194304));
        regularTypes.add(DisplayType.of(8388608));
    }
    
    private static void initSpecialTypes() {
        specialTypes.add(DisplayType.of(128));
    }
    
    private static boolean hasSubItems(NewsItem item) {
        // A null item, a null sub-item list or an empty one all give false.
        if (item != null && item.getSubItems() != null
                 && item.getSubItems().size() > 0) {
            return true;
        }
        return false;
    }
}
