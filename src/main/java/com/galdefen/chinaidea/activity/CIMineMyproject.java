/*
 * Lists the user's projects, split into a published list and a draft list, and shows one of them
 * at a time in a pull-to-refresh list chosen by two radio tabs. Each onResume and each tab tap
 * calls getProjectData, which posts to "/Project/List/My". parseProjectData then refills both
 * lists, and changeTabBg rebinds the adapter for the checked tab. The tag field records the shown
 * tab and decides which list an item tap reads from. Tapping an item opens CIProjectXiangqing for
 * a result with request code 11. A MenuPopu offers home and message-center jumps, which are
 * handled by the same onClick.
 */
package com.galdefen.chinaidea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.VolleyManager.ApiParams;
import com.galdefen.chinaidea.adapter.ProjectAdapter;
import com.galdefen.chinaidea.bean.ProjectResultBean;
import com.galdefen.chinaidea.bean.SearchBean;
import com.galdefen.chinaidea.popuwindow.MenuPopu;
import com.galdefen.chinaidea.utils.ToastUtil;
import com.galdefen.chinaidea.utils.utils.CalLocationUtil;
import com.galdefen.chinaidea.utils.utils.ResponseData;
import com.galdefen.chinaidea.utils.utils.Utility;

import java.util.ArrayList;

