/*
 * Edits the user's nickname. The field is filled in from the logged-in user's nick, and a
 * TextWatcher shows a count such as "4/10" while the user types. The confirm view sends the
 * trimmed text to "/User/Setting/Nick" through addRequest. On a successful result the nick is
 * written into the CIApplication user info and saved, and the screen closes; otherwise a toast
 * reports the error.
 */
package com.galdefen.chinaidea.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.galdefen.chinaidea.utils.ToastUtil;
import com.galdefen.chinaidea.utils.utils.ResponseData;
import com.galdefen.chinaidea.utils.utils.Utility;

public class CIMineMyinformationNickname extends BaseActivity implements
		View.OnClickListener {

	private ImageView my_iv_fanhui;
	private TextView my_information_nickname_enter, txtNumber;
	private String nickname;
	private EditText et_myinformation_nickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This runs before setContentView, which window feature requests must precede.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_information_nickname);

		findById();
		setClickEvent();
		// action must run after findById, because the watcher uses et_myinformation_nickname and
		// txtNumber.
		action();
	}

	private void action() {

		et_myinformation_nickname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The count uses the raw, untrimmed length. Empty text clears the label, and a
				// length of exactly 10 also shows a toast. Above 10 neither branch runs, so typing
				// an 11th character leaves "10/10" shown.
				if (et_myinformation_nickname.getText().length() == 0) {
					txtNumber.setText("");
				} else if (et_myinformation_nickname.getText().length() <= 10) {
					txtNumber.setText(et_myinformation_nickname.getText()
							.length()
							+ "/10");
					if (et_myinformation_nickname.getText().length() == 10) {
						ToastUtil.showToast(getApplicationContext(), "昵称不能多于10个字");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void findById() {
		my_iv_fanhui = (ImageView) findViewById(R.id.my_iv_fanhui);
		my_information_nickname_enter = (TextView) findViewById(R.id.my_information_nickname_enter);
		et_myinformation_nickname = (EditText) findViewById(R.id.et_myinformation_nickname);
		txtNumber = (TextView) findViewById(R.id.txtNumber);
		// The watcher is added later in action, so this prefill does not update txtNumber. The
		// counter stays blank until the first edit.
		if (CIApplication.getLoginUserInfor().nick != null) {
			et_myinformation_nickname.setText(CIApplication.getLoginUserInfor().nick);
		}
	}

	private void setClickEvent() {
		my_iv_fanhui.setOnClickListener(this);
		my_information_nickname_enter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_iv_fanhui:
			CIMineMyinformationNickname.this.finish();
			break;

		case R.id.my_information_nickname_enter:
			// A nickname made only of spaces trims to length 0 and gets the content_zero_editor
			// toast. The trimmed value is the one sent.
			nickname = et_myinformation_nickname.getText().toString().trim();
			if (nickname.length() == 0) {
				ToastUtil.showToast(getApplicationContext(), getResources()
						.getString(R.string.content_zero_editor));
			} else if (et_myinformation_nickname.getText() != null
					&& et_myinformation_nickname.getText().length() > 0) {
				requestNick(nickname);
			}
			break;
		}
	}

	/**
	 * nick is final so that onResponse stores exactly the value that was sent, whatever the field
	 * holds by then.
	 */
	private void requestNick(final String nick) {
		ApiParams mApiParams = new ApiParams();
		mApiParams.with("nick", nick);
		addRequest(new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				ResponseData mResponseData = ResponseData.parseJson(response);
				if (mResponseData.ResultOK) {
					CIApplication.getLoginUserInfor().nick = nick;
					CIApplication.setUserInfor(CIApplication.getLoginUserInfor());
					Utility.showToast(
							CIMineMyinformationNickname.this
									.getApplicationContext(),
							CIMineMyinformationNickname.this
									.getString(R.string.txt_toast_modify_nick_ok),
							Toast.LENGTH_SHORT);
					finish();
				} else {
					Utility.showToast(
							CIMineMyinformationNickname.this
									.getApplicationContext(),
							CIMineMyinformationNickname.this
									.getString(R.string.txt_toast_modify_nick_error),
							Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onLoadingTotal(int loaded, int total) {

			}

			@Override
			public void onError(String error) {
				Utility.showToast(CIApplication.getInstanceContext(), error, Toast.LENGTH_LONG);
			}
		}, "/User/Setting/Nick", mApiParams);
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
