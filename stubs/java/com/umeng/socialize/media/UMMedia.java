// Stand-in for the Umeng social SDK (not served by any registry; it never reaches a network): what UMSocialService.setShareMedia takes, an image (UMImage) or a platform's share content
// (BaseShareContent); the app never names this type.
package com.umeng.socialize.media;

public interface UMMedia {
}
