/*
 * Shows the not-logged-in page with one back image wired to onClick. Tapping it applies the two
 * anim resources as the transition and then finishes the activity; other ids reach default and do
 * nothing.
 */
package com.galdefen.chinaidea.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.galdefen.chinaidea.R;

public class CIMineUnlogin extends BaseActivity implements OnClickListener{
	
	private ImageView my_iv_fanhui;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mypager_unlogin);
		findById();
		setClickEvent();
	}
	
	/**
	 * 绑定id
	 */
	private void findById() {
		my_iv_fanhui = (ImageView) findViewById(R.id.my_iv_fanhui);
	}
	
	/**
	 * 设置点击事件
	 */
	private void setClickEvent() {
		my_iv_fanhui.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.my_iv_fanhui:
				// Called before finish, with the pair of animations used for leaving this page.
				overridePendingTransition(R.anim.anim_old_outgo,R.anim.anim_old_exit);
				finish();
				break;
		default:
			break;
		}
		
	}


}
