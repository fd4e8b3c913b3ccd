/*
 * Shows the bound phone number passed in the "phonenum" intent extra and puts a password check in
 * front of changing it. onCreate sets the layout, findById reads the views and the extra, and
 * setClickEvent sends taps to onClick. Tapping the change link opens a password dialog. Confirming
 * checks the typed text with CISPUtlis.isPassword and then either opens
 * CIMineInformationChangePhone or shows an error dialog. The builder and dialog fields always hold
 * the most recently created dialog, so every dismiss call acts on that one.
 */
package com.galdefen.chinaidea.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.base.CIApplication;
import com.galdefen.chinaidea.utils.CISPUtlis;

public class CIMineMyinformationphone extends BaseActivity implements OnClickListener{

	private ImageView my_iv_fanhui;
	private String phonenum;
	private String nickname;
	private EditText et_myinformation_nickname;
	private TextView my_information_nickname_enter;
	private TextView tv_myinformation_changephone;
	private TextView tv_phone;
	private Builder builder;
	private AlertDialog dialog;
	private EditText edtPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, because the framework
		// rejects it once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_information_phone);
		findById();
		setClickEvent();
	}

	private void findById() {
		my_iv_fanhui = (ImageView) findViewById(R.id.my_iv_fanhui);
		tv_myinformation_changephone = (TextView) findViewById(R.id.tv_myinformation_changephone);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		phonenum = getIntent().getStringExtra("phonenum");
		// A missing or empty extra shows the label alone, since appending a null String would
		// print the text "null".
		if(TextUtils.isEmpty(phonenum)){
			tv_phone.setText("绑定的手机号：");
		}else{
			tv_phone.setText("绑定的手机号："+phonenum);
		}
	}
	private void setClickEvent() {
		my_iv_fanhui.setOnClickListener(this);
		// tv_phone has a listener, but onClick has no case for its id, so its taps fall to default
		// and do nothing.
		tv_phone.setOnClickListener(this);
		tv_myinformation_changephone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_iv_fanhui:
			this.finish();
			break;
		case R.id.tv_myinformation_changephone:
			showCheckPassDialog();
			break;

		default:
			break;
		}

	}

	/**
	 * 点击修改手机号，出现的验证密码的对话框
	 */
	private void showCheckPassDialog() {
		builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		builder.setCancelable(true);
		View view = View.inflate(getApplicationContext(), R.layout.dialog_checkpass,null);

		TextView btnForgetPass = (TextView) view.findViewById(R.id.btnForgetPass);
		TextView btnExitEnsure = (TextView) view.findViewById(R.id.btnExitEnsure);
		// The password field is looked up under the id edtPhone in dialog_checkpass.
		edtPassword  = (EditText) view.findViewById(R.id.edtPhone);

		btnExitEnsure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first closes the password dialog whichever way the check goes.
				dialog.dismiss();
				// Trimming means leading or trailing spaces typed by the user do not take part in
				// the comparison.
				if(CISPUtlis.isPassword(getApplication(), edtPassword.getText().toString().trim())){
					Intent intent = new Intent(CIApplication.getInstanceContext(),CIMineInformationChangePhone.class);
					startActivity(intent);
				}else{
					showPassErrorDialog();
				}
			}

			// Reuses the outer builder, so setCancelable(true) and the builder's settings carry
			// over, and it overwrites the dialog field; the warning button's dismiss then closes
			// this error dialog.
			private void showPassErrorDialog() {
				builder.setCancelable(true);
				View view = View.inflate(getApplicationContext(), R.layout.dialog_passerror_warn,null);
				TextView txtWarnEnsure = (TextView) view.findViewById(R.id.txtWarnEnsure);
				txtWarnEnsure.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				builder.setView(view);
				dialog = builder.create();
				dialog.show();
			}
		});

		btnForgetPass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(CIMineMyinformationphone.this, CIForgetpass_first.class);
				startActivity(intent);
			}
		});

		builder.setView(view);
		// The dialog field is assigned before the dialog is shown, so it is already set when
		// either button listener calls dismiss.
		dialog = builder.create();

		dialog.show();
	}
}
