/*
 * Shows a single news article in a WebView and offers sharing and app navigation. The article
 * address comes from the url extra, and links tapped inside the page are not followed, so the view
 * stays on that article. The top-right icon opens a MenuPopu whose home, message, share and mine
 * entries route back into onClick. The share entry passes the title view's text and the article
 * address to UmengShare, and onActivityResult forwards single sign-on results to the Umeng service
 * before normal handling.
 */
package com.galdefen.chinaidea.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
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

public class NewsDetail extends BaseActivity implements View.OnClickListener {
    private ImageView imgGoBack, jumpToMenu;
    private WebView mWebView;
    private ProgressBar pbLoading;
    /**
     * Its text, as given by the layout, is used as the share title.
     */
    private TextView title;
    private MenuPopu pop;
    /**
     * Used both as the page to load and as the link passed to the share call.
     */
    private String url;
    private String logoUrl;
    private static final int POPTAG = MenuPopu.POPFOUR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_news_detail);

        imgGoBack = (ImageView) findViewById(R.id.imgGoBack);
        imgGoBack.setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.home_news);
        jumpToMenu = (ImageView) findViewById(R.id.iv_jump_menu);
        jumpToMenu.setOnClickListener(this);
        title = (TextView) findViewById(R.id.tv_webview_title);
        url = getIntent().getStringExtra("url");
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {

            // Returning true without calling loadUrl cancels the navigation, so a tapped link
            // leaves the current page in place. The spinner is hidden in case a load had shown it.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                NewsDetail.this.pbLoading.setVisibility(View.GONE);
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
        // Assigned after the client is set. The page callbacks only run once loading proceeds
        // after onCreate returns, by which point this field is set.
        pbLoading = (ProgressBar) findViewById(R.id.pbLoading);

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
                pop.jumpToMine.setOnClickListener(this);
                break;

            case R.id.imgGoBack:
                finish();
                break;
            case R.id.ll_mine:
                startActivity(new Intent(this, CIMine.class));
                break;
            // Starts the home screen, finishes this one and then calls clearAllActivity.
            // Help1WebActivity does the same steps but calls clearAllActivity first.
            case R.id.ll_home:
                startActivity(new Intent(this, CIHomeActivity.class));
                finish();
                clearAllActivity();
                break;
            case R.id.ll_msg:
                startActivity(new Intent(this, CIMessageCenterActivity.class));
                break;
            // pop exists here because this entry is only reachable through a popup created by the
            // menu case.
            case R.id.ll_share:
                showPop();
                pop.dismiss();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pop != null) {
            pop.dismiss();
        }
    }

    protected void showPop() {

        UmengShare um = new UmengShare(this);
        // Logo image shown with the shared link. The second share argument is the app name in
        // Chinese.
        logoUrl =  "http://api.ideahub.example/SHARE/image/project.png";
        um.share(logoUrl, "中国好想法", title.getText().toString(), url, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int eCode, SocializeEntity socializeEntity) {
            }
        });

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /** 处理SSO授权回调 */
        UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
        // Looks up the Umeng SSO handler for this request code. When one exists it completes the
        // authorization and logs it, and super runs in every case.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            Log.d("APP", "#### ssoHandler.authorizeCallBack");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
