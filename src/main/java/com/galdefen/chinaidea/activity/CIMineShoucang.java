/*
 * Shows the favourites page layout with a single back image. findById binds that image and
 * setClickEvent makes this activity its listener, so onClick closes the page when it is tapped.
 * Any other id falls through the switch untouched.
 */
package com.galdefen.chinaidea.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.galdefen.chinaidea.R;

public class CIMineShoucang extends BaseActivity implements OnClickListener{

	private ImageView iv_shoucang_goback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mypager_shoucang);
		findById();
		setClickEvent();
	}
	
	
	/**
	 * 绑定控件ID
	 */
	private void findById() {
		iv_shoucang_goback = (ImageView) findViewById(R.id.iv_shoucang_goback);
	}
	
	/**
	 * 设置点击事件
	 */
	private void setClickEvent() {
		iv_shoucang_goback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.iv_shoucang_goback:
				finish();
				break;
		}
	}

}
