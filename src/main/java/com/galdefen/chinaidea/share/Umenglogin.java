/*
 * Runs third-party login through the Umeng SDK and reports the outcome to a UmengInterface.
 * initUMSocialService must run before login, because login calls umController directly. It creates
 * the controller once and registers the QQ, QZone, WeChat and Sina handlers. login starts OAuth,
 * and on success UMauthClass asks for the user's profile, which UmengDataListener passes on
 * together with the platform. A cancel, an OAuth error and a profile reply with any status other
 * than 200 all end in error().
 */
package com.galdefen.chinaidea.share;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

//第三方登陆控制类
public class Umenglogin
{
    //这个接口用来监听 和 管理 登陆操作的所有回调状态
    public interface UmengInterface
    {
        /**
         * Receives the profile map returned by the SDK, and the platform that the map came from.
         */
        void loginComplete(Map<String, Object> info, SHARE_MEDIA platform);

        void error();
    }

    private Activity context;
    private UMSocialService umController;
    private UmengInterface umengInterface;


    public Umenglogin(Activity context, UmengInterface umengInterface)
    {
        this.context = context;
        this.umengInterface = umengInterface;
    }

    public UMSocialService initUMSocialService()
    {
        if (umController == null)
        {

            umController = UMServiceFactory.getUMSocialService("com.umeng.login");

            String appId = "YOUR_QQ_APP_ID";
            String appKey = "YOUR_QQ_APP_KEY";
            // 添加QQ支持
            UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context, appId, appKey);
            qqSsoHandler.addToSocialSDK();

            // 添加QQ空间支持
            QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(context, appId, appKey);
            qZoneSsoHandler.addToSocialSDK();

            // 配置微信SSO
            UMWXHandler wxHandler = new UMWXHandler(context, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
            // Token refresh is switched off for the WeChat handler.
            wxHandler.setRefreshTokenAvailable(false);
            wxHandler.addToSocialSDK();

            SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
            sinaSsoHandler.addToSocialSDK();
        }
        return umController;
    }

    public void login(SHARE_MEDIA platform)
    {
        // Requires that initUMSocialService has already run; the new UMauthClass instance handles
        // what happens after authorisation.
        umController.doOauthVerify(context, platform, new UMauthClass());
    }

    public class UMauthClass implements SocializeListeners.UMAuthListener
    {

        @Override
        public void onCancel(SHARE_MEDIA platform)
        {
            // Cancel is reported through error(), the same as a failure; callers cannot tell the
            // two apart.
            umengInterface.error();
        }

        @Override
        public void onComplete(Bundle value, SHARE_MEDIA platform)
        {
            // Authorisation alone is not reported to the caller: the profile is fetched first, and
            // the listener keeps the platform so it can be passed along with the profile.
            umController.getPlatformInfo(context, platform, new UmengDataListener(platform));
        }

        @Override
        public void onError(SocializeException e, SHARE_MEDIA platform)
        {
            umengInterface.error();
        }

        @Override
        public void onStart(SHARE_MEDIA platform)
        {
        }

    }

    public class UmengDataListener implements SocializeListeners.UMDataListener
    {
        private SHARE_MEDIA platform;

        public UmengDataListener(SHARE_MEDIA platform)
        {
            this.platform = platform;
        }

        @Override
        public void onComplete(int status, Map<String, Object> info)
        {
            // Only status 200 counts as success; any other code calls error() and shows a toast.
            if (status == 200)
            {
                if (info.containsKey("profile_image_url"))
                {
                    // The avatar URL is printed only when the map has that key; the map is passed
                    // to loginComplete unchanged either way.
                    System.out.println(info.get("profile_image_url").toString());
                }
                umengInterface.loginComplete(info, platform);
            }
            else
            {
                umengInterface.error();
                // The toast uses the activity passed to the constructor and appears after error()
                // has returned.
                Toast.makeText(context, "登录失败", Toast.LENGTH_LONG).show();

            }
        }

        @Override
        public void onStart()
        {
        }

    }
}
