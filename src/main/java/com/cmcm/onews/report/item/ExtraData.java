package com.cmcm.onews.report.item;

import android.text.TextUtils;

/**
 * The pack a server gave with a news item or a push ("xpack"): the reports hand it back as it
 * came, so the server can tie the event to what it sent.
 */
public class ExtraData {
    private final String value;

    private ExtraData(String value) {
        this.value = value;
    }

    /** The pack of the text, or null for empty text. */
    public static ExtraData parse(String text) {
        return TextUtils.isEmpty(text) ? null : new ExtraData(text);
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
