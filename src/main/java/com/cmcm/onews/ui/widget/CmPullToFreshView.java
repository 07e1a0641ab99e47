package com.cmcm.onews.ui.widget;

public class CmPullToFreshView extends android.widget.FrameLayout {
 public CmPullToFreshView(android.content.Context c){super(c);}
}
