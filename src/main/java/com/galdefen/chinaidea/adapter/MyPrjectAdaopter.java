/*
 * Fills each list row with one ProjectBean from the list passed in, using the
 * home_joinproject_item layout. getView inflates that layout only when Android hands over no
 * recycled row, and caches the child views in a ViewHolder kept as the row's tag. It then writes
 * the title, date, city, category, counts, like icon, video marker and logo into those views. City
 * and category names come from lookup maps in InformationStoreUtils, so those maps must be filled
 * before rows are drawn. The constructor keeps the caller's list itself rather than a copy, so
 * later changes to it show once the adapter is refreshed.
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
import com.galdefen.chinaidea.bean.ProjectBean;
import com.galdefen.chinaidea.utils.InformationStoreUtils;
import com.galdefen.chinaidea.utils.picconfig.CIPicUtility;
import com.galdefen.chinaidea.view.RoundedImageView;

import java.util.ArrayList;

public class MyPrjectAdaopter extends BaseAdapter {


	/**
	 * Backing data for the rows: getCount, getItem and getView all read it by position, so its
	 * size sets the number of rows.
	 */
	private ArrayList<ProjectBean> list;

	private Context context;

	public MyPrjectAdaopter(Context context, ArrayList<ProjectBean> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row id is the position itself, not any id taken from the bean.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		View view = null;

		// A null convertView means no row is free for reuse, so the layout is inflated and its
		// children are looked up once. Otherwise the holder cached in the tag is reused, which is
		// why every field below must be set on each call or a reused row keeps the previous item's
		// values.
		if (convertView == null) {
			view = View.inflate(context, R.layout.home_joinproject_item, null);
			viewHolder = new ViewHolder();
			viewHolder.joinproject_item_title = (TextView) view.findViewById(R.id.joinproject_item_title);
			viewHolder.joinproject_item_date = (TextView) view.findViewById(R.id.joinproject_item_date);
			viewHolder.joinproject_item_place = (TextView) view.findViewById(R.id.joinproject_item_place);
			viewHolder.joinproject_item_hangye = (TextView) view.findViewById(R.id.joinproject_item_hangye);

			viewHolder.joinproject_item_text_zan = (TextView) view.findViewById(R.id.joinproject_item_text_zan);
			viewHolder.joinproject_item_text_share = (TextView) view.findViewById(R.id.joinproject_item_text_share);

			viewHolder.joinproject_item_image = (RoundedImageView) view.findViewById(R.id.joinproject_item_image);

			viewHolder.joinproject_item_image_zan = (ImageView) view.findViewById(R.id.joinproject_item_image_zan);

			viewHolder.joinproject_item_image_share = (ImageView) view.findViewById(R.id.joinproject_item_image_share);

			viewHolder.project_item = (LinearLayout) view.findViewById(R.id.project_item);
			viewHolder.imgPlay = (ImageView) view.findViewById(R.id.imgPlay);

			view.setTag(viewHolder);

		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.joinproject_item_title.setText(list.get(position).projectName);
		// Keeps the first ten characters of time, so a 19-character time string is cut to 10. A
		// time shorter than ten characters throws StringIndexOutOfBoundsException.
		viewHolder.joinproject_item_date.setText(list.get(position).time.substring(0, 10));

		if (!TextUtils.isEmpty(list.get(position).cityId)) {
			String cityName = InformationStoreUtils.cityhashMap.get(list.get(position).cityId);
			viewHolder.joinproject_item_place.setText(cityName);
		} else {
			viewHolder.joinproject_item_place.setText("");
		}

		if (!TextUtils.isEmpty(list.get(position).video)) {
			viewHolder.imgPlay.setVisibility(View.VISIBLE);
		} else {
			viewHolder.imgPlay.setVisibility(View.GONE);
		}

		// The icon shows as liked whenever likeCount is above zero, not according to any per-user
		// flag.
		if (list.get(position).likeCount > 0) {
			viewHolder.joinproject_item_image_zan.setImageResource(R.drawable.icon_ic_zc_like);
		} else {
			viewHolder.joinproject_item_image_zan.setImageResource(R.drawable.icon_ic_zc_unlike);
		}
		// Cleared first, so a recycled row shows no old category when the id is empty or not found
		// in the map.
		viewHolder.joinproject_item_hangye.setText("");
		if (!TextUtils.isEmpty(list.get(position).industryCategoryId)) {
			// The id string is parsed into an Integer key, so a non-numeric id throws
			// NumberFormatException.
			String category = InformationStoreUtils.categoryhashMap.get(Integer.valueOf(list.get(position).industryCategoryId));
			if (!TextUtils.isEmpty(category)) {
				viewHolder.joinproject_item_hangye.setText(category);
			}
		}

		viewHolder.joinproject_item_text_share.setText(String.valueOf(list.get(position).shareCount));
		viewHolder.joinproject_item_text_zan.setText(String.valueOf(list.get(position).likeCount));
		// With a logo URL the image is loaded through ImageLoader, using options built from the
		// video drawable. Without a logo, that same drawable is set directly.
		if (!TextUtils.isEmpty(list.get(position).logo)) {
			ImageLoader.getInstance().displayImage(list.get(position).logo,viewHolder.joinproject_item_image,CIPicUtility.getImageOptions(R.drawable.icon_ci_zc_video));
		} else {
		    // 设置默认图片
            viewHolder.joinproject_item_image.setImageResource(R.drawable.icon_ci_zc_video);
		}

		return view;
	}



	/**
	 * Child views are found once per inflated row and reused when the row is recycled, so
	 * findViewById does not run on every bind.
	 */
	static class ViewHolder {
		TextView joinproject_item_hangye;
		RoundedImageView joinproject_item_image;
		ImageView joinproject_item_image_zan;
		ImageView joinproject_item_image_share;
		TextView joinproject_item_title;
		TextView joinproject_item_date;
		TextView joinproject_item_place;
		TextView joinproject_item_text_zan;
		TextView joinproject_item_text_share;
		LinearLayout project_item;
		ImageView imgPlay;
	}

}
