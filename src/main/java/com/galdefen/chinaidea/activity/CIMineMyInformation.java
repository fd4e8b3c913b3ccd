/*
 * Shows the logged-in user's profile and lets the user edit it: avatar, gender, university and
 * location, plus binding a phone, QQ or WeChat account. onCreate finds the views, sets the bind
 * icons and listeners, then initData fills the labels from the UserInfor held by CIApplication,
 * and onResume refills them whenever the screen returns. Each edit goes to the server, and only a
 * successful reply updates that same UserInfor object and stores it back with
 * CIApplication.setUserInfor. A new avatar runs as a chain: camera or gallery, system crop, a JPEG
 * in the image disk cache, an upload token request, a Qiniu upload, and finally registering the
 * uploaded file as the avatar.
 */
package com.galdefen.chinaidea.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.VolleyManager.ApiParams;
import com.galdefen.chinaidea.base.CIApplication;
import com.galdefen.chinaidea.bean.Educations;
import com.galdefen.chinaidea.bean.Gender;
import com.galdefen.chinaidea.bean.UserInfor;
import com.galdefen.chinaidea.dialog.ItemDialog;
import com.galdefen.chinaidea.share.Umenglogin;
import com.galdefen.chinaidea.utils.BlurUtils;
import com.galdefen.chinaidea.utils.InformationStoreUtils;
import com.galdefen.chinaidea.utils.NetUtils;
import com.galdefen.chinaidea.utils.ToastUtil;
import com.galdefen.chinaidea.utils.utils.PreViewUtils;
import com.galdefen.chinaidea.utils.utils.ResponseData;
import com.galdefen.chinaidea.utils.utils.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改个人信息界面
 */
public class CIMineMyInformation extends BaseActivity implements View.OnClickListener {
	private ImageView imgHead;// 头像信息
	private TextView txtPhone, txtName, txtNick, txtGender, txtUniversity,
			txtCity;
	private RelativeLayout reName, reNick, reGender, reUnivercity, reCity,
			rePhoneModify, rePhone;
	private boolean isoncl = true;
	/** 弹框 */
	private Dialog dialog;
	private Button diolog_photo, diolog_cancel, diolog_picture;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. PHOTOZOOM
	 * marks the gallery pick, whose image is then sent to the cropper. The crop itself uses
	 * PHOTORESULT.
	 */
	public static final int NONE = 0;
	public static final int PHOTOGRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private ImageView imgBackground;
	/** 请求类型 */
	private int POST_GENDER =0;	
	private int POST_NICK =1;	
	private int POST_UNIVERSITY =2;	
	private int  POST_CITY=3;

