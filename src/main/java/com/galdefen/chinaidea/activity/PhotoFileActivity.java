/*
 * Edits the image list of one ExpertCert and returns it. The cert holds two lists shown as one
 * strip: images first, then the newly added imagesFile entries, so every position is split at
 * images.size() when previewing or deleting. Camera and gallery results become files that addImage
 * appends to imagesFile, each with a fresh timestamp fileName. btnOk returns the cert as "data"
 * with RESULT_OK, and the back button finishes without a result.
 */
package com.galdefen.chinaidea.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.adapter.PhotoAdapter;
import com.galdefen.chinaidea.bean.ExpertCert;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 证件照: the images of one certificate ("data", an ExpertCert, in and out). New images come from
 * the camera or the gallery and are kept as files whose fileName is their upload key; tapping an
 * image previews it in ImageActivity, which answers "postion" when it is deleted.
 */
public class PhotoFileActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the three replies apart by
	 * them.
	 */
	public static final int PHOTOGRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 相册
	public static final int PHOTO_DELETE = 3;// 预览删除
	private ExpertCert mExpertCert;
	private PhotoAdapter mAdapter;
	private Dialog dialog;
	/**
	 * The camera writes into this file, so it is kept until the PHOTOGRAPH result arrives and is
	 * then added.
	 */
	private File picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_file);
		mExpertCert = (ExpertCert) getIntent().getSerializableExtra("data");
		((TextView) findViewById(R.id.txtTitle)).setText(mExpertCert.name);
		((TextView) findViewById(R.id.txtHint)).setText(mExpertCert.desc);
		findViewById(R.id.imgBack).setOnClickListener(this);
		findViewById(R.id.btnOk).setOnClickListener(this);
		findViewById(R.id.btnAddPhoto).setOnClickListener(this);
		final RecyclerView recycleView = (RecyclerView) findViewById(R.id.recycleView);
		recycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		mAdapter = new PhotoAdapter(mExpertCert);
		recycleView.setAdapter(mAdapter);
		// Rows get their click listener as they are attached, since RecyclerView has no item click
		// listener of its own.
		recycleView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
			@Override
			public void onChildViewAttachedToWindow(final View view) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = recycleView.getChildAdapterPosition(view);
						int images = mExpertCert.images.size();
						Intent intent = new Intent(PhotoFileActivity.this, ImageActivity.class);
						// Example: with 2 images and 3 files, position 3 shows imagesFile[1]'s
						// filePath, while positions 0 and 1 show entries of images.
						intent.putExtra("img", position < images ? mExpertCert.images.get(position)
								: mExpertCert.imagesFile.get(position - images).filePath);
						intent.putExtra("postion", position);
						startActivityForResult(intent, PHOTO_DELETE);
					}
				});
			}

			@Override
			public void onChildViewDetachedFromWindow(View view) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOk:
			Intent intent = new Intent();
			intent.putExtra("data", mExpertCert);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.btnAddPhoto:
			showPhotoDialog();
			break;
		// The dialog's buttons share this listener; their ids come from the dialog's layout.
		case R.id.diolog_picture:// 相册
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT, null);
			pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(pick, PHOTOZOOM);
			dialog.cancel();
			break;
		case R.id.diolog_photo:// 拍照
			// The photo goes to a time-named file in the root of external storage, which is passed
			// to the camera as EXTRA_OUTPUT.
			picture = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
			Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
			startActivityForResult(capture, PHOTOGRAPH);
			dialog.cancel();
			break;
		case R.id.diolog_cancel:
			dialog.cancel();
			break;
		default:
			// Only the back button is left to reach this case.
			finish();
			break;
		}
	}

	private void showPhotoDialog() {
		View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
		view.findViewById(R.id.diolog_picture).setOnClickListener(this);
		view.findViewById(R.id.diolog_photo).setOnClickListener(this);
		view.findViewById(R.id.diolog_cancel).setOnClickListener(this);
		dialog = new Dialog(this, R.style.MyDialogEmpty);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks leave the list as it is.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == PHOTOGRAPH) {
			addImage(picture);
		} else if (requestCode == PHOTOZOOM && data != null && data.getData() != null) {
			// The picked content is copied into a time-named file in the image loader's disk cache
			// directory, so it can be handled as a local file like a camera photo.
			File file = new File(ImageLoader.getInstance().getDiskCache().getDirectory(),
					System.currentTimeMillis() + ".jpg");
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				FileOutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				int n;
				// read returns -1 at the end of the stream; a failure while copying skips
				// addImage.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				in.close();
				out.close();
				addImage(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (requestCode == PHOTO_DELETE && data != null) {
			// Uses the same split as the preview: below images.size() the entry is removed from
			// images, otherwise the matching imagesFile entry is removed.
			int position = data.getIntExtra("postion", 0);
			if (position < mExpertCert.images.size()) {
				mExpertCert.images.remove(position);
			} else {
				mExpertCert.imagesFile.remove(position - mExpertCert.images.size());
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	private void addImage(File file) {
		ExpertCert.JsonBodyImage image = new ExpertCert.JsonBodyImage();
		image.filePath = "file://" + file.getAbsolutePath();
		image.fileName = System.currentTimeMillis() + ".jpg";
		mExpertCert.imagesFile.add(image);
		mAdapter.notifyDataSetChanged();
	}
}
