package com.cmcm.onews.model;

/**
 * What is stored about one scenario's list: the user pack (upack) the server sent with its last
 * answer, which reports send back.
 */
public class ScenarioInfo {
    private final String upack;

    public ScenarioInfo(String upack) {
        this.upack = upack;
    }

    public String getUpack() {
        return upack;
    }
}
