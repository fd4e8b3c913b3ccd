/*
 * Fills a ListView with one row per expert, showing avatar, name, job title, company and
 * description. getView reuses the row passed in as convertView, finds its child views only once
 * and keeps them in a ViewHolder stored as the row's tag, then binds the expert at that position.
 * The list is held by reference, so changes to it appear once the adapter is notified.
 */
package com.galdefen.chinaidea.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.bean.Expert;
import com.galdefen.chinaidea.utils.picconfig.CIPicUtility;
import com.galdefen.chinaidea.view.RoundedImageView;

import java.util.ArrayList;

public class ExpterListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Each expert's working object is read without a null check, so every entry needs one.
     */
    private final ArrayList<Expert> expertList;

    public ExpterListAdapter(Context context, ArrayList<Expert> expertList) {
        this.context = context;
        this.expertList = expertList;
    }

    @Override
    public int getCount() {
        return expertList.size();
    }

    @Override
    public Object getItem(int position) {
        return expertList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions rather than experts, so an id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder = null;

        // A row is inflated only when none is offered for reuse; otherwise the ViewHolder saved as
        // its tag gives the same child views without another lookup.
        if (convertView == null) {
            view = View.inflate(context, R.layout.expter_list_item, null);
            viewHolder = new ViewHolder();

            viewHolder.txtExpterName = (TextView) view.findViewById(R.id.txtExpterName);
            viewHolder.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            viewHolder.txtDesc = (TextView) view.findViewById(R.id.txtDesc);
            viewHolder.imgExpterHead = (RoundedImageView) view.findViewById(R.id.imgExpterHead);
            viewHolder.txtCompany = (TextView) view.findViewById(R.id.txtCompany);
            view.setTag(viewHolder);

        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // An avatar URL loads through ImageLoader with the logo passed to
        // CIPicUtility.getImageOptions; without one the logo is set directly, replacing any image
        // a reused row still shows.
        if (!TextUtils.isEmpty(expertList.get(position).avatar)) {
            ImageLoader.getInstance().displayImage(expertList.get(position).avatar, viewHolder.imgExpterHead, CIPicUtility.getImageOptions(R.drawable.logo));
        } else {
            viewHolder.imgExpterHead.setImageResource(R.drawable.logo);
        }

        // Empty fields clear the row's text, which a recycled row still holds from another expert.
        if (!TextUtils.isEmpty(expertList.get(position).name)) {
            viewHolder.txtExpterName.setText(expertList.get(position).name);
        } else {
            viewHolder.txtExpterName.setText("");
        }

        if (!TextUtils.isEmpty(expertList.get(position).working.title)) {
            viewHolder.txtTitle.setText(expertList.get(position).working.title);
        } else {
            viewHolder.txtTitle.setText("");
        }
        if (!TextUtils.isEmpty(expertList.get(position).working.company)) {
            viewHolder.txtCompany.setText(expertList.get(position).working.company);
        } else {
            viewHolder.txtCompany.setText("");
        }

        if (!TextUtils.isEmpty(expertList.get(position).descs)) {
            viewHolder.txtDesc.setText(expertList.get(position).descs);
        } else {
            viewHolder.txtDesc.setText("");
        }

        return view;
    }

    static class ViewHolder {
        TextView txtExpterName;
        TextView txtTitle;
        TextView txtDesc;
        RoundedImageView imgExpterHead;
        TextView txtCompany;

    }
}
