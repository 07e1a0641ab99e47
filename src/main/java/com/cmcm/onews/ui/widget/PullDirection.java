package com.cmcm.onews.ui.widget;

/**
 * Which end of a list a pull starts from: UP is the top of the list, where a pull asks for newer
 * items; DOWN is its end.
 */
public enum PullDirection {
    UP,
    DOWN
}
