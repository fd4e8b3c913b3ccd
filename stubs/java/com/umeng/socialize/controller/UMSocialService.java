// Stand-in for the Umeng social SDK (not served by any registry; it never reaches a network): the
// share and sign-in service of one descriptor. openShare shows a panel of the config's platforms and
// the one tapped is shared; postShare shares to a given platform; a share completes with eCode 200.
// doOauthVerify and getPlatformInfo sign in with an identity derived from the platform and the
// device's ANDROID_ID, so the same device always gets the same account. Callbacks run on the main thread.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMedia;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class UMSocialService {

    private static final String TAG = "UMSocialService";

    private final String descriptor;
    private final SocializeConfig config = new SocializeConfig();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<SnsPostListener> listeners = new ArrayList<SnsPostListener>();
    private final Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
    private final Map<SHARE_MEDIA, String> webSites = new EnumMap<SHARE_MEDIA, String>(SHARE_MEDIA.class);
    private String text;
    private UMImage image;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    /** The text shared to a platform that has no content of its own. */
    public void setShareContent(String text) {
        this.text = text;
    }

    /** An image (null: none) for every platform, or a platform's own content. */
    public void setShareMedia(UMMedia media) {
        if (media instanceof BaseShareContent) {
            contents.put(platformOf((BaseShareContent) media), (BaseShareContent) media);
        } else {
            image = (UMImage) media;
        }
    }

    public void setAppWebSite(SHARE_MEDIA platform, String url) {
        webSites.put(platform, url);
    }

    /** Told of every share of this service, after the share's own listener. */
    public void registerListener(SnsPostListener listener) {
        listeners.add(listener);
    }

    /** Shows the share panel; tapping a platform shares to it. */
    public void openShare(final Activity activity, final SnsPostListener listener) {
        final List<SHARE_MEDIA> platforms = config.getPlatforms();
        String[] labels = new String[platforms.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = label(platforms.get(i));
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(activity, platforms.get(which), listener);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
        share(context, platform, listener);
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Bundle value = new Bundle();
        String id = derive(context, platform, "id");
        value.putString("uid", id);
        value.putString("openid", id);
        value.putString("access_token", derive(context, platform, "token"));
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(value, platform);
            }
        });
    }

    /** The signed-in profile: WeChat gives openid, nickname, headimgurl; the others uid, screen_name, profile_image_url. */
    public void getPlatformInfo(Context context, SHARE_MEDIA platform, final UMDataListener listener) {
        String id = derive(context, platform, "id");
        String shortId = id.substring(0, 6);
        final Map<String, Object> info = new HashMap<String, Object>();
        if (account(platform) == SHARE_MEDIA.WEIXIN) {
            info.put("openid", id);
            info.put("nickname", "微信用户" + shortId);
            info.put("headimgurl", "http://stand-in.invalid/wechat/" + id + "/132");
        } else {
            // The avatar address holds the id as its 6th "/"-separated segment.
            info.put("uid", id);
            info.put("screen_name", label(account(platform)) + "用户" + shortId);
            info.put("profile_image_url", "http://stand-in.invalid/"
                    + account(platform).name().toLowerCase(Locale.ROOT) + "/avatar/" + id + "/100");
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(200, info);
            }
        });
    }

    private void share(final Context context, final SHARE_MEDIA platform, final SnsPostListener listener) {
        final List<SnsPostListener> told = new ArrayList<SnsPostListener>();
        if (listener != null) {
            told.add(listener);
        }
        told.addAll(listeners);
        final SocializeEntity entity = new SocializeEntity(descriptor);
        main.post(new Runnable() {
            @Override
            public void run() {
                for (SnsPostListener l : told) {
                    l.onStart();
                }
                BaseShareContent content = contents.get(platform);
                Log.i(TAG, "shared to " + platform + ": " + (content != null ? content
                        : "text=" + text + ", image=" + image + ", site=" + webSites.get(platform)));
                for (SnsPostListener l : told) {
                    l.onComplete(platform, 200, entity);
                }
                if (!config.isToastClosed()) {
                    Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private static SHARE_MEDIA platformOf(BaseShareContent content) {
        if (content instanceof WeiXinShareContent) return SHARE_MEDIA.WEIXIN;
        if (content instanceof CircleShareContent) return SHARE_MEDIA.WEIXIN_CIRCLE;
        if (content instanceof QZoneShareContent) return SHARE_MEDIA.QZONE;
        if (content instanceof SinaShareContent) return SHARE_MEDIA.SINA;
        if (content instanceof QQShareContent) return SHARE_MEDIA.QQ;
        throw new IllegalArgumentException("no platform for " + content.getClass().getName());
    }

    /** The account a platform signs in with: moments share WeChat's, QQ zone QQ's. */
    private static SHARE_MEDIA account(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN_CIRCLE: return SHARE_MEDIA.WEIXIN;
            case QZONE: return SHARE_MEDIA.QQ;
            case YIXIN_CIRCLE: return SHARE_MEDIA.YIXIN;
            default: return platform;
        }
    }

    /** A stable 32-hex-digit value for this device, account and purpose. */
    private static String derive(Context context, SHARE_MEDIA platform, String purpose) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = purpose + ":" + account(platform).name() + ":" + (device == null ? "" : device);
        return UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8")))
                .toString().replace("-", "").toUpperCase(Locale.ROOT);
    }

    private static String label(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN: return "微信";
            case WEIXIN_CIRCLE: return "微信朋友圈";
            case QQ: return "QQ";
            case QZONE: return "QQ空间";
            case SINA: return "新浪微博";
            case TENCENT: return "腾讯微博";
            case YIXIN: return "易信";
            case YIXIN_CIRCLE: return "易信朋友圈";
            case RENREN: return "人人网";
            case SMS: return "短信";
            case EMAIL: return "邮件";
            default: return "豆瓣";
        }
    }
}
