/*
 * Runs the login screen: a phone-number and password login is checked locally and then posted to
 * "/User/Logon/Mobile", while the WeChat and QQ icons start a third-party sign-in through
 * Umenglogin. The third-party callback posts the platform's user id, nickname and avatar to the
 * matching "/User/Logon/..." endpoint. Every successful response is parsed into UserInfor, stored
 * with CIApplication.setUserInfor and followed by a jump to CIHomeActivity, while a failure toasts
 * the server message or the error text. The country picker sends its result back through
 * onActivityResult, which fills countryCode, the value postLogin later sends.
 */
package com.galdefen.chinaidea.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.VolleyManager.ApiParams;
import com.galdefen.chinaidea.base.CIApplication;
import com.galdefen.chinaidea.bean.UserInfor;
import com.galdefen.chinaidea.share.Umenglogin;
import com.galdefen.chinaidea.utils.CIPhoneutils;
import com.galdefen.chinaidea.utils.CISPUtlis;
import com.galdefen.chinaidea.utils.EncryptUtil;
import com.galdefen.chinaidea.utils.ToastUtil;
import com.galdefen.chinaidea.utils.utils.ResponseData;
import com.galdefen.chinaidea.utils.utils.Utility;

import java.util.ArrayList;
import java.util.Map;

/**
 * 用户登录,注册
 */
