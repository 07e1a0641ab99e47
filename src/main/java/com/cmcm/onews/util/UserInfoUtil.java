package com.cmcm.onews.util;

import android.content.Context;

import com.cmcm.onews.model.UserInfo;

/**
 * The signed-in reader for the comment screens: null while nobody is signed in, else a user
 * known by the device's id.
 */
public class UserInfoUtil {

    public static UserInfo getUserInfo(Context context) {
        if (!AppPrefs.getInstance(context).isLoggedIn()) {
            return null;
        }
        String id = AndroidIdUtil.getAndroidId(context);
        return new UserInfo(id == null ? "" : id);
    }
}
