// Stand-in for the Umeng social SDK (not served by any registry; it never reaches a network): the content shared to WeChat moments (WEIXIN_CIRCLE).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
