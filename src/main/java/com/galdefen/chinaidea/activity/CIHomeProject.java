/*
 * Shows a paged, filterable list of projects fetched from "/Project/Query". The school, zone and
 * category pickers from PreViewUtils write their choices into mKeyVariabe, and each change, search
 * tap or pull-to-refresh reloads page 0 through requestListSearch, which replaces searchList.
 * Scrolling to the end calls onLoadMore, which fetches the next page and appends it. Both paths go
 * through parseProjectData into setProjectAdapter. Tapping a row opens the detail screen, and
 * onActivityResult writes the returned like and share counts back into that row. A touch hook
 * hides the keyboard when a tap lands outside the focused EditText.
 */
package com.galdefen.chinaidea.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.VolleyManager.ApiParams;
import com.galdefen.chinaidea.adapter.ProjectAdapter;
import com.galdefen.chinaidea.bean.SearchBean;
import com.galdefen.chinaidea.bean.SearchResultBean;
import com.galdefen.chinaidea.popuwindow.MenuPopu;
import com.galdefen.chinaidea.utils.SoftManger;
import com.galdefen.chinaidea.utils.utils.CalLocationUtil;
import com.galdefen.chinaidea.utils.utils.OnScrollMoreListener;
import com.galdefen.chinaidea.utils.utils.PreViewUtils;
import com.galdefen.chinaidea.utils.utils.ResponseData;
import com.galdefen.chinaidea.utils.utils.Utility;

import java.util.ArrayList;

public class CIHomeProject extends BaseActivity implements View.OnClickListener, OnScrollMoreListener.OnLoadMoreListener {
    private PullToRefreshListView pullListView;
    private TextView school, zone, category;
    private ImageView jumpToMenu;
    private EditText et_search;
    private MenuPopu pop;
    private ProjectAdapter myAdapter;
    public static String provinceId, countryId;
    private InputMethodManager imm;
    private LinearLayout menue;
    private SharedPreferences sp;
    private RelativeLayout layout_home_join_project, layout;
    private Boolean isLoaded = false;
    private ImageView first, iv_project_fanhui, joinproject_public;
    private LinearLayout ll_select;
    private boolean isShow = false;
    private InputMethodManager manager;
    /**
     * Popup type passed to MenuPopu each time the menu button opens it.
     */
    private static final int POPTAG = MenuPopu.POPTHREE;
    /**
     * Counts taps on the overlay in this activity instance. onResume hides the overlay whenever it
     * is non-zero, and each tap also stores the new value under "c" in the "count" preferences.
     */
    private int clickCount = 0;
    private RelativeLayout rl_warn;
    private boolean isOpenSoftKey = false;
    private ArrayList<SearchBean> searchList;
    private PreViewUtils mPreviewUtils;
    private ImageView search;

