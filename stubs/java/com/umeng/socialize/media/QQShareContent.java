// Stand-in for the Umeng social SDK (not served by any registry; it never reaches a network): the content shared to QQ.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
