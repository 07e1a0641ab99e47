package com.cmcm.onews.model;

/**
 * The signed-in reader as the comment screens know it.
 */
public class UserInfo {
    private final String userId;

    public UserInfo(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