	/**
	 * Settings for the head image: stretch to the view, cache in memory and on disk, decode as
	 * RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888), honour EXIF rotation, and show the
	 * default avatar drawable when the URI is empty.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
	.cacheInMemory(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.considerExifParams(true)
	.showImageForEmptyUri(R.drawable.morentouxiang)
	.resetViewBeforeLoading(true)
	.cacheOnDisc(true).build();
	/**
	 * Same settings as options, but with the large default background drawable as the empty-URI
	 * placeholder; used for the blurred background image.
	 */
	DisplayImageOptions options2 = new DisplayImageOptions.Builder()
	.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
	.cacheInMemory(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.considerExifParams(true)
	.showImageForEmptyUri(R.drawable.morenbeijingdatu)
	.resetViewBeforeLoading(true)
	.cacheOnDisc(true).build();
	/**
	 * The logged-in user's record, taken from CIApplication in onCreate. Every handler reads and
	 * changes this one object and saves it back with CIApplication.setUserInfor after a change the
	 * server has confirmed.
	 */
	private UserInfor mUserInfor;

	/** 友盟社会化登录 */
	private ImageView qqLogin, weixinLogin;
	/**
	 * Recreated on each QQ or WeChat tap, so the callback it holds checks for the platform being
	 * bound.
	 */
	private Umenglogin umengLogin;

	/**
	 * Order matters here: initView must find the views before the bind icons are set, and
	 * listeners and the picker must exist before initData runs or any click arrives. An already
	 * bound account gets the bound icon and a disabled button, so onClick never starts another
	 * bind for it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypager_myinformation);
		initView();
		mUserInfor =CIApplication.getLoginUserInfor();

		if (mUserInfor.wechat != null) {
			weixinLogin.setImageResource(R.drawable.weixin_yibangding);
			weixinLogin.setEnabled(false);
		} else {
			weixinLogin.setImageResource(R.drawable.normal_weibxin);
		}
		if (mUserInfor.qq != null) {
			qqLogin.setImageResource(R.drawable.qq_yibangding_);
			qqLogin.setEnabled(false);
		} else {
			qqLogin.setImageResource(R.drawable.normal_qq);
		}
		setClickEvent();
        initPreView();
		initData();


	}
    /**
     * Bottom popup picker for school and zone. It is built once in initPreView and reused by the
     * university and city row clicks.
     */
    private PreViewUtils mPreViewUtils;
    /**
     *       初始化底部弹出框*/
    private void initPreView(){

        // The school callback updates the label at once and then posts universityId. The zone
        // callback only keeps the address text in cityName and leaves the label to the POST_CITY
        // success branch. The category, empty and cancel callbacks do nothing here.
        mPreViewUtils = new PreViewUtils(this, new PreViewUtils.onPreViewListener() {
            @Override
            public void onPreviewBack(String school, int universityId, int type) {
                txtUniversity.setText(school);

                // For POST_UNIVERSITY only key and the int value are read; the empty string and
                // the nulls are ignored for that type.
                postModifyUserInfor(POST_UNIVERSITY, "universityId", "", universityId, null,null,null);
            }

            @Override
            public void onPreviewBack(String categoryName, String categoryId) {
            }

            @Override
            public void onPreviewBackEmpty(int type) {
            }

            @Override
            public void onPreviewBack(String countryId, String provinceId, String cityId, String address) {

                // Kept in a field because the success callback of the location request, which runs
                // later, reads it to set the label.
                cityName=address;
                // For POST_CITY only the three ids are read; key, value and the int are ignored.
                postModifyUserInfor(POST_CITY, null,null,0, countryId, provinceId, cityId);
            }
        }, "", new PreViewUtils.onCancleListener() {
            @Override
            public void cancel() {
            }
        });
    }
	/**
	 * Reapplies mUserInfor to the views each time the screen comes back, for example after the
	 * real-name or nickname screens, which are started without a result. On first start initData
	 * therefore runs twice, once from onCreate and once here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	/**
	 * Null fields are skipped, so the layout's own text stays in place. Ids are turned into
	 * display names through the lookup maps in InformationStoreUtils.
	 */
	private void initData() {

		// 名字头像等初始化
		System.out.print("---------------------------------"+mUserInfor.avatar);
		// Both images load the same avatar URL. The background one has its loaded bitmap replaced
		// by a blurred copy, radius 50, once loading completes.
		if(mUserInfor.avatar!=null){
		ImageLoader.getInstance().displayImage(mUserInfor.avatar, imgHead, options);
		ImageLoader.getInstance().displayImage(mUserInfor.avatar, imgBackground, options2,new ImageLoadingListener() {
			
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
				// view is the imgBackground passed to displayImage, so the cast holds.
				ImageView img=(ImageView) view;
				img.setImageBitmap(BlurUtils.fastblur(
						view.getContext(), loadedImage, 50));
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		}
		if (mUserInfor.mobile != null) {
			txtPhone.setText(mUserInfor.mobile);
		}
		if (mUserInfor.nick != null) {
			txtNick.setText(mUserInfor.nick);
		}
		if(mUserInfor.genderId!=null){
			txtGender.setText(InformationStoreUtils.genderhashMap.get(mUserInfor.genderId));
		}
		// Builds "country-province-city" from whichever ids are set. For example, countryId and
		// provinceId set with cityId null gives "A-B". With only provinceId set, the text begins
		// with a dash.
		String sCity = "";
		if(mUserInfor.countryId!=null){
			sCity+= InformationStoreUtils.countryHashMap.get(mUserInfor.countryId);
		}
		if(mUserInfor.provinceId!=null){
            sCity+="-"+InformationStoreUtils.provincesHashMap.get(mUserInfor.provinceId);
		}
		if(mUserInfor.cityId!=null){
            sCity+="-"+InformationStoreUtils.cityhashMap.get(mUserInfor.cityId);

		}
		txtCity.setText(sCity);

		// Only the first education entry is shown, matching postModifyUserInfor, which writes the
		// chosen university to index 0.
		if(mUserInfor.educations!=null&&mUserInfor.educations.size()>0){
		txtUniversity.setText(InformationStoreUtils.universityHashMap.get(mUserInfor.educations.get(0).universityId));
		}
		if(mUserInfor.name!=null){
		txtName.setText(mUserInfor.name);
		}
		if (mUserInfor.logo != null) {
		}

	}

	private void initView() {
		imgHead = (ImageView) findViewById(R.id.imgHead);
		txtPhone = (TextView) findViewById(R.id.txtPhone);
		txtName = (TextView) findViewById(R.id.txtName);
		txtNick = (TextView) findViewById(R.id.txtNick);
		txtGender = (TextView) findViewById(R.id.txtGender);
		txtUniversity = (TextView) findViewById(R.id.txtUniversity);
		txtCity = (TextView) findViewById(R.id.txtCity);
		reName = (RelativeLayout) findViewById(R.id.reName);
		reNick = (RelativeLayout) findViewById(R.id.reNick);
		reGender = (RelativeLayout) findViewById(R.id.reGender);
		reUnivercity = (RelativeLayout) findViewById(R.id.reUnivercity);
		reCity = (RelativeLayout) findViewById(R.id.reCity);
		rePhoneModify = (RelativeLayout) findViewById(R.id.rePhoneModify);
		rePhone = (RelativeLayout) findViewById(R.id.rePhone);
		imgBackground = (ImageView) findViewById(R.id.imgBackground);

		// 第三方登录
		qqLogin = (ImageView) findViewById(R.id.qqLogin);
		weixinLogin = (ImageView) findViewById(R.id.weixinLogin);

	}

	/**
	 * Every tappable row and image routes to onClick, which dispatches on the view id.
	 */
	private void setClickEvent() {
		imgHead.setOnClickListener(this);
		reName.setOnClickListener(this);
		reNick.setOnClickListener(this);
		reGender.setOnClickListener(this);
		reUnivercity.setOnClickListener(this);
		reCity.setOnClickListener(this);
		rePhoneModify.setOnClickListener(this);
		rePhone.setOnClickListener(this);
		qqLogin.setOnClickListener(this);
		weixinLogin.setOnClickListener(this);
	}

	/**
	 * Passes every key straight to BaseActivity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		return super.onKeyDown(keyCode, event);
		
	}

	/**
	 * Dispatches taps by view id. Some rows open other screens or pickers, the gender row opens a
	 * dialog, the head image opens the photo chooser, and the QQ and WeChat buttons start a
	 * third-party login whose result leads to a bind request.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 头像 */
		case R.id.imgHead:
			showPhotoDialog();
			break;
		case R.id.qqLogin:
			umengLogin = new Umenglogin(this, new Umenglogin.UmengInterface() {

				@Override
				public void loginComplete(Map<String, Object> info, SHARE_MEDIA platform) {
					if (platform ==SHARE_MEDIA.QQ) {
						final String avatarUrl = String.valueOf(info.get("profile_image_url"));

						// 头像地址的第6段作为QQ标识
						final String parts[] = avatarUrl.split("/");
						System.out.println("===+++++++++="+parts[5]);
						final String qqId = parts[5];
						requestQQLogin(qqId);
						System.out.println(qqId+"--------------------------");

						// The id is stored on mUserInfor before the server replies. requestQQLogin
						// saves the object on success and clears qq if the server refuses.
						mUserInfor.qq = qqId;
					}
				}
				

				@Override
				public void error() {
					
				}
			});
			// The login result comes back later through loginComplete. onActivityResult forwards
			// activity results to the SSO handler registered for their request code.
			umengLogin.initUMSocialService();
			umengLogin.login(SHARE_MEDIA.QQ);

			break;

			/** 手机 */
		case R.id.rePhone:


				// With no phone bound, this opens the bind screen with request code 11, and
				// onActivityResult accepts its reply only with result code 22. With a phone
				// already bound, the row simply stops being clickable.
				if (TextUtils.isEmpty(mUserInfor.mobile)) {


				startActivityForResult(new Intent(getApplicationContext(),
				CIBindPhoneActivity.class), 11);
				} else {
				rePhone.setClickable(false);


				}
			break;
			/** 真实姓名 */
		case R.id.reName:
			startActivity(new Intent(getApplicationContext(),
					CIMineMyinformationRealname.class));
			break;
			/** 昵称 */
		case R.id.reNick:

			startActivity(new Intent(getApplicationContext(),
					CIMineMyinformationNickname.class));
			break;

			/** 性别 */
		case R.id.reGender:
			openDialog();
			break;
			/** 院校 */
		case R.id.reUnivercity:

            mPreViewUtils.showSchoolPop();
			break;
			/** 地区 */
		case R.id.reCity:
			mPreViewUtils.showZonePop();
			break;
			/** 手机号码修改 */
		case R.id.rePhoneModify:
			// The phone change screen receives the current number, read from the label; initData
			// and the bind result keep that label equal to mUserInfor.mobile.
			Intent intent = new Intent(
					getApplicationContext(),
					CIMineMyinformationphone.class);
			if (!TextUtils.isEmpty(txtPhone.getText().toString().trim())) {
				intent.putExtra("phonenum", txtPhone.getText().toString());
				startActivity(intent);

			} else {

				ToastUtil.showToast(getApplicationContext(),
						"请绑定手机号码");
			}

			break;
			/** 微信 */
		case R.id.weixinLogin:
			umengLogin = new Umenglogin(this, new Umenglogin.UmengInterface() {

				@Override
				public void loginComplete(Map<String, Object> info, SHARE_MEDIA platform) {
					if (platform ==SHARE_MEDIA.WEIXIN) {
						// The openid is both sent to the server and stored on mUserInfor ahead of
						// the reply. requestWeiXinLogin clears it if the server refuses the bind.
						requestWeiXinLogin(String.valueOf(info.get("openid")));

						mUserInfor.wechat = String.valueOf(info.get("openid"));
					}
				}

				@Override
				public void error() {

				}
			});
			umengLogin.initUMSocialService();
			umengLogin.login(SHARE_MEDIA.WEIXIN);

			break;
		default:
			break;
		}

	}
	/** 选择性别对话框 */
private void openDialog() {
	// The gender names are listed in the same order as array, so the index the dialog reports maps
	// straight back to a Gender entry.
	ArrayList<Gender> array = Gender.parseJsonArray(InformationStoreUtils.getGender());
	ArrayList<String > arrayList = new ArrayList<String >();
	for(int i =0;i<array.size();i++){
		arrayList.add(array.get(i).genderName);
	}
	ItemDialog genderDialog = new ItemDialog(
			CIMineMyInformation.this,
			"选择性别",
			arrayList,
			new ItemDialog.OnSeclectItemDialog() {
				@Override
				public void onItem(int type) {
					// Posts only when the choice differs from the current gender, so picking the
					// current one again sends nothing.
					if(mUserInfor.genderId==null||!mUserInfor.genderId.equals(array.get(type).genderId)){
						postModifyUserInfor(POST_GENDER, "genderId", array.get(type).genderId,0, null, null, null);
					}

				}
			});
	genderDialog.show();
	// Resized after show, once the window exists: the width is the screen width less 40dp
	// converted to pixels, and the height wraps the content.
	genderDialog.getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth() - Utility.dip2px(this, 40), WindowManager.LayoutParams.WRAP_CONTENT);
}

