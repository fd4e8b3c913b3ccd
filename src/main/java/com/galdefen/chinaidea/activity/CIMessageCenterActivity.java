/*
 * Loads the user's messages from "/Msg/Push/My/List" one page at a time and shows them in a list
 * whose rows open a pin/unpin and delete menu when swiped left, under a message tab and a team
 * tab. onCreate binds the views, sends the first-page request, builds the adapter and then sets up
 * the swipe menus and scroll listener. A successful first response replaces mMsgArray, rebuilds
 * the adapter over it and posts a message so the handler refreshes the tab counts. Scrolling to
 * the end calls onLoadMore, which appends the next page to the same list. mMsgArray and the page
 * counter index are the state these callbacks share.
 */
package com.galdefen.chinaidea.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.VolleyManager.ApiParams;
import com.galdefen.chinaidea.adapter.MsgCenterAdapter;
import com.galdefen.chinaidea.bean.Msg;
import com.galdefen.chinaidea.utils.utils.OnScrollMoreListener;
import com.galdefen.chinaidea.utils.utils.ResponseData;
import com.galdefen.chinaidea.utils.utils.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心
 */
public class CIMessageCenterActivity extends BaseActivity implements View.OnClickListener,OnScrollMoreListener.OnLoadMoreListener{
    private SwipeMenuListView mListView;
    private MsgCenterAdapter adapter;
    private RadioButton msgInform,teamInform;
    private LinearLayout showNoData,showNoTeam;
    private ArrayList<Msg> mMsgArray = new ArrayList<>();
    /**
     * Page sent by the first request only; later pages are counted by the int field index.
     */
    private String pageIndex = "0";
    private OnScrollMoreListener onScrollMoreListener = new OnScrollMoreListener(this);
    private TextView txtNoMsg;
    /**
     * Runs on the thread that created the activity, so the tab labels are changed there after the
     * list has been replaced.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // For example, 10 loaded messages give the label "消息通知(10)"; the team label is
                    // always set with a count of 0.
                    msgInform.setText("消息通知("+mMsgArray.size()+")");
                    teamInform.setText("团队消息("+0+")");
                    break;
            }
        }
    };
    private int index = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cimessage_center);
        // findById must run first, because every later step uses the views it looks up.
        findById();
        initMsgData();
        // If the list is still empty when this runs, only the placeholder is shown and no adapter
        // is created yet.
        setAdapter();
        setClickEvent();
        action();
    }
    private void action() {
        // create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create different menus depending on the view type
                switch (menu.getViewType()) {

                    case 0:
                        createMenu2(menu);
                        break;
                    case 1:
                        createMenu1(menu);
                        break;
                    default:
                        break;
                }
            }
            private void createMenu2(
                    SwipeMenu menu  ) {
                SwipeMenuItem item1 = new SwipeMenuItem(CIMessageCenterActivity.this.getApplicationContext());
                // The menu widths are given in dp and converted with dp2px, so the buttons keep
                // the same physical size on every screen density.
                item1.setWidth(dp2px(120));
                item1.setTitle("取消置顶");
                item1.setTitleSize(18);
                item1.setBackground(R.drawable.img_bg_unstick);
                item1.setTitleColor(Color.WHITE);
                menu.addMenuItem(item1);

                SwipeMenuItem item2 = new SwipeMenuItem(
                        CIMessageCenterActivity.this.getApplicationContext());

                item2.setWidth(dp2px(90));
                item2.setTitle("删除");
                item2.setTitleSize(18);
                item2.setTitleColor(Color.WHITE);
                item2.setBackground(R.drawable.img_bg_delete);
                menu.addMenuItem(item2);
            }

            private void createMenu1(SwipeMenu menu) {
                SwipeMenuItem item1 = new SwipeMenuItem(
                        CIMessageCenterActivity.this.getApplicationContext());
                item1.setWidth(dp2px(120));
                item1.setTitle("置顶");
                item1.setTitleSize(18);
                item1.setBackground(R.drawable.img_bg_pinned);
                item1.setTitleColor(Color.WHITE);
                menu.addMenuItem(item1);
                SwipeMenuItem item2 = new SwipeMenuItem(
                        CIMessageCenterActivity.this.getApplicationContext());

                item2.setWidth(dp2px(90));
                item2.setTitle("删除");
                item2.setTitleSize(18);
                item2.setTitleColor(Color.WHITE);
                item2.setBackground(R.drawable.img_bg_delete);
                menu.addMenuItem(item2);

            }
        };
        // set creator
        mListView.setMenuCreator(creator);
        mListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                // The menu index is the item's position in the row's menu; in both menus 0 is the
                // pin or unpin button and 1 is delete.
                switch (index) {
                    case 0:
                        Msg msg = mMsgArray.get(position);
                        // Tapping this button on the first row moves it to the end, so [A,B,C]
                        // becomes [B,C,A].
                        if (position == 0) {
                            mMsgArray.remove(position);
                            mMsgArray.add(msg);
                            adapter.notifyDataSetChanged();

                        } else {
                            // For any other row the message is inserted at the front first, which
                            // shifts the old copy to position + 1. For [A,B,C] with position 2,
                            // the list becomes [C,A,B,C] and then [C,A,B].
                            mMsgArray.add(0, msg);
                            mMsgArray.remove(position + 1);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 1:
                        //删除表项
                        mMsgArray.remove(position);
                        adapter.notifyDataSetChanged();
                        break;
                }
                return false;//false-点击事件后右面菜单也会收回;
            }
        });
        mListView.setOnScrollListener(onScrollMoreListener);
    }

    /**
     * Fills mMsgArray with ten sample messages whose content ends in the loop counter 0 to 9.
     */
    private void initData(){

        for (int i= 0; i<10;i++){
            Msg msg = new Msg();
            msg.content = "中国好声音，将在中国湖南电视台隆重播出，届时要求各地任务前来参加"+i;
            msg.title = "创业大赛活动细则";
            msg.sendTime = "2016-10-23 10:30";
            mMsgArray.add(msg);
        }

    }

