// Stand-in for the Umeng social SDK (not served by any registry; it never reaches a network): the Tencent Weibo sign-in handler.
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
}
