// Stand-in for the Umeng social SDK (not served by any registry; it never reaches a network): the content shared to QQ zone (QZONE).
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
