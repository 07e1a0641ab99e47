package com.cmcm.onews.service;

/**
 * Guards for work that belongs to the service process (the one that hosts PermanentService).
 */
public class ProcessHelper {

    public static boolean isServiceProcess() {
        return ServiceConfig.isServiceProcess();
    }

    /** Throws when called outside the service process, where the service's state does not exist. */
    public static void assertServiceProcess() {
        if (!ServiceConfig.isServiceProcess()) {
            throw new IllegalStateException("service work outside the service process");
        }
    }
}
