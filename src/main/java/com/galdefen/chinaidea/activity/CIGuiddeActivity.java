/*
 * Shows the first-run guide: four full-screen images in a ViewPager, a row of grey points, and a
 * red point that slides over them as the user swipes. initData builds the images and points once.
 * Myadapter lends those same ImageViews to the pager. MyOnPageChangeListener moves the red point
 * and, on the last page, swaps the points for the start button. Pressing start stores isGuide=true
 * in preferences, opens the login screen and closes this one.
 */
package com.galdefen.chinaidea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.base.CIApplication;
import com.galdefen.chinaidea.utils.CISPUtlis;

import java.util.ArrayList;
import java.util.List;

public class CIGuiddeActivity extends BaseActivity implements View.OnClickListener {
	private List<ImageView> imgs;
	private int[] imgIds;
	private LinearLayout ll_guide_points;
	private ImageView iv_guide_redPoint;
	private Button bt_guide_start;
	private RelativeLayout reddot;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_activity);
		init();
	}

	private void init() {
		ViewPager vp_guide_bg = (ViewPager) findViewById(R.id.vp_guide_bg);
		reddot = (RelativeLayout)findViewById(R.id.reddot);
		ll_guide_points = (LinearLayout) findViewById(R.id.ll_guide_points);
		iv_guide_redPoint = (ImageView) findViewById(R.id.iv_guide_redPoint);
		bt_guide_start = (Button) findViewById(R.id.bt_guide_start);
		// 初始化数据的方法
		initData();

		Myadapter myadapter = new Myadapter();
		vp_guide_bg.setAdapter(myadapter);

		vp_guide_bg.setOnPageChangeListener(new MyOnPageChangeListener());

		// 设置点击监听
		bt_guide_start.setOnClickListener(this);
	}// 初始化数据的方法

	private void initData() {
		// 1.准备一些图片的数据
		imgIds = new int[] { R.drawable.yindaoye1, R.drawable.yindaoye2,
				R.drawable.yindaoye3 , R.drawable.yindnaoye4};
		imgs = new ArrayList<ImageView>();
		for (int i = 0; i < imgIds.length; i++) {
			// 2.准备一些图片数据
			ImageView iv = new ImageView(getApplicationContext());
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(imgIds[i]);
			imgs.add(iv);
			// 3.准备一些灰色点
			ImageView point = new ImageView(getApplicationContext());
			point.setBackgroundResource(R.drawable.guide_point_nomal);
			// Each point is 10dp square, and every point after the first has a 10dp left margin,
			// so the points sit 20dp apart, the step that onPageScrolled uses.
			int dp10 = dp2px(10);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp10, dp10);
			point.setLayoutParams(params);
			if (i != 0) {
				params.leftMargin = dp10;
			}
			// 4.把灰色点加到流水布局中
			ll_guide_points.addView(point);
		}
	}

	public int dp2px(int dp) {
		float density = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 1.5 gives
		// 15.5, which casts to 15.
		return (int) (dp * density + 0.5f);
	}

	class Myadapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Pages reuse the preloaded views instead of creating new ones, and returning the view
		 * itself lets isViewFromObject match by identity.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(imgs.get(position));
			return imgs.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaching is needed because a view can be added to a container only while it has no
			// parent, and the same view is added again when its page comes back.
			container.removeView((View) object);
		}

	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		/**
		 * 当页面滚动的时候去调用的方法 position:当前页面的索引 positionOffset:当前页面的百分比 positionOffsetPixels:当前页面的像素
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// 1.计算小红点的左边距
			int leftDis = (int) ((position + positionOffset) * dp2px(20) + 0.5);
			// 2.更新布局
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_guide_redPoint
					.getLayoutParams();
			// Example: at density 2, dp2px(20) is 40, so halfway from page 1 to page 2 (1 + 0.5)
			// gives a margin of 60 px, placing the red point halfway between the second and third
			// grey points.
			params.leftMargin = leftDis;
			iv_guide_redPoint.setLayoutParams(params);
		}

		@Override
		public void onPageSelected(int position) {
			// Only the last page shows the start button; the point layer is hidden there and
			// restored when the user swipes back.
			if (position == imgs.size() - 1) {
				bt_guide_start.setVisibility(View.VISIBLE);
				reddot.setVisibility(View.GONE);
				
			} else {
				bt_guide_start.setVisibility(View.GONE);
				reddot.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_guide_start:
			CISPUtlis.putBoolean(CIApplication.getInstanceContext(), "isGuide", true);
			startActivity(new Intent(getApplicationContext(),
					CILogin_mainActivity.class));
			// Finishing removes the guide from the back stack, so pressing Back on the login
			// screen does not return here.
			finish();
		}
	}
}
