/*
 * Edits the logged-in user's real name. The field starts with the stored name, a text watcher
 * shows a count out of 10, and the confirm button posts the trimmed name to the name setting
 * endpoint. On success the user info held by CIApplication gets the new name, is stored back
 * through setUserInfor, and the screen closes. A failed result or an error only shows a toast.
 */
package com.galdefen.chinaidea.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.VolleyManager.ApiParams;
import com.galdefen.chinaidea.base.CIApplication;
import com.galdefen.chinaidea.bean.UserInfor;
import com.galdefen.chinaidea.utils.ToastUtil;
import com.galdefen.chinaidea.utils.utils.ResponseData;
import com.galdefen.chinaidea.utils.utils.Utility;

public class CIMineMyinformationRealname extends BaseActivity implements OnClickListener {
	private ImageView my_iv_fanhui;
	private TextView my_information_realname_enter;
	private TextView txtNumber;
	private EditText et_myinformation_realname;
	private String realname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_information_realname);
		findById();
		setClickEvent();
		// action attaches the watcher after findById has filled in the stored name, so that
		// initial setText does not update the counter; the counter stays blank until the first
		// edit.
		action();
		
	}

	private void action() {
		et_myinformation_realname.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty field clears the counter, and a length of 1 to 10 shows it as "n/10",
				// with a warning toast at exactly 10. Lengths above 10 leave the counter text as
				// it was, and this watcher does not block the input.
				if(et_myinformation_realname.getText().length()==0){
					txtNumber.setText("");
				}else if(et_myinformation_realname.getText().length()<=10){
					txtNumber.setText(et_myinformation_realname.getText().length()+"/10");
					if(et_myinformation_realname.getText().length()==10){
						ToastUtil.showToast(getApplicationContext(), "姓名不能多于10个字");
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	private void findById() {
		my_iv_fanhui = (ImageView) findViewById(R.id.my_iv_fanhui);
		my_information_realname_enter = (TextView) findViewById(R.id.my_information_realname_enter);
		et_myinformation_realname = (EditText) findViewById(R.id.et_myinformation_realname);
		txtNumber = (TextView) findViewById(R.id.txtNumber);
		if(CIApplication.getLoginUserInfor().name!=null){
			et_myinformation_realname.setText(CIApplication.getLoginUserInfor().name);
		}
	}

	private void setClickEvent() {
		my_iv_fanhui.setOnClickListener(this);
		my_information_realname_enter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_iv_fanhui:
			finish();
			break;
		case R.id.my_information_realname_enter:
			// Trimming means a name made only of spaces has length 0, which gets the empty-content
			// toast and sends no request.
			realname=et_myinformation_realname.getText().toString().trim();
			if(realname.length()==0){
				ToastUtil.showToast(getApplicationContext(), getResources()
						.getString(R.string.content_zero_editor));
			}else {
				requestName();
			}
			break;
		}
	}

	
	private void requestName(){
		ApiParams mApiParams=new ApiParams();
		mApiParams.with("name", realname);
		addRequest(new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				ResponseData mResponseData =ResponseData.parseJson(response);
				if(mResponseData.ResultOK){
					UserInfor mUserInfor = CIApplication.getLoginUserInfor();
					// The name stored locally is the trimmed realname field as it was when the
					// request was sent, not a value read from the response.
					mUserInfor.name = realname;
					Utility.showToast(CIApplication.getInstanceContext(),
					getString(R.string.txt_toast_modify_name_ok), Toast.LENGTH_LONG);
					CIApplication.setUserInfor(mUserInfor);
					finish();
				}else {
					Utility.showToast(CIApplication.getInstanceContext(),
							getString(R.string.txt_toast_modify_name_error), Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onLoadingTotal(int total, int progress) {
				
			}

			@Override
			public void onError(String error) {
				Utility.showToast(CIApplication.getInstanceContext(), error, Toast.LENGTH_LONG);
			}
		},"/User/Setting/Name",mApiParams);
	}
	
	
}
