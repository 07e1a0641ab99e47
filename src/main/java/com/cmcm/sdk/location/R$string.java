/*
 * Declares an empty final class with no fields or methods.
 */
package com.cmcm.sdk.location;

public final class R$string {
}
