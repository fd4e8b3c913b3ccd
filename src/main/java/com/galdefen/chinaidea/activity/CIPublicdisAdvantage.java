/*
 * Edits a text field of up to 500 characters, prefilled from the "name" intent extra, and returns
 * the trimmed text to the caller as "publicDisadvantage" with RESULT_OK. onCreate binds the views
 * in findById and wires the back and confirm views in setClickEvent. It then attaches, in action,
 * a watcher whose two callbacks both write the txtNumber counter. The back view finishes without a
 * result. A volley method posts empty ApiParams to "/User/Setting/Nick" through addRequest and
 * opens CIMineMyInformation when the parsed response reports success.
 */
package com.galdefen.chinaidea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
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

public class CIPublicdisAdvantage extends BaseActivity implements View.OnClickListener {
	
	private ImageView my_iv_fanhui;
	private EditText et_public_disadvantage;
	private TextView txtNumber;
	private TextView tv_public_disadvantage_enter;
	public final static int PUBLIC_DISADVANTAGE = 25;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to precede setContentView, which Android enforces for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_public_disadvantage);
		findById();
		setClickEvent();
		action() ;
	}
	
	private void action() {
		et_public_disadvantage.addTextChangedListener(new TextWatcher() {
			
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Sets the counter and fires the limit toast at exactly 500. Above 500, this
				// callback leaves the counter alone.
				if(et_public_disadvantage.getText().length() == 0 ) {
					txtNumber.setText("");
				} else {
					if(et_public_disadvantage.getText().length() <= 500) {
					
					txtNumber.setText(et_public_disadvantage.getText().length() + "/500");
					if(et_public_disadvantage.getText().length() == 500) {
						
						ToastUtil.showToast(getApplicationContext(), "盈利模式不得超过500字");
					}
				}
					
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after onTextChanged for the same edit and rewrites the counter with no
				// upper bound, so 510 characters ends up showing "510/500".
				if(et_public_disadvantage.getText().length() == 0 ) {
					txtNumber.setText("");
				} else {
					
					txtNumber.setText(et_public_disadvantage.getText().length() + "/500");
				}
				
			}
		});
	}
	
	private void findById() {
		my_iv_fanhui = (ImageView) findViewById(R.id.my_iv_fanhui);
		et_public_disadvantage = (EditText) findViewById(R.id.et_public_disadvantage);
		tv_public_disadvantage_enter = (TextView) findViewById(R.id.tv_public_disadvantage_enter);
		et_public_disadvantage.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE);
		et_public_disadvantage.setSingleLine(false);
		txtNumber = (TextView) findViewById(R.id.txtNumber);
		et_public_disadvantage.setHorizontallyScrolling(false);
		// The text is prefilled before the watcher exists, so the counter stays empty until the
		// user edits.
		if(getIntent().getStringExtra("name") != null ) {
			et_public_disadvantage.setText(getIntent().getStringExtra("name"));
		}
		
	}
	
	private void setClickEvent() {
		my_iv_fanhui.setOnClickListener(this);
		tv_public_disadvantage_enter.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_iv_fanhui:
			finish();
			break;
		case R.id.tv_public_disadvantage_enter:
			final String public_disadvantage = et_public_disadvantage.getText().toString().trim();
			// Compares the trimmed length, so 500 characters followed by spaces still pass.
			if(public_disadvantage.length() <= 500 && public_disadvantage.length() >= 0 ){
				Intent intent = new Intent();
				intent.putExtra("publicDisadvantage", public_disadvantage);
				// setResult must come before finish for the caller to receive the text.
				setResult(RESULT_OK , intent);
				finish();
			} else {
				
				ToastUtil.showToast(getApplicationContext(), "盈利模式不得超过500字");
			}
			break;
		}
	}
	
	/*
	 * VolleyManager
	 */
	private void volley() {
		
		ApiParams apiParams = new ApiParams();
		addRequest(new Response.Listener<String>() {
			
			@Override
			public void onError(String msg) {
				/*
				 * 错误
				 */
				Utility.showToast(CIApplication.getInstanceContext(), msg, Toast.LENGTH_SHORT);
			}
			
			@Override
			public void onResponse(String response) {
				// ResultOK decides the branch: success opens CIMineMyInformation and closes this
				// screen, and otherwise the response Message is toasted.
				ResponseData responseData = ResponseData.parseJson(response);
				if(responseData.ResultOK) {
					/*
					 * 成功
					 */
					
					Intent intent = new Intent(getApplicationContext(), CIMineMyInformation.class);
					startActivity(intent);
					finish();
				} else {
					/*
					 * 返回结果失败
					 */
					Utility.showToast(CIApplication.getInstanceContext(), responseData.Message, Toast.LENGTH_SHORT);
				}
			}
			
			@Override
			public void onLoadingTotal(int current, int total) {
				
			}
		}, "/User/Setting/Nick" , apiParams);
	}
	
}
