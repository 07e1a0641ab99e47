package com.cmcm.onews.util.font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * The typefaces of the news screens: the icon font that the arrow, back and close glyphs of
 * TextViews are drawn with, a secondary icon font, and a bold one. Each is read once from the
 * app's assets and shared; a font the assets do not hold falls back to the system typeface of
 * the same style.
 */
public class FontManager {
    private static final String PRIMARY = "fonts/onews_icon.ttf";
    private static final String SECONDARY = "fonts/onews_icon_secondary.ttf";
    private static final String BOLD = "fonts/onews_bold.ttf";

    private static final FontManager INSTANCE = new FontManager();

    private final Map<String, Typeface> cache = new HashMap<String, Typeface>();

    public static FontManager getInstance() {
        return INSTANCE;
    }

    public Typeface getTypeface(Context context) {
        return load(context, PRIMARY, Typeface.DEFAULT);
    }

    public Typeface getSecondaryTypeface(Context context) {
        return load(context, SECONDARY, Typeface.DEFAULT);
    }

    public Typeface getBoldTypeface(Context context) {
        return load(context, BOLD, Typeface.DEFAULT_BOLD);
    }

    private synchronized Typeface load(Context context, String asset, Typeface fallback) {
        Typeface typeface = cache.get(asset);
        if (typeface == null) {
            typeface = fallback;
            if (context != null) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), asset);
                } catch (RuntimeException e) {
                    // not among the assets
                }
            }
            cache.put(asset, typeface);
        }
        return typeface;
    }
}
