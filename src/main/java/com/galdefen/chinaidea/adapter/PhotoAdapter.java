/*
 * Shows an expert certificate's pictures in a RecyclerView, one adapter_photo cell per picture.
 * The item positions list the URLs in images first and then the local files in imagesFile, so
 * getItemCount and onBindViewHolder must keep that same order. Each cell loads its picture through
 * Universal Image Loader with one options object shared by every cell of this adapter.
 */
package com.galdefen.chinaidea.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.bean.ExpertCert;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * RGB_565 uses two bytes per pixel instead of the four of ARGB_8888, which halves the memory
     * each cached bitmap takes.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)  // 设置图片以如何的编码方式显示
            .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
            .bitmapConfig(Bitmap.Config.RGB_565)         // 设置图片的解码类型
            .considerExifParams(true)                   // 是否考虑JPEG图像EXIF参
            .resetViewBeforeLoading(true)               // 设置图片在下载前是否重置，复位
            .cacheOnDisc(true)
            .build();

    private ExpertCert mExpertCert;

    public PhotoAdapter(ExpertCert mExpertCert) {
        this.mExpertCert = mExpertCert;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_photo, parent, false);
        return new ViewHold(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHold viewHold = (ViewHold) holder;
        // Positions past the end of the remote list map into imagesFile. With 3 images and 2
        // files, position 4 loads imagesFile.get(1).filePath.
        if (position < mExpertCert.images.size()) {
            ImageLoader.getInstance().displayImage(mExpertCert.images.get(position), viewHold.imgBg, options);
        } else {
            ImageLoader.getInstance().displayImage(mExpertCert.imagesFile.get(position - mExpertCert.images.size()).filePath, viewHold.imgBg, options);
        }
    }

    @Override
    public int getItemCount() {
        // Both lists must be non-null. Two empty lists give zero cells.
        return mExpertCert.images.size() + mExpertCert.imagesFile.size();
    }

    public class ViewHold extends RecyclerView.ViewHolder {
        public ImageView imgBg;

        public ViewHold(View itemView) {
            super(itemView);
            imgBg = (ImageView) itemView.findViewById(R.id.imgBg);
        }
    }
}
