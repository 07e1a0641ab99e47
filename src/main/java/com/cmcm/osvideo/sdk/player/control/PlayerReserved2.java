/*
 * Declares an empty public class with no fields or methods.
 */
package com.cmcm.osvideo.sdk.player.control;

public class PlayerReserved2 {
}