    /**
     * Scroll listener that calls back into onLoadMore. onLoadMore's callbacks reset its loading
     * flag with setLoadingMore(false) on success and on failure alike.
     */
    OnScrollMoreListener onPageScrollStateChanged = new OnScrollMoreListener(this);
    /**
     * Page of the last request. requestListSearch sets it, onLoadMore increments it before a
     * request, and a failed page decrements it again.
     */
    int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate and before any view or callback exists, because every
        // request and picker callback reads mKeyVariabe. It starts with every filter null, so the
        // first load is unfiltered.
        mKeyVariabe = new KeyVariabe();
        isLoaded = false;
        searchList = new ArrayList<SearchBean>();

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home_join_project);
        initView();
        setClickEvent();
        initPreView();

        // Initial load: page 0, with the search box text and no filters set.
        requestListSearch(0, et_search.getText().toString().trim(), mKeyVariabe.countryId, mKeyVariabe.provinceId, mKeyVariabe.cityId,
                mKeyVariabe.universityId, mKeyVariabe.categoryId);
    }

    public void initPreView() {
        mPreviewUtils = new PreViewUtils(this, new PreViewUtils.onPreViewListener() {

            @Override
            public void onPreviewBack(String name, int categoryId, int type) {
                // A type 0 callback sets the school filter. For example, choosing an id of 7
                // stores "7", and the next request sends universityId=7.
                if (type == 0) {
                    school.setText(name);
                    school.setTextColor(getResources().getColor(R.color.select_no_text_press));
                    school.setBackgroundColor(getResources().getColor(R.color.select_no_press));
                    // Kept as a string because requestListSearch sends it as "universityId" only
                    // when it is non-null and non-empty.
                    mKeyVariabe.universityId = String.valueOf(categoryId);
                    requestListSearch(0, et_search.getText().toString().trim(), mKeyVariabe.countryId, mKeyVariabe.provinceId, mKeyVariabe.cityId,
                            mKeyVariabe.universityId, mKeyVariabe.categoryId);
                }
                // A type 1 callback sets the category filter. mKeyVariabe.categoryId is sent under
                // the key "industryCategoryId".
                if (type == 1) {
                    category.setText(name);
                    category.setTextColor(getResources().getColor(R.color.select_no_text_press));
                    category.setBackgroundColor(getResources().getColor(R.color.select_no_press));
                    mKeyVariabe.categoryId = String.valueOf(categoryId);
                    System.out.println("------------" + mKeyVariabe.categoryId);
                    requestListSearch(0, et_search.getText().toString().trim(), mKeyVariabe.countryId, mKeyVariabe.provinceId, mKeyVariabe.cityId,
                            mKeyVariabe.universityId, mKeyVariabe.categoryId);

                }
            }

            // Does nothing; the activity takes no action for this callback.
            @Override
            public void onPreviewBack(String name, String value) {
            }

            @Override
            public void onPreviewBackEmpty(int type) {
                // Clearing a filter sets the field back to null, so requestListSearch leaves that
                // key out of the query, and the label shows the unrestricted text.
                if (type == 0) {
                    school.setText("学校不限");
                    mKeyVariabe.universityId = null;
                    school.setTextColor(getResources().getColor(R.color.select_no_text_press));
                    school.setBackgroundColor(getResources().getColor(R.color.select_no_press));
                    requestListSearch(0, et_search.getText().toString().trim(), mKeyVariabe.countryId, mKeyVariabe.provinceId, mKeyVariabe.cityId,
                            mKeyVariabe.universityId, mKeyVariabe.categoryId);
                }
                if (type == 1) {
                    category.setText("不限行业");
                    mKeyVariabe.categoryId = null;
                    category.setBackgroundColor(getResources().getColor(R.color.select_no_press));
                    category.setTextColor(getResources().getColor(R.color.select_no_text_press));
                    requestListSearch(0, et_search.getText().toString().trim(), mKeyVariabe.countryId, mKeyVariabe.provinceId, mKeyVariabe.cityId,
                            mKeyVariabe.universityId, mKeyVariabe.categoryId);
                }
            }

            @Override
            public void onPreviewBack(String countryId, String provinceId, String cityId, String name) {

                // The zone picker replaces country, province and city together. Any of them that
                // is null or empty is left out of the query.
                zone.setText(name);
                zone.setTextColor(getResources().getColor(R.color.select_no_text_press));
                zone.setBackgroundColor(getResources().getColor(R.color.select_no_press));
                mKeyVariabe.countryId = countryId;
                mKeyVariabe.provinceId = provinceId;
                mKeyVariabe.cityId = cityId;
                requestListSearch(0, et_search.getText().toString().trim(), mKeyVariabe.countryId, mKeyVariabe.provinceId, mKeyVariabe.cityId,
                        mKeyVariabe.universityId, mKeyVariabe.categoryId);
            }
        }, new PreViewUtils.onCancleListener() {

            @Override
            public void cancel() {
                // Restores the unselected colours on all three filter tabs, undoing the
                // white-on-pressed highlight that onClick applied when a picker opened.
                school.setTextColor(getResources().getColor(R.color.select_no_text_press));
                school.setBackgroundColor(getResources().getColor(R.color.select_no_press));
                category.setTextColor(getResources().getColor(R.color.select_no_text_press));
                category.setBackgroundColor(getResources().getColor(R.color.select_no_press));
                zone.setTextColor(getResources().getColor(R.color.select_no_text_press));
                zone.setBackgroundColor(getResources().getColor(R.color.select_no_press));

            }
        });
    }

    public void requestListSearch(int pageIndex, String projectName, String countryId, String provinceId, String cityId, String universityId,
            String industryCategoryId) {
        // Every call in this class passes page 0, so each call starts a new result set. Parameters
        // that are null or empty are not sent at all.
        ApiParams mApiParams = new ApiParams();
        mApiParams.with("pageIndex", pageIndex);
        // Later pages (onLoadMore) continue from this page.
        index = pageIndex;
        if (projectName != null && !projectName.equals("")) {
            mApiParams.with("projectName", projectName);
        }
        if (countryId != null && !countryId.equals("")) {
            mApiParams.with("countryId", countryId);
        }
        if (provinceId != null && !provinceId.equals("")) {
            mApiParams.with("provinceId", provinceId);
        }
        if (cityId != null && !cityId.equals("")) {
            mApiParams.with("cityId", cityId);
        }
        if (universityId != null && !universityId.equals("")) {
            mApiParams.with("universityId", universityId);
        }
        if (industryCategoryId != null && !industryCategoryId.equals("")) {
            mApiParams.with("industryCategoryId", industryCategoryId);
        }
        addRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ResponseData mResponse = ResponseData.parseJson(s);
                // On success, parseProjectData is called with replace set to true, so the new page
                // replaces the list. The failure and error paths only end the refresh spinner and
                // show the message, leaving searchList and the adapter as they were.
                if (mResponse.ResultOK) {
                    parseProjectData(s, true);
                } else {
                    pullListView.onRefreshComplete();
                    Utility.showToast(getApplicationContext(), mResponse.Message, Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onLoadingTotal(int current, int total) {

            }

            @Override
            public void onError(String s) {
                pullListView.onRefreshComplete();
                Utility.showToast(getApplicationContext(), s, Toast.LENGTH_LONG);
            }
        }, "/Project/Query", mApiParams);

    }

    /**
     * replace true clears searchList before adding, so the result replaces the list. False
     * appends, which is how onLoadMore pages. Both paths end the pull-to-refresh indicator.
     */
    protected void parseProjectData(String json, boolean replace) {
        System.out.println("1111111111111111111" + json);
        // Ends the pull-to-refresh indicator for both first-page and appended loads.
        pullListView.onRefreshComplete();
        SearchResultBean searchResultBean = SearchResultBean.parseJson(json);

        if (replace) {

            // Example: page 0 loads 10 projects. A later onLoadMore page with 10 more appends to
            // the same list, giving 20 rows in one adapter.
            searchList.clear();
        }
        searchList.addAll(searchResultBean.projects);

        setProjectAdapter(searchList, replace);
    }

    private void setProjectAdapter(final ArrayList<SearchBean> list, boolean flag) {
        // The empty-result warning appears only when a replacing load returns nothing. An empty
        // appended page keeps it hidden, so the existing rows stay in view.
        if (list.size() == 0 && flag) {
            rl_warn.setVisibility(View.VISIBLE);
        } else {
            rl_warn.setVisibility(View.INVISIBLE);
        }
        if (flag) {
            // Each replacing load builds a new adapter over searchList itself. Because of that,
            // later addAll calls show up after notifyDataSetChanged without the adapter being
            // rebuilt.
            myAdapter = new ProjectAdapter(getApplicationContext(), list);
            pullListView.setAdapter(myAdapter);
            pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(CIHomeProject.this, CIProjectXiangqing.class);
                    // The pull-to-refresh list counts its header row as a position, so position -
                    // 1 indexes list; for example, the first project arrives as position 1 and
                    // maps to index 0.
                    intent.putExtra("projectId", list.get(position - 1).projectId);
                    intent.putExtra("judge", 3);
                    // Sent as a string. onActivityResult parses the returned likePosition the same
                    // way to find the row.
                    intent.putExtra("position", String.valueOf(position - 1));
                    // onActivityResult does not check this request code; it filters only on the
                    // result code.
                    startActivityForResult(intent, 12);
                }
            });
        } else {
            // Appending relies on myAdapter having been created by an earlier replacing load.
            myAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once the overlay has been tapped in this instance, it stays hidden when the activity
        // returns to the foreground.
        if (clickCount != 0) {
            layout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_DETAIL with data updates a row. The extras must then hold numeric strings,
        // and likePosition must be a valid searchList index, or Integer.valueOf or get throws.
        if (data != null && resultCode == CIProjectXiangqing.RESULT_DETAIL) {
            String likeCount = data.getStringExtra("likeCount");
            String likePosition = data.getStringExtra("likePosition");
            boolean hasThumb = data.getBooleanExtra("hasThumb", false);
            String shareCount = data.getStringExtra("shareCount");
            // Example: likePosition "3", likeCount "12" and shareCount "4" set row 3 to 12 likes
            // and 4 shares, and the adapter then redraws.
            searchList.get(Integer.valueOf(likePosition)).liked = hasThumb;
            searchList.get(Integer.valueOf(likePosition)).likeCount = Integer.valueOf(likeCount);
            searchList.get(Integer.valueOf(likePosition)).shareCount = Integer.valueOf(shareCount);
            myAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        iv_project_fanhui = (ImageView) findViewById(R.id.iv_project_fanhui);
        joinproject_public = (ImageView) findViewById(R.id.joinproject_public);
        search = (ImageView) findViewById(R.id.search);
        jumpToMenu = (ImageView) findViewById(R.id.imgCircle);
        ll_select = (LinearLayout) findViewById(R.id.ll_select);
        rl_warn = (RelativeLayout) findViewById(R.id.rl_warn);
        pullListView = (PullToRefreshListView) findViewById(R.id.listview);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets paging so that the next onLoadMore asks for page 1 after this refresh
                // replaces the list.
                index = 0;
                requestListSearch(index, et_search.getText().toString().trim(), mKeyVariabe.countryId, mKeyVariabe.provinceId, mKeyVariabe.cityId,
                        mKeyVariabe.universityId, mKeyVariabe.categoryId);
            }
        });
        pullListView.setOnScrollListener(onPageScrollStateChanged);
        school = (TextView) findViewById(R.id.school);
        zone = (TextView) findViewById(R.id.zone);
        category = (TextView) findViewById(R.id.tv_CategoryId);
        et_search = (EditText) findViewById(R.id.et_search);
        // layout and layout_home_join_project are looked up from the same id, so they refer to the
        // same overlay view.
        layout_home_join_project = (RelativeLayout) findViewById(R.id.layout_home_join_project);
        first = (ImageView) findViewById(R.id.iv_home_join_project);

        layout = (RelativeLayout) findViewById(R.id.layout_home_join_project);
    }

    /*
     * 点击软键盘以外的地方，软键盘隐藏
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN can hide the keyboard. It checks the view that currently has focus and
        // then continues with normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }

        // Falls back to the activity's own onTouchEvent when no window view consumed the event.
        return onTouchEvent(ev);

    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * bounds. Example: a field at left 20, top 100, width 300 and height 50 spans x 20 to 320 and
     * y 100 to 150, so a touch at (400, 120) returns true. The edges are exclusive, so a touch at
     * exactly x = 20 also counts as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            // 获取输入框当前的位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void setClickEvent() {
        iv_project_fanhui.setOnClickListener(this);// 返回
        joinproject_public.setOnClickListener(this);
        school.setOnClickListener(this);
        search.setOnClickListener(this);
        zone.setOnClickListener(this);
        jumpToMenu.setOnClickListener(this);
        category.setOnClickListener(this);
        // This registration is replaced by the listener set just below, because a View keeps only
        // one click listener. The overlay's taps therefore never reach onClick's switch.
        layout_home_join_project.setOnClickListener(this);
        sp = getSharedPreferences("count", MODE_WORLD_READABLE);

        layout_home_join_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the overlay hides it and reveals the menu button. It then increments
                // clickCount and commits it under "c"; commit writes synchronously.
                layout.setVisibility(View.GONE);
                jumpToMenu.setVisibility(View.VISIBLE);
                iv_project_fanhui.setFocusable(true);
                SharedPreferences.Editor editor = sp.edit();
                clickCount++;
                editor.putInt("c", clickCount);
                editor.commit();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // pop is set only after the menu button has been tapped, so it may be null here.
        // Dismissing it stops the popup from staying up over a paused activity.
        if (pop != null) {
            pop.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        case R.id.imgCircle:
            // A new popup is built on every tap and placed top-right at offsets computed by
            // CalLocationUtil. Its three entries use this activity as their listener, so their
            // taps come back into this switch by view id.
            pop = new MenuPopu(this, POPTAG);
            CalLocationUtil util = new CalLocationUtil(jumpToMenu, this);
            pop.showAtLocation(jumpToMenu, Gravity.TOP | Gravity.RIGHT, util.calWidth(), util.calHeight());
            pop.jumpToHome.setOnClickListener(this);
            pop.jumpToMsg.setOnClickListener(this);
            pop.jumpToMine.setOnClickListener(this);
            break;
        case R.id.search:// 搜索
            SoftManger.hideSoftInputFromWindow(this);
            // A search restarts at page 0 with the current filters and replaces the list.
            requestListSearch(0, et_search.getText().toString().trim(), mKeyVariabe.countryId, mKeyVariabe.provinceId, mKeyVariabe.cityId,
                    mKeyVariabe.universityId, mKeyVariabe.categoryId);
            break;
        case R.id.school:
            // Keeps the keyboard hidden while a picker is open.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            if (!isShow) {
                mPreviewUtils.showSchoolPop();
                // The tab stays highlighted until a picker callback or cancel restores its
                // unselected colours.
                school.setTextColor(Color.WHITE);
                school.setBackgroundColor(getResources().getColor(R.color.select_press));
            }
            break;
        case R.id.zone:
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            if (!isShow) {
                mPreviewUtils.showZonePop();
                zone.setTextColor(Color.WHITE);
                zone.setBackgroundColor((getResources().getColor(R.color.select_press)));
            }

            break;
        case R.id.iv_project_fanhui:// 返回按钮的监听
            finish();
            break;
        case R.id.joinproject_public:
            startActivity(new Intent(getApplicationContext(), CIHomePublic.class));
            break;
        case R.id.tv_CategoryId:
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            if (!isShow) {
                mPreviewUtils.showCategoryPop();
                category.setTextColor(Color.WHITE);
                category.setBackgroundColor(getResources().getColor(R.color.select_press));
            }
            break;
        case R.id.ll_mine:
            startActivity(new Intent(this, CIMine.class));

            break;
        case R.id.ll_home:
            // Calls BaseActivity.clearAllActivity before starting the home screen, then finishes
            // this activity.
            BaseActivity.clearAllActivity();
            startActivity(new Intent(getApplicationContext(), CIHomeActivity.class));
            finish();
            break;
        case R.id.ll_msg:
            startActivity(new Intent(this, CIMessageCenterActivity.class));
            break;
        default:
            break;
        }

    }

    /**
     * Builds the next-page query. index is incremented first, so the first scroll load after a
     * search or refresh requests page 1, and a failed page takes it back so that the next scroll asks
     * for that page again. The filters are read directly from mKeyVariabe and the search box,
     * in the same way as requestListSearch.
     */
    @Override
    public void onLoadMore(AbsListView view) {
        ApiParams mApiParams = new ApiParams();
        index++;
        mApiParams.with("pageIndex", index);

        // trim never returns null, so in practice only an empty search box leaves projectName out.
        if (et_search.getText().toString().trim() != null && !et_search.getText().toString().trim().equals("")) {
            mApiParams.with("projectName", et_search.getText().toString().trim());
        }
        if (mKeyVariabe.countryId != null && !mKeyVariabe.countryId.equals("")) {
            mApiParams.with("countryId", mKeyVariabe.countryId);
        }
        if (mKeyVariabe.provinceId != null && !mKeyVariabe.provinceId.equals("")) {
            mApiParams.with("provinceId", mKeyVariabe.provinceId);
        }
        if (mKeyVariabe.cityId != null && !mKeyVariabe.cityId.equals("")) {
            mApiParams.with("cityId", mKeyVariabe.cityId);
        }
        if (mKeyVariabe.universityId != null && !mKeyVariabe.universityId.equals("")) {
            mApiParams.with("universityId", mKeyVariabe.universityId);
        }
        if (mKeyVariabe.categoryId != null && !mKeyVariabe.categoryId.equals("")) {
            mApiParams.with("industryCategoryId", mKeyVariabe.categoryId);
        }

        addRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The loading flag is cleared before the response is checked, so the next scroll
                // can start another load whatever the outcome.
                onPageScrollStateChanged.setLoadingMore(false);
                ResponseData mResponse = ResponseData.parseJson(s);
                if (mResponse.ResultOK) {
                    // On success, parseProjectData is called with replace set to false, which
                    // appends the page and calls notifyDataSetChanged on the existing adapter.
                    parseProjectData(s, false);
                } else {
                    index--;
                    Utility.showToast(getApplicationContext(), mResponse.Message, Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onLoadingTotal(int current, int total) {

            }

            @Override
            public void onError(String s) {
                onPageScrollStateChanged.setLoadingMore(false);
                index--;
                Utility.showToast(getApplicationContext(), s, Toast.LENGTH_LONG);
            }
        }, "/Project/Query", mApiParams);

    }

    /**
     * The current filters. Null means no filter on that field. categoryId is sent as
     * "industryCategoryId".
     */
    class KeyVariabe {
        public String categoryId = null, universityId = null, cityId = null, countryId = null, provinceId = null;
    }

    KeyVariabe mKeyVariabe;
}
