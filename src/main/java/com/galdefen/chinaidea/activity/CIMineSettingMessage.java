/*
 * Shows four on/off switches for message settings and keeps each one in a boolean preference under
 * the keys messageopen through messageopen4, all defaulting to true when unset. onCreate reads the
 * four stored values into fields first. findById then binds each switch, attaches a listener that
 * writes true on open and false on close, and sets the switch to its stored value. Only the back
 * image acts on click, by finishing the activity.
 */
package com.galdefen.chinaidea.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.utils.CISPUtlis;
import com.galdefen.chinaidea.view.SlideSwitchBtn;
import com.galdefen.chinaidea.view.SlideSwitchBtn.SlideListener;

/**
 * 设置—消息 界面
 *
 */
public class CIMineSettingMessage extends BaseActivity implements
		OnClickListener {

	private ImageView imgMessageBack;// 返回
	private SlideSwitchBtn btnAcceptNotify, btnShowDetial, btnVoice, btnMove;
	/**
	 * Stored switch values, filled in onCreate before findById reads them; left at their Java
	 * default of false, they would set every switch off.
	 */
	private boolean messageopen,messageopen2,messageopen3,messageopen4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_setting_message);

		// The true default means a switch with no saved value starts on.
		messageopen= CISPUtlis.getBoolean(getApplicationContext(), "messageopen", true);
		messageopen2= CISPUtlis.getBoolean(getApplicationContext(), "messageopen2", true);
		messageopen3= CISPUtlis.getBoolean(getApplicationContext(), "messageopen3", true);
		messageopen4= CISPUtlis.getBoolean(getApplicationContext(), "messageopen4", true);

		findById();
		setClickEvent();
	}

	/**
	 * 绑定控件ID
	 */
	private void findById() {
		imgMessageBack = (ImageView) findViewById(R.id.imgMessageBack);
		btnAcceptNotify = (SlideSwitchBtn) findViewById(R.id.btnAcceptNotify);
		btnAcceptNotify.setPadding(10, 10, 10, 10);
		// Each listener writes back to the same key its switch was loaded from, so the value shown
		// on the next launch is the last one the user slid to.
		btnAcceptNotify.setSlideListener(new SlideListener() {

			@Override
			public void open() {
				CISPUtlis.putBoolean(getApplicationContext(), "messageopen", true);
			}

			@Override
			public void close() {
				CISPUtlis.putBoolean(getApplicationContext(), "messageopen", false);
			}
		});
		btnAcceptNotify.setState(messageopen);

		btnShowDetial = (SlideSwitchBtn) findViewById(R.id.btnShowDetial);
		btnShowDetial.setPadding(10, 10, 10, 10);
		btnShowDetial.setSlideListener(new SlideListener() {

			@Override
			public void open() {
				CISPUtlis.putBoolean(getApplicationContext(), "messageopen2", true);
			}

			@Override
			public void close() {
				CISPUtlis.putBoolean(getApplicationContext(), "messageopen2", false);
			}
		});
		btnShowDetial.setState(messageopen2);

		btnVoice = (SlideSwitchBtn) findViewById(R.id.btnVoice);
		btnVoice.setPadding(10, 10, 10, 10);
		btnVoice.setSlideListener(new SlideListener() {

			@Override
			public void open() {
				CISPUtlis.putBoolean(getApplicationContext(), "messageopen3", true);
			}

			@Override
			public void close() {
				CISPUtlis.putBoolean(getApplicationContext(), "messageopen3", false);
			}
		});
		btnVoice.setState(messageopen3);

		btnMove = (SlideSwitchBtn) findViewById(R.id.btnMove);
		btnMove.setPadding(10, 10, 10, 10);
		btnMove.setSlideListener(new SlideListener() {

			@Override
			public void open() {
				CISPUtlis.putBoolean(getApplicationContext(), "messageopen4", true);
			}

			@Override
			public void close() {
				CISPUtlis.putBoolean(getApplicationContext(), "messageopen4", false);
			}
		});
		btnMove.setState(messageopen4);
	}

	/**
	 * 设置点击事件监听
	 */
	private void setClickEvent() {
		imgMessageBack.setOnClickListener(this);
		// The first switch also routes taps here, but onClick has no case for its id, so those
		// taps reach default and change nothing.
		btnAcceptNotify.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgMessageBack://返回
				finish();
				break;
		default:
			break;
		}
	}
}
