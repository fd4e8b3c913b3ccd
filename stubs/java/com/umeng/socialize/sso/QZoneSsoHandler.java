// Stand-in for the Umeng social SDK (not served by any registry; it never reaches a network): the QQ zone sign-in handler (the app id and key are only for the real platform SDK).
package com.umeng.socialize.sso;

import android.content.Context;

public class QZoneSsoHandler extends UMSsoHandler {
    public QZoneSsoHandler(Context context, String appId, String appKey) {
    }
}
