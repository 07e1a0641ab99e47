package com.cmcm.onews.ui.widget;

public class NrLoadingView extends android.widget.FrameLayout {
 public NrLoadingView(android.content.Context c){super(c);}
}
