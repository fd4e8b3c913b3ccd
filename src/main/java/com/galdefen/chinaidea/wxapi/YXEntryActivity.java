package com.galdefen.chinaidea.wxapi;

import com.umeng.socialize.yixin.controller.activity.YXCallbackActivity;

/**
 *易信回调类
 */
public class YXEntryActivity extends YXCallbackActivity {
}
