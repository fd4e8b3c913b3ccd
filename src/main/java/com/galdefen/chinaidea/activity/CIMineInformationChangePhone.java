/*
 * Changes the account's mobile number in two steps. The verification view checks the number for
 * the chosen country, starts a 60-second countdown that disables the view, and asks
 * "/Sms/MobileAuthCode" for a code. The confirm view then checks the number and code and posts
 * them to "/User/Setting/Mobile/Change". countryCode is shared by both requests and by the
 * isMobileNO checks. It is set only from the CICountryCode result for request code 10095. On
 * success, the number is written into the user info held by CIApplication and saved before the
 * screen closes.
 */
package com.galdefen.chinaidea.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.VolleyManager.ApiParams;
import com.galdefen.chinaidea.base.CIApplication;
import com.galdefen.chinaidea.utils.CIPhoneutils;
import com.galdefen.chinaidea.utils.CISPUtlis;
import com.galdefen.chinaidea.utils.ToastUtil;
import com.galdefen.chinaidea.utils.utils.ResponseData;
import com.galdefen.chinaidea.utils.utils.Utility;

import java.util.HashMap;

public class CIMineInformationChangePhone extends BaseActivity implements
		View.OnClickListener {

	private ImageView register_back;
	private RelativeLayout rl_changephone_changecountry;
	private EditText register_edit_phone, register_edit_checknum,
			register_edit_password;
	private TextView registe_gologin, register_check, tv_change_sure,
			txtCode, tv_changephine_country;
	private String phoneNum, mobile, countryCode;
	private boolean isChecknum = true;
	private CheckBox select_all;
	private HashMap<String, String> map;
	private int num;
	private RequestQueue mQueue;
	private int times;
	private CountDownTimer timer;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		map = new HashMap<String, String>();
		// mQueue is stopped in onDestroy.
		mQueue = Volley.newRequestQueue(getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypager_change_phone);
		findById();
		setClickEvent();
	}

	private void findById() {
		register_back = (ImageView) findViewById(R.id.iv_register_back);
		rl_changephone_changecountry = (RelativeLayout) findViewById(R.id.rl_changephone_changecountry);
		tv_changephine_country = (TextView) findViewById(R.id.tv_changephine_country);
		register_edit_phone = (EditText) findViewById(R.id.register_edit_phone);
		register_edit_checknum = (EditText) findViewById(R.id.register_edit_checknum);
		txtCode = (TextView) findViewById(R.id.txtCode);
		register_check = (TextView) findViewById(R.id.tv_register_check);
		tv_change_sure = (TextView) findViewById(R.id.tv_change_sure);
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);// 获取软键盘管理器
	}

	private void setClickEvent() {
		register_back.setOnClickListener(this);
		rl_changephone_changecountry.setOnClickListener(this);
		register_check.setOnClickListener(this);
		tv_change_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_register_back:
			CIMineInformationChangePhone.this.finish();
			break;
		case R.id.tv_register_check:
			// countryCode may still be null here if no country has been picked; it is passed to
			// isMobileNO as it is. An invalid number only gets a toast, and no timer starts.
			if (CIPhoneutils.isMobileNO(countryCode, register_edit_phone.getText().toString()
					.trim())) {
				// The countdown and the disabled state are set before the request is sent. Further
				// taps are therefore ignored until onFinish turns clicking back on.
				countDownTimer(60);
				register_check.setFocusable(false);
				register_check.setClickable(false);
				register_check
						.setBackgroundResource(R.drawable.draw_bg_verification);
				requestCheckNum();
			} else {
				ToastUtil.showToast(getApplicationContext(), "手机号输入有误");
			}
			isChecknum = false;
			break;
		case R.id.rl_changephone_changecountry:
			Intent intent = new Intent(getApplicationContext(),
					CICountryCode.class);
			// 10095 must match the request code checked in onActivityResult, or the picked country
			// is ignored.
			startActivityForResult(intent, 10095);
			break;
		case R.id.tv_change_sure:
			changePhone();
			break;
		default:
			break;
		}
	}

	/**
	 * times is kept separately from millisUntilFinished and counts down once per onTick. The timer
	 * is kept in a field so that onDestroy can cancel it. onFinish puts back the label,
	 * clickability and the button_yanzhengma background, undoing the draw_bg_verification set in
	 * onClick.
	 */
	private void countDownTimer(int seconds) {
		times = seconds;
		timer = new CountDownTimer(seconds * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// CountDownTimer fires its first onTick as soon as it starts, and the
				// pre-decrement makes that tick show 59 for a 60-second timer. When times reaches
				// 0 the label is left alone, and onFinish replaces it.
				if (--times != 0) {
					register_check.setText(times + "秒后重发");
					register_check.setFocusable(false);
					register_check.setClickable(false);
				}
			}

			@Override
			public void onFinish() {
				register_check.setText("获取验证码");
				register_check.setFocusable(true);
				register_check.setClickable(true);
				register_check
						.setBackgroundResource(R.drawable.button_yanzhengma);
			}
		}.start();
	}

	private void requestCheckNum() {
		ApiParams mApiParams = new ApiParams();
		// countryCode stays null until a country is picked in CICountryCode, so 86 is sent by
		// default. changePhone uses the same default.
		if (TextUtils.isEmpty(countryCode)) {
			mApiParams.with("countryCode", "86");
		} else {
			mApiParams.with("countryCode", countryCode);
		}
		mApiParams.with("mobile", register_edit_phone.getText().toString()
				.trim());
		addRequest(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The code goes to the phone by SMS; the server checks it on the change.
				ResponseData mResponse = ResponseData.parseJson(response);
				// A successful response is silent, and failures show the server's Message.
				if (!mResponse.ResultOK) {
					Utility.showToast(getApplicationContext(),
							mResponse.Message, Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onLoadingTotal(int loaded, int total) {

			}

			@Override
			public void onError(String error) {
				Utility.showToast(getApplicationContext(), error,
						Toast.LENGTH_LONG);
			}
		}, "/Sms/MobileAuthCode", mApiParams);
	}

	/**
	 * Checks in order: the phone is non-empty and passes isMobileNO for its country, the code is
	 * non-empty and exactly 6 characters, and the number differs from the one saved under
	 * "requesttel". The request is sent only when all of them pass.
	 */
	private void changePhone() {
		phoneNum = register_edit_phone.getText().toString().trim();
		String authCode = register_edit_checknum.getText().toString().trim();
		if (!TextUtils.isEmpty(phoneNum) && CIPhoneutils.isMobileNO(countryCode, phoneNum)) {
			if (!TextUtils.isEmpty(authCode)) {
				if (authCode.length() != 6) {
					ToastUtil.showToast(getApplicationContext(), "请输入6位验证码");
				} else if (CISPUtlis.getString(getApplication(), "requesttel", "").equals(
						register_edit_phone.getText().toString().trim())) {
					// The number saved under "requesttel" defaults to "" when absent, so this
					// check only blocks a number equal to the stored one.
					ToastUtil.showToast(getApplicationContext(), "更改手机号码不能重复");
				} else {
					ApiParams apiParams = new ApiParams();
					// This uses the same "86" default as requestCheckNum, so the change is sent
					// with the same country code as the SMS request when none was picked.
					if (TextUtils.isEmpty(countryCode)) {
						apiParams.with("countryCode", "86");
					} else {
						apiParams.with("countryCode", countryCode);
					}
					apiParams.with("mobile", phoneNum);
					apiParams.with("authCode", authCode);
					addRequest(new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							ResponseData responseData = ResponseData.parseJson(response);
							if (responseData.ResultOK) {
								// The object from getLoginUserInfor is changed in place and then
								// handed back to setUserInfor. The toast after finish uses the
								// context from CIApplication.getInstanceContext rather than this
								// activity.
								CIApplication.getLoginUserInfor().mobile = phoneNum;
								CIApplication.setUserInfor(CIApplication.getLoginUserInfor());
								CIMineInformationChangePhone.this.finish();
								Utility.showToast(CIApplication.getInstanceContext(), "变更成功", Toast.LENGTH_SHORT);
							}else{
								Utility.showToast(CIApplication.getInstanceContext(), responseData.Message, Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onLoadingTotal(int loaded, int total) {

						}

						@Override
						public void onError(String error) {
							Utility.showToast(CIApplication
									.getInstanceContext(), error, Toast.LENGTH_SHORT);

						}

					}, "/User/Setting/Mobile/Change", apiParams);
				}
			} else {
				ToastUtil.showToast(getApplicationContext(), "验证码不能为空");
			}
		} else {
			ToastUtil.showToast(getApplicationContext(), "您输入的手机有误");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or any other request code leaves the earlier countryCode and labels
		// unchanged. The "code" extra is shown with a "+" prefix, for example "+44".
		if (requestCode == 10095 && resultCode == RESULT_OK) {
			countryCode = data.getStringExtra("code");
			txtCode.setText("+" + countryCode);
			tv_changephine_country.setText(data.getStringExtra("country"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// timer stays null if the verification view was never tapped with a valid number.
		// Cancelling it stops onTick and onFinish from changing the views after the activity is
		// destroyed.
		if (timer != null) {
			timer.cancel();
		}
		mQueue.stop();
		super.onDestroy();
	}
}