	/**
	 * 显示相机和照相的dialog
	 */
	private void showPhotoDialog() {
		// A fresh chooser is inflated on each tap and stored in dialog. onActivityResult also
		// dismisses it after a camera shot, because the camera button leaves it open while the
		// gallery button cancels it at once.
		View view = getLayoutInflater().inflate(
				R.layout.photo_choose_dialog, null);
		diolog_picture = (Button) view.findViewById(R.id.diolog_picture);
		diolog_photo = (Button) view.findViewById(R.id.diolog_photo);
		diolog_cancel = (Button) view.findViewById(R.id.diolog_cancel);
		diolog_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 激活系统图库
				Intent intent = new Intent(
						Intent.ACTION_GET_CONTENT, null);
				// The picked image returns under PHOTOZOOM, and its URI goes straight to the
				// cropper.
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTOZOOM);
				dialog.cancel();
			}
		});

		diolog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		diolog_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 调用相机进行拍照
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定调用相机拍照后照片的储存路径
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(),"temp.jpg")));
				System.out.println("============="+Environment
						.getExternalStorageDirectory());
				startActivityForResult(intent, PHOTOGRAPH);
			}
		});

		dialog = new Dialog(this, R.style.MyDialogEmpty);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window
				.getAttributes();

		// Setting y to the full screen height with a match-parent width pushes the dialog against
		// the bottom edge, and the animation style controls how it slides in.
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}



