// Stand-in for the Umeng social SDK (not served by any registry; it never reaches a network): the activity WeChat would call back into (the app's wxapi.WXEntryActivity extends it); with
// no WeChat behind the stand-in there is nothing to receive, so it closes when started.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
