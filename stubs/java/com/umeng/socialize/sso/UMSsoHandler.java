// Stand-in for the Umeng social SDK (not served by any registry; it never reaches a network): a platform's sign-in handler. The stand-in signs in without the platforms' apps, so a handler
// only takes the app's settings and has nothing to hand back.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    private String targetUrl;

    /** Nothing to register: the stand-in has no platform SDK behind it. */
    public void addToSocialSDK() {
    }

    /** The link a share through this platform opens. */
    public void setTargetUrl(String url) {
        this.targetUrl = url;
    }

    /** Takes an authorization's activity result; the stand-in starts none, so there is nothing to do. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
