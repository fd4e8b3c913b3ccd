/*
 * Lets the user change their password. The confirm view runs resetpass, which checks the three
 * fields on the device. Only when every check passes does it send the old and new passwords to
 * "/User/Setting/Password/Change" through addRequest, after passing each through
 * EncryptUtil.encrypt. If the parsed response has ResultOK, the new password is stored with
 * CISPUtlis.putPassword and the screen closes. A failed result or an error only shows a toast and
 * leaves the fields as they were.
 */
package com.galdefen.chinaidea.activity;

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
import com.galdefen.chinaidea.utils.CISPUtlis;
import com.galdefen.chinaidea.utils.EncryptUtil;
import com.galdefen.chinaidea.utils.ToastUtil;
import com.galdefen.chinaidea.utils.utils.ResponseData;
import com.galdefen.chinaidea.utils.utils.Utility;

public class CIMineInformationChangePass extends BaseActivity implements View.OnClickListener {

	private TextView findnow;
	private ImageView my_iv_fanhui;
	private EditText changepass_old, changepass_new, changepass_new_second;
	private String old_pass, new_pass, new_pass_second;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Window features must be requested before setContentView, so this comes first in
		// onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_setting_changepass);
		// findById must run before setOnClick, because setOnClick attaches listeners to the views
		// it looks up.
		findById();
		setOnClick();
	}

	private void findById() {
		findnow = (TextView) findViewById(R.id.findnow);
		my_iv_fanhui = (ImageView) findViewById(R.id.my_iv_fanhui);
		changepass_old = (EditText) findViewById(R.id.changepass_old);
		changepass_new = (EditText) findViewById(R.id.changepass_new);
		changepass_new_second = (EditText) findViewById(R.id.changepass_new_second);
	}

	private void setOnClick() {
		findnow.setOnClickListener(this);
		my_iv_fanhui.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_iv_fanhui:
			CIMineInformationChangePass.this.finish();
			break;
		case R.id.findnow:
			resetpass();
			break;
		default:
			break;
		}
	}

	/**
	 * The checks run as one else-if chain, so only the first failing rule is reported. For
	 * example, an old password "abc" stops at the length check before the new fields are read. The
	 * old password needs at least 6 characters and has no upper limit. The new one must be 6 to 13
	 * characters after trimming, so a 14-character entry is rejected.
	 */
	private void resetpass() {
		old_pass = changepass_old.getText().toString().trim();
		new_pass = changepass_new.getText().toString().trim();
		new_pass_second = changepass_new_second.getText().toString().trim();
		if (TextUtils.isEmpty(old_pass)) {
			ToastUtil.showToast(getApplicationContext(), "请输入旧密码");
		} else if (old_pass.length() < 6) {
			ToastUtil.showToast(getApplicationContext(), "密码不能小于6位");
		} else if (TextUtils.isEmpty(new_pass)) {
			ToastUtil.showToast(getApplicationContext(), "请输入新密码");
		} else if (new_pass.length() < 6 || new_pass.length() > 13) {
			ToastUtil.showToast(getApplicationContext(), "密码位数不正确，请重新输入");
		} else if (!new_pass.equals(new_pass_second)) {
			ToastUtil.showToast(getApplicationContext(), "两次密码输入不一致");
		} else if (old_pass.equals(new_pass)) {
			ToastUtil.showToast(getApplicationContext(), "旧密码和新密码不能相同");
		} else {
			String encryptOldpass = EncryptUtil.encrypt(old_pass);
			String encryptNewPass = EncryptUtil.encrypt(new_pass);
			ApiParams apiParams = new ApiParams();
			apiParams.with("password1", encryptOldpass);
			apiParams.with("password2", encryptNewPass);
			addRequest(new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					ResponseData mResponse = ResponseData.parseJson(response);
					if (mResponse.ResultOK) {
						Utility.showToast(
								CIMineInformationChangePass.this
										.getApplicationContext(),
								CIMineInformationChangePass.this
										.getString(R.string.txt_toast_modify_pass_ok),
								Toast.LENGTH_LONG);
						// putPassword gets the trimmed plain new_pass field, not the encrypted
						// value that was sent.
						CISPUtlis.putPassword(getApplicationContext(), new_pass);
						CIMineInformationChangePass.this.finish();
					} else {
						Utility.showToast(
								CIMineInformationChangePass.this
										.getApplicationContext(),
								CIMineInformationChangePass.this
										.getString(R.string.txt_toast_modify_pass_error),
								Toast.LENGTH_LONG);
					}
				}

				@Override
				public void onLoadingTotal(int loaded, int total) {

				}

				@Override
				public void onError(String error) {
					Utility.showToast(
							CIMineInformationChangePass.this
									.getApplicationContext(), error,
							Toast.LENGTH_LONG);
				}
			}, "/User/Setting/Password/Change", apiParams);
		}

	}

}
