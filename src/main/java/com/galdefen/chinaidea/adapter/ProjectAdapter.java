/*
 * Fills list rows from SearchBean items, using the same home_joinproject_item layout and
 * ViewHolder caching as the project list, plus a university label and an optional review-status
 * mode. The flag given to the three-argument constructor picks the mode for every row. When it is
 * true, the like area is hidden and a status text is shown, built from each bean's status, review
 * and reviewResult flags. When it is false, the like area is shown and the status text is hidden.
 * City, category and university names are looked up in InformationStoreUtils maps, which must be
 * filled before rows are drawn.
 */
package com.galdefen.chinaidea.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.bean.SearchBean;
import com.galdefen.chinaidea.utils.InformationStoreUtils;
import com.galdefen.chinaidea.utils.picconfig.CIPicUtility;
import com.galdefen.chinaidea.view.RoundedImageView;

import java.util.ArrayList;

public class ProjectAdapter extends BaseAdapter {

	private ArrayList<SearchBean> list;

	private Context context;

    /**
     * Fixed for the adapter's lifetime. It must not be null, because getView unboxes it in an if.
     */
    private Boolean reviewResult = false;

	/**
	 * Leaves reviewResult false, which gives the normal like and share display.
	 */
	public ProjectAdapter(Context context, ArrayList<SearchBean> list) {
		super();
		this.context = context;
		this.list = list;
	}

