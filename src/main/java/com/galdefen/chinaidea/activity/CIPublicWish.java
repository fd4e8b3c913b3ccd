/*
 * Lets the user edit one text field of up to 500 characters, prefilled from the "name" intent
 * extra, and hands the trimmed text back to the caller as "publicWish" with RESULT_OK. onCreate
 * sets the layout, then findById binds and prefills the views, setClickEvent routes the back and
 * confirm taps to onClick, and action attaches a watcher that keeps the txtNumber counter. A
 * volley method posts empty ApiParams to "/User/Setting/Nick" through addRequest and opens
 * CIMineMyInformation on success.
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

//发布项目愿景
public class CIPublicWish extends BaseActivity implements View.OnClickListener {
	private ImageView my_iv_fanhui;
	private EditText et_public_wish;
	private TextView txtNumber;
	private TextView tv_public_wish_enter;
	public final static int PUBLIC_WISH = 27;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_public_wish);
		// findById runs first because setClickEvent and action both dereference the fields it
		// assigns.
		findById();
		setClickEvent();
		action() ;
	}
	private void action() {
		et_public_wish.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(et_public_wish.getText().length() == 0 ) {
					txtNumber.setText("");
				} else {
					// Only lengths up to 500 update the counter, so longer text leaves the last
					// value showing; for example, 120 characters shows "120/500", and exactly 500
					// also raises the limit toast.
					if(et_public_wish.getText().length() <= 500) {
						txtNumber.setText(et_public_wish.getText().length() + "/500");
						if(et_public_wish.getText().length() == 500) {
							
							ToastUtil.showToast(getApplicationContext(), "项目愿景不得超过500字");
						}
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
		et_public_wish = (EditText) findViewById(R.id.et_public_wish);
		tv_public_wish_enter = (TextView) findViewById(R.id.tv_public_wish_enter);
		et_public_wish.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE);
		et_public_wish.setSingleLine(false);
		txtNumber = (TextView) findViewById(R.id.txtNumber);
		et_public_wish.setHorizontallyScrolling(false);
		// The text is set here, before action attaches the watcher, so the counter stays blank
		// until the first edit.
		if(getIntent().getStringExtra("name") != null ) {
			et_public_wish.setText(getIntent().getStringExtra("name"));
		}
	}
	private void setClickEvent() {
		my_iv_fanhui.setOnClickListener(this);
		tv_public_wish_enter.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_iv_fanhui:
			// Finishing without setResult leaves the caller with the default RESULT_CANCELED.
			finish();
			break;
		case R.id.tv_public_wish_enter:
			final String public_wish = et_public_wish.getText().toString().trim();
			// The limit is checked on the untrimmed field length while the trimmed string is
			// returned, so 498 characters plus 3 trailing spaces (501) is refused with the toast.
			if(et_public_wish.length()<= 500 && public_wish.length() >= 0) {
				Intent intent = new Intent();
				intent.putExtra("publicWish", public_wish);
				setResult(RESULT_OK , intent);
				finish();
			} else {
				
				ToastUtil.showToast(getApplicationContext(), "项目愿景不得超过500字");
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
				// ResultOK picks the branch: success opens CIMineMyInformation and closes this
				// screen, and failure toasts the response Message.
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
