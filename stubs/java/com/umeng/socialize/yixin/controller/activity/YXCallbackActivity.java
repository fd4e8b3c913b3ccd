// Stand-in for the Umeng social SDK (not served by any registry; it never reaches a network): the activity Yixin would call back into (the app's wxapi.YXEntryActivity extends it); with
// no Yixin behind the stand-in there is nothing to receive, so it closes when started.
package com.umeng.socialize.yixin.controller.activity;

import android.app.Activity;
import android.os.Bundle;

public class YXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
