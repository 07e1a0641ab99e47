/*
 * Package-private class with no members or behavior.
 */
package com.cmcm.onews.ui.widget;

class RepeatAnimatorHelper {
}
