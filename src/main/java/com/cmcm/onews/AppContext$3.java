package com.cmcm.onews;

/**
 * The run body is empty. Only the outer reference is kept.
 */
class AppContext$3 implements Runnable {
    final AppContext outer;

    AppContext$3(AppContext appContext) {
        outer = appContext;
    }

    @Override
    public void run() {
    }
}