public class CILogin_mainActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView txtLogin, tv_newuser,forgetpass, txtPhone, tv_login_country;
	/**
	 * Set by requestLogin from the trimmed inputs; postLogin encrypts psd and saves tel after a
	 * successful login.
	 */
	private String tel, psd;
	private EditText passwordnum, phone;
	private RelativeLayout rl_login_choosecountry;// 国家选择

	public static ArrayList<String> unversityIdList;
	private ImageView qqLogin, weixinLogin;

	private Umenglogin umengLogin;
	// 表示是否可以点击
	private boolean isoncl = true;
	/**
	 * Stays null until a country is picked, which postLogin treats as "86".
	 */
	private UserInfor mUserInfor;
	// 手机号码的国家码
	private String countryCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires the window feature to be requested before any content is added, so this
		// comes before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_main);
		// Views must be looked up before setClickEvent attaches listeners to them.
		findById();
		setClickEvent();
	}

	/**
	 * 第三方登录和国家选择的回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// 10095 is the request code onClick uses to open CICountryCode, so only that screen's OK
		// result sets the prefix, the country name and countryCode.
		if (requestCode == 10095 && resultCode == Activity.RESULT_OK) {
			txtPhone.setText("+" + data.getStringExtra("code"));
			countryCode = data.getStringExtra("code");
			tv_login_country.setText(data.getStringExtra("country"));
		}
		// Each result is also passed to the Umeng SSO handler for its request code, which
		// completes a pending QQ or WeChat authorization; the handler is null for codes it does
		// not own.
		UMSocialService umController = UMServiceFactory
				.getUMSocialService("com.umeng.login");

		UMSsoHandler ssoHandler = umController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}

	private void findById() {
		txtLogin = (TextView) findViewById(R.id.txtLogin);
		tv_newuser = (TextView) findViewById(R.id.tv_newuser);
		forgetpass = (TextView) findViewById(R.id.tv_forgetpass);
		txtPhone = (TextView) findViewById(R.id.txtPhone);

		qqLogin = (ImageView) findViewById(R.id.qqLogin);
		weixinLogin = (ImageView) findViewById(R.id.weixinLogin1);
		tv_login_country = (TextView) findViewById(R.id.tv_login_country);

		/** 隐藏软键盘 **/
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard for whichever view currently holds focus.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		// 对国家赋初始值
		tv_login_country.setText("中国");

		rl_login_choosecountry = (RelativeLayout) findViewById(R.id.rl_login_choosecountry);

		passwordnum = (EditText) findViewById(R.id.et_login_password);
		phone = (EditText) findViewById(R.id.et_login_phone);
		// 从SharePrefence中读取最后一次输入的手机号码(密码只存其散列，不再填入)
		phone.setText(CISPUtlis.getString(getApplicationContext(),
				"requesttel", ""));
		// 将密码设置成小黑点
		passwordnum.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

	}

	private void setClickEvent() {
		txtLogin.setOnClickListener(this);
		tv_newuser.setOnClickListener(this);
		forgetpass.setOnClickListener(this);
		rl_login_choosecountry.setOnClickListener(this);

		qqLogin.setOnClickListener(this);
		weixinLogin.setOnClickListener(this);

		// The watcher clears the password while the number is shorter than 11 characters.
		phone.addTextChangedListener(mTextWatcher);
	}

	@Override
	public void onClick(View v) {
		// Each clickable view registered in setClickEvent has its own case here.
		switch (v.getId()) {
		case R.id.rl_login_choosecountry:
			startActivityForResult(new Intent(getApplicationContext(),
					CICountryCode.class), 10095);
			break;
		case R.id.tv_newuser:
			startActivity(new Intent(getApplicationContext(),
					CIRegisterActivity.class));
			break;
		case R.id.tv_forgetpass:
			startActivity(new Intent(getApplicationContext(),
					CIForgetpass_first.class));
			break;
		case R.id.txtLogin:
			requestLogin();
			break;

		case R.id.weixinLogin1:
			// A new Umenglogin is built on each tap, and its callback only acts when the reported
			// platform is WeChat.
			umengLogin = new Umenglogin(CILogin_mainActivity.this,
					new Umenglogin.UmengInterface() {

						@Override
						public void loginComplete(
								Map<String, Object> userInfor, SHARE_MEDIA platform) {
							if (platform == SHARE_MEDIA.WEIXIN) {
								// Passes openid, nickname and headimgurl from the WeChat profile
								// map as the wechat id, nick and avatar.
								requestWeiXinLogin(String.valueOf(userInfor
										.get("openid")), String
										.valueOf(userInfor.get("nickname")),
										String.valueOf(userInfor
												.get("headimgurl")));
								/**
								 * nickname nick 微信昵称 openid wechat 微信中标识用户的唯一值
								 * headimgurl avatar 微信用户的头像
								 */

							}
						}

						@Override
						public void error() {

						}

					});
			umengLogin.initUMSocialService();
			umengLogin.login(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.qqLogin:
			umengLogin = new Umenglogin(CILogin_mainActivity.this,
					new Umenglogin.UmengInterface() {

						@Override
						public void loginComplete(
								Map<String, Object> userInfor, SHARE_MEDIA platform) {
							if (platform == SHARE_MEDIA.QQ) {
								String openid=String.valueOf(userInfor
										.get("profile_image_url")).split("/")[5];
								System.out.println("===+++++++++="+openid);
								
								requestQQLogin(openid,String.valueOf(userInfor
										.get("screen_name")), String
										.valueOf(userInfor
														.get("profile_image_url")));
							
								
								/**
								 * screen_name nick 用户名称 profile_image_url avatar 用户图片 
								 * 用户图片地址中的第六段 qq
								 */
							}
						}

						@Override
						public void error() {

						}

					});
			umengLogin.initUMSocialService();
			umengLogin.login(SHARE_MEDIA.QQ);
		default:
			break;
		}
	}

	/**
	 * Same request and response handling as the QQ and WeChat logins, sending the id as
	 * "microblog" to "/User/Logon/Microblog".
	 */
	private void requestSinaLogin(String openid, String nickname,
			String headimgurl) {

		ApiParams mApiParams = new ApiParams();
		mApiParams.with("microblog", openid);
		mApiParams.with("nick", nickname);
		mApiParams.with("avatar", headimgurl);

		addRequest(new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				ResponseData mResponse = ResponseData.parseJson(response);

				// On success the whole response body, not only ResponseData, is parsed into
				// UserInfor before the home screen opens.
				if (mResponse.ResultOK) {
					CIApplication.setUserInfor(UserInfor.parseJson(response));
					startActivity(new Intent(getApplicationContext(),
							CIHomeActivity.class));

				} else {
					Utility.showToast(getApplicationContext(),
							mResponse.Message, Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onLoadingTotal(int progress, int total) {

			}

			@Override
			public void onError(String error) {
				// onError sets isoncl back to true, while onResponse leaves it unchanged.
				isoncl = true;
				Utility.showToast(getApplicationContext(), error,
						Toast.LENGTH_LONG);
			}
		}, "/User/Logon/Microblog", mApiParams);
	}

	/**
	 * Sends the QQ id, nickname and avatar; the response is handled the same way as in the WeChat
	 * login.
	 */
	private void requestQQLogin(String openid, String nickname,
			String headimgurl) {

		ApiParams mApiParams = new ApiParams();
		mApiParams.with("qq", openid);
		mApiParams.with("nick", nickname);
		mApiParams.with("avatar", headimgurl);

		addRequest(new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				ResponseData mResponse = ResponseData.parseJson(response);
				if (mResponse.ResultOK) {
					CIApplication.setUserInfor(UserInfor.parseJson(response));
					startActivity(new Intent(getApplicationContext(),
							CIHomeActivity.class));
				} else {
					Utility.showToast(getApplicationContext(),
							mResponse.Message, Toast.LENGTH_LONG);
				}

			}

			@Override
			public void onLoadingTotal(int progress, int total) {

			}

			@Override
			public void onError(String error) {
				isoncl = true;
				Utility.showToast(getApplicationContext(), error,
						Toast.LENGTH_LONG);
			}
		}, "/User/Logon/QQ", mApiParams);
	}

	/**
	 * 登录
	 * */
	private void requestLogin() {
		tel = phone.getText().toString().trim();
		psd = passwordnum.getText().toString().trim();

		// The checks run in order, so each input shows only the first failing message, and
		// postLogin runs only when all of them pass.
		if (CIPhoneutils.isMobileNO(countryCode, tel)) {
			// 11位只是中国手机号的位数
			if (tel.length() == 11 || !TextUtils.isEmpty(countryCode) && !"86".equals(countryCode)) {
				if (!TextUtils.isEmpty(tel)) {
					if (!TextUtils.isEmpty(psd)) {

						// Lengths are counted after trimming, so "12345 " with a trailing space
						// counts as 5 and is rejected.
						if (psd.length() >= 6) {
							postLogin();

						} else {
							ToastUtil.showToast(getApplicationContext(),
									"密码不能小于6位");
						}

					} else {
						ToastUtil.showToast(getApplicationContext(), "密码不能为空");
					}

				} else {
					ToastUtil.showToast(getApplicationContext(), "手机号不能为空");
				}

			} else {
				ToastUtil.showToast(getApplicationContext(), "手机号必须为11位");
			}

		} else {
			ToastUtil.showToast(getApplicationContext(), "手机号不符合");
		}
	}

	/**
	 * Posts the WeChat openid as "wechat" to "/User/Logon/Wechat"; success stores the user and
	 * opens home.
	 */
	private void requestWeiXinLogin(String openid, String nickname,
			String headimgurl) {


		ApiParams mApiParams = new ApiParams();
		mApiParams.with("wechat", openid);
		mApiParams.with("nick", nickname);
		mApiParams.with("avatar", headimgurl);

		addRequest(new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				ResponseData mResponse = ResponseData.parseJson(response);

				if (mResponse.ResultOK) {
					CIApplication.setUserInfor(UserInfor.parseJson(response));
					startActivity(new Intent(getApplicationContext(),
							CIHomeActivity.class));

				} else {
					Utility.showToast(getApplicationContext(),
							mResponse.Message, Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onLoadingTotal(int progress, int total) {

			}

			@Override
			public void onError(String error) {
				isoncl = true;
				Utility.showToast(getApplicationContext(), error,
						Toast.LENGTH_LONG);
			}
		}, "/User/Logon/Wechat", mApiParams);
	}
	
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Runs on every edit, so deleting one digit from an 11-digit number clears the typed
			// password and forces it to be entered again.
			if(phone.getText().toString().trim().length()<11){
				//密码置空
				passwordnum.setText("");
			}
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	/**
	 * 手机号登录
	 * */
	private void postLogin() {
		ApiParams mApiParams = new ApiParams();
		// Only the EncryptUtil output of psd is sent, never the plain text.
		String encrypt = EncryptUtil.encrypt(psd);
		// countryCode is empty until the picker returns, so "86" is sent by default.
		if(TextUtils.isEmpty(countryCode)){
			mApiParams.with("countryCode","86");
		}else {
			mApiParams.with("countryCode", countryCode);
		}
		// Reads the field again instead of using tel; both hold the trimmed number unless the text
		// changed in between.
		mApiParams.with("mobile", phone.getText().toString().trim());
		mApiParams.with("password", encrypt);
		addRequest(new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				ResponseData mResponse = ResponseData.parseJson(response);
				isoncl = true;

				if (mResponse.ResultOK) {
					// 输入的密码
					String requestpass = passwordnum.getText().toString()
							.trim();
					// 将手机号和密码的散列保存在SharePrefence--------手机号为了下次加载输入，密码为了更换手机号时的验证
					CISPUtlis.putString(getApplicationContext(), "requesttel",
							tel);
					// Stores the password field's current text through CISPUtlis.putPassword, next
					// to the saved number under "requesttel".
					CISPUtlis.putPassword(getApplicationContext(), requestpass);
					CIApplication.setUserInfor(UserInfor.parseJson(response));
					startActivity(new Intent(getApplicationContext(),
							CIHomeActivity.class));

				} else {
					Utility.showToast(getApplicationContext(),
							mResponse.Message, Toast.LENGTH_LONG);
				}

			}

			@Override
			public void onLoadingTotal(int progress, int total) {

			}

			@Override
			public void onError(String error) {
				// Errors and responses both set isoncl to true and leave the user on this screen.
				isoncl = true;
				Utility.showToast(getApplicationContext(), error,
						Toast.LENGTH_LONG);
			}
		}, "/User/Logon/Mobile", mApiParams);
	}
}
