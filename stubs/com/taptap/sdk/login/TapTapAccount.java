// Stand-in for the TapTap sign-in SDK's account (sign-in service stand-in).
package com.taptap.sdk.login;

public class TapTapAccount {
    private final String openId;
    private final String name;
    private final String avatar;
    private final String accessToken;

    public TapTapAccount(String openId, String name, String avatar, String accessToken) {
        this.openId = openId;
        this.name = name;
        this.avatar = avatar;
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
