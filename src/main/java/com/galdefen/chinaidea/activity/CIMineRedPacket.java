/*
 * Empty screen: onCreate calls findById and setClickEvent, but neither of them nor onClick does
 * anything, and no layout is set.
 */
package com.galdefen.chinaidea.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

//红包币
public class CIMineRedPacket extends BaseActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findById();
		setClickEvent();
	}

	private void setClickEvent() {
		
	}

	private void findById() {
		
	}

	@Override
	public void onClick(View v) {
		
	}


}
