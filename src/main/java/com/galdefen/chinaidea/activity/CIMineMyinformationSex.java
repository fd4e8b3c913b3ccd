/*
 * Lets the user choose male or female and posts the choice as genderId. The radio group starts
 * from the logged-in user's genderId. Each change writes a Chinese label to preferences under
 * "sexradio", and requestSex reads that label back and maps it to M or F. The confirm button
 * queues the request and finishes at once. Success is not reported to the user, and only errors
 * show a toast.
 */
package com.galdefen.chinaidea.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.VolleyManager.ApiParams;
import com.galdefen.chinaidea.base.CIApplication;
import com.galdefen.chinaidea.utils.CISPUtlis;
import com.galdefen.chinaidea.utils.utils.ResponseData;
import com.galdefen.chinaidea.utils.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class CIMineMyinformationSex extends BaseActivity implements
		OnClickListener {
	private TextView my_information_sex_enter;
	private TextView txt = null;
	private RadioGroup sex = null;
	private RadioButton male = null;
	private RadioButton female = null;
	private ImageView my_iv_fanhui;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is set, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_information_sex);
		txt = (TextView) super.findViewById(R.id.tv_information_sex);
		sex = (RadioGroup) super.findViewById(R.id.rg_information_tv_sex);
		male = (RadioButton) super.findViewById(R.id.rb_information_male);
		female = (RadioButton) super.findViewById(R.id.rb_information_female);
		String genderId = CIApplication.getLoginUserInfor().genderId;
		// These boxes are checked before the change listener is attached, so the starting state is
		// not written to "sexradio". The preference keeps whatever was saved last, possibly in an
		// earlier session.
		if ("M".equals(genderId)) {
			male.setChecked(true);
		} else if ("F".equals(genderId)) {
			female.setChecked(true);
		}
		my_iv_fanhui = (ImageView) findViewById(R.id.my_iv_fanhui);
		my_information_sex_enter = (TextView) findViewById(R.id.my_information_sex_enter);
		my_iv_fanhui.setOnClickListener(this);
		my_information_sex_enter.setOnClickListener(this);
		
		this.sex.setOnCheckedChangeListener(new OnCheckedChangeListenerImp());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_iv_fanhui:
			finish();
			break;
		case R.id.my_information_sex_enter:
			// finish runs right after the request is queued, so the user never waits for the
			// server's answer.
			requestSex();
			finish();
			break;
		}
	}

	private class OnCheckedChangeListenerImp implements OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// If the checked id matches neither button, for example -1 when the group is cleared,
			// temp stays null and null is what gets stored.
			String temp = null;
			if (male.getId() == checkedId) {
				temp = "男";
			} else if (female.getId() == checkedId) {
				temp = "女";
			}

			CISPUtlis.putString(getApplicationContext(), "sexradio", temp);
		}

	}
	/**
	 * Reads the choice saved by the listener and sends its id (M or F of the gender list) as
	 * genderId. If nothing was ever picked, the default "" is sent.
	 */
	private void requestSex(){
		String gender=CISPUtlis.getString(getApplicationContext(), "sexradio", "");
		// Any stored value other than the two labels is sent unchanged.
		if(gender.equals("男")){
			gender = "M";
		}else if(gender.equals("女")){
			gender = "F";
		}

		ApiParams mApiParams=new ApiParams();
		mApiParams.with("genderId", gender);
		
		addRequest(new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				ResponseData mResponseData =ResponseData.parseJson(response);
				if(mResponseData.ResultOK){
					try {
						JSONObject json=new JSONObject(response);
						// The value copied into "gender2" comes from the "gend" preference, not
						// from the response. The response is only checked for a non-null "gend"
						// key.
						if(!json.isNull("gend")){
							String gendtemp = CISPUtlis.getString(getApplicationContext(), "gend", "");
							CISPUtlis.putString(getApplicationContext(), "gender2", gendtemp);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onLoadingTotal(int total, int progress) {
			}
			
			@Override
			public void onError(String error) {
				Utility.showToast(CIApplication.getInstanceContext(), error, Toast.LENGTH_LONG);
			}
		},"/User/Setting/Gender",mApiParams);
	}
	
}
