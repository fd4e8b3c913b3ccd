/*
 * Shows one image full-screen with pinch zoom and lets the user ask for its removal. The image URL
 * and list position arrive as intent extras. A long press opens an ItemDialog with a single delete
 * entry; choosing it returns the position under the same "postion" key with RESULT_OK, so the
 * caller can drop that item. A single tap on the photo closes the screen without a result.
 */
package com.galdefen.chinaidea.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.dialog.ItemDialog;
import com.galdefen.chinaidea.utils.utils.Utility;
import com.galdefen.chinaidea.view.MaterialProgressWheel;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 显示大图，长按可删除
 *
 */
public class ImageActivity extends BaseActivity {
	PhotoView photoview;
	MaterialProgressWheel mpProgress;
	ItemDialog onDialog;
	private int position = 0;
	/**
	 * Images are stretched to fit the view and decoded as RGB_565, which uses 2 bytes per pixel
	 * instead of 4 for ARGB_8888. They honour EXIF rotation and are cached in memory and on disk,
	 * and the view is cleared before each load.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片以如何的编码方式显示
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
			.resetViewBeforeLoading(true).cacheOnDisc(true).build();// 图片下载前是否重置，复位
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.view_photoview);
		position=getIntent().getIntExtra("postion", 0);
		String imageUrl=getIntent().getStringExtra("img");
		photoview = (PhotoView) findViewById(R.id.imPhoto);
		ImageLoader.getInstance().displayImage(imageUrl,photoview,options);
		mpProgress= (MaterialProgressWheel) findViewById(R.id.mpProgress);
		// Lets a parent view take over the drag once the zoomed image reaches its edge.
		photoview.setAllowParentInterceptOnEdge(true);
		photoview.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				ArrayList<String> arr=new ArrayList<String>();
				arr.add("删除");
				onDialog = new ItemDialog(
						ImageActivity.this,"提示",arr,new ItemDialog.OnSeclectItemDialog() {
					@Override
					public void onItem(int item) {
						if(item==0){
							Intent intent = new Intent();
							intent.putExtra("postion", position);
							setResult(RESULT_OK,
									intent);
							finish();
						}
					}
				});
				onDialog.show();
				onDialog.getWindow().setLayout(
						(getWindowManager().getDefaultDisplay().getWidth())
								- Utility.dip2px(ImageActivity.this, 40),
						LayoutParams.WRAP_CONTENT);
				// Returning false leaves the long press unconsumed by this listener.
				return false;
			}

		});
		photoview.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				ImageActivity.this.finish();
			}
		});
	}

}