public class CIMineMyproject extends BaseActivity implements OnClickListener {
	private ImageView iv_my_project_goback, jumpToMenu;
	private PullToRefreshListView lv;
	private RadioButton rb_bottom_caogao, rb_bottom_fabu;
	private RadioGroup rg_project_button;
	private ViewPager viewpager;
	private TextView tv_submit_project;
	private ProjectAdapter myAdapter;
	private Boolean loading = false;
	private boolean isShow = true;
	private LinearLayout menu;
	private static final int POPTAG = 2;
	private static final int PUBLIC = 3;
	private static final int DRAFT = 4;
	/**
	 * Tab ids shared by tag, getTableType and changeTabBg: TABLE_CAO pairs with draftProjectList
	 * and rb_bottom_caogao, and TABLE_FABU pairs with publicProjectList and rb_bottom_fabu.
	 */
	public static final int TABLE_CAO = 0;
	public static final int TABLE_FABU = 1;
	private int tag;
	/**
	 * Both lists are filled only by parseProjectData, and changeTabBg empties the one that is not
	 * shown.
	 */
	private ArrayList<SearchBean> publicProjectList = new ArrayList<SearchBean>();
	private ArrayList<SearchBean> draftProjectList = new ArrayList<SearchBean>();
	private RelativeLayout  rl_warn,rl_publiced;
	private MenuPopu pop;
	/**
	 * Hold list indexes as strings; position1 is parsed with Integer.parseInt to remove a row
	 * after the detail screen returns.
	 */
	private String position,position1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Published is the starting tab, matching rb_bottom_fabu being checked in findById.
		tag=TABLE_FABU;
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mypager_myproject);

		findById();
		setClickEvent();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 11 (the item detail launch) with result code 0 is handled; any other
		// result is ignored.
		switch (requestCode) {
			case 11:
				switch (resultCode) {
					case 0:
						if (position == null)
							return;
						position = data.getStringExtra("getDustryPosition");
						int tableType = getTableType();
						// 有无记录操作
						if(!TextUtils.isEmpty(position1)){
							if (tableType == TABLE_CAO) {
								draftProjectList.remove(Integer.parseInt(position1));
							} else if (tableType == TABLE_FABU) {
								publicProjectList.remove(Integer.parseInt(position1));
							}
							myAdapter.notifyDataSetChanged();
						}
						break;
				}
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches each time the activity returns to the foreground, including after the detail
		// or publish screens close.
		getProjectData();
	}

	private void setPubAdapter() {
		// An empty published list hides the list view and shows rl_publiced as the empty-state
		// view; otherwise a new ProjectAdapter is bound over publicProjectList.
		if (publicProjectList.size() == 0) {
			rl_warn.setVisibility(View.GONE);
			rl_publiced.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		} else {
			rl_publiced.setVisibility(View.INVISIBLE);
			rl_warn.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);

			myAdapter = new ProjectAdapter(this, publicProjectList);
			lv.setAdapter(myAdapter);
			myAdapter.notifyDataSetChanged();
		}
	}

	private void setDraftAdapter() {
		// Works like setPubAdapter for drafts, but uses rl_warn as the empty view and builds the
		// adapter with the extra true argument.
		if (draftProjectList.size() == 0) {
			rl_warn.setVisibility(View.VISIBLE);
			rl_publiced.setVisibility(View.GONE);
			lv.setVisibility(View.GONE);
		} else {
			rl_warn.setVisibility(View.GONE);
			rl_publiced.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);

			myAdapter = new ProjectAdapter(this, draftProjectList,true);
			lv.setAdapter(myAdapter);
			myAdapter.notifyDataSetChanged();
		}

	}

	private void findById() {
		iv_my_project_goback = (ImageView) findViewById(R.id.iv_my_project_goback);
		jumpToMenu = (ImageView) findViewById(R.id.iv_jump_menu);
		lv = (PullToRefreshListView) findViewById(R.id.pullToReshListView_myproject);
		rb_bottom_caogao = (RadioButton) findViewById(R.id.rb_bottom_caogao);
		rb_bottom_fabu = (RadioButton) findViewById(R.id.rb_bottom_fabu);
		rg_project_button = (RadioGroup) findViewById(R.id.rg_project_button);
		// With this button checked, getTableType returns TABLE_FABU until the user switches tabs.
		rb_bottom_fabu.setChecked(true);
		tv_submit_project = (TextView) findViewById(R.id.tv_submit_project);
		rl_warn = (RelativeLayout) findViewById(R.id.rl_warn);
		rl_publiced = (RelativeLayout) findViewById(R.id.rl_publiced);
			
	}

	private void setClickEvent() {
		iv_my_project_goback.setOnClickListener(this);
		jumpToMenu.setOnClickListener(this);
		rb_bottom_fabu.setOnClickListener(this);
		rb_bottom_caogao.setOnClickListener(this);
		tv_submit_project.setOnClickListener(this);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list reports positions offset by one, so tapping the first project gives 1,
				// which is read as index 0.
				if (tag == TABLE_FABU) {
					Intent intent = new Intent(CIMineMyproject.this, CIProjectXiangqing.class);
					intent.putExtra("projectId", publicProjectList.get(position - 1).projectId);
					// judge is 1 for a published project and 2 for a draft; the published branch
					// sends its index as an int under "position", and the draft branch sends it as
					// a String under "dustryposition".
					intent.putExtra("judge", 1);
					intent.putExtra("position", position - 1);
					startActivityForResult(intent, 11);
				} else if (tag == TABLE_CAO) {

					Intent intent = new Intent(getApplicationContext(), CIProjectXiangqing.class);
					intent.putExtra("projectId", draftProjectList.get(position - 1).projectId);
					intent.putExtra("judge", 2);
					intent.putExtra("dustryposition", String.valueOf(position - 1));
					startActivityForResult(intent, 11);
				}
			}

		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The popup is created only on a menu tap, so pop can be null here.
		if (pop != null) {
			pop.dismiss();
		}
	}

	/**
	 * 0:通过草稿页面获取数据 1：通过发布页面获取数据
	 */
	public int getTableType() {
		// Reads the radio buttons rather than tag, and falls back to TABLE_FABU when neither
		// button is checked.
		if (rb_bottom_caogao.isChecked()) {
			return TABLE_CAO;
		} else if (rb_bottom_fabu.isChecked()) {
			return TABLE_FABU;
		}
		return TABLE_FABU;
	}

	/**
	 * 切换草稿箱和发布箱的选中状态并刷新列表
	 *
	 * @param tag 0：草稿箱 1：发布箱
	 */
	private void changeTabBg(int tag) {
		// Shows the chosen tab and clears the other tab's list; that list is refilled by the next
		// getProjectData response, which both tab taps request.
		if (tag == TABLE_FABU) {
			rb_bottom_fabu.setChecked(true);
			rb_bottom_caogao.setChecked(false);
			draftProjectList.clear();
			setPubAdapter();
		} else if (tag == TABLE_CAO) {
			rb_bottom_fabu.setChecked(false);
			rb_bottom_caogao.setChecked(true);
			publicProjectList.clear();
			setDraftAdapter();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
//		项目中心三级页面 -- 我的页面   返回
			case R.id.iv_my_project_goback:
				this.finish();
				break;
//			弹出menu
			case R.id.iv_jump_menu:
				// A new popup is built on every tap; its jumpToHome and jumpToMsg views get this
				// activity as their listener, so their taps land in this same switch.
				pop = new MenuPopu(CIMineMyproject.this, POPTAG);
				CalLocationUtil calLocationUtil = new CalLocationUtil(jumpToMenu, this);
				pop.showAtLocation(jumpToMenu, Gravity.RIGHT | Gravity.TOP, calLocationUtil.calWidth(), calLocationUtil.calHeight());
				pop.jumpToHome.setOnClickListener(this);
				pop.jumpToMsg.setOnClickListener(this);
				break;
			case R.id.rb_bottom_fabu:
				// The request is issued before changeTabBg; changeTabBg first shows the data
				// already loaded, and the response then reruns it through parseProjectData.
				getProjectData();
				tag = TABLE_FABU;
				changeTabBg(tag);
				break;
			case R.id.rb_bottom_caogao:
				getProjectData();
				tag = TABLE_CAO;
				changeTabBg(tag);
				break;
//			跳转到发布项目     首页   第一步
			case R.id.tv_submit_project:
				Intent intent = new Intent(this,CIHomePublic.class);
				startActivity(intent);
				break;
				
//			跳转至首页
			case R.id.ll_two_home:
				clearAllActivity();
				startActivity(new Intent(this,CIHomeActivity.class));
				break;
				
//			跳转至信息中心
			case R.id.ll_two_msg:
				startActivity(new Intent(this,CIMessageCenterActivity.class));
				break;
		}
	}

	// 得到数据
	private void getProjectData() {
		// Sends empty ApiParams. A ResultOK response rebuilds both lists; any other response shows
		// a fixed failure toast followed by the server's Message.
		ApiParams mApiParams = new ApiParams();
		addRequest(new Response.Listener<String>() {
			@Override
			public void onResponse(String responseString) {
				ResponseData mResponse = ResponseData.parseJson(responseString);
				if (mResponse.ResultOK) {
					parseProjectData(responseString, true);
				} else {
					ToastUtil.showToast(getApplicationContext(), "请求数据失败了");
					Utility.showToast(getApplicationContext(), mResponse.Message, Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onLoadingTotal(int percent, int total) {
			}

			@Override
			public void onError(String errorString) {
				Utility.showToast(getApplicationContext(), errorString, Toast.LENGTH_LONG);
			}
		}, "/Project/List/My", mApiParams);
	}

	/**
	 * A project counts as published only when status, review and reviewResult are all true; if any
	 * of them is false it goes to drafts. With clear set to false, new projects would be appended
	 * to the existing lists, but getProjectData always passes true.
	 */
	protected void parseProjectData(String responseString, boolean clear) {
		ProjectResultBean mProjectResultBean = ProjectResultBean.parseJson(responseString);
		if (clear) {
			draftProjectList.clear();
			publicProjectList.clear();
		}
		for (int i = 0; i < mProjectResultBean.projects.size(); i++) {
			if (mProjectResultBean.projects.get(i).status && mProjectResultBean.projects.get(i).review
					&& mProjectResultBean.projects.get(i).reviewResult) {
				publicProjectList.add(mProjectResultBean.projects.get(i));
			} else {
				draftProjectList.add(mProjectResultBean.projects.get(i));
			}
		}
		// The tab is taken again from the radio buttons, not from the previous tag, and redrawn
		// with the fresh lists.
		tag = getTableType();
		changeTabBg(tag);
	}
}
