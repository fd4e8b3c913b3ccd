/*
 * Drives the first step of password recovery: the user picks a country code, enters a phone
 * number, requests an SMS code and types it in. Clicks go through MyClickListener. The code button
 * validates the number, starts a 60-second countdown that disables it, and posts to
 * /Sms/MobileAuthCode. The country picker reports back through onActivityResult, setting
 * countryCode, which the request and findnow both read, using 86 while it is empty. findnow only
 * checks formats locally and hands mobile, authCode and countryCode to CIResetPass.
 */
package com.galdefen.chinaidea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.VolleyManager.ApiParams;
import com.galdefen.chinaidea.utils.CIPhoneutils;
import com.galdefen.chinaidea.utils.ToastUtil;
import com.galdefen.chinaidea.utils.utils.ResponseData;
import com.galdefen.chinaidea.utils.utils.Utility;

import java.util.HashMap;

public class CIForgetpass_first extends BaseActivity {
	
	
	private TextView findnow;
	private ImageView back;
	private EditText inputphone;
	private boolean isChecknum=true;
	private EditText input_checknum;
	private TextView checknum;
	private HashMap<String, String> map;
	private int times;
	private CountDownTimer timer;
	private String countryCode;
	private RelativeLayout txtFindpassPhone;
	private TextView txtCountryCode;
	private RelativeLayout rlFindCountry;
	private TextView txtPhone;
	public static final int AUTHCODE=10000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		map = new HashMap<String, String>();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_findpass_first);
		findById();
		setOnClick();
	}
	private void findById() {
		findnow=(TextView) findViewById(R.id.findnow);
		back=(ImageView) findViewById(R.id.back);
		inputphone=(EditText) findViewById(R.id.inputphone);
		input_checknum=(EditText) findViewById(R.id.input_checknum);
		checknum=(TextView) findViewById(R.id.checknum);
		rlFindCountry = (RelativeLayout) findViewById(R.id.rlFindCountry);
		txtPhone = (TextView) findViewById(R.id.txtPhone);
		txtCountryCode = (TextView) findViewById(R.id.txtFindpassPhone);
	}
	/**
	 * 设置点击事件
	 */
	private void setOnClick() {
		findnow.setOnClickListener(new MyClickListener());
		back.setOnClickListener(new MyClickListener());
		checknum.setOnClickListener(new MyClickListener());
		rlFindCountry.setOnClickListener(new MyClickListener());

	}
	

	/**
	 * One dispatcher keyed on view id; setOnClick gives each view its own instance, but all
	 * instances behave alike.
	 */
	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.findnow:
				findnow();
				break;
			case R.id.back:
				finish();
				break;
			case R.id.checknum:
				// A valid number disables the button before sending, so repeated taps cannot fire
				// overlapping requests; the timer's onFinish re-enables it.
				if (CIPhoneutils.isMobileNO(countryCode, inputphone.getText().toString().trim())) {
					countDownTimer(60);
					checknum.setFocusable(false);
					checknum.setClickable(false);
					checknum.setBackgroundResource(R.drawable.draw_bg_verification);
					requestCheckNum();
				} else {
					// Otherwise the messages are tried in order (empty, not 11 characters, then
					// bad format by the single-argument check), and whichever matches ends the
					// case early.
					if (TextUtils.isEmpty(inputphone.getText().toString().trim())) {
						ToastUtil.showToast(getApplicationContext(), "请输入手机号");
						break;
					} else if (inputphone.getText().toString().trim().length() != 11) {
						ToastUtil.showToast(getApplicationContext(), "您输入的手机位数不符");
						break;
					} else if (!CIPhoneutils.isMobileNO(inputphone.getText().toString().trim())) {
						ToastUtil.showToast(getApplicationContext(), "手机号码格式不正确");
						break;
					}
				}
				isChecknum = false;
				break;
			case R.id.rlFindCountry:
				// 10095 is the request code that onActivityResult matches to read the chosen code
				// and country name.
				startActivityForResult(new Intent(getApplicationContext(),CICountryCode.class), 10095);
				break;
			}
		}

		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or any other request code leaves countryCode unchanged.
		if(requestCode ==10095 && resultCode ==RESULT_OK){
			countryCode = data.getStringExtra("code");
			txtCountryCode.setText("+"+countryCode);
			txtPhone.setText(data.getStringExtra("country"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 找回密码
	 */
	public void findnow() {
		String mobile=inputphone.getText().toString().trim();
		String authCode=input_checknum.getText().toString().trim();
		// Checks stop at the first failure; the length message shows only when the number both
		// fails the country check and is not 11 characters, so an 11-character invalid number gets
		// the format message instead.
		if (TextUtils.isEmpty(mobile)) {
			ToastUtil.showToast(getApplicationContext(), "请输入手机号码");
		}else if(!CIPhoneutils.isMobileNO(countryCode, mobile) && mobile.length()!=11){
			ToastUtil.showToast(getApplicationContext(), "您输入的手机位数不符");
		}else if (!CIPhoneutils.isMobileNO(countryCode, mobile)) {
			ToastUtil.showToast(getApplicationContext(), "手机号码格式不正确");
		}else if(TextUtils.isEmpty(authCode)){
			ToastUtil.showToast(getApplicationContext(), "验证码不能为空");
		}else if(authCode.length()!=6){
			ToastUtil.showToast(getApplicationContext(), "请输入6位验证码");
		}else{
			Intent intent = new Intent(getApplicationContext(),CIResetPass.class);
			intent.putExtra("authCode", authCode);
			intent.putExtra("mobile", mobile);
			// An untouched picker leaves countryCode null, so 86 is sent, matching
			// requestCheckNum.
			if(TextUtils.isEmpty(countryCode)){
				intent.putExtra("countryCode", "86");
			}else{
				intent.putExtra("countryCode", countryCode);
			}
			startActivity(intent);
		}
	}

	
	
	
	
	/**
	 * 请求验证码
	 */
	private void requestCheckNum() {
		ApiParams mApiParams = new ApiParams();
		if(TextUtils.isEmpty(countryCode)){
			mApiParams.with("countryCode", "86");
		}else{
			mApiParams.with("countryCode", countryCode);	
		}
		mApiParams.with("mobile", inputphone.getText().toString().trim());
		// Only failures are shown: a parsed response with ResultOK false toasts its Message, while
		// a success stays silent and the user waits for the SMS.
		addRequest(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				ResponseData mResponse = ResponseData.parseJson(response);
				if (!mResponse.ResultOK) {
					Utility.showToast(getApplicationContext(),
							mResponse.Message,
							Toast.LENGTH_LONG);	
				}

			}

			@Override
			public void onError(String errorMessage) {
				Utility.showToast(getApplicationContext(),
						errorMessage,
						Toast.LENGTH_LONG);
			}

			@Override
			public void onLoadingTotal(int current, int total) {

			}
		},"/Sms/MobileAuthCode", mApiParams);
	}

	/**
	 * 倒计时
	 * 
	 * @param seconds
	 *            秒
	 */
	private void countDownTimer(int seconds) {
		// times tracks the remaining seconds for the label; with seconds=60 the first tick drops
		// it to 59 and shows 等待59秒, and the label stops updating once it reaches 0.
		times = seconds;
		timer = new CountDownTimer(seconds * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				times=times-1;
				if (times != 0) {
					checknum.setText("等待" + times + "秒");
					checknum.setClickable(false);

				}

			}

			@Override
			public void onFinish() {
				// Restores the text, focus, clickability and background that the click handler
				// changed when the code was requested.
				checknum.setText("获取验证码");
				checknum.setFocusable(true);
				checknum.setClickable(true);
				checknum.setBackgroundResource(R.drawable.button_yanzhengma);
			}
		}.start();

	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from touching the button after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
