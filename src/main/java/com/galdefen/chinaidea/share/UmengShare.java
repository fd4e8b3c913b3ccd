/*
 * Builds and opens the share panel of the Umeng social SDK for an activity. The constructor calls
 * getInstance, which creates one controller, registers a QQ handler and sets the first platform
 * list. Each share call then registers QQ, QZone and WeChat handlers again and fills one content
 * object per platform with the same text, image and link. It then sets the panel's platform order
 * and opens it. The two share methods differ only in where the image comes from (an address string
 * or a Bitmap) and in which handlers and platforms they set up.
 */
package com.galdefen.chinaidea.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.galdefen.chinaidea.utils.utils.Utility;

public class UmengShare
{
    /**
     * Set by getInstance, which the constructor calls, so it is non-null in both share methods;
     * they use it directly.
     */
    private UMSocialService mController;
    private Activity context;
    private String apphome;

    public UmengShare(Activity context)
    {
        this.context = context;
        apphome = "";
        getInstance();
    }

    /**
     * Creates the controller on the first call and returns the same one afterwards, so the QQ
     * handler and the starting platform list are set up only once per instance.
     */
    public UMSocialService getInstance()
    {
        if (mController == null)
        {
            mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
            // 添加QQ支持
            String appId = "YOUR_QQ_APP_ID";
            String appKey = "YOUR_QQ_APP_KEY";
            UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context, appId, appKey);
            qqSsoHandler.addToSocialSDK();


            // 设置分享的平台
            SocializeConfig um = mController.getConfig();
            // This removal list and order are only the starting configuration; each share call
            // sets its own removal list and order again right before openShare.
            um.removePlatform(SHARE_MEDIA.EMAIL, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.SINA);
            um.setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.QQ, SHARE_MEDIA.RENREN, SHARE_MEDIA.SMS);
        }
        return mController;
    }

    /**
     * Shares using an image address. When pic is null, no content object gets an image and the
     * controller's media is set to null, but the text and link are still set. The QQ, QZone and
     * WeChat handlers are created and registered again on every call, before the content objects
     * are filled.
     */
    public void share(String pic, String title, String content, String url,
                      SocializeListeners.SnsPostListener mSnsPostListener)
    {// 通过图片地址分享
        Utility.println("openShare url:" + url);
        // 新浪微博SSO授权
        mController.getConfig().setSsoHandler(new SinaSsoHandler());// 本地授权
        String appId = "YOUR_QQ_APP_ID";
        String appKey = "YOUR_QQ_APP_KEY";

        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context, appId, appKey);
        qqSsoHandler.addToSocialSDK();

        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(context, appId, appKey);
        qZoneSsoHandler.addToSocialSDK();

        // 添加微信分享
        String wx_appID = "YOUR_WX_APP_ID";
        String wx_appSecret = "YOUR_WX_APP_SECRET";
        UMWXHandler wxHandler = new UMWXHandler(context, wx_appID, wx_appSecret);
        wxHandler.addToSocialSDK();
        // 添加微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(context, wx_appID, wx_appSecret);
        // A second WeChat handler in circle mode serves the WEIXIN_CIRCLE entry, while the first
        // one serves plain WEIXIN.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        // 设置分享内容
        mController.setShareContent(content);
        Utility.println("openShare pic:" + pic);
        if (pic != null)
        {
            mController.setShareMedia(new UMImage(context, pic));
        }
        else
        {
            mController.setShareMedia(null);
        }
        // 设置同步到朋友圈的分享内容
        CircleShareContent circleShareContent = new CircleShareContent();
        // The circle post takes content as its title, so the title argument does not appear there.
        circleShareContent.setTitle(content);
        circleShareContent.setShareContent(content);
        if (pic != null)
        {
            circleShareContent.setShareImage(new UMImage(context, pic));
        }
        circleShareContent.setAppWebSite(url);
        circleShareContent.setTargetUrl(url);
        mController.setShareMedia(circleShareContent);


        // 微信分享内容
        WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
        weiXinShareContent.setTitle(title);
        weiXinShareContent.setShareContent(content);
        if (pic != null)
        {
            weiXinShareContent.setShareImage(new UMImage(context, pic));
        }
        weiXinShareContent.setAppWebSite(url);
        weiXinShareContent.setTargetUrl(url);
        // The target URL is set on the WeChat handler as well as on the content object.
        wxHandler.setTargetUrl(url);
        mController.setShareMedia(weiXinShareContent);

        // 设置QQ空间分享内容
        QZoneShareContent qzoneShareContent = new QZoneShareContent();
        qzoneShareContent.setTitle(title);
        qzoneShareContent.setShareContent(content);
        if (pic != null)
        {
            qzoneShareContent.setShareImage(new UMImage(context, pic));
        }
        qzoneShareContent.setAppWebSite(url);
        qzoneShareContent.setTargetUrl(url);
        mController.setShareMedia(qzoneShareContent);

        // 设置QQ分享内容
        QQShareContent qqshareContent = new QQShareContent();
        qqshareContent.setTitle(title);
        qqshareContent.setShareContent(content);
        if (pic != null)
        {
            qqshareContent.setShareImage(new UMImage(context, pic));
        }
        qqshareContent.setAppWebSite(url);
        qqshareContent.setTargetUrl(url);
        mController.setShareMedia(qqshareContent);

        // 设置人人分享内容
        mController.setAppWebSite(SHARE_MEDIA.RENREN, url);

        // 设置QQ空间分享内容
        mController.setAppWebSite(SHARE_MEDIA.QZONE, url);
        SocializeConfig um = mController.getConfig();

        // This call removes TENCENT from the panel, so the order lists just WEIXIN, WEIXIN_CIRCLE,
        // QZONE, SINA and QQ, in that sequence.
        um.removePlatform(SHARE_MEDIA.EMAIL, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.TENCENT);
        um.setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ);

        // Opens the share panel over the activity, and the given listener receives the post
        // result.
        mController.openShare(context, mSnsPostListener);
    }

    /**
     * Shares a Bitmap with the same content setup as the address version. This method registers
     * only a circle-mode WeChat handler and a QZone handler, with no plain QQ handler. It also
     * passes both a Sina and a Tencent Weibo SSO handler to setSsoHandler.
     */
    public void share(Bitmap pic, String title, String content, String url,
                      SocializeListeners.SnsPostListener mSnsPostListener)
    {// 通过图片分享

        // 新浪微博SSO授权
        mController.getConfig().setSsoHandler(new SinaSsoHandler());// 本地授权

        mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

        String wx_appID = "YOUR_WX_APP_ID";
        String wx_appSecret = "YOUR_WX_APP_SECRET";

        // 添加微信朋友圈
        UMWXHandler wxHandler = new UMWXHandler(context, wx_appID, wx_appSecret);
        // This is the only WeChat handler here, it is in circle mode, and it is the one that gets
        // the target URL below.
        wxHandler.setToCircle(true);
        wxHandler.addToSocialSDK();

        String appId = "YOUR_QQ_APP_ID";
        String appKey = "YOUR_QQ_APP_KEY";
        // 添加QQ空间支持
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(context, appId, appKey);
        qZoneSsoHandler.addToSocialSDK();

        // 设置分享内容
        mController.setShareContent(content);
        Utility.println("openShare pic:" + pic);
        if (pic != null)
        {
            mController.setShareMedia(new UMImage(context, pic));
        }
        else
        {
            mController.setShareMedia(null);
        }
        // 设置同步到朋友圈的分享内容
        CircleShareContent circleShareContent = new CircleShareContent();
        circleShareContent.setTitle(content);
        circleShareContent.setShareContent(content);
        if (pic != null)
        {
            circleShareContent.setShareImage(new UMImage(context, pic));
        }
        circleShareContent.setAppWebSite(url);
        circleShareContent.setTargetUrl(url);
        mController.setShareMedia(circleShareContent);


        // 微信分享内容
        WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
        weiXinShareContent.setTitle(title);
        weiXinShareContent.setShareContent(content);
        if (pic != null)
        {
            weiXinShareContent.setShareImage(new UMImage(context, pic));
        }
        weiXinShareContent.setAppWebSite(url);
        weiXinShareContent.setTargetUrl(url);
        wxHandler.setTargetUrl(url);
        mController.setShareMedia(weiXinShareContent);

        // 设置QQ空间分享内容

        QZoneShareContent qzoneShareContent = new QZoneShareContent();
        qzoneShareContent.setTitle(title);
        qzoneShareContent.setShareContent(content);
        if (pic != null)
        {
            qzoneShareContent.setShareImage(new UMImage(context, pic));
        }
        qzoneShareContent.setAppWebSite(url);
        qzoneShareContent.setTargetUrl(url);
        // Unlike in the address version, the QZone handler itself also gets the target URL.
        qZoneSsoHandler.setTargetUrl(url);
        mController.setShareMedia(qzoneShareContent);


        // 设置QQ分享内容
        QQShareContent qqshareContent = new QQShareContent();
        qqshareContent.setTitle(title);
        qqshareContent.setShareContent(content);
        if (pic != null)
        {
            qqshareContent.setShareImage(new UMImage(context, pic));
        }
        qqshareContent.setAppWebSite(url);
        qqshareContent.setTargetUrl(url);
        mController.setShareMedia(qqshareContent);

        // 设置人人分享内容
        mController.setAppWebSite(SHARE_MEDIA.RENREN, url);

        // 设置QQ空间分享内容
        mController.setAppWebSite(SHARE_MEDIA.QZONE, url);
        SocializeConfig um = mController.getConfig();

        // Only EMAIL and DOUBAN are removed here, and the order adds TENCENT, YIXIN and
        // YIXIN_CIRCLE to the five platforms of the address version.
        um.removePlatform(SHARE_MEDIA.EMAIL, SHARE_MEDIA.DOUBAN);
        um.setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.QQ, SHARE_MEDIA.YIXIN, SHARE_MEDIA.YIXIN_CIRCLE);

        mController.openShare(context, mSnsPostListener);
    }
}
