package com.cmcm.onews.ui.widget;

public enum PullDirection {
 UP, DOWN
}
