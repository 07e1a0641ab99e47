package com.cmcm.onews.model;

/**
 * The signed-in reader as the comment screens know it.
 */
public class UserInfo {
    private String userId;
    private String nickName;
    private String avatar;

    public UserInfo() {
    }

    public UserInfo(String userId, String nickName, String avatar) {
        this.userId = userId;
        this.nickName = nickName;
        this.avatar = avatar;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
