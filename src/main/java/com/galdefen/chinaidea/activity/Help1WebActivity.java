/*
 * Shows one of several help pages in a WebView and lets the user share it. onCreate compares the
 * urlPath extra with four known help addresses to choose the header title and the address to
 * share, and any other address falls back to the contact-us title and share address. The top-right
 * icon opens a MenuPopu whose home, message and share entries route back into onClick.
 * onActivityResult forwards single sign-on results to the Umeng service.
 */
package com.galdefen.chinaidea.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;
import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.popuwindow.MenuPopu;
import com.galdefen.chinaidea.share.UmengShare;
import com.galdefen.chinaidea.utils.utils.CalLocationUtil;

/**
 * 【登录注册】【上传项目】【申请专家导师】【股权说明】的网页
 *
 */
public class Help1WebActivity extends BaseActivity implements View.OnClickListener {
    private WebView mWebView;
    private ProgressBar pbLoading;
    private ImageView jumpToMenu, iv_help_goback;
    private MenuPopu pop;
    private TextView txtTitle;
    /**
     * url is what the WebView loads and shareUrl is what gets shared; in the fallback branch the
     * two can differ.
     */
    private String url,shareUrl;
    private String logoUrl;
    /**
     * Passed to MenuPopu to choose its menu variant. Only the home, message and share entries get
     * listeners here.
     */
    private static final int POPTAG = MenuPopu.POPONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.webviewhelp);

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        logoUrl = "http://api.ideahub.example/SHARE/image/project.png";
        iv_help_goback = (ImageView) findViewById(R.id.iv_help_goback);
        mWebView = (WebView) findViewById(R.id.home_help);
        jumpToMenu = (ImageView) findViewById(R.id.iv_jump_menu);
        iv_help_goback.setOnClickListener(this);
        jumpToMenu.setOnClickListener(this);
        url = getIntent().getStringExtra("urlPath");
        // This is an exact string match. The four titles are login and registration, uploading a
        // project, expert mentor application and equity explanation; anything else is titled
        // contact us.
        if(url.equals("http://api.ideahub.example/SHARE/ostlogin/step04.html")){
            shareUrl = "http://api.ideahub.example/SHARE/ostlogin/step04.html";
            txtTitle.setText("如何登录注册");
        }else if(url.equals("http://api.ideahub.example/SHARE/ostlogin/step01.html")){
            shareUrl = "http://api.ideahub.example/SHARE/ostlogin/step01.html";
            txtTitle.setText("如何上传项目");
        }else if(url.equals("http://api.ideahub.example/SHARE/ostlogin/step02.html")){
            shareUrl = "http://api.ideahub.example/SHARE/ostlogin/step02.html";
            txtTitle.setText("专家导师申请");
        }else if(url.equals("http://api.ideahub.example/SHARE110/ostlogin/step03.html")){
            shareUrl = "http://api.ideahub.example/SHARE110/ostlogin/step03.html";
            txtTitle.setText("股权说明");
        }else {
            shareUrl = "http://api.ideahub.example/SHARE/ostlogin/step05.html";
            txtTitle.setText("联系我们");
        }

        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {

            // Loading the link in the same view and returning true keeps navigation inside this
            // WebView instead of handing it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pbLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pbLoading.setVisibility(View.GONE);
            }
        });
        // This lookup happens after the client is set. The page callbacks only run once loading
        // proceeds after onCreate returns, so pbLoading is assigned by the time they use it.
        pbLoading = (ProgressBar) findViewById(R.id.pbLoading);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // pop is only created after the menu icon has been tapped, so it can still be null here.
        // Dismissing it keeps the popup from staying shown while the activity is paused.
        if (pop != null) {
            pop.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_jump_menu:
                // 显示菜单
                pop = new MenuPopu(this, POPTAG);
                CalLocationUtil util = new CalLocationUtil(jumpToMenu, this);
                pop.showAtLocation(jumpToMenu, Gravity.TOP | Gravity.RIGHT,
                        util.calWidth(), util.calHeight());
                // 注册菜单监听事件
                pop.jumpToHome.setOnClickListener(this);
                pop.jumpToMsg.setOnClickListener(this);
                pop.jumpToShare.setOnClickListener(this);
                break;
            case R.id.iv_help_goback:
                finish();
                break;
            case R.id.ll_home:
                clearAllActivity();
                startActivity(new Intent(this, CIHomeActivity.class));
                finish();
                break;
            case R.id.ll_msg:
                startActivity(new Intent(this, CIMessageCenterActivity.class));
                break;
            case R.id.ll_share:
                // pop is non-null here because the share entry only exists inside a popup shown by
                // the menu case.
                showPop();
                pop.dismiss();
                break;
        }

    }

    protected void showPop() {
        UmengShare um = new UmengShare(this);
        // The share text is the header title set in onCreate, so it matches the chosen help page.
        // The listener ignores both start and completion.
        um.share(logoUrl, "中国好想法", txtTitle.getText().toString(), shareUrl, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int eCode,
                                   SocializeEntity socializeEntity) {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Asks the Umeng service for the SSO handler registered under this request code. A null
        // result means the result is not a Umeng authorization, and only super handles it.
        UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
