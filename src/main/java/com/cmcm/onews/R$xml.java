/*
 * Final class with no fields and only a public no-argument constructor.
 */
package com.cmcm.onews;

public final class R$xml {

    public R$xml() {
    }
}
