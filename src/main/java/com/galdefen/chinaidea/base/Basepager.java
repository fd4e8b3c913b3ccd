/*
 * Abstract base whose constructor inflates a shared layout into rootView and keeps its frame
 * container for subclasses; initData is an empty hook.
 */
package com.galdefen.chinaidea.base;

import android.view.View;
import android.widget.FrameLayout;

import com.galdefen.chinaidea.R;

//可以继承界面的公共部份部份

public abstract class Basepager {
	protected FrameLayout container;
	public View rootView;
	public Basepager(){
		this.rootView=initView();
	}

	/**
	 * 初始化公共部分
	 * @return
	 */
	private View initView() {
		// Requires the application context, which CIApplication.onCreate sets.
		View view = View.inflate(CIApplication.getInstanceContext(), R.layout.basepager, null);
		container = (FrameLayout)view.findViewById(R.id.fl_basepager_container);
		return view;
	}
	/**
	 * 初始化数据
	 */
	public void initData() {
		
	}
}
