/*
 * A share panel shown as a popup, with entries for WeChat Moments, WeChat, Sina Weibo, QQ, Qzone
 * and cancel, built on the Umeng social SDK. getInstance hands out one shared instance, and the
 * constructor inflates the layout and then registers the platform handlers and per-platform share
 * media with the Umeng service. Callers pass text and a link through setShareContent, which stores
 * them with "empty" flags. A non-empty link rebuilds the view and re-runs initShare, so every
 * platform's media is rebuilt from the new fields. performShare posts to one platform and reports
 * the outcome as a toast before closing the popup.
 */
package com.galdefen.chinaidea.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.utils.ToastUtil;

/**
 * 友盟分享类
 * 
 */
public class UMSharePopwindow extends PopupWindow implements OnClickListener {

	/**
	 * Qzone entry. Like the other entries, it is bound in initView with this popup as its click
	 * listener.
	 */
	private TextView shareQQZone;
	/** 分享到微信 **/
	private TextView shareWeixin;
	/** 分享到微博 **/
	private TextView shareWeibo;
	/** 分享到QQ **/
	private TextView shareQQ;
	/** 分享到微信朋友圈 **/
	private TextView shareGroup;
	/** 取消分享 **/
	private TextView shareCancel;

	/**
	 * Used for inflating, for the SDK handlers, for posting and for toasts. getInstance compares
	 * it by reference to decide whether to build a new instance.
	 */
	private Activity activity;

	/** app对外的facade **/
	private UMSocialService mController;
	//QQ信息
	private String qqAppId = "YOUR_QQ_APP_ID";
	private String qqAppKey = "YOUR_QQ_APP_KEY";
	/** 微信信息 **/
	private String appID = "YOUR_WEIXIN_APP_ID";
	private String appSecret = "YOUR_WEIXIN_APP_SECRET";
	
	/**
	 * These are true when the matching value is empty or the literal text "null". They stay false
	 * until setShareContent sets them, and an argument passed as null leaves its flag unchanged.
	 */
	private boolean titleEmpty;
	private boolean contentEmpty;
	private boolean shareUrlEmpty;
	
	/**
	 * These hold the last non-null values passed to setShareContent; a null argument keeps the
	 * previous value.
	 */
	private String title;
	private String content;
	private String imageUrl;
	private String shareUrl;
	
	/** 静态单例对象 **/
	private static UMSharePopwindow umSharePopwindow;


	private UMSharePopwindow(Activity activity) {
		// The activity is assigned first because both initView and initShare read it.
		this.activity=activity;
		initView();
		initShare();
	}
	
	/**
	 * 
	 * 初始化视图
	 */
	private void initView(){
		// Inflated with a null root, so the popup's own width and height, set below, decide its
		// size.
		View contentView = LayoutInflater.from(activity).inflate(R.layout.view_umeng_share_layout, null);
		shareGroup = (TextView) contentView.findViewById(R.id.tv_share_group);
		shareWeixin = (TextView) contentView.findViewById(R.id.tv_share_weixin);
		shareWeibo = (TextView) contentView.findViewById(R.id.tv_share_weibo);
		shareQQ = (TextView) contentView.findViewById(R.id.tv_share_qq);
		shareQQZone = (TextView) contentView.findViewById(R.id.tv_share_qqzone);
		shareCancel = (TextView) contentView.findViewById(R.id.tv_share_cancle);
		shareGroup.setOnClickListener(this);
		shareWeixin.setOnClickListener(this);
		shareWeibo.setOnClickListener(this);
		shareQQ.setOnClickListener(this);
		shareCancel.setOnClickListener(this);
		shareQQZone.setOnClickListener(this);
		
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup takes key and touch input ahead of the window beneath it.
		setFocusable(true);
		setTouchable(true);
		setAnimationStyle(R.style.popwin_anim_style);

	}

	/**
	 * Lazily creates one shared instance per Activity. A call from another Activity replaces it,
	 * so a finished or recreated Activity is not kept for later callers.
	 */
	public static UMSharePopwindow getInstance(Activity activity){
		// For the same Activity the cached popup is returned. For any other Activity, or on the
		// first call, a new popup with fresh handlers is built.
		if(umSharePopwindow==null || umSharePopwindow.activity!=activity){
			umSharePopwindow=new UMSharePopwindow(activity);
		}
		return umSharePopwindow;
	}

