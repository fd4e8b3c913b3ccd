/*
 * Runs phone-number registration: the user enters a number, an SMS code and a password, and can
 * pick a country through a picker screen whose result sets countryCode. The code button checks the
 * number, locks itself during a 60-second countdown and asks /Sms/MobileAuthCode to send the code.
 * The register button runs the checks in signUp, encrypts the password and posts to
 * /User/Signup/Mobile. On success it stores the user, saves the number and password locally, opens
 * the login screen and closes. Both requests read the shared countryCode and send "86" when it is
 * empty.
 */
package com.galdefen.chinaidea.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.VolleyManager.ApiParams;
import com.galdefen.chinaidea.base.CIApplication;
import com.galdefen.chinaidea.bean.UserInfor;
import com.galdefen.chinaidea.utils.CIPhoneutils;
import com.galdefen.chinaidea.utils.CISPUtlis;
import com.galdefen.chinaidea.utils.CommonUtil;
import com.galdefen.chinaidea.utils.EncryptUtil;
import com.galdefen.chinaidea.utils.ToastUtil;
import com.galdefen.chinaidea.utils.utils.ResponseData;
import com.galdefen.chinaidea.utils.utils.Utility;

import java.util.HashMap;

/**
 * 系统__ 注册类
 */
public class CIRegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText register_edit_phone, register_edit_checknum,
			register_edit_password;
	private ImageView register_back;
	private TextView registe_gologin, register_check, register_login;
	private TextView agreement;
	private RequestQueue mQueue;
	private LinearLayout llRegisterCountry; // 国家

	/**
	 * Seconds left on the code button; countDownTimer sets it and each tick lowers it by one.
	 */
	private int times;

	private String authCode; // 输入的验证码
	private String mobile;
	/**
	 * Stays null until the picker returns RESULT_OK, and is passed to CIPhoneutils.isMobileNO as
	 * it stands.
	 */
	private String countryCode; // 国家区号
	private String password;
	private CheckBox select_all;
	private TextView txtRegisterCountry, txtPhone; // 地区和国家代号
	private RelativeLayout rlRegisterCountry; // 选择地区国家
	private String requestmobile;
	private boolean isChecknum = true;
	/**
	 * Goes up by one on each sign-up attempt with a non-empty password, and is reset to 0 when the
	 * code or the password is empty.
	 */
	private int num;
	private HashMap<String, String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before setContentView, so this runs ahead of the
		// layout being set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		map = new HashMap<String, String>();
		mQueue = Volley.newRequestQueue(getApplicationContext());
		isChecknum = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_register);
		findById();
		setClickEvent();
		// The SpannableString carries no spans, so the agreement label shows as the plain
		// bracketed text.
		String one = "《" + "用户协议" + "》";

		SpannableString sp = new SpannableString(one);
		agreement.setText(sp);
	}

	// 初始化控件
	private void findById() {
		register_edit_phone = (EditText) findViewById(R.id.register_edit_phone);
		register_edit_checknum = (EditText) findViewById(R.id.register_edit_checknum);
		register_edit_password = (EditText) findViewById(R.id.register_edit_password);
		register_back = (ImageView) findViewById(R.id.iv_register_back);
		register_check = (TextView) findViewById(R.id.tv_register_check);
		register_login = (TextView) findViewById(R.id.register_tv_login);
		select_all = (CheckBox) findViewById(R.id.select_all);
		agreement = (TextView) findViewById(R.id.agreement);
		registe_gologin = (TextView) findViewById(R.id.registe_gologin);
		rlRegisterCountry = (RelativeLayout) findViewById(R.id.RlRegisterCountry);
		txtRegisterCountry = (TextView) findViewById(R.id.TxtRegisterCountry);
		txtPhone = (TextView) findViewById(R.id.txtPhone);
	}

	// 控件添加点击事件
	private void setClickEvent() {
		register_back.setOnClickListener(this);
		register_check.setOnClickListener(this);
		register_login.setOnClickListener(this);
		select_all.setOnClickListener(this);
		agreement.setOnClickListener(this);
		registe_gologin.setOnClickListener(this);
		rlRegisterCountry.setOnClickListener(this);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.RlRegisterCountry:
			Intent cou = new Intent(getApplicationContext(),
					CICountryCode.class);
			// 10095 is matched in onActivityResult, so both places must use the same value.
			startActivityForResult(cou, 10095);
			break;
		case R.id.iv_register_back:
			// 返回
			finish();
			break;
		case R.id.tv_register_check:
			// 获取验证码
			boolean phone_check = CIPhoneutils.isMobileNO(countryCode, register_edit_phone
					.getText().toString().trim());

			// The countdown and the locked button are set before the request goes out, so a second
			// tap cannot send another SMS until onFinish unlocks the button.
			if (phone_check) {
				// 倒计时
				countDownTimer(60);
				// 不能点击，防止重复提交
				register_check.setFocusable(false);
				register_check.setClickable(false);
				register_check.setBackgroundResource(R.drawable.draw_bg_verification);

				// 请求验证码
				requestCheckNum();

			} else {
				ToastUtil.showToast(getApplicationContext(), "手机号输入有误");
			}
			// Set after every tap on the code button, whether the number was valid or not.
			isChecknum = false;
			break;
		case R.id.register_tv_login:
			// 点击注册完成
			signUp();
			break;
		case R.id.select_all:
			// 未勾选协议时注册按钮置灰
			if (select_all.isChecked()) {
				// Only the colour changes (yellow when checked, grey otherwise); the button stays
				// clickable, and signUp checks the box again itself.
				register_login.setBackgroundColor(Color.rgb(255, 205, 0));
			} else {
				register_login.setBackgroundColor(Color.rgb(128, 128, 128));
			}
			break;
		case R.id.agreement:
			// isFastClick filters a rapid second tap, so the agreement page is not opened twice.
			if (!CommonUtil.isFastClick()) { // 防止重复点击
				Intent appInfo = new Intent(this,
						useragreementWebActivity.class);
				appInfo.putExtra("urlPath", "http://wx.appsite.example/svn/user_Agreement.html"); // 用户服务协议
				startActivity(appInfo);
			}
			break;
		case R.id.registe_gologin:
			Intent i = new Intent(getApplicationContext(),
					CILogin_mainActivity.class);
			startActivity(i);
			// The screen closes after opening login, so Back does not return to registration.
			finish();
			break;
		default:
			break;
		}
	}

	// 国家区号返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A cancelled picker leaves the earlier countryCode and labels as they were.
		if (requestCode == 10095 && resultCode == RESULT_OK) {
			countryCode = data.getStringExtra("code");
			txtPhone.setText("+" + countryCode);
			txtRegisterCountry.setText(data.getStringExtra("country"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 计时器
	private void countDownTimer(int second) {
		times = second;
		// With second = 60 the timer runs for 60000 ms and ticks every 1000 ms; times drops before
		// the label is set, so the first tick shows 等待59秒.
		new CountDownTimer(second * 1000L, 1000) {
			// 每秒回调
			@Override
			public void onTick(long millisUntilFinished) {

				times--;
				// When times reaches 0 the label is left alone, and onFinish puts back the
				// original text, background and clickability.
				if (times != 0) {

					register_check.setText("等待" + times + "秒");
					register_check.setFocusable(false);
					register_check.setClickable(false);
				}
			}

			@Override
			public void onFinish() { // 结束计时
				register_check.setBackgroundResource(R.drawable.button_yanzhengma);
				register_check.setText("获取验证码");
				register_check.setFocusable(true);
				register_check.setClickable(true);
			}
		}.start();
	}

	// 请求验证码
	private void requestCheckNum() {
		ApiParams mApiParams = new ApiParams();
		if (TextUtils.isEmpty(countryCode)) {
			// 默认地区
			mApiParams.with("countryCode", "86");
		} else {
			mApiParams.with("countryCode", countryCode);
		}
		mApiParams.with("mobile", register_edit_phone.getText().toString()
				.trim());
		addRequest(new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				// 验证码以短信发到手机，注册时由服务器验证
				ResponseData mResponse = ResponseData.parseJson(json);
				// Only failures are shown; a successful request says nothing because the code
				// arrives by SMS.
				if (!mResponse.ResultOK) {
					Utility.showToast(getApplicationContext(),
							mResponse.Message, Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onLoadingTotal(int loaded, int count) {

			}

			@Override
			public void onError(String errorMsg) {
				Utility.showToast(getApplicationContext(), errorMsg,
						Toast.LENGTH_LONG);
			}
		}, "/Sms/MobileAuthCode", mApiParams);
	}

	// 注册完成
	private void signUp() {
		// 获取手机号
		mobile = register_edit_phone.getText().toString().trim();
		// 获取验证码输入框
		authCode = register_edit_checknum.getText().toString().trim();
		// 获取密码
		password = register_edit_password.getText().toString().trim();
		// Checks run in order: number not empty, number valid for countryCode, code exactly 6
		// characters, password 6–16 characters, agreement ticked; the first failure shows a toast
		// and nothing is sent.
		if (!TextUtils.isEmpty(mobile)) {
			if (CIPhoneutils.isMobileNO(countryCode, mobile)) {
				if (!TextUtils.isEmpty(authCode)) {
					// For example, "12345" (5 characters) or "1234567" (7) gets this toast.
					if (authCode.length() != 6) {
						ToastUtil.showToast(getApplicationContext(),
								"请输入6位验证码");
					} else {
						if (!TextUtils.isEmpty(password)) {
							num++;
							// Lengths are counted after trim: 5 characters fails here, 16 passes
							// and 17 fails at the next check.
							if (password.length() < 6) {
								ToastUtil.showToast(getApplicationContext(),
										"密码不能少于6位");
								return;

							}
							if (password.length() > 16) {
								ToastUtil.showToast(getApplicationContext(),
										"密码不能超过16位");
								return;
							}
						} else if (password.length() == 0) {
							ToastUtil
									.showToast(getApplicationContext(), "密码不能为空");
							num = 0;
							return;
						}
						// The agreement is checked at submit time, whatever colour the button
						// shows.
						if (select_all.isChecked()) {
							/**
							 * 输入校验通过 进行注册
							 */
							ApiParams apiParams = new ApiParams();
							// 密码 加密
							String encrypt = EncryptUtil.encrypt(password);
							if (TextUtils.isEmpty(countryCode)) {
								apiParams.with("countryCode", "86");
							} else {
								apiParams.with("countryCode", countryCode);
							}
							apiParams.with("mobile", mobile);
							apiParams.with("authCode", authCode);
							apiParams.with("password", encrypt);
							addRequest(new Response.Listener<String>() {

								@Override
								public void onResponse(String json) {
									ResponseData response = ResponseData
											.parseJson(json);
									if (response.ResultOK) {
										// 解析基本信息
										UserInfor mUserInfor = UserInfor
												.parseJson(json);
										// The user is stored first, then the number and password
										// are saved under the same keys the reset screen uses,
										// then login opens and this screen finishes.
										CIApplication.setUserInfor(mUserInfor);

										// 注册成功，保存账号信息
										CISPUtlis.putString(
												getApplicationContext(),
												"requesttel", mobile);
										CISPUtlis.putPassword(
												getApplicationContext(), password);

										// 验证码已由服务器验证
										startActivity(new Intent(
												getApplicationContext(),
												CILogin_mainActivity.class));
										ToastUtil.showToast(
												getApplicationContext(),
												"注册成功");

										finish();

									} else {
										Utility.showToast(
												CIApplication.getInstanceContext(),
												response.Message,
												Toast.LENGTH_SHORT);
									}

								}

								@Override
								public void onLoadingTotal(int loaded,
										int count) {

								}

								@Override
								public void onError(String errorMsg) {
									Utility.showToast(
											CIApplication.getInstanceContext(),
											errorMsg, Toast.LENGTH_SHORT);
								}

							}, "/User/Signup/Mobile", apiParams);

						} else {
							ToastUtil.showToast(getApplicationContext(), "请勾选协议");
						}
					}
				} else {
					ToastUtil.showToast(getApplicationContext(), "验证码不能为空");
					num = 0;
				}
			} else {
				// Reached when the number is not empty but fails the country-aware check; the
				// messages then come from the 11-character test or the one-argument format check.
				if (TextUtils.isEmpty(mobile)) {
					ToastUtil.showToast(getApplicationContext(), "请输入手机号码");

				} else if (!(mobile.length() == 11)) {
					ToastUtil.showToast(getApplicationContext(), "您输入的手机位数不符");
				} else if (!CIPhoneutils.isMobileNO(mobile)) {
					ToastUtil.showToast(getApplicationContext(), "手机号码格式不正确");
				}

			}
		} else if (TextUtils.isEmpty(mobile)) {
			// The outer else is reached only with an empty number, so this is the message shown.
			ToastUtil.showToast(getApplicationContext(), "请输入手机号码");

			
		} 
		else if (!(mobile.length() == 11)) {
			ToastUtil.showToast(getApplicationContext(), "您输入的手机位数不符");
		} else if (!CIPhoneutils.isMobileNO(mobile)) {
			ToastUtil.showToast(getApplicationContext(), "手机号码格式不正确");
		}

	}
}
