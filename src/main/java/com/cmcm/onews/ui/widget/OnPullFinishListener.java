package com.cmcm.onews.ui.widget;

public interface OnPullFinishListener {
}