@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Result code 22 is how the phone bind screen reports success; it carries the new number under
	// "phoneNum", which is shown and saved.
	if (requestCode == 11 && resultCode==22) {
		String phoneNum = data.getStringExtra("phoneNum");
		txtPhone.setText(phoneNum);
		mUserInfor.mobile =phoneNum;
		CIApplication.setUserInfor(mUserInfor);
	}

	// 如果照相成功，进入if
	if (requestCode == PHOTOGRAPH && resultCode == RESULT_OK) {
		// Reads back the file the camera wrote to.
		picture = new File(Environment
				.getExternalStorageDirectory() + "/temp.jpg");

		// 调用方法进行图片截取
		startPhotoZoom(Uri.fromFile(picture));
		// Closes the chooser that the camera button left open.
		dialog.dismiss();

	} else if (requestCode == PHOTOZOOM && resultCode == RESULT_OK) {
		// The gallery URI is handed to the cropper as is.
		startPhotoZoom(data.getData());

	} else if (requestCode == PHOTORESULT && resultCode == RESULT_OK) {
		// Because return-data was requested, the cropper returns a small bitmap under "data"
		// rather than a file; a missing extras bundle ends the flow quietly.
		Bundle extras = data.getExtras();
		if (extras != null) {
			photo = extras.getParcelable("data");
			zipPhotoFile();
		}
	}
	// Runs for every result, so QQ and WeChat authorisation replies reach the Umeng SSO handler
	// registered for their request code. Codes with no handler are not forwarded.
	UMSocialService umController = UMServiceFactory
			.getUMSocialService("com.umeng.login");
	UMSsoHandler ssoHandler = umController.getConfig().getSsoHandler(
			requestCode);
	if (ssoHandler != null) {
		ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	}
	super.onActivityResult(requestCode, resultCode, data);




}

	/** 位图 */
	private Bitmap photo;
	// 照相的照片
	private File picture;

	/**
	 * 将裁剪后的位图压缩保存到本地并请求上传凭证
	 */
	public void zipPhotoFile() {
		// A millisecond timestamp names the file, for example 1700000000000.jpg, inside the image
		// loader's disk cache directory. fileName later serves as the upload key and imagePath as
		// the upload source, so both must be set before requestUploadToken runs.
		fileName =System.currentTimeMillis()+".jpg";
		imagePath =ImageLoader.getInstance().getDiskCache().getDirectory().getAbsolutePath()+"/"+fileName;
		try {
			FileOutputStream out = new FileOutputStream(
					imagePath);
			// JPEG at quality 90. The bitmap is recycled after writing and must not be drawn
			// again. On a write error the method returns before touching the avatar or asking for
			// a token.
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);

			out.flush();
			out.close();
			photo.recycle();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// Wrapped as a file URI so ImageLoader can display the local file. onResume, which runs
		// after onActivityResult, shows it at once, and postModifyUserIcon later replaces it with
		// the server's fileUrl.
		String imgUrl = ImageDownloader.Scheme.FILE.wrap(imagePath);
		mUserInfor.avatar =imgUrl;

		requestUploadToken();
	}

	public void requestUploadToken(){
		// Describes one jpg file with seq 1 to /Upload/Token. Each entry in the reply's
		// uploadTokens array that has a token starts an upload of the same file, so a one-file
		// request is expected to produce a single upload.
		ApiParams mApiParams =new ApiParams();
		JSONArray array = new JSONArray();
		JSONObject obj =new JSONObject();
        try {
            obj.put("seq",1);
            obj.put("ext", "jpg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        array.put(obj);
        mApiParams.with("fileDescs",array);

        addRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
				 ResponseData mResponseData =ResponseData.parseJson(response);
				// On a failed result the server's message is shown and no upload starts. A JSON
				// error after success is only logged.
				if (mResponseData.ResultOK){
					try {
						JSONObject json =new JSONObject(response);
						if(!json.isNull("uploadTokens")){
							JSONArray jsonArray =json.getJSONArray("uploadTokens");
							for (int i =0;i<jsonArray.length();i++){
								JSONObject jsonObject =jsonArray.getJSONObject(i);
								if (!jsonObject.isNull("token")){
									String token =jsonObject.getString("token");
									uploadFileQiniu(token);
								}
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					Utility.showToast(getApplicationContext(),mResponseData.Message,Toast.LENGTH_SHORT);
				}
            }

			@Override
			public void onLoadingTotal(int total, int percent) {

			}

			@Override
            public void onError(String error) {
                Utility.showToast(getApplicationContext(),error,Toast.LENGTH_SHORT);
            }
        },"/Upload/Token",mApiParams);
    }
	/** 调用系统裁剪图片的界面 */
	public void startPhotoZoom(Uri uri) {

		// Uses the crop action with a 1:1 aspect ratio and a 64x64 output. return-data true makes
		// the result come back as an in-memory bitmap, which is handled under PHOTORESULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪切图片的宽高
		intent.putExtra("outputX", 64);
		intent.putExtra("outputY", 64);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, PHOTORESULT);
	}
	public  void uploadFileQiniu(String token) {
		// Uploads imagePath under key fileName with the given token. Only an OK ResponseInfo calls
		// postModifyUserIcon with the upload's JSON reply; otherwise the local avatar stays as it
		// is. Progress reports are ignored.
		UploadManager uploadManager = NetUtils.newUploadManager();

		uploadManager.put(
			imagePath,
			fileName,
			token,

			new UpCompletionHandler() {
						@Override
						public void complete(String key, ResponseInfo info, JSONObject response) {
							if (info.isOK()){
								postModifyUserIcon(response);
							}

						}
					},
            new UploadOptions(null, null, false,
                    new UpProgressHandler() {

                        @Override
                        public void progress(String key, double percent) {
                        }
                    }, null)
		);
	}
	/** 头像 **/
	String imagePath;
	/**
	 * Both are set by zipPhotoFile and read by uploadFileQiniu.
	 */
	String fileName;

/**
 * Address text from the zone picker, shown by the POST_CITY success branch.
 */
private String cityName;


	/**
	 *  修改个人信息（性别、院校、地区）
	 */
	public void postModifyUserInfor(final int type, String key, String value, int ivalue, String countryValue, String provincesId, String cityId){
		// Endpoint and parameters depend on type. Gender sends key with the string value, and
		// university sends key with the int ivalue. Location always sends countryId, adds
		// provinceId only when present, and adds cityId only when provinceId is present too. For
		// example, country and city ids with a null province send only countryId.
		final ApiParams apiParams =new ApiParams();
		String api ="";


		if(POST_GENDER==type){
			api = "/User/Setting/Gender";

			apiParams.with(key,value);
		}
		else if (POST_UNIVERSITY==type){
			api = "/User/Education/Set";
			apiParams.with(key,ivalue);
		}else if(POST_CITY==type){
			api="/User/Setting/Location";
			apiParams.with("countryId",countryValue);
			if(provincesId!=null){
				apiParams.with("provinceId",provincesId);
				if (cityId!=null){
					apiParams.with("cityId",cityId);
				}
			}

		}
		// The callback uses the type, value, ivalue and ids captured from this call, so each reply
		// updates the fields of its own request.
		addRequest(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				ResponseData mResponseData = ResponseData.parseJson(response);
				if(mResponseData.ResultOK){
					if (type==POST_GENDER){
						Utility.showToast(getApplicationContext(),
								getString(R.string.txt_toast_modify_gender_ok),Toast.LENGTH_SHORT);
						// Stored as the string value, which also serves as the genderhashMap key
						// for the label.
						mUserInfor.genderId =String.valueOf(value);
						CIApplication.setUserInfor(mUserInfor);
						txtGender.setText(InformationStoreUtils.genderhashMap.get(value));
					}
					if(type==POST_UNIVERSITY){
						Utility.showToast(getApplicationContext(),
								getString(R.string.txt_toast_modify_univercity_ok),Toast.LENGTH_SHORT);
						if (mUserInfor.educations==null){
							mUserInfor.educations =new ArrayList<Educations>();
						}
						// Creates the first entry when the list is empty, since initData reads
						// only index 0.
						if (mUserInfor.educations.size()<= 0) {

							Educations mEducations = new Educations();
							mUserInfor.educations.add(mEducations);

						}
						mUserInfor.educations.get(0).universityId =ivalue;
						CIApplication.setUserInfor(mUserInfor);

					} else if(POST_CITY==type){

						// All three ids are replaced, so a pick without province or city clears
						// any old ones locally, matching the request that left them out.
						mUserInfor.countryId =countryValue;
						mUserInfor.cityId =cityId;
						mUserInfor.provinceId =provincesId;
							CIApplication.setUserInfor(mUserInfor);

						txtCity.setText(cityName);

						Utility.showToast(getApplicationContext(),
								getString(R.string.txt_toast_modify_city_ok),Toast.LENGTH_SHORT);
					}

				}else {
					// Each type shows its own failure text. The local record and labels stay
					// unchanged, except the university label, which the picker callback already
					// changed.
					if (type==POST_GENDER){
						Utility.showToast(getApplicationContext(),
								getString(R.string.txt_toast_modify_gender_error),Toast.LENGTH_SHORT);
					}
					if(type==POST_UNIVERSITY){
						Utility.showToast(getApplicationContext(),
								getString(R.string.txt_toast_modify_univercity_error),Toast.LENGTH_SHORT);
					}else if(POST_CITY==type){

						Utility.showToast(getApplicationContext(),
								getString(R.string.txt_toast_modify_city_error),Toast.LENGTH_SHORT);
					}
				}
			}
			@Override
			public void onLoadingTotal(int total, int percent) {

			}

			@Override
			public void onError(String error) {
				Utility.showToast(getApplicationContext(),error,Toast.LENGTH_SHORT);
			}
		},api,apiParams);
	}
	/**
	 * qq绑定
	 * */
	private void requestQQLogin(final String qqId) {
		// The caller has already set mUserInfor.qq. Success shows the bound icon and saves
		// mUserInfor; a refusal restores the unbound icon and clears qq. A transport error only
		// shows a toast, and qq keeps the id.
		ApiParams mApiParams = new ApiParams();
		mApiParams.with("qq", qqId);

		addRequest(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				ResponseData mResponse = ResponseData.parseJson(response);
				if (mResponse.ResultOK) {

					qqLogin.setImageResource(R.drawable.qq_yibangding_);
					Utility.showToast(getApplicationContext(), "绑定成功", Toast.LENGTH_LONG);
					CIApplication.setUserInfor(mUserInfor);

				} else {
					qqLogin.setImageResource(R.drawable.normal_qq);
					Utility.showToast(getApplicationContext(),
							mResponse.Message, Toast.LENGTH_LONG);
					mUserInfor.qq =null;
				}

			}

			@Override
			public void onLoadingTotal(int total, int percent) {

			}

			@Override
			public void onError(String error) {
				isoncl = true;
				

				Utility.showToast(getApplicationContext(), error,
						Toast.LENGTH_LONG);

			}
		}, "/User/Setting/QQ/Bind", mApiParams);

	}
	/**
	 * 微信绑定
	 * */

	private void requestWeiXinLogin(final String wechat) {


		// Same flow as the QQ bind, with the openid already stored in mUserInfor.wechat. Success
		// saves the record, and a refusal clears wechat and restores the unbound icon.
		ApiParams mApiParams = new ApiParams();
		mApiParams.with("wechat",wechat);

		addRequest(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				ResponseData mResponse = ResponseData.parseJson(response);
				if (mResponse.ResultOK) {

					weixinLogin.setImageResource(R.drawable.weixin_yibangding);
					Utility.showToast(getApplicationContext(), "绑定成功", Toast.LENGTH_LONG);
					CIApplication.setUserInfor(mUserInfor);
				} else {
					Utility.showToast(getApplicationContext(),
							mResponse.Message, Toast.LENGTH_LONG);
					weixinLogin.setImageResource(R.drawable.normal_weibxin);
					mUserInfor.wechat =null;

			}
			}
			@Override
			public void onLoadingTotal(int total, int percent) {

			}

			@Override
			public void onError(String error) {
				isoncl = true;
				Utility.showToast(getApplicationContext(), error,
						Toast.LENGTH_LONG);
			}
		}, "/User/Setting/Wechat/Bind", mApiParams);

	}
	/**修改头像*/

	public void postModifyUserIcon(JSONObject response){
		// Sends the upload's JSON reply as returnBody. A successful answer carrying fileUrl
		// replaces the local file avatar and is saved. The images are not reloaded here; the next
		// initData shows the new URL.
		final ApiParams apiParams =new ApiParams();
		apiParams.with("returnBody",response);

		addRequest(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				ResponseData mResponseData = ResponseData.parseJson(response);
				if(mResponseData.ResultOK){
					try {
						JSONObject jsonObject =new JSONObject(response);
						if (!jsonObject.isNull("fileUrl")){

						mUserInfor.avatar =jsonObject.getString("fileUrl");
							CIApplication.setUserInfor(mUserInfor);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {

					Utility.showToast(getApplicationContext(),mResponseData.Message,Toast.LENGTH_SHORT);

				}
				}
			@Override
			public void onLoadingTotal(int total, int percent) {

			}

			@Override
			public void onError(String error) {
				Utility.showToast(getApplicationContext(),error,Toast.LENGTH_SHORT);
			}
		},"/User/Setting/Avatar",apiParams);
	}
}
