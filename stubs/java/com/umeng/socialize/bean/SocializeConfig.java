// Stand-in for the Umeng social SDK (not served by any registry; it never reaches a network): the settings of one UMSocialService: which platforms its share panel lists and in what order,
// and whether it shows its own toast after a share. Only the members this app calls, and the two the
// service reads.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class SocializeConfig {

    private List<SHARE_MEDIA> order = Arrays.asList(SHARE_MEDIA.values());
    private final Set<SHARE_MEDIA> removed = EnumSet.noneOf(SHARE_MEDIA.class);
    private boolean toastClosed;

    /** The panel leaves these platforms out (replacing the ones left out before). */
    public void removePlatform(SHARE_MEDIA... platforms) {
        removed.clear();
        removed.addAll(Arrays.asList(platforms));
    }

    /** The panel lists these platforms, in this order. */
    public void setPlatformOrder(SHARE_MEDIA... platforms) {
        order = new ArrayList<SHARE_MEDIA>(Arrays.asList(platforms));
    }

    /** Accepted for the app's sake: the stand-in signs in without a platform's SSO app. */
    public void setSsoHandler(UMSsoHandler handler) {
    }

    /**
     * The SSO handler waiting for this activity result. The stand-in never starts an activity for a
     * result, so no result is a handler's: always null.
     */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }

    /** No "分享成功" toast of the service's own after a share. */
    public void closeToast() {
        toastClosed = true;
    }

    /** The platforms the share panel lists: the order minus the removed ones. */
    public List<SHARE_MEDIA> getPlatforms() {
        List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
        for (SHARE_MEDIA platform : order) {
            if (!removed.contains(platform) && !platforms.contains(platform)) {
                platforms.add(platform);
            }
        }
        return platforms;
    }

    public boolean isToastClosed() {
        return toastClosed;
    }
}
