/*
 * Shows the logged-in user's profile page and routes its rows to other screens. Each onResume
 * fires an async "/User/Homepage" request through BaseActivity.addRequest, shows the nick or
 * mobile, and loads the avatar twice: plainly into the head image and blurred into the background.
 * The response listener fills the collect, like and share counts and sets the role badges. onClick
 * opens other activities and a MenuPopu whose two buttons report back to the same onClick.
 * showDialog, onActivityResult and startPhotoZoom form a chain: a camera shot or gallery pick goes
 * to a 1:1 crop, and the 64x64 result is shown in the head image.
 */
package com.galdefen.chinaidea.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.VolleyManager.ApiParams;
import com.galdefen.chinaidea.base.CIApplication;
import com.galdefen.chinaidea.bean.RenZhengReslutBean;
import com.galdefen.chinaidea.bean.UserInfor;
import com.galdefen.chinaidea.popuwindow.MenuPopu;
import com.galdefen.chinaidea.utils.BlurUtils;
import com.galdefen.chinaidea.utils.utils.CalLocationUtil;
import com.galdefen.chinaidea.utils.utils.ResponseData;
import com.galdefen.chinaidea.utils.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CIMine extends BaseActivity implements View.OnClickListener{
	
	/**
	 * NONE equals RESULT_CANCELED (0), so any other result code counts as a result.
	 */
	public static final int NONE = 0;
	/**
	 * Request codes for the photo chain: onActivityResult uses them to tell the camera, gallery
	 * and crop results apart.
	 */
	public static final int PHOTOGRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESULT = 3;// 结果
	/**
	 * MIME type for the gallery picker; any image type is accepted.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	
	private ImageView my_iv_fanhui;
	private LinearLayout my_shoucang,my_zan,my_share,my_myproject,my_equity,my_myinformation,my_setting,my_help,llMineExpert,my_applyexpert;
	private TextView txtMineNick,tv_shoucang,tv_dianzan,tv_fenxiang;
	private ImageView my_tubiao_1,my_tubiao_2;
	private ImageView imgHeadBackground, jumpToMenu,imgBackground;
	/**
	 * File the camera result is read from, rebuilt on each PHOTOGRAPH result from the same path
	 * the capture intent wrote to.
	 */
	private File picture;
	private Bitmap photo, output;
	private Dialog dialog;
	private Button diolog_picture, diolog_photo, diolog_cancel;
	private RelativeLayout rlStock;
	private UserInfor mUserInfor;
	private Boolean b = false;
	private MenuPopu pop;
	/**
	 * Passed to the MenuPopu constructor.
	 */
	private static final int POPTAG   = 2;
	@Override
	protected void onResume() {
		// The request is asynchronous, so the counts and badges below change only when the
		// response arrives, after this method has returned.
		requestMine();
		// The nick is preferred, then the mobile number, else empty; e.g. nick "" and mobile
		// "138..." shows the mobile.
		if(TextUtils.isEmpty(CIApplication.getLoginUserInfor().nick)){
			if(TextUtils.isEmpty(CIApplication.getLoginUserInfor().mobile)){
				txtMineNick.setText("");
			}else{
				txtMineNick.setText(CIApplication.getLoginUserInfor().mobile);			
			}
		}else{
			txtMineNick.setText(CIApplication.getLoginUserInfor().nick);
		}
		// Reads mUserInfor as captured in onCreate, so it runs against the user object that was
		// current when this screen was created.
		initData();
		super.onResume();
	}
	/**
	 * Used for the head image; when the avatar URI cannot be used, the loader shows the default
	 * head drawable. RGB_565 uses 2 bytes per pixel instead of 4.
	 */
	DisplayImageOptions  options= new DisplayImageOptions .Builder()
	.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//缩放类型
	.cacheInMemory(true)//是否做内存缓存,
	.bitmapConfig(Bitmap.Config.RGB_565)//bitmap解码方式。
	.considerExifParams(true)//是否考虑JPEG图像 EXIF参数（旋转，翻转) 
	.showImageForEmptyUri(R.drawable.morentouxiang)//uri或者资源文件不可用 显示图片
	.resetViewBeforeLoading(true)//是否清楚之前显示图片（黑块）
	.cacheOnDisc(true)//是否做硬盘缓存  硬盘缓存是默认key方式  加了特殊key方式
	.build();
	/**
	 * Same as options except for the fallback drawable, which here is the large background
	 * picture.
	 */
	DisplayImageOptions  options2= new DisplayImageOptions .Builder()
	.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//缩放类型
	.cacheInMemory(true)//是否做内存缓存,
	.bitmapConfig(Bitmap.Config.RGB_565)//bitmap解码方式。
	.considerExifParams(true)//是否考虑JPEG图像 EXIF参数（旋转，翻转) 
	.showImageForEmptyUri(R.drawable.morenbeijingdatu)//uri或者资源文件不可用 显示图片
	.resetViewBeforeLoading(true)//是否清楚之前显示图片（黑块）
	.cacheOnDisc(true)//是否做硬盘缓存  硬盘缓存是默认key方式  加了特殊key方式
	.build();
	/**
	 * 初始化数据
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		b = false;
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android throws if a window feature is requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mypager_login);
		// Captured once; initData() reads this object on each resume rather than fetching the user
		// again.
		mUserInfor = CIApplication.getLoginUserInfor();
		// findById has to run first, since setClickEvent attaches listeners to the fields it
		// fills.
		findById();
		setClickEvent();
	}

	private void initData(){
		// With a null or empty avatar nothing is loaded, and both views keep whatever they already
		// show.
		if(!TextUtils.isEmpty(mUserInfor.avatar)){
			ImageLoader.getInstance().displayImage(mUserInfor.avatar, imgHeadBackground,options);
			// The same URL is loaded a second time with the background options, and the listener
			// swaps in a blurred copy once it finishes.
			ImageLoader.getInstance().displayImage(mUserInfor.avatar,imgBackground,options2,new ImageLoadingListener() {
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
					ImageView img = ((ImageView)view);
					// The blurred bitmap (radius 50) replaces the sharp image the loader has just
					// set on this view.
					img.setImageBitmap(BlurUtils.fastblur(view.getContext(),loadedImage, 50));
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
	
	}
	private void requestMine() {
		// No parameters are added, so the request carries only what ApiParams holds by default.
		ApiParams mApiParams = new ApiParams();
		addRequest(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The ResultOK flag decides between filling the page and showing the server's
				// message as a long toast.
				ResponseData mResponseData = ResponseData.parseJson(response);
				if (mResponseData.ResultOK) {
					try {
						// Each json.get throws JSONException when its key is missing, which jumps
						// to the catch. Fields already set stay set; e.g. a missing likeCount
						// leaves the collect count shown and skips everything after it.
						JSONObject json=new JSONObject(response);
						tv_shoucang.setText(json.get("collectCount").toString());
						tv_dianzan.setText(json.get("likeCount").toString());
						tv_fenxiang.setText(json.get("shareCount").toString());
						// The counts are made visible only here, after all three values have
						// parsed.
						tv_shoucang.setVisibility(View.VISIBLE);
						tv_dianzan.setVisibility(View.VISIBLE);
						tv_fenxiang.setVisibility(View.VISIBLE);
						// Throws if "roles" is absent, which skips the badges.
						String roles=json.getString("roles");
						List<RenZhengReslutBean> arrList= new ArrayList<RenZhengReslutBean>();
						Gson gson=new Gson();
						// Gson maps the whole response onto RenZhengReslutBean, whose roles.EXPERT
						// and roles.ENTREPRENEUR flags choose the badges.
						RenZhengReslutBean bean1 =gson.fromJson(json.toString(),RenZhengReslutBean.class);
						// Both flags set both icons and one flag sets its own icon. With neither
						// flag, both views keep their current images.
						if (bean1.roles.EXPERT && bean1.roles.ENTREPRENEUR) {
							my_tubiao_1.setImageResource(R.drawable.cy);
							my_tubiao_2.setImageResource(R.drawable.zj);
						}else if(bean1.roles.EXPERT){
							my_tubiao_2.setImageResource(R.drawable.zj);
						}else if(bean1.roles.ENTREPRENEUR){
							my_tubiao_1.setImageResource(R.drawable.cy);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Utility.showToast(getApplicationContext(), mResponseData.Message, Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onLoadingTotal(int count, int total) {
			}

			// Errors are ignored, so the labels keep their previous state.
			@Override
			public void onError(String error) {
			}
		}, "/User/Homepage", mApiParams);
	}
	
	// 初始化组件
	private void findById() {
		// Each cast must match the view type in mypager_login, or a ClassCastException is thrown
		// here.
		my_iv_fanhui = (ImageView) findViewById(R.id.my_iv_fanhui);
		jumpToMenu=(ImageView) findViewById(R.id.ci_zc_iv_myCenter_jumpToMenu);
		imgHeadBackground = (ImageView) findViewById(R.id.imgHeadBackground);
		// Default head icon, shown until initData() loads an avatar.
		imgHeadBackground.setImageResource(R.drawable.icon_ci_zc_video);
		rlStock=(RelativeLayout) findViewById(R.id.rlStock);
		imgBackground=(ImageView) findViewById(R.id.imgBackground);
		tv_shoucang = (TextView) findViewById(R.id.tv_shoucang);
		tv_dianzan = (TextView) findViewById(R.id.tv_dianzan);
		tv_fenxiang = (TextView) findViewById(R.id.tv_fenxiang);
		my_tubiao_1 = (ImageView) findViewById(R.id.my_tubiao_1);
		my_tubiao_2 = (ImageView) findViewById(R.id.my_tubiao_2);
		txtMineNick = (TextView) findViewById(R.id.txtMineNick);
		my_myproject = (LinearLayout) findViewById(R.id.my_myproject);
		my_equity = (LinearLayout) findViewById(R.id.my_equity);
		llMineExpert = (LinearLayout) findViewById(R.id.llMineExpert);
		my_myinformation = (LinearLayout) findViewById(R.id.my_myinformation);
		my_help = (LinearLayout) findViewById(R.id.my_help);
		my_setting = (LinearLayout) findViewById(R.id.my_setting);
		my_shoucang = (LinearLayout) findViewById(R.id.my_shoucang);
		my_zan = (LinearLayout) findViewById(R.id.my_zan);
		my_share = (LinearLayout) findViewById(R.id.my_share);
	}
	/**
	 * 加载本地图片
	 * @param url
	 * @return
	 */
	private Bitmap getLocalBitmap(String url) {
	     // Returns null when the file does not exist. BitmapFactory.decodeStream also returns null
	     // when the bytes are not an image.
	     try {
	         FileInputStream fis = new FileInputStream(url);
	         return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片        

	      } catch (FileNotFoundException e) {
	         e.printStackTrace();
	         return null;
	      }
	}
	@Override
	protected void onPause() {
		super.onPause();
		// pop stays null until the menu is first opened. Dismissing it here keeps the popup from
		// staying up over a screen that is no longer in front.
		if(pop != null){
			pop.dismiss();
		}
	}
	// 设置监听
	private void setClickEvent() {
		my_iv_fanhui.setOnClickListener(this);
		jumpToMenu.setOnClickListener(this);
		my_myproject.setOnClickListener(this);
		my_equity.setOnClickListener(this);
		llMineExpert.setOnClickListener(this);
		my_myinformation.setOnClickListener(this);
		my_setting.setOnClickListener(this);
		my_help.setOnClickListener(this);
		my_shoucang.setOnClickListener(this);
		my_zan.setOnClickListener(this);
		my_share.setOnClickListener(this);

	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_iv_fanhui:
			// 返回
			overridePendingTransition(R.anim.anim_old_outgo,R.anim.anim_old_exit);
			finish();
			break;
		case R.id.my_myproject:
			startActivity(new Intent(getApplicationContext(), CIMineMyproject.class));
			break;
		case R.id.ci_zc_iv_myCenter_jumpToMenu:
			// A new popup is made on each tap. pop keeps only the latest one, which is the one
			// onPause dismisses.
			pop  = new MenuPopu(this, POPTAG);
			CalLocationUtil util = new CalLocationUtil(jumpToMenu, this);
	        // Anchored to the top-right of the window, with offsets that CalLocationUtil works out
	        // from the menu icon's position.
	        pop.showAtLocation(jumpToMenu, Gravity.TOP| Gravity.RIGHT,util.calWidth(), util.calHeight());
	        // The popup's buttons use this activity as their listener, so their taps come back
	        // through this switch, matched by view id.
	        pop.jumpToHome.setOnClickListener(this);
	        pop.jumpToMsg.setOnClickListener(this);
	        break;
		case R.id.my_shoucang:
			startActivity(new Intent(getApplicationContext(), CIMyCollectActivity.class));
			break;
		case R.id.my_zan:
			startActivity(new Intent(getApplicationContext(), CIMythumbActivity.class));
			break;
		case R.id.my_share:
			Intent intent=new Intent(getApplicationContext(), CIMyShareActivity.class);
			// None of the request-code checks in onActivityResult matches 35, so a result from
			// this screen gets no special handling there.
			startActivityForResult(intent, 35);
			break;
		case R.id.my_equity:
			Intent appInfo=new Intent(getApplicationContext(), CIStockDeclareActivity.class);
			// The page address travels to the web screen in the "urlPath" extra.
			appInfo.putExtra("urlPath", "http://api.app.example/SHARE/ostlogin/guquan.html");
			startActivity(appInfo);
			break;
		case R.id.llMineExpert:
			startActivity(new Intent(getApplicationContext(), ExpertsActivity.class));
			break;
		case R.id.my_myinformation:
			startActivity(new Intent(getApplicationContext(), CIMineMyInformation.class));
			break;
		case R.id.my_setting:
			startActivity(new Intent(getApplicationContext(), CIMineSetting.class));
			break;
		case R.id.my_help:
			startActivity(new Intent(getApplicationContext(), CIMineHelp.class));
			break;
		case R.id.my_applyexpert:
			startActivity(new Intent(getApplicationContext(), CIMineExpertApply.class));
			break;

		case R.id.ll_two_home:
			// Clears the activities tracked by BaseActivity before opening home, then finishes
			// this one too.
			BaseActivity.clearAllActivity();
			startActivity(new Intent(getApplicationContext(), CIHomeActivity.class));
			finish();
			break;
		case R.id.ll_two_msg:
			startActivity(new Intent(this, CIMessageCenterActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 自定义弹出框
	 */
	private void showDialog() {
		View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
		diolog_picture = (Button) view.findViewById(R.id.diolog_picture);
		diolog_photo = (Button) view.findViewById(R.id.diolog_photo);
		diolog_cancel = (Button) view.findViewById(R.id.diolog_cancel);
		diolog_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				// The gallery result comes back with request code PHOTOZOOM, and its data URI is
				// passed on to the crop step.
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
				// The picked image goes to the crop step.
				startActivityForResult(intent, PHOTOZOOM);
				dialog.cancel();
			}
		});
		diolog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();// 消失
			}
		});
		diolog_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// This path must match the one read back for PHOTOGRAPH in onActivityResult.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
				System.out.println("============="+Environment.getExternalStorageDirectory());
				startActivityForResult(intent, PHOTOGRAPH);
			}
		});
		//实例化dialog
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));//设置弹出框的大小
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the full display height pushes the dialog to the bottom edge, and the full
		// width makes it span the screen like a bottom sheet.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result (0) skips every branch, including the super call.
		if (resultCode != NONE) {
			// 拍照
			if (requestCode == PHOTOGRAPH) {
				// 设置文件保存路径
				picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
				// Handled before the null check on data, because a camera that writes to
				// EXTRA_OUTPUT may return no data intent.
				startPhotoZoom(Uri.fromFile(picture));
			}
			// A null data intent also skips the super call below.
			if (data == null)
				return;
			// 读取相册
			if (requestCode == PHOTOZOOM) {
				startPhotoZoom(data.getData());
			}
			// 处理结果
			if (requestCode == PHOTORESULT) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// With return-data true, the crop activity returns the bitmap itself under the
					// "data" extra, at most 64x64 per startPhotoZoom.
					photo = extras.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);// (0 ~ 100压缩文件)
					// The cropped picture is shown only in the head image.
					imgHeadBackground.setImageBitmap(photo);
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 切割图片
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		// A 1:1 ratio gives a square crop.
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 64);
		// The crop output is 64x64 pixels, small enough to return inside the result intent.
		intent.putExtra("outputY", 64);
		intent.putExtra("return-data", true);
		// The cropped bitmap comes back as PHOTORESULT, which onActivityResult reads from the
		// extras.
		startActivityForResult(intent, PHOTORESULT);
	}

}
