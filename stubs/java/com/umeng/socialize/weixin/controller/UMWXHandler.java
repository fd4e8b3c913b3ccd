// Stand-in for the Umeng social SDK (not served by any registry; it never reaches a network): the WeChat handler, for chats or (setToCircle(true)) moments; the app id and secret are only
// for the real platform SDK.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    private boolean toCircle;
    private boolean refreshTokenAvailable = true;

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    /** false: each WeChat sign-in authorizes afresh (the stand-in always does). */
    public void setRefreshTokenAvailable(boolean available) {
        this.refreshTokenAvailable = available;
    }
}
