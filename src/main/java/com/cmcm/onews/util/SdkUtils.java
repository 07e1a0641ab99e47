package com.cmcm.onews.util;

/**
 * The edition this build of the app is: its product id and the switches that differ between
 * editions. This build is the international edition in normal (not test) mode.
 */
public class SdkUtils {
    private static final String PRODUCT_ID = "118";
    private static final boolean CN_EDITION = false;
    private static final boolean TEST_MODE = false;

    /** The product id the news SDK and the reports send. */
    public static String getProductId() {
        return PRODUCT_ID;
    }

    /** The Chinese edition uses its own provider authority and report tables. */
    public static boolean isCnVersion() {
        return CN_EDITION;
    }

    /** Test mode starts the news SDK against its test environment. */
    public static boolean isTestMode() {
        return TEST_MODE;
    }

    /** Weather look-ups go to the primary host except in the Chinese edition. */
    public static boolean usePrimaryHost() {
        return !CN_EDITION;
    }

    /** The Chinese edition has one language, so its settings hide the language row. */
    public static boolean isLanguageSettingHidden() {
        return CN_EDITION;
    }

    /** The splash screen keeps the back key for its own views unless this is true. */
    public static boolean isBackInterceptDisabled() {
        return false;
    }
}
