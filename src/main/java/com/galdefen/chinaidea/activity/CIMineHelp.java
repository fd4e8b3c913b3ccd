/*
 * Help menu with five rows. Each row opens Help1WebActivity and passes a different page address in
 * the "urlPath" extra, and the back icon finishes this screen.
 */
package com.galdefen.chinaidea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galdefen.chinaidea.R;

public class CIMineHelp extends BaseActivity implements View.OnClickListener{

	private ImageView iv_helpitem_back;
	private RelativeLayout rl_help_register,rl_help_up,rl_help_apply,rl_help_contest,rl_help_contant;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, since Android rejects window features once content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mypager_help);
		// Views are bound before setClickEvent attaches listeners to them; in the reverse order
		// these fields would still be null.
		findById();
		setClickEvent();
	}
	private void findById(){
		iv_helpitem_back=(ImageView) findViewById(R.id.iv_helpitem_back);
		rl_help_register=(RelativeLayout) findViewById(R.id.rl_help_register);
		rl_help_up=(RelativeLayout) findViewById(R.id.rl_help_up);
		rl_help_apply=(RelativeLayout) findViewById(R.id.rl_help_apply);
		rl_help_contest=(RelativeLayout) findViewById(R.id.rl_help_contest);
		rl_help_contant=(RelativeLayout) findViewById(R.id.rl_help_contant);
	}
	
	private void setClickEvent(){
		rl_help_register.setOnClickListener(this);
		rl_help_up.setOnClickListener(this);
		rl_help_apply.setOnClickListener(this);
		rl_help_contest.setOnClickListener(this);
		rl_help_contant.setOnClickListener(this);
		iv_helpitem_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_helpitem_back:
			finish();
			break;
		case R.id.rl_help_register:
			// Each row builds a fresh intent, and its "urlPath" extra is the only thing the rows
			// change.
			Intent appInfo1=new Intent(getApplicationContext(), Help1WebActivity.class);
			appInfo1.putExtra("urlPath", "http://api.ideahub.example/SHARE/ostlogin/step04.html");
			startActivity(appInfo1);
			break;
		case R.id.rl_help_up:
			Intent appInfo2=new Intent(getApplicationContext(), Help1WebActivity.class);
			appInfo2.putExtra("urlPath", "http://api.ideahub.example/SHARE/ostlogin/step01.html");
			startActivity(appInfo2);
			break;
		case R.id.rl_help_apply:
			Intent appInfo3=new Intent(getApplicationContext(), Help1WebActivity.class);
			appInfo3.putExtra("urlPath", "http://api.ideahub.example/SHARE/ostlogin/step02.html");
			startActivity(appInfo3);
			break;
		case R.id.rl_help_contest:
			Intent appInfo4=new Intent(getApplicationContext(), Help1WebActivity.class);
			appInfo4.putExtra("urlPath", "http://api.ideahub.example/SHARE110/ostlogin/step03.html");
			startActivity(appInfo4);
			break;
		case R.id.rl_help_contant:
			Intent appInfo5=new Intent(getApplicationContext(), Help1WebActivity.class);
			appInfo5.putExtra("urlPath", "http://api.ideahub.example/SHARE/ostlogin/step05.html");
			startActivity(appInfo5);
			break;
		default:
			// Any view id not listed is ignored.
			break;
		}
	}
}
