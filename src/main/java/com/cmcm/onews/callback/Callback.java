package com.cmcm.onews.callback;

/**
 * The answer of an asynchronous request, handed over once; what data holds is told by the
 * request (e.g. a country code text, a list of vote counts, a stored state).
 */
public interface Callback {
    void onResult(Object data);
}
