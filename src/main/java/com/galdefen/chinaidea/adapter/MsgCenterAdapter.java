/*
 * Lists message-center entries, binding each Msg's title, send time and content into a row and
 * coloring the row by its read state. Rows keep their child views in a ViewHolder stored as the
 * tag, so each inflated row is searched only once.
 */
package com.galdefen.chinaidea.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.bean.Msg;

import java.util.ArrayList;

/** 消息中心的列表 */
public class MsgCenterAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Replaced by the constructor's list, which is then held by reference rather than copied.
	 */
	private ArrayList<Msg> mMsgArray = new ArrayList<Msg>();


	public MsgCenterAdapter(Context context, ArrayList<Msg> msgArray) {
		this.mContext = context;
		mMsgArray = msgArray;
	}

	@Override
	public int getCount() {
		return mMsgArray.size();
	}

	@Override
	public Object getItem(int position) {
		return mMsgArray.get(position);
	}

	@Override
	public int getViewTypeCount() {
		// Both view types use the same item layout; ListView recycles each type separately, so the
		// view at position 0 is never reused for any other position, and the reverse.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_msg_center, null, true);

			viewHolder = new ViewHolder();
			viewHolder.layout = (RelativeLayout) convertView
					.findViewById(R.id.ci_zc_rl_item_msg);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.ci_txt_item_title);
			viewHolder.sendTime = (TextView) convertView
					.findViewById(R.id.ci_txt_item_sendtime);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.ci_txt_item_content);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every bound field is rewritten on each call, so a reused row carries nothing over from
		// its earlier message.
		final Msg msg = mMsgArray.get(position);
		Log.i("tag","-----1111"+msg.toString());
		Log.i("tag","------222"+msg.title+"--33"+viewHolder.title);
		viewHolder.title.setText(msg.title);
		viewHolder.sendTime.setText(msg.sendTime);
		viewHolder.content.setText(msg.content);
		// Read messages are gray; unread ones get back the layout's white, as a reused row may
		// have been gray.
		if(msg.isRead){
			//消息已读
			viewHolder.layout.setBackgroundColor(Color.GRAY);
		} else {
			viewHolder.layout.setBackgroundColor(Color.WHITE);
		}

		return convertView;
	}

	class ViewHolder {
		RelativeLayout layout;
		ImageView logo;
		TextView title;
		TextView sendTime;
		TextView content;
	}
}
