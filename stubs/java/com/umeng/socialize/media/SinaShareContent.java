// Stand-in for the Umeng social SDK (not served by any registry; it never reaches a network): the content shared to Sina Weibo (SINA).
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
