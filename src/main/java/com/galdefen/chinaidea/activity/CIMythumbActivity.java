/*
 * Lists the projects the user has liked, fetched from /Social/Like/Project/My, with a pop-up menu
 * leading to the home and message screens. onCreate binds views, wires the back and menu taps,
 * requests page 0, renders the current list and installs the row click handler. Each successful
 * response replaces mProjectArray and calls setAdapter again, which picks between the list and the
 * empty placeholder. A row tap opens the project detail screen with judge set to 0.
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

public class CIMythumbActivity extends BaseActivity implements OnClickListener{
	/**
	 * 返回键
	 */
	private ImageView back;
	/**菜单键*/
	private ImageView jumpToMenu;
	private LinearLayout menu;
	// popupWindow
	private MenuPopu pop;
	/** popuwindow弹出的位置 */
	private static final int POPTAG = 2;
	private View viewFill;

	private PullToRefreshListView mListView;
	private LinearLayout showNoData;
	private CommonAdapter adapter;

	private Boolean b=false;

	private ArrayList<MyProject>mProjectArray=new ArrayList<MyProject>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cimy_thumbs);
		findById();
		setClickEvent();
		initProjectData();
		// Renders the still-empty initial list unless the response has already arrived, so the
		// placeholder shows until the callback fills the data.
		this.setAdapter();
	this.action();
	}
	/**
	 * 动作
	 */
	private void action() {
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CIMythumbActivity.this, CIProjectXiangqing.class);
				// Subtracting one turns the row position into the list index: position 1 reads
				// entry 0.
				intent.putExtra("projectId", mProjectArray.get(position - 1).projectId);
				intent.putExtra("judge", 0);
				startActivity(intent);
			}
		});
	}

	private void setAdapter() {
		// An empty list hides the list view and shows the placeholder; otherwise a fresh adapter
		// is bound over the current list.
		if (mProjectArray.size() == 0) {
			mListView.setVisibility(View.GONE);
			showNoData.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			showNoData.setVisibility(View.GONE);
			adapter=new CommonAdapter(this, mProjectArray);
			mListView.setAdapter(adapter);
		}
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
						// A null or absent projects field leaves the previous list on screen; JSON
						// errors are only printed.
						if(!obj.isNull("projects")){
							mProjectArray = MyProject.parseJsonArray(obj.getString("projects"));
							 setAdapter();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					// A server-side failure shows the returned message as a long toast.
					Utility.showToast(CIMythumbActivity.this.getApplicationContext(), mResponse.Message, Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onLoadingTotal(int progress, int total) {

			}

			@Override
			public void onError(String error) {
				Utility.showToast(CIMythumbActivity.this.getApplicationContext(), error, Toast.LENGTH_LONG);
			}
		},"/Social/Like/Project/My",mApiParams);
	}

	protected void onPause() {
		super.onPause();
		// pop is null until the menu is first opened; dismissing on pause closes any menu left
		// open.
		if (pop!=null)
		pop.dismiss();
	}

	/**
	 * 绑定控件ID
	 */
	private void findById() {
		back=(ImageView) findViewById(R.id.iv_thumbs_back);
		jumpToMenu=(ImageView) findViewById(R.id.iv_jump_menu);
		showNoData = (LinearLayout) findViewById(R.id.ll_thumbs_show_bee);
		mListView=(PullToRefreshListView) findViewById(R.id.pullToReshListView_thumbs);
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
			case R.id.iv_jump_menu:
				// A fresh popup is built per tap, anchored top-right by offsets from
				// CalLocationUtil; its home and message rows report back to this onClick.
				pop = new MenuPopu(this, POPTAG);
				CalLocationUtil util=new CalLocationUtil(jumpToMenu, this);
				pop.showAtLocation(jumpToMenu, Gravity.TOP|Gravity.RIGHT, util.calWidth(), util.calHeight());
				pop.jumpToHome.setOnClickListener(this);	//主页
				pop.jumpToMsg.setOnClickListener(this);	//消息
				break;

			case R.id.iv_thumbs_back:
				finish();
				break;
			case R.id.ll_two_home:
				// Home clears the tracked activity stack, then starts the home screen and finishes
				// this page.
				BaseActivity.clearAllActivity();
				startActivity(new Intent(CIMythumbActivity.this, CIHomeActivity.class));
				finish();
				break;
			case R.id.ll_two_msg:
				startActivity(new Intent(this, CIMessageCenterActivity.class));
				break;

		}
	}
	
}
