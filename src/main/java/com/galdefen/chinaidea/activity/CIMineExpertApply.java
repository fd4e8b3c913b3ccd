/*
 * Shows the expert application layout, whose one control is a return icon that finishes the
 * screen.
 */
package com.galdefen.chinaidea.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.galdefen.chinaidea.R;

public class CIMineExpertApply extends Activity implements View.OnClickListener{
	private ImageView imgExpertReturn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, since Android rejects window features once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mypager_applyexpert);
		findById();
		setClickEvent();
	}
	
	// 初始化组件
	private void findById(){
		imgExpertReturn=(ImageView) findViewById(R.id.imgExpertReturn);
	}
	
	// 设置监听
	private void setClickEvent(){
		imgExpertReturn.setOnClickListener(this);
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgExpertReturn:
			//返回原界面
			finish();
			break;
		default:
			break;
		}
	}
}
