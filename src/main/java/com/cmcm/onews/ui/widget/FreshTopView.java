package com.cmcm.onews.ui.widget;

public class FreshTopView extends android.widget.FrameLayout {
 public FreshTopView(android.content.Context c){super(c);}
}
