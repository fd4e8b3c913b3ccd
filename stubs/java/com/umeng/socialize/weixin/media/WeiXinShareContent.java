// Stand-in for the Umeng social SDK (not served by any registry; it never reaches a network): the content shared to a WeChat chat (WEIXIN).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
