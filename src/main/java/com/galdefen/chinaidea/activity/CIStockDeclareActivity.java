/*
 * Shows a web page in a WebView with a loading spinner, a back button and a popup menu that leads
 * to home, the message centre or sharing. The page address defaults to a built-in URL, and a
 * "urlPath" Intent extra replaces it; the same url field is later used as the shared link. Menu
 * items send their clicks back to onClick, and the popup is closed on pause. onActivityResult
 * passes results to the Umeng SSO handler so that sign-in started during sharing can finish.
 */
package com.galdefen.chinaidea.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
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
 * Describe:股权宣言页面
 */
public class CIStockDeclareActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView imgBack; // 返回
	private WebView mWebView;
	private ProgressBar pbLoading; // 加载样式 系统自带
	private MenuPopu pop;
	private ImageView jumpToMenu;
	/**
	 * Chooses which menu layout MenuPopu builds for this screen.
	 */
	private static final int POPTAG = MenuPopu.POPONE;
	private String logoUrl; // 分享的图片 

	private TextView title; // 标题

	
	/**
	 * Replaced in onCreate when a urlPath extra is present, and sent as the link when sharing.
	 */
	private String url = "http://api.appserver.example/SHARE/ostlogin/step03.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cistock_declare);
		findById(); // 获取控件

		setEvent(); // 控件单击事件

		// Only a non-null extra overrides the default; an empty string would still replace it.
		if (getIntent().getStringExtra("urlPath") != null) {
			url = getIntent().getStringExtra("urlPath");
		}
		mWebView.loadUrl(url); // 加载显示界面

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every followed link loads inside this WebView; returning true marks the
				// navigation as handled here, and onPageStarted shows the spinner again.
				view.loadUrl(url);
				pbLoading.setVisibility(View.GONE);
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
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// pop stays null until the menu is first opened.
		if (pop != null) {
			pop.dismiss();
		}
	}

	private void setEvent() {
		imgBack.setOnClickListener(this);
		jumpToMenu.setOnClickListener(this);
	}

	private void findById() {
		imgBack = (ImageView) findViewById(R.id.imgBack);
		mWebView = (WebView) findViewById(R.id.webView);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		jumpToMenu = (ImageView) findViewById(R.id.iv_jump_menu);
		title = (TextView) findViewById(R.id.tv_webview_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBack:
			finish();
			break;

		case R.id.iv_jump_menu:
			// A new popup is built on each tap and replaces the field, placed from the top-right
			// using the offsets CalLocationUtil works out.
			pop = new MenuPopu(this, POPTAG);
			CalLocationUtil util = new CalLocationUtil(jumpToMenu,
					CIStockDeclareActivity.this);
			pop.showAtLocation(jumpToMenu, Gravity.TOP | Gravity.RIGHT,
					util.calWidth(), util.calHeight());

			// These listeners are why the ll_home, ll_msg and ll_share cases sit in this onClick;
			// they only fire after pop exists, so pop is never null there.
			pop.jumpToHome.setOnClickListener(this);
			pop.jumpToMsg.setOnClickListener(this);
			pop.jumpToShare.setOnClickListener(this);
			break;

		case R.id.ll_home:
			BaseActivity.clearAllActivity();
			startActivity(new Intent(this, CIHomeActivity.class));
			finish();
			break;

		case R.id.ll_msg:
			startActivity(new Intent(this, CIMessageCenterActivity.class)); // 跳转到消息中心
			break;

		case R.id.ll_share:
			// Sharing starts first, then the menu is closed.
			showPop();
			pop.dismiss();
			break;


		default:
			break;
		}

	}

	// 分享
	protected void showPop() {
		UmengShare umengShare = new UmengShare(this);
		logoUrl = "http://api.appserver.example/SHARE/image/equity.png";
		// Shares the fixed logo, the app name, the title label's text and the url field, which
		// holds the first loaded address, not any page the user moved to later.
		umengShare.share(logoUrl, "中国好想法", title.getText().toString(), url,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
					}
				});

	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//友盟授权回调
		 UMSocialService umController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	     // getSsoHandler returns null for results that no SSO flow registered, and those are
	     // skipped.
	     UMSsoHandler ssoHandler = umController.getConfig().getSsoHandler(requestCode);
	     if (ssoHandler != null) { 
	    	 ssoHandler.authorizeCallBack(requestCode, resultCode , data);  
	    	 Log.d("APP", "#### ssoHandler.authorizeCallBack");
	     }
		// super is called for every result, whether an SSO handler took it or not.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
