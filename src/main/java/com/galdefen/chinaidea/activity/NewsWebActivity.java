/*
 * Shows a news list or the contest agenda in a WebView and opens each tapped link as a separate
 * NewsDetail screen. The urlPath extra decides the header and the share address: the agenda page
 * gets its own title and is shared as itself, while any other page is shared as the news list
 * address. The top-right icon opens a MenuPopu whose home, message, share and mine entries route
 * back into onClick, where sharing goes through UmengShare. onActivityResult forwards single
 * sign-on results to the Umeng service.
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

public class NewsWebActivity extends BaseActivity implements View.OnClickListener {
    private WebView mWebView;
    private ProgressBar pbLoading;
    private ImageView iv_home_news_goback, jumpToMenu;
    private TextView title;
    private MenuPopu pop;
    /**
     * url is what gets loaded. shareUrl is the address that gets shared, fixed to one of two pages
     * by the check in onCreate.
     */
    private String url, shareUrl;
    private String logoUrl;
    private static final int POPTAG = MenuPopu.POPFOUR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.webviewnews);
        iv_home_news_goback = (ImageView) findViewById(R.id.iv_home_news_goback);
        mWebView = (WebView) findViewById(R.id.home_news);
        jumpToMenu = (ImageView) findViewById(R.id.iv_jump_menu);
        title = (TextView) findViewById(R.id.tv_webview_title);
        iv_home_news_goback.setOnClickListener(this);
        jumpToMenu.setOnClickListener(this);
        url = getIntent().getStringExtra("urlPath");
        // For the agenda page the header is set to contest agenda. Other pages keep the layout's
        // header text, which then becomes the share title.
        if (url.equals("http://api.ideahub.example/SHARE/ostlogin/contestSchedule.html")) {
            title.setText("大赛议程");
            shareUrl = "http://api.ideahub.example/SHARE/ostlogin/contestSchedule.html";
        } else {
            shareUrl = "http://api.ideahub.example/SHARE/ostlogin/newlist.html";
        }
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {

            // Each link navigation reported here is diverted: the URL goes to NewsDetail under the
            // "url" key, and returning true stops this WebView from leaving the list.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 点击的链接在详情页中打开
                Intent intent = new Intent(getApplicationContext(), NewsDetail.class);
                intent.putExtra("url", url);
                startActivity(intent);

                // The spinner is hidden because the list page itself does not change.
                NewsWebActivity.this.pbLoading.setVisibility(View.GONE);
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
        // Set after the client. The callbacks that use it only fire once loading proceeds after
        // onCreate returns.
        pbLoading = (ProgressBar) findViewById(R.id.pbLoading);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // pop stays null until the menu icon is first tapped.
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
                pop.jumpToMine.setOnClickListener(this);
                break;
            case R.id.ll_mine:
                startActivity(new Intent(this, CIMine.class));
                break;
            // Starts the home screen, finishes this one and calls clearAllActivity last, in the
            // same order as NewsDetail.
            case R.id.ll_home:
                startActivity(new Intent(this, CIHomeActivity.class));
                finish();
                clearAllActivity();
                break;
            case R.id.ll_msg:
                startActivity(new Intent(this, CIMessageCenterActivity.class));
                break;
            case R.id.ll_share:
                showPop();
                // pop is set here because the share entry lives in the popup built by the menu
                // case.
                pop.dismiss();
                break;
            case R.id.iv_home_news_goback:
                // finish is requested when there is no history to return to. goBack steps back one
                // page when there is.
                if (!mWebView.canGoBack()) {
                    this.finish();
                }
                mWebView.goBack();
                break;
        }

    }

    protected void showPop() {
        UmengShare um = new UmengShare(this);
        logoUrl = "http://api.ideahub.example/SHARE/image/project.png";
        // The header text becomes the share title, so it reads contest agenda only for the agenda
        // page.
        um.share(logoUrl, "中国好想法", title.getText().toString(), shareUrl, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int eCode,
                                   SocializeEntity socializeEntity) {
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /** 处理SSO授权回调 */
        UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
        // Finds the Umeng SSO handler by request code and lets it finish authorization before
        // super handles the result.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            Log.d("APP", "#### ssoHandler.authorizeCallBack");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
