/*
 * Lets the user edit one text value passed in by the caller and returns it. onCreate binds the
 * views first, then initData reads the title, current text, hint and maximum length from the
 * intent. It caps the field with a length filter and keeps a live "typed/max" counter up to date.
 * Pressing the OK view sends the trimmed text back with RESULT_OK, or shows a toast when the text
 * is blank.
 */
package com.galdefen.chinaidea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.utils.utils.Utility;

public class EditeActivity extends BaseActivity implements View.OnClickListener {
	private ImageView btnBack;
	private TextView txtTitle, txtHide, btnOk;
	private EditText edDesc;
	/**
	 * Maximum character count. It comes from the "leng" extra, defaults to 10 when absent, and is
	 * used by both the input filter and the counter.
	 */
	private int leng=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_edite);
		initView();
		initData();
	}

	private void initData() {

		String title = getIntent().getStringExtra("title");
		String desc = getIntent().getStringExtra("desc");
		String hint = getIntent().getStringExtra("hint");
		leng=getIntent().getIntExtra("leng",10);
		txtHide.setText("0/"+leng);
		// The filter is set before setText so a passed-in desc longer than leng is cut to leng
		// characters. setText then fires the watcher, so with desc "abc" and leng 10 the counter
		// reads 3/10.
		edDesc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(leng)});
		txtTitle.setText(title);
		edDesc.setHint(hint);
		edDesc.setText(desc);

	}

	private void initView() {
		btnBack = (ImageView) findViewById(R.id.btnBack);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtHide = (TextView) findViewById(R.id.txtHide);
		btnOk = (TextView) findViewById(R.id.btnOk);
		edDesc = (EditText) findViewById(R.id.edDesc);
		edDesc.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (null != edDesc.getText()) {
					txtHide.setText(edDesc.getText().length()+"/"+leng);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		btnOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (btnOk.getId() == R.id.btnOk) {

			// The trimmed text must be non-empty, and it is what gets returned: for example "  hi
			// " comes back as "hi".
			if(edDesc.getText().toString().trim().length()>0&&edDesc.getText().length()<=leng){
				Intent intent = new Intent();
				intent.putExtra("desc", edDesc.getText().toString().trim());
				setResult(RESULT_OK, intent);
				finish();
			}else if(edDesc.getText().toString().trim().length()==0){
				Utility.showToast(EditeActivity.this,
						getResources().getString(R.string.content_zero_editor_expert), Toast.LENGTH_SHORT);
			}
		}
	}

}