	/**
	 * 设置分享内容
	 */
	private void initShare(){
		// This runs on construction and again on every setShareContent call with a usable link,
		// each time re-adding all handlers and media.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// 设置分享平台顺序
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE);
		mController.getConfig().setSsoHandler(new SinaSsoHandler());

		// qq分享
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity,qqAppId,qqAppKey);
		qqSsoHandler.addToSocialSDK();
		// 微信好友
		UMWXHandler wxHandler = new UMWXHandler(activity, appID, appSecret);
		wxHandler.addToSocialSDK();
		// 朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(activity, appID, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		QZoneSsoHandler qZoneSsoHandler=new QZoneSsoHandler(activity, qqAppId, qqAppKey);
		qZoneSsoHandler.addToSocialSDK();

		// Media is built from the current fields, so it reflects whatever setShareContent stored
		// before this call.
		setSharePlatform();
		

	}
	/**
	 * 设置分享各平台的内容
	 */
	private void setSharePlatform(){
		//设置新浪分享内容
		SinaShareContent sinaShareContent = new SinaShareContent();
		setShareContent(sinaShareContent);

		//设置QQ分享的内容
		QQShareContent qqShareContent = new QQShareContent();
		setShareContent(qqShareContent);

		//设置微信好友的掉信息
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		setShareContent(weixinContent);

		//设置微信朋友圈的内容
		CircleShareContent circleMedia = new CircleShareContent();
		setShareContent(circleMedia);

		//设置QQzone的内容
		QZoneShareContent qZoneShareContent = new QZoneShareContent();
		setShareContent(qZoneShareContent);

		// Turns off the SDK's own toasts. Result messages come only from performShare.
		mController.getConfig().closeToast();
		mController.registerListener(new SnsPostListener() {

			@Override
			public void onStart() {}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
			}
		});

	}
	
	private void setShareContent(BaseShareContent baseShareContent){
		// With no usable link, no text or target is set, and the bare media object is still
		// registered.
		if(!shareUrlEmpty){
			if(contentEmpty&&titleEmpty){
				//如果没有标题和内容,只带分享的地址
				baseShareContent.setShareContent("分享了一个链接:"+shareUrl);
			}else{
				// There is no separator before the link. For example, title "T", content "C" and
				// link "U" give "T CU".
				baseShareContent.setShareContent(title + " " + content + shareUrl);
			}
			baseShareContent.setTargetUrl(shareUrl);
		}
		mController.setShareMedia(baseShareContent);
	}
	
	
	public void setShareContent(String title, String content, String imageUrl, String shareUrl){
		if(title != null){
			this.title = title;
			// Both "" and the text "null" count as empty. For example, a title of "null" sets
			// titleEmpty to true even though the field holds "null".
			if(TextUtils.isEmpty(title) || "null".equals(title)){
				titleEmpty = true;
			}else{
				titleEmpty = false;
			}
		}
		if(content != null){
			this.content = content;
			
			if(TextUtils.isEmpty(content) || "null".equals(content)){
				contentEmpty = true;
			}else{
				contentEmpty = false;
			}
		}
		if(imageUrl != null){
			this.imageUrl = imageUrl;
		}
		if(shareUrl != null){
			this.shareUrl = shareUrl;
			if(TextUtils.isEmpty(shareUrl) || "null".equals(shareUrl)){
				shareUrlEmpty = true;
			}else{
				shareUrlEmpty = false;
			}
			
			// Only a usable link triggers the rebuild. A call with just title or content updates
			// the fields, but the platform media is not refreshed until a later call brings a
			// link.
			if(!shareUrlEmpty){
				initView();
				initShare();
			}
		}
		
	}
	
	
	
	@Override
	public void onClick(View view) {
		view.getId();
	}


	/**
	 * 执行分享
	 */
	private void performShare(SHARE_MEDIA platform){
		// The listener passed here handles this post's result, separately from the listener
		// registered in setSharePlatform.
		mController.postShare(activity, platform, new SnsPostListener() {
			@Override
			public void onStart() {}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				String showText = platform.toString();
				// A code of 200 means success, and any other code shows the retry message. The
				// platform name set above is always overwritten.
				if (eCode == 200) {
					showText = "分享成功";
				} else {
					showText = "分享失败,请重试!";
				}
				
				ToastUtil.showToast(activity, showText);
				// The popup closes after both success and failure.
				dismiss();
			}
		} );
		
		
		
		
	}
	
	
}
