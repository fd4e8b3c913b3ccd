// Stand-in for the Umeng social SDK (not served by any registry; it never reaches a network): the platforms a share or a sign-in can go to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, TENCENT, YIXIN, YIXIN_CIRCLE, RENREN, SMS, EMAIL, DOUBAN
}
