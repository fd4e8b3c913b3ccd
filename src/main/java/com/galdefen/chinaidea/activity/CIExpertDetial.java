/*
 * Shows one expert's profile. The fields passed in the Intent (uid, avatar, name, university,
 * position, descs) are shown at once, and the avatar URL is loaded twice: plainly into imgHead and
 * blurred into tuxiang_. A request to "/User/Expert/Detail" with the uid then fetches the gender
 * and city codes. Its listener stores them in genderId and cityId and posts message 1 to
 * myHandler, which calls showGenderAndCity. The city code becomes a display name through
 * InformationStoreUtils.cityhashMap.
 */
package com.galdefen.chinaidea.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.VolleyManager.ApiParams;
import com.galdefen.chinaidea.bean.Expert;
import com.galdefen.chinaidea.utils.BlurUtils;
import com.galdefen.chinaidea.utils.InformationStoreUtils;
import com.galdefen.chinaidea.utils.utils.ResponseData;
import com.galdefen.chinaidea.utils.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class CIExpertDetial extends BaseActivity implements View.OnClickListener{
	private ImageView btnBack;
	private ImageView imgHead;
	private ImageView imgGender;
	private TextView txtExpertName;
	private TextView txtPlace;
	private TextView txtUniversity;
	private TextView txtOccupation;
	private TextView txtIntroduce;
	private Expert expter;
	/**
	 * Sent as the only parameter of the detail request.
	 */
	private String uid;
	private String avatar;
	private String name;
	private String title;
	private String company;
	private String descs;
	private String genderId;
	private String cityId;		
	private String city;	
	/**
	 * Options for imgHead, whose placeholder for loading, failure and an empty URI is the
	 * morentouxiang drawable.
	 */
	private DisplayImageOptions options;
	/**
	 * Options for the tuxiang_ background, which uses the morenbeijingdatu drawable as its
	 * placeholder instead.
	 */
	private DisplayImageOptions options2;
	private ImageView tuxiang_;
	private LinearLayout llBacground;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this must
		// stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_expert_detial);
		// Views are looked up before initData, because initData writes to them at once.
		findById();
		initData();
		setClickEvent();
	}
	private void initData() {
		// getStringExtra returns null for a missing extra, so every field here may be null.
		uid=getIntent().getStringExtra("uid");
		avatar = getIntent().getStringExtra("avatar");
		company = getIntent().getStringExtra("university");
		title = getIntent().getStringExtra("position");
		descs = getIntent().getStringExtra("descs");
		name = getIntent().getStringExtra("name");
		// Made visible here so showGenderAndCity can hide it again for an unknown gender code.
		imgGender.setVisibility(View.VISIBLE);
		showPageInformation();
		requestExpertDetail();
	}
	private void findById() {
		btnBack = (ImageView) findViewById(R.id.btnBack);
		imgHead = (ImageView) findViewById(R.id.imgHead);
		imgGender = (ImageView) findViewById(R.id.imgGender);
		txtExpertName = (TextView) findViewById(R.id.txtExpertName);
		txtPlace = (TextView) findViewById(R.id.txtPlace);
		txtUniversity = (TextView) findViewById(R.id.txtUniversity);
		txtOccupation = (TextView) findViewById(R.id.txtOccupation);
		txtIntroduce = (TextView) findViewById(R.id.txtIntroduce);
		llBacground = (LinearLayout) findViewById(R.id.llBacground);
		tuxiang_ = (ImageView) findViewById(R.id.tuxiang_);
		
	}
	
	private void showPageInformation() {
		// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4. Both images are cached in
		// memory and on disk under the same URL, but with different options.
		options2 = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.showImageForEmptyUri(R.drawable.morenbeijingdatu)
				.showImageOnFail(R.drawable.morenbeijingdatu)
				.showImageOnLoading(R.drawable.morenbeijingdatu).// 设置图片在加载过程中显示的图片
				resetViewBeforeLoading(true).cacheOnDisc(true)
				.build();
		
		options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
		.showImageForEmptyUri(R.drawable.morentouxiang).showImageOnFail(R.drawable.morentouxiang)
		.showImageOnLoading(R.drawable.morentouxiang).resetViewBeforeLoading(true).cacheOnDisc(true)
		.build();
		
		// With an empty avatar neither displayImage call runs, so both image views keep whatever
		// the layout gives them rather than the empty-URI placeholders.
		if (!TextUtils.isEmpty(avatar)) {
			ImageLoader.getInstance().displayImage(avatar, imgHead, options);
			
			// The listener swaps the loaded bitmap for a blurred copy, so tuxiang_ briefly shows
			// the sharp image before the blur replaces it.
			ImageLoader.getInstance().displayImage(avatar, tuxiang_, options2,new ImageLoadingListener(){
			
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					 //获取blur处理后的bitmap
	                ImageView imageBlur = (ImageView) view;
	                // The cast holds because the view passed back is tuxiang_. The value 50 is
	                // passed to BlurUtils.fastblur as its third argument.
	                imageBlur.setImageBitmap(BlurUtils.fastblur(view.getContext(), loadedImage, 50));
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
		txtExpertName.setText(name);
		// An empty description hides txtIntroduce and shows llBacground in its place; a non-empty
		// one does the reverse.
		if (TextUtils.isEmpty(descs)) {
			txtIntroduce.setVisibility(View.GONE);
			llBacground.setVisibility(View.VISIBLE);

		} else {
			llBacground.setVisibility(View.GONE);
			txtIntroduce.setVisibility(View.VISIBLE);
		}
		
		// The university is set only when non-empty, so the layout's text stays otherwise. The
		// title, by contrast, is always set.
		if (!TextUtils.isEmpty(company)) {
			txtUniversity.setText(company);
		}
		txtOccupation.setText(title);
		txtIntroduce.setText(descs);
	}
	
	private void showGenderAndCity() {
		// "M" and "F" each pick an icon, and any other non-empty code hides the icon. A null or
		// empty code leaves it visible as set in initData.
		if (!TextUtils.isEmpty(genderId)) {
			if (genderId.equals("M")) {
				imgGender.setImageResource(R.drawable.nan);
			} else if (genderId.equals("F")) {
				imgGender.setImageResource(R.drawable.nv);
			} else {
				imgGender.setVisibility(View.INVISIBLE);
			}
		}
		
		// A null or unknown cityId gives a null or empty city, and txtPlace then keeps its layout
		// visibility and text.
		city = InformationStoreUtils.cityhashMap.get(cityId);
		if (!TextUtils.isEmpty(city)) {
			txtPlace.setVisibility(View.VISIBLE);
			txtPlace.setText(city);
		}
		
	}
	
	/* 查询专家数据请求得到响应的handler */
	Handler myHandler = new Handler() {
		// The handler is created with the activity on the main thread, so showGenderAndCity runs
		// on the UI thread whichever thread sent the message.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message 1, sent after a successful detail parse, is acted on.
			if (msg.what == 1) {
				showGenderAndCity();
			}
		};
	};
	
	private void setClickEvent() {
		btnBack.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 根据专家ID请求专家详情
	 */
	private void requestExpertDetail() {
		ApiParams mApiParams = new ApiParams();
		mApiParams.with("uid", uid);
		addRequest(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				ResponseData mResponseData = ResponseData.parseJson(response);
				// When ResultOK is false, the server's Message is shown in a long toast.
				if (mResponseData.ResultOK) {
					try {
						JSONObject obj = new JSONObject(response);
						// A missing or null "expert" sends no message, so the gender icon and city
						// keep their state from initData.
						if (!obj.isNull("expert")) {
							 Expert expert = Expert.parseJson(obj.getString("expert"));
							 genderId = expert.genderId;
							 cityId = expert.cityId;
							 // genderId and cityId are assigned before the message is sent, so the
							 // handler reads the new values.
							 myHandler.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						// A parse error is only logged, and the page keeps the Intent data.
						e.printStackTrace();
					}
					
				} else {
					Utility.showToast(getApplicationContext(), mResponseData.Message, Toast.LENGTH_LONG);
				}

			}

			@Override
			public void onLoadingTotal(int total, int totalcount) {
			}

			@Override
			public void onError(String error) {
				Utility.showToast(getApplicationContext(), error, Toast.LENGTH_LONG);
			}
		}, "/User/Expert/Detail", mApiParams);
	}

	
}