    public ProjectAdapter(Context context, ArrayList<SearchBean> list, Boolean reviewResult) {
        super();
        this.context = context;
        this.list = list;
        this.reviewResult = reviewResult;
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

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		View view = null;

		// Inflates and looks up children only when there is no recycled row. A reused row keeps
		// whatever its last bind wrote, so each visible field needs to be set on every call.
		if (convertView == null) {
			view = View.inflate(context, R.layout.home_joinproject_item, null);
			viewHolder = new ViewHolder();
			viewHolder.joinproject_item_title = (TextView) view.findViewById(R.id.joinproject_item_title);

            viewHolder.txtUniversity = (TextView) view.findViewById(R.id.txtUniversity);
            viewHolder.joinproject_item_date = (TextView) view.findViewById(R.id.joinproject_item_date);
            viewHolder.joinproject_item_place = (TextView) view.findViewById(R.id.joinproject_item_place);
            viewHolder.joinproject_item_hangye = (TextView) view.findViewById(R.id.joinproject_item_hangye);

            // 添加显示项目审核结果
            viewHolder.txtReviewResult = (TextView) view.findViewById(R.id.txtReviewResult);

            viewHolder.joinproject_item_text_zan = (TextView) view.findViewById(R.id.joinproject_item_text_zan);
			viewHolder.joinproject_item_text_share = (TextView) view.findViewById(R.id.joinproject_item_text_share);
			viewHolder.layLike = (RelativeLayout) view.findViewById(R.id.layLike);

			viewHolder.joinproject_item_image = (RoundedImageView) view.findViewById(R.id.joinproject_item_image);

			viewHolder.joinproject_item_image_zan = (ImageView) view.findViewById(R.id.joinproject_item_image_zan);

			viewHolder.joinproject_item_image_share = (ImageView) view.findViewById(R.id.joinproject_item_image_share);

			viewHolder.project_item = (LinearLayout) view.findViewById(R.id.project_item);
			viewHolder.imgPlay=(ImageView)view.findViewById(R.id.imgPlay);

			view.setTag(viewHolder);

		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.joinproject_item_title.setText(list.get(position).projectName);
		// Shows the first ten characters of time. A time shorter than that throws
		// StringIndexOutOfBoundsException.
		viewHolder.joinproject_item_date.setText(list.get(position).time.substring(0, 10));

        // 更换展示类型
        SearchBean project = list.get(position);
        // Both visibilities are set on every bind, so exactly one of the like area and the status
        // text is shown.
        if (reviewResult) {
            viewHolder.layLike.setVisibility(View.GONE);
            viewHolder.txtReviewResult.setVisibility(View.VISIBLE);
        } else {
            viewHolder.layLike.setVisibility(View.VISIBLE);
            viewHolder.txtReviewResult.setVisibility(View.GONE);
        }
        // Only three combinations of status, review and reviewResult set a text: submitted but not
        // reviewed means under review; submitted and reviewed without passing means failed;
        // neither flag means not submitted. Any other combination clears it.
        if (reviewResult) {
            if (project.status && !project.review && !project.reviewResult) {
                viewHolder.txtReviewResult.setText("项目审核中");
            }
            else if (project.status && project.review && !project.reviewResult) {
                viewHolder.txtReviewResult.setText("审核失败");
            }
            else if (!project.status && !project.review && !project.reviewResult){
                viewHolder.txtReviewResult.setText("未提交");
            }
            else {
                viewHolder.txtReviewResult.setText("");
            }
        }

		if (!TextUtils.isEmpty(list.get(position).cityId)) {
			String cityName = InformationStoreUtils.cityhashMap.get(list.get(position).cityId);
			viewHolder.joinproject_item_place.setText(cityName);
		} else {
			viewHolder.joinproject_item_place.setText("");
		}

		if(!TextUtils.isEmpty(list.get(position).video)){
			viewHolder.imgPlay.setVisibility(View.VISIBLE);
		} else {
			viewHolder.imgPlay.setVisibility(View.GONE);
		}
		
		// liked is a Boolean. Null counts as not liked, so the liked icon appears only when this
		// bean has an explicit true.
		if(list.get(position).liked != null && list.get(position).liked == true){
			viewHolder.joinproject_item_image_zan.setImageResource(R.drawable.icon_ic_zc_like);
		} else {
			viewHolder.joinproject_item_image_zan.setImageResource(R.drawable.icon_ic_zc_unlike);
		}

		// Unlike the city lookup, this has no check on the id first. A missing category clears the
		// label.
		String category = InformationStoreUtils.categoryhashMap.get(list.get(position).industryCategoryId);
		if (!TextUtils.isEmpty(category)) {
			viewHolder.joinproject_item_hangye.setText(category);
		} else {
			viewHolder.joinproject_item_hangye.setText("");
		}

		// Both counts are shown as plain numbers. In review mode they sit inside layLike, which is
		// hidden.
		viewHolder.joinproject_item_text_share.setText(String.valueOf(list.get(position).shareCount));
		viewHolder.joinproject_item_text_zan.setText(String.valueOf(list.get(position).likeCount));
		// Loads the logo URL through ImageLoader with options built from the video drawable. With
		// no logo, that drawable is set directly.
		if (!TextUtils.isEmpty(list.get(position).logo)) {
            ImageLoader.getInstance().displayImage(list.get(position).logo,viewHolder.joinproject_item_image,CIPicUtility.getImageOptions(R.drawable.icon_ci_zc_video));
		} else {
		    // 设置默认图片
            viewHolder.joinproject_item_image.setImageResource(R.drawable.icon_ci_zc_video);
		}

        if (!TextUtils.isEmpty(String.valueOf(list.get(position).universityId))) {
            String university = InformationStoreUtils.universityHashMap.get(list.get(position).universityId);
            viewHolder.txtUniversity.setText(university);
        }

		return view;
	}



	/**
	 * Holds the same views as the project list's holder, plus txtUniversity, and layLike and
	 * txtReviewResult for switching between the two display modes.
	 */
	static class ViewHolder {
		TextView joinproject_item_hangye;
		RoundedImageView joinproject_item_image;
		ImageView joinproject_item_image_zan;
		ImageView joinproject_item_image_share;
		TextView joinproject_item_title;
        TextView txtUniversity;
		TextView joinproject_item_date;
		TextView joinproject_item_place;
		TextView joinproject_item_text_zan;
		TextView joinproject_item_text_share;
		RelativeLayout layLike;
        TextView txtReviewResult;
		LinearLayout project_item;
		ImageView imgPlay;
	}

}
