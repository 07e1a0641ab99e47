/*
 * Declares an empty public class with no fields or methods.
 */
package com.cmcm.osvideo.sdk.player.common;

public class UiReserved {
}
