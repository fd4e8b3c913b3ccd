/*
 * Lists experts in a pull-to-refresh list with name search and paging. initExpertData requests
 * page 0 on create, on pull-down and on the search button, and replaces the list. onLoadMore,
 * driven by scrollMoreListener, requests the next page with the stored index and searchName and
 * appends it. Both paths go through parseExpertData, which fills mExpertArray, the list the
 * adapter shows. Tapping a row opens CIExpertDetial with that expert's fields as extras. A
 * one-time course overlay stays until tapped, and the tap is stored under the "hasShowCourse"
 * preference.
 */
package com.galdefen.chinaidea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.VolleyManager.ApiParams;
import com.galdefen.chinaidea.adapter.ExpterListAdapter;
import com.galdefen.chinaidea.bean.Expert;
import com.galdefen.chinaidea.popuwindow.MenuPopu;
import com.galdefen.chinaidea.utils.CISPUtlis;
import com.galdefen.chinaidea.utils.utils.CalLocationUtil;
import com.galdefen.chinaidea.utils.utils.OnScrollMoreListener;
import com.galdefen.chinaidea.utils.utils.ResponseData;
import com.galdefen.chinaidea.utils.utils.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
关于专家列表的Activity
 */
public class CIExpertListActivity extends BaseActivity implements
		View.OnClickListener,OnScrollMoreListener.OnLoadMoreListener {
	private ExpterListAdapter expterListAdapter;
	private ImageView imgGoBack;
	private ImageView imgAddProject;
	private ImageView imgMessage;
	private ImageView imgSearch;
	private EditText edtSearch;
	private PullToRefreshListView pullListView; // 下拉刷新自定义控件,在这里使用
	private MenuPopu popMessage;
	/**
	 * Passed to MenuPopu as its second constructor argument.
	 */
	private static final int POPTAG=2;
	/**
	 * The one list that the adapter displays; parseExpertData clears it and adds to it in place.
	 */
	private ArrayList<Expert> mExpertArray = new ArrayList<Expert>();
	private TextView txtReminder;
	private RelativeLayout rlCourse;
	private boolean hasShowCourse;
	private ImageView imgCourse;
	private RelativeLayout rlWarn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_experts_list);
		// Read before initView, which uses it to choose whether the course overlay shows.
		hasShowCourse = CISPUtlis.getBoolean(getApplicationContext(), "hasShowCourse", false);
		initView();
		setClickEvent();
		// The first load uses whatever text edtSearch holds at start-up.
		initExpertData(0, edtSearch.getText().toString());
	}
	/**
	 * 请求所有专家大家列表
	 */
	private void initExpertData(int pageIndex,String name) {
		final ApiParams mApiParams = new ApiParams();
		// Page 0 is the first page, and each request for it rebuilds the list from scratch.
		mApiParams.with("pageIndex", pageIndex);
		// Later pages (onLoadMore) continue from this page with this name.
		index=pageIndex;
		searchName=name;
		// A null or empty name sends no "name" parameter, so the server query is not filtered by
		// name.
		if(name!=null&&!name.equals("")) {
			mApiParams.with("name", name);
		}
		addRequest(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				ResponseData mResponse = ResponseData.parseJson(response);
				if (mResponse.ResultOK) {
					parseExpertData(response,true); 
				} else {
					// On failure the spinner stops and the current list is left unchanged.
					pullListView.onRefreshComplete();
					Utility.showToast(getApplicationContext(),
							mResponse.Message, Toast.LENGTH_LONG);
				}
			}
			@Override
			public void onLoadingTotal(int total, int count) {
			}

			@Override
			public void onError(String error) {
				pullListView.onRefreshComplete();
				Utility.showToast(getApplicationContext(), error, Toast.LENGTH_LONG);
			}
		}, "/User/Expert/Query",mApiParams);
	}

	/**
	 * 解析所得的json数据,每一条添加一个专家对象
	 * @param json
	 */
	private void parseExpertData(String json,boolean replace) {
		// When replace is true the list is replaced, as on a refresh or search. When false, a
		// further page is appended. The pull-to-refresh spinner is stopped either way.
		pullListView.onRefreshComplete();
		if (replace) {
			mExpertArray.clear();
			// The empty-list warning is hidden here and shown again below if nothing was parsed.
			rlWarn.setVisibility(View.GONE);
		}
		
		try {
			JSONObject obj = new JSONObject(json);
			if (!obj.isNull("experts")) {
				mExpertArray.addAll(Expert.parseJsonArray(obj.getString("experts")));// 解析所得信息数据
			}
			
		} catch (JSONException e) {
			// On a replace, a parse error leaves the list cleared, so the empty check below then
			// shows rlWarn.
			e.printStackTrace();
		}
		/* 默认没有专家，填充 */
		if (mExpertArray.size()==0) {
			rlWarn.setVisibility(View.VISIBLE);
		}
		
		// The adapter is built once around mExpertArray itself. Later pages change that same list
		// and only notify, so mExpertArray must never be swapped for a new list.
		if (expterListAdapter == null) {
			// The list view is made visible when the first response arrives, whatever it holds.
			pullListView.setVisibility(View.VISIBLE);
			expterListAdapter = new ExpterListAdapter(getApplicationContext(), mExpertArray);
			pullListView.setAdapter(expterListAdapter);
			pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					Intent intent = new Intent(CIExpertListActivity.this, CIExpertDetial.class);
					// PullToRefreshListView counts its own header row in the position, so position-1
					// is the index into mExpertArray. Each expert needs a non-null working here.
					intent.putExtra("uid", mExpertArray.get(position-1).uid);
					intent.putExtra("avatar", mExpertArray.get(position-1).avatar);
					intent.putExtra("name", mExpertArray.get(position-1).name);
					intent.putExtra("university", mExpertArray.get(position-1).working.company);
					intent.putExtra("position", mExpertArray.get(position-1).working.title);
					intent.putExtra("descs", mExpertArray.get(position-1).descs);
					startActivity(intent);
				}
				
			});
		} else {
			expterListAdapter.notifyDataSetChanged();
		}
	}
	private void setClickEvent() {
		imgGoBack.setOnClickListener(this);
		imgAddProject.setOnClickListener(this);
		imgMessage.setOnClickListener(this);
		imgSearch.setOnClickListener(this);
		rlCourse.setOnClickListener(this);
	}
	private void initView() {
		imgGoBack = (ImageView) findViewById(R.id.imgGoBack);
		imgAddProject = (ImageView) findViewById(R.id.imgAddProject);
		imgMessage = (ImageView) findViewById(R.id.imgMessage);
		imgSearch = (ImageView) findViewById(R.id.imgSearch);
		edtSearch = (EditText) findViewById(R.id.edtSearch);
		pullListView = (PullToRefreshListView) findViewById(R.id.expterList);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				initExpertData(0, edtSearch.getText().toString());
			}
		});
		// scrollMoreListener is a field initialiser, so it is set when the activity is built,
		// before onCreate runs.
		pullListView.setOnScrollListener(this.scrollMoreListener);
		rlWarn = (RelativeLayout) findViewById(R.id.rlWarn);
		rlCourse = (RelativeLayout) findViewById(R.id.rlCourse);
		imgCourse = (ImageView) findViewById(R.id.imgCourse);
		
		// On first use the course overlay is shown and the empty-list warning is hidden beneath
		// it.
		if (!hasShowCourse) {
			rlCourse.setVisibility(View.VISIBLE);
			rlWarn.setVisibility(View.GONE);
		} else {
			rlCourse.setVisibility(View.GONE);
		}
		txtReminder = (TextView) findViewById(R.id.txtReminder);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgGoBack:
			finish();
			break;
		case R.id.imgAddProject:
			startActivity(new Intent(getApplicationContext(), ExpertsActivity.class));
			break;
		case R.id.imgMessage:
			// Each tap builds a new popup. Its home and message entries are wired back to this
			// onClick and handled by the ll_two_home and ll_two_msg cases.
			popMessage = new MenuPopu(this,POPTAG);
			CalLocationUtil util = new CalLocationUtil(imgMessage, this);
			popMessage.showAtLocation(imgMessage, Gravity.TOP|Gravity.RIGHT, util.calWidth(), util.calHeight());
			popMessage.jumpToHome.setOnClickListener(this);
			popMessage.jumpToMsg.setOnClickListener(this);
			break;
		case R.id.imgSearch:
			// A search restarts at page 0 and stores the new name for later appended pages.
			initExpertData(0,edtSearch.getText().toString());
			break;
		case R.id.rlCourse:
			rlCourse.setVisibility(View.GONE);
			imgMessage.setVisibility(View.VISIBLE);
			// Persisting the flag keeps the overlay hidden on later launches.
			CISPUtlis.putBoolean(getApplicationContext(), "hasShowCourse", true);
			break;
		case R.id.ll_two_home: // 跳转到首页
			// The activities tracked by BaseActivity are cleared before home is opened, and this
			// one finishes too.
			BaseActivity.clearAllActivity();
			startActivity(new Intent(getApplicationContext(),
				CIHomeActivity.class));
			finish();
			break;
		case R.id.ll_two_msg: // 跳转到消息中心
			startActivity(new Intent(this,CIMessageCenterActivity.class));
			// popMessage is set here because these entries exist only after imgMessage has been
			// tapped.
			popMessage.dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Page counter for appended pages: the last page received. Each load-more asks for the page
	 * after it and raises it only when that page arrives, so a failed load asks for its page again.
	 */
	int index=0;
	/**
	 * The name of the last page-0 request, reused by onLoadMore so appended pages match the filter
	 * of the list already shown.
	 */
	String searchName;
	/**
	 * Calls onLoadMore on this activity when the list is scrolled near its end.
	 */
	OnScrollMoreListener scrollMoreListener = new OnScrollMoreListener(this);
	@Override
	public void onLoadMore(AbsListView view) {
		final ApiParams mApiParams = new ApiParams();
		// For example, after the first load index is 0 and this asks for page 1. On success index
		// becomes 1, so the next call asks for page 2; after an error index stays 0.
		final int page=index+1;
		mApiParams.with("pageIndex",page);
		if(searchName!=null&&!searchName.equals("")) {
			mApiParams.with("name", searchName);
		}
		addRequest(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Cleared on both the response and error paths, so loading-more is not left set
				// after a request ends.
				scrollMoreListener.setLoadingMore(false);
				ResponseData mResponse = ResponseData.parseJson(response);
				if (mResponse.ResultOK) {
					index=page;
					// false keeps the rows already listed and adds this page after them.
					parseExpertData(response,false); 
				} else {
					Utility.showToast(getApplicationContext(), mResponse.Message, Toast.LENGTH_LONG);
				}
			}
			@Override
			public void onLoadingTotal(int total, int count) {
			}
			@Override
			public void onError(String error) {
				scrollMoreListener.setLoadingMore(false);
				Utility.showToast(getApplicationContext(), error, Toast.LENGTH_LONG);
			}
		}, "/User/Expert/Query",mApiParams);
	}

}
