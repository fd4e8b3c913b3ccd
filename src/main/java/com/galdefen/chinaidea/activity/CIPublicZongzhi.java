/*
 * Edits a 500-character text field with the same flow. The "name" extra prefills the field, a
 * watcher keeps the txtNumber counter, and confirm returns the trimmed text under "publicZongzhi"
 * with RESULT_OK before finishing. onCreate must call findById before setClickEvent and action,
 * since both use the fields it assigns.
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

import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.utils.ToastUtil;

//发布项目宗旨
public class CIPublicZongzhi extends BaseActivity implements View.OnClickListener {
	private ImageView my_iv_fanhui;
	private EditText et_public_zongzhi;
	private TextView txtNumber;
	private TextView tv_public_zongzhi_enter;
	public final static int PUBLIC_ZONGZHI = 23;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_public_zongzhi);
		findById();
		setClickEvent();
		action() ;
	}
	private void action() {
		et_public_zongzhi.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty field blanks the counter, and lengths up to 500 show "n/500", with the
				// limit toast at exactly 500. Longer text leaves the counter unchanged.
				if(et_public_zongzhi.getText().length() == 0 ) {
					txtNumber.setText("");
				} else {
					if(et_public_zongzhi.getText().length() <= 500) {
					txtNumber.setText(et_public_zongzhi.getText().length() + "/500");
					if(et_public_zongzhi.getText().length() == 500) {
						
						ToastUtil.showToast(getApplicationContext(), "市场定位不得超过500字");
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
		et_public_zongzhi = (EditText) findViewById(R.id.et_public_zongzhi);
		txtNumber = (TextView) findViewById(R.id.txtNumber);
		tv_public_zongzhi_enter = (TextView) findViewById(R.id.tv_public_zongzhi_enter);
		et_public_zongzhi.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE);
		// Text set here comes before action adds the watcher, so it does not update the counter.
		if(getIntent().getStringExtra("name") != null ) {
			et_public_zongzhi.setText(getIntent().getStringExtra("name"));
		}
		et_public_zongzhi.setSingleLine(false);
		et_public_zongzhi.setHorizontallyScrolling(false);
	}
	private void setClickEvent() {
		my_iv_fanhui.setOnClickListener(this);
		tv_public_zongzhi_enter.setOnClickListener(this);
		// The field and counter ids match no case in onClick, so taps on them do nothing here.
		et_public_zongzhi.setOnClickListener(this);
		txtNumber.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_iv_fanhui:
			// Closes with no result set, so the caller sees RESULT_CANCELED.
			finish();
			break;
		case R.id.tv_public_zongzhi_enter:
			final String project_zongzhi = et_public_zongzhi.getText().toString().trim();
			// Checks the trimmed length, so 498 characters plus 3 trailing spaces passes as 498
			// and is returned without the spaces.
			if(project_zongzhi.length() <= 500 && project_zongzhi.length() >= 0) {
				Intent intent = new Intent();
				intent.putExtra("publicZongzhi", project_zongzhi);
				setResult(RESULT_OK , intent);
				finish();
			} else {
				
				ToastUtil.showToast(getApplicationContext(), "市场定位不得超过500字");
			}
			break;
		}
	}
	
	
}