    /**
     * When messages exist, a new adapter is built over the current mMsgArray. This is needed
     * because initMsgData replaces the list object rather than filling the old one.
     */
    private void setAdapter() {
        if (mMsgArray.size() == 0){
           mListView.setVisibility(View.GONE);
            showNoData.setVisibility(View.VISIBLE);
        }else {
            mListView.setVisibility(View.VISIBLE);
            showNoData.setVisibility(View.GONE);
            adapter = new MsgCenterAdapter(this,mMsgArray);
            mListView.setAdapter(adapter);
        }
    }

    private void setClickEvent() {
        msgInform.setOnClickListener(this);
        teamInform.setOnClickListener(this);
    }

    private void findById() {
        msgInform = (RadioButton) findViewById(R.id.ci_zc_rb_news_inform);
        // The message tab starts out selected, so it gets the selected background and the team
        // placeholder starts hidden.
        msgInform.setBackgroundResource(R.drawable.select_0);
        teamInform = (RadioButton) findViewById(R.id.ci_zc_rb_team_inform);
        mListView = (SwipeMenuListView) findViewById(R.id.ci_zc_smlistview);
        showNoData = (LinearLayout) findViewById(R.id.ci_zc_ll_show_no_data);
        msgInform.setBackgroundResource(R.drawable.select_0);
        teamInform.setBackgroundResource(R.drawable.select_1);
        txtNoMsg = (TextView) findViewById(R.id.txtNoMsg);
        showNoTeam = (LinearLayout) findViewById(R.id.ci_zc_ll_show_no_team);
        showNoTeam.setVisibility(View.GONE);

    }
    /**
     * Asks the server for the first page and, on success, replaces the whole list with the result.
     */
    private void initMsgData(){
        ApiParams apiParams = new ApiParams();
        apiParams.put("pageIndex",pageIndex);
        addRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response is parsed twice: once by ResponseData for the success flag and
                // error text, and once as a JSONObject to read the "msgs" array.
                ResponseData mResponse = ResponseData.parseJson(response);
                if (mResponse.ResultOK) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // If "msgs" is missing or null, or the JSON cannot be parsed, the current
                        // list and tab labels stay as they are.
                        if (!obj.isNull("msgs")){
                            mMsgArray = Msg.parseJsonArray(obj.getString("msgs"));
                            setAdapter();
                            mHandler.sendEmptyMessage(1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // When the server reports failure, its message is shown as a toast and the
                    // list is left unchanged.
                    Utility.showToast(getApplicationContext(), mResponse.Message, Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onLoadingTotal(int loadingCount, int totalCount) {

            }

            @Override
            public void onError(String error) {
                Utility.showToast(getApplicationContext(), error, Toast.LENGTH_LONG);
            }
        }, "/Msg/Push/My/List",apiParams);
    }

    @Override
    public void onClick(View v) {
        // Selecting a tab swaps its background and text colour with the other tab. The message tab
        // shows the list, or its placeholder when there are no messages; the team tab hides both
        // and shows its own placeholder.
        switch (v.getId()){
            case R.id.ci_zc_rb_news_inform:
                msgInform.setBackgroundResource(R.drawable.select_0);
                teamInform.setBackgroundResource(R.drawable.select_1);
                msgInform.setTextColor(getResources().getColor(R.color.front_black_1));
                teamInform.setTextColor(getResources().getColor(R.color.front_black_2));
                txtNoMsg.setText("您暂时还没有可读的消息哦！");
                showNoTeam.setVisibility(View.GONE);
                mListView.setVisibility(mMsgArray.size() == 0 ? View.GONE : View.VISIBLE);
                showNoData.setVisibility(mMsgArray.size() == 0 ? View.VISIBLE : View.GONE);
                break;
            case R.id.ci_zc_rb_team_inform:
                msgInform.setBackgroundResource(R.drawable.select_1);
                teamInform.setBackgroundResource(R.drawable.select_0);
                msgInform.setTextColor(getResources().getColor(R.color.front_black_2));
                teamInform.setTextColor(getResources().getColor(R.color.front_black_1));
                showNoTeam.setVisibility(View.VISIBLE);
                showNoData.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                break;

        }
    }
    /**
     * Converts dp to pixels with the display's density and drops any fraction, so 120 dp at a
     * density of 1.5 gives 180 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public void onLoadMore(AbsListView absListView) {
        ApiParams mApiParams = new ApiParams();
        // index is incremented before the request, and taken back if the request fails. The first
        // load-more asks for page 1, while the initial load sent "0".
        index++;
        mApiParams.with("pageIndex",index);
        addRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The loading flag is cleared on every reply, whether it succeeds or fails, so the
                // scroll listener can start the next load.
                onScrollMoreListener.setLoadingMore(false);
                ResponseData mResponse = ResponseData.parseJson(response);
                if (mResponse.ResultOK) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (!obj.isNull("msgs")){
                            // append the next page to the list shown by the adapter
                            mMsgArray.addAll(Msg.parseJsonArray(obj.getString("msgs")));
                            // The adapter is still null if the first load returned no messages,
                            // and in that case setAdapter creates it now that the list may hold
                            // items.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            } else {
                                setAdapter();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Taking the page back means the next scroll asks for the same page again
                    // instead of skipping it.
                    index--;
                    Utility.showToast(getApplicationContext(), mResponse.Message, Toast.LENGTH_LONG);

                }
            }

            @Override
            public void onLoadingTotal(int loadingCount, int totalCount) {

            }

            @Override
            public void onError(String error) {
                onScrollMoreListener.setLoadingMore(false);
                // A transport error rolls the page back in the same way as a failure reported by
                // the server.
                index--;
                Utility.showToast(getApplicationContext(), error, Toast.LENGTH_LONG);
            }
        },"/Msg/Push/My/List",mApiParams);
    }
}
