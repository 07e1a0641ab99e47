package com.cmcm.onews.model;

import android.graphics.drawable.Drawable;

/**
 * One entry of the share menu: its label, icon and the share channel passed to the listener.
 */
public class ShareItem {
    public String label;
    public Drawable icon;
    public int channel;
}
