/*
 * Lists the projects the user has shared, fetched from /Social/Share/Project/My, and keeps their
 * share counts in step with the detail screen. Row taps open the detail screen for a result with
 * request code 34, passing the project id and its list index as a string. When that screen returns
 * RESULT_DETAIL, onActivityResult writes the returned share count into the matching entry and
 * refreshes the adapter. The back button hands the latest share count to the caller with result
 * code 15 before finishing.
 */
package com.galdefen.chinaidea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.VolleyManager.ApiParams;
import com.galdefen.chinaidea.adapter.CommonAdapter;
import com.galdefen.chinaidea.bean.MyProject;
import com.galdefen.chinaidea.popuwindow.MenuPopu;
import com.galdefen.chinaidea.utils.utils.CalLocationUtil;
import com.galdefen.chinaidea.utils.utils.ResponseData;
import com.galdefen.chinaidea.utils.utils.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CIMyShareActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * 返回键
	 */
	private ImageView back;
	/** 菜单键 */
	private ImageView jumpToMenu;

	private MenuPopu pop;

	/** popuwindow弹出的位置 */
	private static final int POPTAG = 2;

	private PullToRefreshListView mListView;

	private LinearLayout showNoData;

	private CommonAdapter adapter;
	private Boolean b = false;
	private ArrayList<MyProject> mProjectArray = new ArrayList<MyProject>();
	/**
	 * Last share count returned from the detail screen; it is null until a detail result has
	 * arrived, and passThumbData passes it on as is.
	 */
	private String shareCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cimy_share);
		findById();
		setClickEvent();
		initProjectData();
		// Runs on the initial empty list unless the response came back already, so the no-data
		// layout shows until the callback calls setAdapter again.
		this.setAdapter();
		this.action();
	}

	private void setAdapter() {
		if (mProjectArray.size() == 0) {
			mListView.setVisibility(View.GONE);
			showNoData.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			showNoData.setVisibility(View.GONE);
			adapter = new CommonAdapter(this, mProjectArray);
			mListView.setAdapter(adapter);
		}
	}

	private void action() {
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CIMyShareActivity.this, CIProjectXiangqing.class);
				intent.putExtra("projectId", mProjectArray.get(position - 1).projectId);
				// Position minus one is the list index, so position 3 sends "2"; onActivityResult
				// reads the entry index back from the likePosition extra.
				intent.putExtra("position", String.valueOf(position - 1));
				startActivityForResult(intent, 34);
			}
		});
	}


	private void initProjectData() {
		ApiParams mApiParams=new ApiParams();
		mApiParams.with("pageIndex",0);
		addRequest(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				ResponseData mResponse = ResponseData.parseJson(response);
				if (mResponse.ResultOK) {
					try {
						JSONObject obj = new JSONObject(response);
						if(!obj.isNull("projects")){
							mProjectArray = MyProject.parseJsonArray(obj.getString("projects"));
							setAdapter();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Utility.showToast(getApplicationContext(), mResponse.Message, Toast.LENGTH_LONG);
				}

			}

			@Override
			public void onLoadingTotal(int progress, int total) {

			}

			@Override
			public void onError(String error) {
				// Network errors are toasted with three dashes appended to the message.
				Utility.showToast(getApplicationContext(), error+"---", Toast.LENGTH_LONG);
			}
		},"/Social/Share/Project/My",mApiParams);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) { // 收到结果时传入的参数
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code and a non-null intent are checked; the request code is ignored.
		if (data != null && resultCode == CIProjectXiangqing.RESULT_DETAIL) {
			data.getStringExtra("likeCount");
			String likePosition = data.getStringExtra("likePosition");
			shareCount = data.getStringExtra("shareCount");
			// likePosition must parse as a decimal index into mProjectArray; for "2" the third
			// entry gets the new shareCount. The adapter exists by now because a row could only be
			// tapped after setAdapter built one.
			mProjectArray.get(Integer.valueOf(likePosition)).shareCount = shareCount;
			adapter.notifyDataSetChanged();
		}
	}

	protected void onPause() {
		super.onPause();
		if (pop != null)
			pop.dismiss();
	}

	/**
	 * 绑定控件ID
	 */
	private void findById() {
		back = (ImageView) findViewById(R.id.iv_share_back);
		jumpToMenu = (ImageView) findViewById(R.id.iv_jump_menu);
		showNoData = (LinearLayout) findViewById(R.id.ll_share_show_bee);
		mListView = (PullToRefreshListView) findViewById(R.id.pullToReshListView_share);
	}

	/**
	 * 设置点击事件
	 */
	private void setClickEvent() {
		back.setOnClickListener(this);
		jumpToMenu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_share_back:
			// Back goes through passThumbData rather than finish alone, so the caller receives the
			// share count.
			this.passThumbData();
			break;
		case R.id.iv_jump_menu:
			pop = new MenuPopu(this, POPTAG);
			CalLocationUtil util = new CalLocationUtil(jumpToMenu, this);
			pop.showAtLocation(jumpToMenu, Gravity.TOP | Gravity.RIGHT,
					util.calWidth(), util.calHeight());
			pop.jumpToHome.setOnClickListener(this); // 主页
			pop.jumpToMsg.setOnClickListener(this); // 消息
			break;
		case R.id.ll_two_home:
			BaseActivity.clearAllActivity();
			startActivity(new Intent(CIMyShareActivity.this,
					CIHomeActivity.class));
			finish();
			break;
		case R.id.ll_two_msg:
			startActivity(new Intent(this, CIMessageCenterActivity.class));
			break;

		}
	}
	
	public void passThumbData() {
		Intent data = new Intent();
		data.putExtra("shareCount", shareCount);
		// Result code 15 carries shareCount, which may be null when no detail result came back.
		setResult(15, data);
		finish();
	}
	
}
