/*
 * Declares no fields or methods; the class serves only as a type.
 */
package com.cmcm.osvideo.sdk.player.model;

public class PlayerExtra {
}
