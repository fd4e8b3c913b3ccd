/*
 * Shows a list of MyProject entries as list rows that reuse one row layout. getView fills each
 * row's title, date, place, category, like and share counts, like icon, video marker and logo from
 * the entry at that position. It looks up the place and category names in the city and category
 * maps of InformationStoreUtils. The adapter keeps a reference to the caller's list, so getCount
 * and getView read that list as it stands at each call.
 */
package com.galdefen.chinaidea.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.bean.MyProject;
import com.galdefen.chinaidea.utils.InformationStoreUtils;
import com.galdefen.chinaidea.utils.picconfig.CIPicUtility;
import com.galdefen.chinaidea.view.RoundedImageView;

import java.util.ArrayList;

/**
 * 项目共通适配器
 */
public class CommonAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<MyProject> mMyProjectArray;

	/**
	 * The list must not be null, since getCount calls size on it.
	 */
	public CommonAdapter(Context context, ArrayList<MyProject> myProjectArray) {
		this.mContext = context;
		this.mMyProjectArray = myProjectArray;
	}

	@Override
	public int getCount() {
		return mMyProjectArray.size();
	}

	@Override
	public Object getItem(int position) {
		return mMyProjectArray.get(position);
	}

	/**
	 * The row id is the position itself, so an item's id changes when items are inserted or
	 * removed ahead of it.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its child views are found only once. A recycled row reuses the
		// ViewHolder stored in its tag, so every view below must be set on each call, or a reused
		// row shows the previous item's values.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.home_joinproject_item, null);
			viewHolder = new ViewHolder();
			viewHolder.joinproject_item_title = (TextView) convertView.findViewById(R.id.joinproject_item_title);
			viewHolder.joinproject_item_date = (TextView) convertView.findViewById(R.id.joinproject_item_date);
			viewHolder.joinproject_item_place = (TextView) convertView.findViewById(R.id.joinproject_item_place);
			viewHolder.joinproject_item_hangye = (TextView) convertView.findViewById(R.id.joinproject_item_hangye);
			viewHolder.joinproject_item_text_zan = (TextView) convertView.findViewById(R.id.joinproject_item_text_zan);
			viewHolder.joinproject_item_text_share = (TextView) convertView.findViewById(R.id.joinproject_item_text_share);
			viewHolder.joinproject_item_image = (RoundedImageView) convertView.findViewById(R.id.joinproject_item_image);
			viewHolder.joinproject_item_image_zan = (ImageView) convertView.findViewById(R.id.joinproject_item_image_zan);
			viewHolder.joinproject_item_image_share = (ImageView) convertView.findViewById(R.id.joinproject_item_image_share);
			viewHolder.project_item = (LinearLayout) convertView.findViewById(R.id.project_item);
			viewHolder.imgPlay = (ImageView) convertView.findViewById(R.id.imgPlay);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.joinproject_item_title.setText(mMyProjectArray.get(position).projectName);
		// Only the first ten characters of time are shown, so time must hold at least ten
		// characters or substring throws.
		viewHolder.joinproject_item_date.setText(mMyProjectArray.get(position).time.substring(0, 10));
		if (!TextUtils.isEmpty(mMyProjectArray.get(position).industryCategoryId + "")) {
			// The place name is read from cityhashMap by cityId. An id with no entry gives null,
			// which leaves the label empty.
			String cityName = InformationStoreUtils.cityhashMap.get(mMyProjectArray.get(position).cityId);
			viewHolder.joinproject_item_place.setText(cityName);
		}
		// The play marker appears only for entries with a non-empty video. Both branches set
		// visibility because the row may be recycled.
		if (!TextUtils.isEmpty(mMyProjectArray.get(position).video)) {
			viewHolder.imgPlay.setVisibility(View.VISIBLE);
		} else {
			viewHolder.imgPlay.setVisibility(View.GONE);
		}
		// The like icon follows the entry's liked flag, so a recycled row never keeps the other
		// state.
		if (mMyProjectArray.get(position).liked) {
			viewHolder.joinproject_item_image_zan.setImageResource(R.drawable.icon_ic_zc_like);
		} else {
			viewHolder.joinproject_item_image_zan.setImageResource(R.drawable.icon_ic_zc_unlike);
		}
		// The category name is looked up by industryCategoryId. A lookup with no name clears the
		// label.
		String category = InformationStoreUtils.categoryhashMap.get(mMyProjectArray.get(position).industryCategoryId);
		if (!TextUtils.isEmpty(category)) {
			viewHolder.joinproject_item_hangye.setText(category);
		} else {
			viewHolder.joinproject_item_hangye.setText("");
		}
		viewHolder.joinproject_item_text_share.setText(String.valueOf(mMyProjectArray.get(position).shareCount));
		viewHolder.joinproject_item_text_zan.setText(String.valueOf(mMyProjectArray.get(position).likeCount));
		// With a logo URL, ImageLoader fetches the image using icon_ci_zc_video as its placeholder
		// option. Without a URL, the same icon is set directly so that a recycled row drops the
		// previous logo.
		if (!TextUtils.isEmpty(mMyProjectArray.get(position).logo)) {
			ImageLoader.getInstance().displayImage(mMyProjectArray.get(position).logo, viewHolder.joinproject_item_image,
					CIPicUtility.getImageOptions(R.drawable.icon_ci_zc_video));
		} else {
			viewHolder.joinproject_item_image.setImageResource(R.drawable.icon_ci_zc_video);
		}
		return convertView;
	}

	/**
	 * Holds a row's child views so that findViewById runs only when the row is inflated.
	 */
	static class ViewHolder {
		TextView joinproject_item_title;
		TextView joinproject_item_date;
		TextView joinproject_item_hangye;
		TextView joinproject_item_place;
		TextView joinproject_item_text_zan;
		TextView joinproject_item_text_share;
		RoundedImageView joinproject_item_image;
		ImageView joinproject_item_image_zan;
		ImageView joinproject_item_image_share;
		LinearLayout project_item;
		ImageView imgPlay;
	}

}
