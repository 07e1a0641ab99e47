package com.cmcm.onews;

/**
 * Tests that give the loader (AppContext) their application, as MainEntry does, take it back at
 * their end: the context is held for the process, and a later test's application would otherwise
 * read its settings (the request host among them) through an application that is gone.
 */
public final class AppContextReset {
    private AppContextReset() {
    }

    public static void reset() {
        AppContext.appContext = null;
    }
}
