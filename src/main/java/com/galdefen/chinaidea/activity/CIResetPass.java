/*
 * Final step of a password reset. It reads the new password twice, checks its length and that both
 * entries match, encrypts it and posts it to /User/Setting/Password/Forget with the mobile,
 * authCode and countryCode taken from the launching Intent. On success it saves the number and the
 * plain password locally and opens the login screen; on failure it shows a fixed error string.
 */
package com.galdefen.chinaidea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.VolleyManager.ApiParams;
import com.galdefen.chinaidea.base.CIApplication;
import com.galdefen.chinaidea.utils.CISPUtlis;
import com.galdefen.chinaidea.utils.EncryptUtil;
import com.galdefen.chinaidea.utils.ToastUtil;
import com.galdefen.chinaidea.utils.utils.ResponseData;
import com.galdefen.chinaidea.utils.utils.Utility;

/**
 * 系统__ 重设密码页面
 */
public class CIResetPass extends BaseActivity implements View.OnClickListener {

	private EditText changepass_old;
	private EditText changepass_new;
	private EditText changepass_new_second;
	private TextView findnow;
	private ImageView back;

	/**
	 * Filled from Intent extras only when a submission passes the checks.
	 */
	private String countryCode;
	private String newMobile;
	private String newAuthCode;
	private String new_pass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before setContentView, as window features must be.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_resetpassword);
		findById();
		setOnClick();
	}

	private void findById() {
		findnow = (TextView) findViewById(R.id.findnow);
		back = (ImageView) findViewById(R.id.back);
		changepass_new = (EditText) findViewById(R.id.changepass_new);// 新密码
		changepass_new_second = (EditText) findViewById(R.id.changepass_new_second);// 确认新密码
	}

	private void setOnClick() {
		findnow.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// 提交要改变的密码
		case R.id.findnow:
			resetpass();
			break;

		default:
			break;
		}
	}

	private void resetpass() {
		new_pass = changepass_new.getText().toString().trim();
		String new_pass_second = changepass_new_second.getText().toString().trim();

		if (TextUtils.isEmpty(new_pass)) {
			ToastUtil.showToast(getApplicationContext(), "请输入新密码");
		} else if (new_pass.length() < 6 || new_pass.length() > 13) {
			ToastUtil.showToast(getApplicationContext(), "密码位数不正确，请重新输入");
		} else if (!new_pass.equals(new_pass_second)) {
			ToastUtil.showToast(getApplicationContext(), "两次密码输入不一致");
		} else {
			String encrypt = EncryptUtil.encrypt(new_pass);
			ApiParams mApiParams = new ApiParams();
			// 获取intent的值
			newAuthCode = getIntent().getStringExtra("authCode");
			newMobile = getIntent().getStringExtra("mobile");
			countryCode = getIntent().getStringExtra("countryCode");
			mApiParams.with("mobile", newMobile);
			mApiParams.with("authCode", newAuthCode);
			mApiParams.with("password", encrypt);
			// An absent or empty country extra sends "86", as registration does.
			if (TextUtils.isEmpty(countryCode)) {
				// 默认地区
				mApiParams.with("countryCode", "86");
			} else {
				mApiParams.with("countryCode", countryCode);
			}
			addRequest(new Response.Listener<String>() {
				@Override
				public void onResponse(String json) {
					ResponseData response = ResponseData.parseJson(json);
					if (response.ResultOK) {
						ToastUtil.showToast(getApplicationContext(), getString(R.string.txt_phone_register_ok));
						// Stored under "requesttel", the same key the registration screen writes,
						// together with the plain new password.
						CISPUtlis.putString(getApplicationContext(), "requesttel", newMobile);
						CISPUtlis.putPassword(getApplicationContext(), new_pass);

						// This screen is not finished here, so it stays on the back stack under
						// login.
						Intent intent = new Intent(getApplication(), CILogin_mainActivity.class);
						startActivity(intent);

					} else {
						// The server's message is not shown; a fixed string resource is used
						// instead.
						ToastUtil.showToast(getApplicationContext(), getString(R.string.txt_phone_register_error));
					}

				}

				@Override
				public void onLoadingTotal(int loaded, int count) {

				}

				@Override
				public void onError(String errorMsg) {
					Utility.showToast(CIApplication.getInstanceContext(), errorMsg, Toast.LENGTH_SHORT);
				}

			}, "/User/Setting/Password/Forget", mApiParams);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
