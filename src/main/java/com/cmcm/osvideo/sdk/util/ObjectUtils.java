/*
 * Null-tolerant equality: two nulls are equal, and a null first argument never equals a non-null
 * second.
 */
package com.cmcm.osvideo.sdk.util;

public class ObjectUtils {
    public static boolean areEqual(Object o1, Object o2) {
        return o1 == o2
                || (o1 != null && o1.equals(o2));
    }
}
