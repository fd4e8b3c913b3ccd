/*
 * Lets a user create or edit a project: a form filled from the ProjectDetailBean in the launching
 * intent's "bundle" extra, changed through one editor activity per text field, and sent to the
 * server by publicProject. A logo, a video and an audio recording can be attached; each goes
 * through requestUploadToken, which asks the server for an upload token, and then uploadFileQiniu,
 * which sends the file with the Qiniu UploadManager and stores the returned JSON in mapResponse
 * under "1", "2" or "3". The isHeadUpload, isVideoUpload and isVoiceUpload flags are raised while
 * a transfer runs and block another pick of the same kind, and the video and audio flags also
 * block saving. Video goes from a picker to VideoMp4Activity for conversion, then to
 * createVideoCover and upload. Audio comes from RecordMp3Activity, and the logo comes from the
 * camera or gallery through a crop screen. publicProject(1) publishes and publicProject(2) saves,
 * choosing a create or update endpoint by whether projectBean is set.
 */
package com.galdefen.chinaidea.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.learnncode.mediachooser.MediaChooser;
import com.learnncode.mediachooser.activity.BucketHomeFragmentActivity;
import com.nbsp.materialfilepicker.MaterialFilePicker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.VolleyManager.ApiParams;
import com.galdefen.chinaidea.base.CIApplication;
import com.galdefen.chinaidea.bean.ProjectDetailBean;
import com.galdefen.chinaidea.bean.UserInfor;
import com.galdefen.chinaidea.json.PublicJson;
import com.galdefen.chinaidea.utils.CISPUtlis;
import com.galdefen.chinaidea.utils.InformationStoreUtils;
import com.galdefen.chinaidea.utils.NetUtils;
import com.galdefen.chinaidea.utils.ToastUtil;
import com.galdefen.chinaidea.utils.utils.PreViewUtils;
import com.galdefen.chinaidea.utils.utils.ResponseData;
import com.galdefen.chinaidea.utils.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CIHomePublic extends BaseActivity implements OnClickListener
{
	/**
	 * Path of the JPEG last written for the logo or a video cover in the ImageLoader disk cache.
	 * While it is non-null, createVideoCover does nothing, so a logo chosen through zipPhotoFile
	 * or an earlier cover is kept.
	 */
	String imagePath;
	/**
	 * Upload key of the latest logo or cover: a millisecond timestamp plus ".jpg", for example
	 * 1234567890123 gives "1234567890123.jpg".
	 */
	String fileName;
	/**
	 * Set only when the launching intent carries a "bundle". Null means a new project, so
	 * publicProject picks a create endpoint and sends no projectId or existing media URLs.
	 */
	ProjectDetailBean projectBean;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final String VIDEO_UNSPECIFIED = "video/*";
	/**
	 * Result code passed to the caller after a successful save or publish, just before finish.
	 */
	public static final int RESULT_SAVE = 44;
	/**
	 * Request codes for startActivityForResult. Each branch of onActivityResult matches one of
	 * them, and every branch also requires RESULT_OK.
	 */
	public static final int RESULT_ACTIVITY_SELECT_VIDEO = 10095;
	public static final int MATERIAL_FILEPICK_CODE = 1032;// 原装SD卡目录选取
	public static final int AUDIO_MP3_CODE = 10053; // 录制MP3
	public static final int VIDEO_COMPRESSIONRESULT = 10100;// 获取压缩视频结果
	private static final int PROJECTNAME = 4; // 项目名称
	private static final int AUDIO = 5;// 音频
	private static final int VIDEO = 6;// 视频
	private static final int INTRODUCE = 7;// 简介
	private static final int SHENFEN = 8;// 身份
	private static final int ZONGZHI = 9;// 目标
	private static final int ADVANTAGE = 10;// 优势
	private static final int DISADVANTAGE = 11;// 劣势
	private static final int PROFIT = 12;// 盈利模式
	private static final int WISH = 13;// 愿景
	public static final int NONE = 0;
	/**
	 * Logo request codes: camera capture, gallery pick and crop result. The camera and gallery
	 * results both go to startPhotoZoom, which starts the crop with PHOTORESULT.
	 */
	public static final int PHOTOGRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESULT = 3;// 结果
	private ImageView my_touxiang_login, my_iv_fanhui;
	private Button diolog_picture, diolog_photo, diolog_cancel,
			shangchuan_baocun, shangchuan_tijiao;
	/**
	 * Shared by showPhotoDialog and showDialog, and each call replaces it. The listeners read the
	 * field when clicked, so they cancel whichever sheet was created last, and the PHOTOGRAPH
	 * result branch dismisses it as well.
	 */
	private Dialog dialog;
	/**
	 * Cropped logo bitmap from the PHOTORESULT branch. zipPhotoFile writes and recycles it, and
	 * publicProject(2) only tests it against null to decide whether anything changed.
	 */
	private Bitmap photo;
	private LinearLayout ll_public_introduce, ll_public_zongzhi,
			ll_public_advance, ll_public_disadvance, ll_public_profit,
			ll_public_wish;
	private RelativeLayout rl_public_audio, rl_public_video,
			rl_public_projectname, rl_public_industry, rl_public_shenfen;
	/**
	 * Holds whichever of the save-draft or warning dialogs was created last. The buttons inside
	 * both dismiss through this field.
	 */
	private AlertDialog alertDialog;
	private TextView tv_project_name, tv_project_introduce, tv_public_shenfen,
			tv_project_zongzhi, tv_project_disadvance, tv_public_advance,
			tv_project_profit, tv_project_wish, tv_public_industry, txtUploadVideo,
			txtUploadVoice, tv_project_zongzhi_bitian,
			tv_public_advance_xuantian, tv_project_disadvance_xuantian,
			tv_project_profit_xuantian, tv_project_wish_xuantian, tv_introduce_bitian,txtVideoPercent,txtVoicePercent;
	/**
	 * Values returned by the field editors in onActivityResult. They stay null until an editor
	 * returns, which publicProject(2) relies on to detect a form with no changes.
	 */
	private String project_name, project_introduce, project_industry,
			project_wish, getProject_zongzhi, public_advantage,
			public_disadvantage, getProject_profit, shenfen;
	private AlertDialog.Builder builder;
	private UserInfor userInfor;
	private String introducex, shenfenx, zongzhix, disadvantagex,
			advantagex, profitx, wishx, projectId, namex, video, voice, logo, industryCategoryId;
	/**
	 * mp3 holds the upload key of the recorded audio and mp4 the local path of the converted
	 * video. publicProject(2) only checks whether either is non-null.
	 */
	private String mp3,mp4;
	/**
	 * Progress bars whose width the upload progress handler sets to width times the fraction sent.
	 */
	private TextView viewUploadVideo,viewUploadVoice;
	/**
	 * Screen width in pixels, read in findById. It is the full length of both progress bars, so
	 * with width 1080 a half-sent file gives a 540-pixel bar.
	 */
	private int width = 0;
	
	/**
	 * Industry id chosen in the category popup. Zero means none, and publicProject then falls back
	 * to projectBean.industryCategoryId.
	 */
	int categoryId;
	private int judge = 0;
	PreViewUtils preViewUtils;
	/**
	 * Used for every ImageLoader call into the logo view. It caches in memory and on disk, decodes
	 * as RGB_565 (two bytes per pixel instead of four for ARGB_8888), honours EXIF orientation and
	 * clears the view before each load.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.cacheInMemory(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true).resetViewBeforeLoading(true)
			.cacheOnDisc(true).build();
	
	
	/**
	 * Upload responses keyed "1" for logo, "2" for video and "3" for audio. A later upload of the
	 * same kind replaces the entry, and publicProject sends each present entry in place of the
	 * project's existing media URL.
	 */
	public Map<String, JSONObject> mapResponse = new HashMap<String, JSONObject>();//有数据更新，只需要push回调的key就可以了
	/**
	 * Maps each upload key to its kind, "1", "2" or "3". The progress handler looks the key up
	 * here so that it moves only the bar of that kind.
	 */
	public Map<String,String>  mapUrl = new HashMap<String,String>();
	/**
	 * Busy flags, raised in uploadFileQiniu and cleared by its completion handler whether the
	 * upload succeeds or fails. onClick refuses another pick of the same kind while one is set.
	 */
	public boolean isHeadUpload  = false;
	public boolean isVideoUpload = false;
	public boolean isVoiceUpload = false;
	/**
	 * Set by a successful video or audio upload and never cleared in this class, so a later failed
	 * upload of the same kind leaves it true.
	 */
	public boolean isVideoFinish = false;
	public boolean isVoiceFinish = false;
	/**
	 * Set to true when publicProject sends its request, and back to false when that request fails
	 * or errors.
	 */
	public boolean flag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// findById must run first because setData and setClickEvent use the views it looks up.
		// initPreView builds the category popup before any click can open it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_publicproject);
		findById();
		setData();
		setClickEvent();
		initPreView();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the save-draft dialog, whose buttons either finish without saving or save
		// through publicProject(2).
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			showSaveDraftBox();
		}
		return false;
	}
	public void initPreView() {

		// Only the category callbacks do anything. A chosen category stores its id in categoryId
		// and shows its text, and the empty callback resets categoryId to 0 and clears the text.
		preViewUtils = new PreViewUtils(CIHomePublic.this, new PreViewUtils.onPreViewListener() {
			@Override
			public void onPreviewBack(String time, String age) {

			}

			@Override
			public void onPreviewBack(String countryId, String provinceId, String cityId,
					String options) {

			}

			@Override
			public void onPreviewBack(String optionsStr, int categoryId, int type) {
				CIHomePublic.this.categoryId = categoryId;
				tv_public_industry.setText(optionsStr);
			}

			@Override
			public void onPreviewBackEmpty(int type) {
				CIHomePublic.this.categoryId = 0;
				tv_public_industry.setText("");
			}
		}, new PreViewUtils.onCancleListener() {
			@Override
			public void cancel() {

			}
		});
	}

	/**
	 * Fills the form from projectBean when editing. Each text field is shown and its placeholder
	 * hidden only when the bean's value is non-empty; otherwise the state set in findById stays,
	 * with the value hidden and the placeholder visible.
	 */
	private void setData()
	{

		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null)
		{
			judge = bundle.getInt("judge");
			projectBean = (ProjectDetailBean) bundle
					.getSerializable("projectBean");
			System.out.println(projectBean.toString());
			if (!TextUtils.isEmpty(projectBean.name))
			{
				tv_project_name.setText(projectBean.name);
			}
			projectId = projectBean.projectId;
			namex = projectBean.name;
			if (!TextUtils.isEmpty(projectBean.desc))
			{
				tv_project_introduce.setVisibility(View.VISIBLE);
				tv_introduce_bitian.setVisibility(View.GONE);
				tv_project_introduce.setText(projectBean.desc);
			}
			introducex = projectBean.desc;
			// The id string is parsed with Integer.valueOf and looked up in
			// InformationStoreUtils.categoryhashMap. On a miss the text loaded from the "hangye"
			// preference in findById stays.
			if (!TextUtils.isEmpty(projectBean.industryCategoryId))
			{
				String hangye = InformationStoreUtils.categoryhashMap.get(Integer.valueOf(projectBean.industryCategoryId));
				if (hangye != null)
				{
					tv_public_industry.setText(hangye);
				}
			}
			
			industryCategoryId = projectBean.industryCategoryId;
			if (!TextUtils.isEmpty(projectBean.role))
			{
				tv_public_shenfen.setVisibility(View.VISIBLE);
				tv_public_shenfen.setText(projectBean.role);
			}
			
			if (!TextUtils.isEmpty(projectBean.purpose))
			{
				tv_project_zongzhi.setVisibility(View.VISIBLE);
				tv_project_zongzhi_bitian.setVisibility(View.GONE);
				tv_project_zongzhi.setText(projectBean.purpose);
			}
			
			// painspot fills the advance view, benefit the disadvance view and advantage the
			// profit view. publicProject sends those views back under the same keys, so both
			// mappings must change together.
			if (!TextUtils.isEmpty(projectBean.painspot))
			{
				tv_public_advance.setVisibility(View.VISIBLE);
				tv_public_advance_xuantian.setVisibility(View.GONE);
				tv_public_advance.setText(projectBean.painspot);
			}
			if (!TextUtils.isEmpty(projectBean.benefit))
			{
				tv_project_disadvance.setVisibility(View.VISIBLE);
				tv_project_disadvance_xuantian.setVisibility(View.GONE);
				tv_project_disadvance.setText(projectBean.benefit);
			}
			if (!TextUtils.isEmpty(projectBean.advantage))
			{
				tv_project_profit.setVisibility(View.VISIBLE);
				tv_project_profit_xuantian.setVisibility(View.GONE);
				tv_project_profit.setText(projectBean.advantage);
			}
			if (!TextUtils.isEmpty(projectBean.vision))
			{
				tv_project_wish.setVisibility(View.VISIBLE);
				tv_project_wish_xuantian.setVisibility(View.GONE);
				tv_project_wish.setText(projectBean.vision);
			}
			// With no logo URL the default drawable is shown, because the options reset the view
			// before any load.
			if (!TextUtils.isEmpty(projectBean.logo))
			{
				ImageLoader.getInstance().displayImage(projectBean.logo, my_touxiang_login, options);
			}
			else
			{
				my_touxiang_login.setImageResource(R.drawable.morentouxiang);
			}
			// These keep the loaded project's values; publicProject reads its media URLs from
			// projectBean itself rather than from these copies.
			wishx = projectBean.vision;
			video = projectBean.video;
			voice = projectBean.voice;
			logo = projectBean.logo;
			
		}
	}

	/**
	 * Looks up every view and records the screen width. Each editable text view starts hidden with
	 * its placeholder shown, and setData and onActivityResult swap the two when a value is
	 * non-empty.
	 */
	private void findById()
	{
		width = getWindowManager().getDefaultDisplay().getWidth();
		txtUploadVideo = (TextView)findViewById(R.id.txtUploadVideo);
		txtUploadVoice = (TextView)findViewById(R.id.txtUploadVoice);
		
		viewUploadVideo = (TextView)findViewById(R.id.viewUploadVideo);
		viewUploadVoice = (TextView)findViewById(R.id.viewUploadVoice);
		
		rl_public_audio = (RelativeLayout) findViewById(R.id.rl_public_audio);
		rl_public_video = (RelativeLayout) findViewById(R.id.rl_public_video);
		
		my_touxiang_login = (ImageView) findViewById(R.id.my_touxiang_login); // 头像
		my_iv_fanhui = (ImageView) findViewById(R.id.my_iv_fanhui);// 返回
		shangchuan_baocun = (Button) findViewById(R.id.shangchuan_baocun);
		shangchuan_tijiao = (Button) findViewById(R.id.shangchuan_tijiao);
		txtVideoPercent = (TextView) findViewById(R.id.txtVideoPercent);
		txtVoicePercent = (TextView) findViewById(R.id.txtVoicePercent);
		/** 添加项目名称 */
		rl_public_projectname = (RelativeLayout) findViewById(R.id.rl_public_projectname);
		tv_project_name = (TextView) findViewById(R.id.tv_project_name);
		/** 添加行业 */
		rl_public_industry = (RelativeLayout) findViewById(R.id.rl_public_industry);
		tv_public_industry = (TextView) findViewById(R.id.tv_public_industry);
		
		// 获取行业
		project_industry = CISPUtlis.getString(getApplicationContext(),
				"hangye", "");
		// The industry text saved under the "hangye" preference is shown first; setData may
		// replace it with the name of the loaded project's category.
		if (!TextUtils.isEmpty(project_industry))
			tv_public_industry.setText(project_industry);
		/** 添加简介 */
		ll_public_introduce = (LinearLayout) findViewById(R.id.ll_public_introduce);
		tv_project_introduce = (TextView) findViewById(R.id.tv_project_introduce);
		tv_introduce_bitian = (TextView)findViewById(R.id.tv_introduce_bitian);
		tv_project_introduce.setVisibility(View.GONE);

		rl_public_shenfen = (RelativeLayout) findViewById(R.id.rl_public_shenfen);
		tv_public_shenfen = (TextView) findViewById(R.id.tv_public_shenfen);

		/** 添加初期目标 */
		ll_public_zongzhi = (LinearLayout) findViewById(R.id.ll_public_zongzhi);
		tv_project_zongzhi = (TextView) findViewById(R.id.tv_project_zongzhi);
		tv_project_zongzhi_bitian = (TextView)findViewById(R.id.tv_project_zongzhi_bitian);
		tv_project_zongzhi.setVisibility(View.GONE);
		/** 添加项目优势 */
		ll_public_advance = (LinearLayout) findViewById(R.id.ll_public_advance);
		tv_public_advance = (TextView) findViewById(R.id.tv_public_advance);
		tv_public_advance_xuantian = (TextView)findViewById(R.id.tv_public_advance_xuantian);
		tv_public_advance.setVisibility(View.GONE);
		/** 添加项目劣势 */
		ll_public_disadvance = (LinearLayout) findViewById(R.id.ll_public_disadvance);
		tv_project_disadvance = (TextView) findViewById(R.id.tv_project_disadvance);
		tv_project_disadvance_xuantian = (TextView)findViewById(R.id.tv_project_disadvance_xuantian);
		tv_project_disadvance.setVisibility(View.GONE);
		/** 添加项目愿景 */
		ll_public_wish = (LinearLayout) findViewById(R.id.ll_public_wish);
		tv_project_wish = (TextView) findViewById(R.id.tv_project_wish);
		tv_project_wish_xuantian = (TextView)findViewById(R.id.tv_project_wish_xuantian); 
		tv_project_wish.setVisibility(View.GONE);
		/** 添加项目盈利模式 */
		ll_public_profit = (LinearLayout) findViewById(R.id.ll_public_profit);
		tv_project_profit = (TextView) findViewById(R.id.tv_project_profit);
		tv_project_profit_xuantian = (TextView)findViewById(R.id.tv_project_profit_xuantian);
		tv_project_profit.setVisibility(View.GONE);
	}

	/**
	 * Every clickable view uses this activity as its listener, so all taps go through the single
	 * onClick switch.
	 */
	private void setClickEvent()
	{
		my_iv_fanhui.setOnClickListener(this);
		shangchuan_baocun.setOnClickListener(this);
		shangchuan_tijiao.setOnClickListener(this);
		/** 添加项目名字 */
		rl_public_projectname.setOnClickListener(this);
		/** 添加行业 */
		rl_public_industry.setOnClickListener(this);
		/** 添加简介 */
		ll_public_introduce.setOnClickListener(this);

		/** 添加用户标签 */
		rl_public_shenfen.setOnClickListener(this);
		/** 添加项目劣势 */
		ll_public_disadvance.setOnClickListener(this);
		/** 添加初期目标 */
		ll_public_zongzhi.setOnClickListener(this);
		/** 添加项目优势 */
		ll_public_advance.setOnClickListener(this);
		/** 添加盈利模式 */
		ll_public_profit.setOnClickListener(this);
		/** 添加愿景 */
		ll_public_wish.setOnClickListener(this);

		my_touxiang_login.setOnClickListener(this);
		rl_public_video.setOnClickListener(this);
		rl_public_audio.setOnClickListener(this);
	}

	/**
	 * Makes a cover image for a converted video on a background thread: it grabs a frame near the
	 * two-second mark, writes it as a JPEG at quality 80 into the ImageLoader disk cache, then on
	 * the main thread uploads it as the logo (type 1) and shows it.
	 */
	public void createVideoCover(final String dataPath)
	{
		if (imagePath == null)
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					MediaMetadataRetriever retriever = new MediaMetadataRetriever();
					retriever.setDataSource(dataPath);
					String time = retriever
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
					int s = Integer.valueOf(time) / 1000; // 视频时长，秒
					int per = 24; // 每秒帧数
					int totalFrame = s * per; // 总帧数
					int frame = totalFrame;
					// The timestamped name is hashed by Md5FileNameGenerator to form the cache
					// file name, so each cover gets a new file.
					String name = "zuobao" + System.currentTimeMillis();
					Md5FileNameGenerator md5 = new Md5FileNameGenerator();
					String filenameenc = md5.generate(name);

					// This local imagePath shadows the field. The field is only set after the file
					// is written, so a failed write leaves the guard in createVideoCover open for the
					// next video.
					String imagePath = ImageLoader.getInstance().getDiskCache().getDirectory().getAbsolutePath()+ "/" + filenameenc;					

					// The time is in microseconds, so 2 * 1000 * 1000 is two seconds.
					// OPTION_CLOSEST_SYNC takes the nearest sync frame, which can sit somewhat
					// before or after that point.
					final Bitmap bitmap = retriever.getFrameAtTime(
							2 * 1000 * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC); // 缩略图
					String path = imagePath;
					try
					{
						// The retriever is released once the frame is taken, since the bitmap no
						// longer depends on it.
						retriever.release();
						FileOutputStream fos = new FileOutputStream(path);
						// The inner finally closes the stream even when compress throws, and the
						// outer catch then prints the error, so nothing is shown or uploaded.
						try
						{
							bitmap.compress(CompressFormat.JPEG, 80, fos);
						}
						finally
						{
							fos.close();
						}
						bitmap.recycle();
						// The upload key is a fresh timestamp name, separate from the hashed file
						// name on disk.
						fileName = System.currentTimeMillis()+".jpg";
						CIHomePublic.this.imagePath = path;
						
						
						
						
						// Views and the upload request are handled on the main looper, because
						// views may only be changed from that thread.
						new Handler(Looper.getMainLooper()).post(new Runnable()
						{
							@Override
							public void run()
							{
								/**更新封面*/
								requestUploadToken(1,fileName,imagePath);
								ImageLoader.getInstance().displayImage(
										"file://" + imagePath,
										my_touxiang_login, options);
							}
						});
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Bottom sheet with two video sources. The gallery chooser returns under
	 * RESULT_ACTIVITY_SELECT_VIDEO and the file picker under MATERIAL_FILEPICK_CODE, and both
	 * results go to VideoMp4Activity for conversion.
	 */
	private void showPhotoDialog()
	{

		View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog,
				null);
		diolog_picture = (Button) view.findViewById(R.id.diolog_picture);
		diolog_photo = (Button) view.findViewById(R.id.diolog_photo);
		diolog_cancel = (Button) view.findViewById(R.id.diolog_cancel);
		// The second button is relabelled because this sheet uses it to open the file-system
		// picker instead of the camera.
		diolog_photo.setText("文件夹");
		diolog_picture.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				// With a limit of 1 the chooser's "list" result normally holds a single path.
				MediaChooser.setSelectionLimit(1);// 选择上限数
				MediaChooser.setVideoSize(100); // 视频提示大小
				Intent intent = new Intent(CIHomePublic.this,
						BucketHomeFragmentActivity.class);
				startActivityForResult(intent, RESULT_ACTIVITY_SELECT_VIDEO);
				
				dialog.cancel();
			}
		});
		diolog_cancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.cancel();
			}
		});

		diolog_photo.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The filter is case-sensitive: "clip.mp4" matches but "CLIP.MP4" does not, so
				// files with upper-case extensions are not offered.
				new MaterialFilePicker()
						.withActivity(CIHomePublic.this)
						.withRequestCode(MATERIAL_FILEPICK_CODE)
						.withFilter(
								Pattern.compile("^.+\\.(mp4|mov|mkv|avi)$"))
						.withFilterDirectories(false).withHiddenFiles(true)
						.start();

				dialog.cancel();
			}
		});
		System.out.println("------------------------------"
				+ CIApplication.getSaveUserInfor());
		// The sheet spans the full width and its y offset is the display height, which places it
		// at the bottom of the screen; a tap outside cancels it.
		dialog = new Dialog(this, R.style.MyDialogEmpty);
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public void onClick(View v)
	{
		// The back arrow is tested before the switch and has no case there, so after the draft
		// dialog opens the switch falls to default.
		if (v.getId() == R.id.my_iv_fanhui)
		{
			showSaveDraftBox();
		}
		switch (v.getId())
		{
			// A logo tap is refused while a logo upload is running, so two uploads cannot race
			// over mapResponse "1".
			case R.id.my_touxiang_login:
				if(isHeadUpload){
					Utility.showToast(getApplicationContext(), "上传头像中", Toast.LENGTH_SHORT);
				}else{
					showDialog();
				}
				break;
			case R.id.rl_public_video:// 视频
				if(isVideoUpload){
					Utility.showToast(getApplicationContext(), "上传视频中", Toast.LENGTH_SHORT);
				}else{
					showPhotoDialog();// 选取本地视频
				}
				break;
			// The recorder returns the path of its MP3 under "file", handled by the AUDIO_MP3_CODE
			// branch.
			case R.id.rl_public_audio:
				if(isVoiceUpload){
					Utility.showToast(getApplicationContext(), "上传音频中", Toast.LENGTH_SHORT);
				}else{
					Intent intent = new Intent(CIHomePublic.this,
							RecordMp3Activity.class);
					startActivityForResult(intent, AUDIO_MP3_CODE);// 录制音频
				}
				break;
			/** 添加项目名字 */
			case R.id.rl_public_projectname:
				Intent intent = new Intent(getApplicationContext(),CIPublicName.class);
				intent.putExtra("name", tv_project_name.getText().toString());
				// Each editor is started with its own PUBLIC_ request code, which the branches in
				// onActivityResult match. Each editor receives the current text under "name".
				startActivityForResult(intent, CIPublicName.PUBLIC_NAME);
				break;
			/** 添加行业 */
			case R.id.rl_public_industry:
				// The industry has no editor activity; the popup reports back through the
				// listeners set up in initPreView.
				preViewUtils.showCategoryPop();
				break;
			/** 添加简介 */
			case R.id.ll_public_introduce:
				startActivityForResult(new Intent(getApplicationContext(),
						CIPublicIntroduce.class).putExtra("name", tv_project_introduce.getText()
						.toString()), CIPublicIntroduce.PUBLIC_INTRODUCE);// 简介
				break;
			/** 添加用户标签 */
			case R.id.rl_public_shenfen:
				startActivityForResult(new Intent(getApplicationContext(),
						CIPublicShenfen.class).putExtra("name", tv_public_shenfen.getText()
						.toString()), CIPublicShenfen.PUBLIC_SHENFEN);// 身份
				break;
			/** 添加初期目标 */
			case R.id.ll_public_zongzhi:
				startActivityForResult(
						new Intent(getApplicationContext(), CIPublicZongzhi.class).putExtra("name", tv_project_zongzhi
								.getText().toString()), CIPublicZongzhi.PUBLIC_ZONGZHI);// 目标
				break;
			/** 添加项目优势 */
			case R.id.ll_public_advance:
				startActivityForResult(
						new Intent(getApplicationContext(), CIPublicAdvantage.class).putExtra("name", tv_public_advance
								.getText().toString()), CIPublicAdvantage.PUBLIC_ADVANTAGE);// 优势
				break;
			/** 添加项目劣势 */
			case R.id.ll_public_disadvance:
				System.out.println("aaaaaaaaaaaaaaaaaaaaaaaa");
				startActivityForResult(
						new Intent(getApplicationContext(), CIPublicdisAdvantage.class).putExtra("name",tv_project_disadvance
								.getText().toString()), CIPublicdisAdvantage.PUBLIC_DISADVANTAGE);// 劣势
				break;
			/** 添加盈利模式 */
			case R.id.ll_public_profit:
				startActivityForResult(new Intent(getApplicationContext(), CIPublicProfit.class).putExtra("name", tv_project_profit
						.getText().toString()), CIPublicProfit.PUBLIC_PROFIT);// 盈利模式
				break;
			/** 添加愿景 */
			case R.id.ll_public_wish:
				startActivityForResult(
						new Intent(getApplicationContext(), CIPublicWish.class).putExtra("name", tv_project_wish
								.getText().toString()), CIPublicWish.PUBLIC_WISH);// 愿景
				break;
			/* 修改的时候,保存仅保存 */
			case R.id.shangchuan_baocun:
				
				// Saving waits for running video and audio uploads, but a running logo upload does
				// not block it, so the save may go out without the new logo response.
				if(isVideoUpload){
					Utility.showToast(getApplicationContext(), "上传视频中", Toast.LENGTH_SHORT);
				}else if(isVoiceUpload){
					Utility.showToast(getApplicationContext(), "上传音频中", Toast.LENGTH_SHORT);
				}else{
					publicProject(2);
				}
				break;
			/** 提交项目 */
			case R.id.shangchuan_tijiao:
				// Publishing needs at least one finished audio or video upload and no upload of
				// either kind in progress; publicProject(1) then checks the required text fields.
				if(!isVoiceFinish&&!isVideoFinish){
					ToastUtil.showToast(getApplication(), "请上传音频或视频");
				}else{
					if(isVideoUpload){
						Utility.showToast(getApplicationContext(), "上传视频中", Toast.LENGTH_SHORT);
					}else if(isVoiceUpload){
						Utility.showToast(getApplicationContext(), "上传音频中", Toast.LENGTH_SHORT);
					}else{
						publicProject(1);	
					}
				}
				
				break;
			default:
				break;
		}
	}

	/**
	 * Cancel finishes the screen without saving. Ok saves a draft through publicProject(2), which
	 * finishes the screen only when the server accepts it.
	 */
	private void showSaveDraftBox()
	{
		builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setCancelable(true);
		View view = View.inflate(getApplicationContext(), R.layout.dialog_save_draftbox, null);
		TextView txtCancle = (TextView) view.findViewById(R.id.txtCancle);
		TextView txtOk = (TextView) view.findViewById(R.id.txtOk);
		txtCancle.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				alertDialog.dismiss();
				finish();
			}
		});
		txtOk.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				alertDialog.dismiss();
				publicProject(2);
			}
		});
		builder.setView(view);
		alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * Shown by publicProject when publishing with a required field empty; its single button only
	 * closes it, leaving the form as it is.
	 */
	private void showWarnDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setCancelable(true);
		View view = View.inflate(getApplicationContext(),R.layout.submit_project_dialog, null);
		TextView tv_canle_dialog = (TextView) view.findViewById(R.id.tv_canle_dialog);
		tv_canle_dialog.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// The warning dialog reuses the alertDialog field shared with showSaveDraftBox.
				alertDialog.dismiss();
			}
		});
		builder.setView(view);
		alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Bottom sheet with two logo sources: the gallery returns under PHOTOZOOM and the camera under
	 * PHOTOGRAPH. Both lead to the crop screen started by startPhotoZoom.
	 */
	private void showDialog()
	{
		View view = getLayoutInflater().inflate(R.layout.home_public_logo, null);
		diolog_picture = (Button) view.findViewById(R.id.diolog_picture);
		diolog_photo = (Button) view.findViewById(R.id.diolog_photo);
		diolog_cancel = (Button) view.findViewById(R.id.diolog_cancel);

		diolog_cancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.cancel();
			}
		});
		diolog_picture.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// ACTION_GET_CONTENT with an image type lets any installed picker return one image
				// URI.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
				startActivityForResult(intent, PHOTOZOOM);
				dialog.cancel();
			}
		});
		diolog_photo.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes to temp.jpg on external storage. The PHOTOGRAPH branch reads
				// that same path and also dismisses this dialog, which this click leaves open.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"temp.jpg")));
				startActivityForResult(intent, PHOTOGRAPH);
			}
		});
		dialog = new Dialog(this, R.style.MyDialogEmpty);
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT,	LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The audio key is a timestamp plus ".mp3" and is kept in mp3; the file itself is read
		// from the recorder's path.
		if (AUDIO_MP3_CODE == requestCode && resultCode == RESULT_OK)// 获取录制自生成的mp3
		{
			String file = data.getStringExtra("file");
			String filename = System.currentTimeMillis()+ ".mp3";
			mp3 = filename;
			/**更新音频*/
			requestUploadToken(3,filename,file);

		}
		else if (VIDEO_COMPRESSIONRESULT == requestCode && resultCode == RESULT_OK)// 获取转格式视频结果
		{
			// Unlike mp3, mp4 keeps the local path of the converted file rather than its upload
			// key.
			String file = data.getStringExtra("file");
			String filename = System.currentTimeMillis()+ ".mp4";
			mp4 = file;
			// The converted file gets a cover from createVideoCover, then its upload is requested under
			// a fresh millisecond-timestamp key ending in .mp4.
			createVideoCover(file);
			/**更新视频*/
			requestUploadToken(2,filename,file);
		}
		else if (MATERIAL_FILEPICK_CODE == requestCode && resultCode == RESULT_OK && data != null)// 原装选取本地文件目录
		{
			// The picked path goes to VideoMp4Activity under "File", and its converted result
			// comes back under VIDEO_COMPRESSIONRESULT.
			String filePath = data.getStringExtra("result_file_path");
			Intent i = new Intent(this,VideoMp4Activity.class); // 转格式文件
			i.putExtra("File", filePath);
			startActivityForResult(i, VIDEO_COMPRESSIONRESULT);
		}
		else if (RESULT_ACTIVITY_SELECT_VIDEO == requestCode && resultCode == RESULT_OK && data != null)// 选取媒体结果
		{
			
			// Each path in "list" starts its own conversion, so choosing several videos would
			// start several conversions and uploads.
			ArrayList<String> array = data
					.getStringArrayListExtra("list");
			for (int i = 0; i < array.size(); i++)
			{
				Intent intent = new Intent(this, VideoMp4Activity.class); // 转格式文件
				intent.putExtra("File", array.get(i));
				startActivityForResult(intent, VIDEO_COMPRESSIONRESULT);
			}

		}
		else if (requestCode == CIPublicName.PUBLIC_NAME && resultCode == RESULT_OK)
		{
			// The name editor's result is shown but not checked for emptiness; publicProject trims
			// the view's text and treats an empty name as missing when publishing.
			project_name = data.getStringExtra("publicName");
			tv_project_name.setText(project_name);
		}
		else if (requestCode == CIPublicIntroduce.PUBLIC_INTRODUCE && resultCode == RESULT_OK)
		{
			project_introduce = data.getStringExtra("publicIntroduce");
			tv_project_introduce.setText(project_introduce);
			// A null or empty result hides the value and shows the placeholder again; the goal,
			// advantage, disadvantage, profit and wish branches below follow the same rule.
			if (project_introduce != null && project_introduce.length() > 0)
			{
				tv_project_introduce.setVisibility(View.VISIBLE);
				tv_introduce_bitian.setVisibility(View.GONE);
			}
			else 
			{
				tv_project_introduce.setVisibility(View.GONE);
				tv_introduce_bitian.setVisibility(View.VISIBLE);
			}
			
		}
		else if (requestCode == CIPublicShenfen.PUBLIC_SHENFEN && resultCode == RESULT_OK)
		{
			// The shenfen value is also stored in preferences under "shenfen", even when it is
			// empty.
			shenfen = data.getStringExtra("publicShenfen");
			tv_public_shenfen.setText(shenfen);
			CISPUtlis.putString(getApplicationContext(), "shenfen", shenfen);
		}
		else if (requestCode == CIPublicZongzhi.PUBLIC_ZONGZHI && resultCode == RESULT_OK)
		{
			getProject_zongzhi = data.getStringExtra("publicZongzhi");
			tv_project_zongzhi.setText(getProject_zongzhi);
			if (getProject_zongzhi != null && getProject_zongzhi.length() > 0)
			{
				tv_project_zongzhi.setVisibility(View.VISIBLE);
				tv_project_zongzhi_bitian.setVisibility(View.GONE);
			}
			else 
			{
				tv_project_zongzhi.setVisibility(View.GONE);
				tv_project_zongzhi_bitian.setVisibility(View.VISIBLE);
			}
			
		}
		else if (requestCode == CIPublicAdvantage.PUBLIC_ADVANTAGE && resultCode == RESULT_OK)
		{
			public_advantage = data.getStringExtra("publicAdvantage");
			tv_public_advance.setText(public_advantage);
			if (public_advantage != null && public_advantage.length() > 0)
			{
				tv_public_advance.setVisibility(View.VISIBLE);
				tv_public_advance_xuantian.setVisibility(View.GONE);
			}
			else 
			{
				tv_public_advance.setVisibility(View.GONE);
				tv_public_advance_xuantian.setVisibility(View.VISIBLE);
			}
			
		}
		else if (requestCode == CIPublicdisAdvantage.PUBLIC_DISADVANTAGE && resultCode == RESULT_OK)
		{
			public_disadvantage = data.getStringExtra("publicDisadvantage");
			tv_project_disadvance.setText(public_disadvantage);
			if (public_disadvantage != null && public_disadvantage.length() > 0)
			{
				tv_project_disadvance.setVisibility(View.VISIBLE);
				tv_project_disadvance_xuantian.setVisibility(View.GONE);
			}
			else 
			{
				tv_project_disadvance.setVisibility(View.GONE);
				tv_project_disadvance_xuantian.setVisibility(View.VISIBLE);
			}
			
		}
		else if (requestCode == CIPublicProfit.PUBLIC_PROFIT && resultCode == RESULT_OK)
		{
			getProject_profit = data.getStringExtra("publicProfit");
			tv_project_profit.setText(getProject_profit);
			if (getProject_profit != null && getProject_profit.length() > 0)
			{
				tv_project_profit.setVisibility(View.VISIBLE);
				tv_project_profit_xuantian.setVisibility(View.GONE);
			}
			else 
			{
				tv_project_profit.setVisibility(View.GONE);
				tv_project_profit_xuantian.setVisibility(View.VISIBLE);
			}
			
		}
		else if (requestCode == CIPublicWish.PUBLIC_WISH && resultCode == RESULT_OK)
		{
			project_wish = data.getStringExtra("publicWish");
			tv_project_wish.setText(project_wish);
			if (project_wish != null && project_wish.length() > 0)
			{
				tv_project_wish.setVisibility(View.VISIBLE);
				tv_project_wish_xuantian.setVisibility(View.GONE);
				// The wish is stored in preferences under "project_wish" only when it is
				// non-empty.
				CISPUtlis.putString(getApplicationContext(), "project_wish", project_wish);
			}
			else 
			{
				tv_project_wish_xuantian.setVisibility(View.VISIBLE);
				tv_project_wish.setVisibility(View.GONE);
			}
			
		}
		else if (requestCode == AUDIO && resultCode == RESULT_OK)
		{
			ToastUtil.showToast(getApplicationContext(), "音频播放 de地址");
		}
		else if (requestCode == VIDEO && resultCode == RESULT_OK)
		{
			ToastUtil.showToast(getApplicationContext(), "视频de地址");
		}
		else if (requestCode == PHOTOGRAPH && resultCode == RESULT_OK)
		{
			// Reads the same temp.jpg on external storage that the camera intent in showDialog was
			// told to write.
			File picture = new File(Environment.getExternalStorageDirectory()+ "/temp.jpg");
			startPhotoZoom(Uri.fromFile(picture));
			dialog.dismiss();
		}
		else if (requestCode == PHOTOZOOM && resultCode == RESULT_OK)
		{
			// The gallery URI is passed straight to the crop screen.
			startPhotoZoom(data.getData());// 读取相册缩放图片
		}
		else if (requestCode == PHOTORESULT && resultCode == RESULT_OK)
		{
			// The crop screen returns the bitmap in the "data" extra; if there are no extras,
			// nothing changes.
			Bundle extras = data.getExtras();
			if (extras != null)
			{
				// The bitmap is shown at once, then zipPhotoFile writes it to disk and starts its
				// upload.
				photo = extras.getParcelable("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(CompressFormat.JPEG, 75, stream);
				my_touxiang_login.setImageBitmap(photo);
				zipPhotoFile(); // 上传之前把图片缓存到本地
			}
		}
		// super is called after the branches for every result, so results this activity does not
		// match still reach the base class.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Writes the cropped logo as a JPEG at quality 90 into the ImageLoader disk cache, shows it
	 * from that file and uploads it as type 1. A failed write is printed, yet the display and
	 * upload are still attempted with the same path.
	 */
	public void zipPhotoFile() {
		fileName = System.currentTimeMillis()+".jpg";
		// The file goes to the ImageLoader disk cache directory under a millisecond-timestamp
		// name, which is also the upload key. Setting imagePath here stops createVideoCover from
		// overwriting the chosen logo.
		imagePath = ImageLoader.getInstance().getDiskCache().getDirectory().getAbsolutePath()+ "/" + fileName;
		try {
			FileOutputStream out = new FileOutputStream(imagePath);
			photo.compress(CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			// The bitmap is recycled once written; the field keeps its reference, which
			// publicProject(2) only compares with null.
			photo.recycle();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		ImageLoader.getInstance().displayImage("file://"+imagePath, my_touxiang_login, options);
		/**上传头像*/
		requestUploadToken(1,fileName,imagePath);
	}
	/**
	 * Asks the server for one upload token and hands each returned token to uploadFileQiniu with
	 * the same kind, key and local path. For type 2 the request carries fileDescs
	 * [{"seq":2,"ext":"mp4"}]; a type other than 1 to 3 sends an empty object.
	 */
	public void requestUploadToken(final int type,final String filename,final String data){

		ApiParams mApiParams = new ApiParams();
		
		JSONArray array = new JSONArray();
		
		JSONObject obj = new JSONObject();
		
		if (type == 1) {
			try {
				obj.put("seq", 1);
				obj.put("ext", "jpg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if (type == 2) {
			try {
				obj.put("seq", 2);
				obj.put("ext", "mp4");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(type == 3){
			try {
				obj.put("seq", 3);
				obj.put("ext", "mp3");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The array holds exactly one descriptor, so the server is expected to return one token.
		array.put(obj);
		mApiParams.with("fileDescs", array);
		
		addRequest(new Listener<String>() {

			@Override
			public void onResponse(String response) {
				// ResponseData decides success. The raw text is parsed again as a JSONObject to
				// reach the "uploadTokens" array, and a missing array or token uploads nothing.
				ResponseData mResponseData = ResponseData.parseJson(response);
				if (mResponseData.ResultOK) {
					try {
						JSONObject mJsonObject = new JSONObject(response);
						if(!mJsonObject.isNull("uploadTokens")){
							JSONArray m = mJsonObject.getJSONArray("uploadTokens");
							for (int i = 0; i < m.length(); i++) {
								JSONObject json = m.getJSONObject(i);
								if(!json.isNull("token")){
									uploadFileQiniu(json.getString("token"),type,filename,data);
								}
							
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					// When the token request fails nothing is uploaded. The busy flags stay as
					// they were, because only uploadFileQiniu raises them.
					Utility.showToast(CIHomePublic.this.getApplicationContext(), mResponseData.Message, Toast.LENGTH_SHORT);
				}
			}
			
			@Override
			public void onLoadingTotal(int current, int total) {
				
			}
			
			@Override
			public void onError(String error) {
				// A failed request is only shown as a toast; no upload starts and no busy flag
				// changes.
				Utility.showToast(CIHomePublic.this.getApplicationContext(), error, Toast.LENGTH_SHORT);
			}
		}, "/Upload/Token", mApiParams);
	}
	
	/**
	 * Uploads the file at the local path data to storage under key fileName. The busy flag for the
	 * kind and the key's entry in mapUrl are set before put, so the progress handler can recognise
	 * the key as soon as callbacks start.
	 */
	public void uploadFileQiniu(String token, final int type, String fileName,String data){
		
		// A new UploadManager is made for every upload, so concurrent uploads of different kinds
		// do not share one.
		UploadManager uploadManager = NetUtils.newUploadManager();
		
		if (type == 1) {//头像
			isHeadUpload = true;
			mapUrl.put(fileName, "1");
		
		}else if(type == 2){//视频
			isVideoUpload = true;
			mapUrl.put(fileName, "2");
		
		}else if (type == 3) {//语音
			isVoiceUpload = true;
			mapUrl.put(fileName, "3");
		}
		
		// The key given to put is passed back to both the completion and the progress handlers.
		uploadManager.put(data,fileName,token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info,	JSONObject response) {
				// On success the busy flag is cleared and the server's JSON is stored in
				// mapResponse for publicProject. Video and audio also mark themselves finished and
				// update their labels.
				if (info.isOK()) {
					if (type == 1) {//上传图片
						isHeadUpload = false;
						mapResponse.put("1", response);
						mapUrl.put(key, "1");
					}else if(type == 2){//上传视频
						isVideoUpload = false;
						mapResponse.put("2", response);
						mapUrl.put(key, "2");
						txtVideoPercent.setText("上传视频完成");
						// isVideoFinish and isVoiceFinish are only set here. Publishing therefore
						// needs an audio or video upload finished in this screen; media already on
						// projectBean does not count.
						isVideoFinish = true;
					}else if (type == 3) {//上传语音
						isVoiceUpload = false;
						mapResponse.put("3", response);
						mapUrl.put(key, "3");
						txtVoicePercent.setText("上传音频完成");
						isVoiceFinish = true;
					}
				}else {
					// On failure only the busy flag is cleared; any earlier mapResponse entry of
					// the same kind stays. A failed logo upload shows no message.
					if (type == 1) {//上传图片
						isHeadUpload = false;
					}else if(type == 2){//上传视频
						isVideoUpload = false;
						Utility.showToast(CIHomePublic.this, "上传错误", Toast.LENGTH_SHORT);
					}else if (type == 3) {//上传语音
						isVoiceUpload = false;
						Utility.showToast(CIHomePublic.this, "上传错误", Toast.LENGTH_SHORT);
					}
				}
			}
		}, new UploadOptions(null, null, false,new UpProgressHandler(){
            // percent runs from 0 to 1. With width 1080 and percent 0.42 the video bar becomes
            // (int)453.6 = 453 pixels wide and the label shows 42%.
            public void progress(String key, double percent) {
            	// Both the key's kind in mapUrl and the captured type must match. The logo has no
            	// bar, so its progress is ignored.
            	if (mapUrl.get(key)!=null&&mapUrl.get(key).equals("2") && type == 2) {
            		viewUploadVideo.setLayoutParams(new RelativeLayout.LayoutParams((int)(width*percent), viewUploadVideo.getLayoutParams().height));
            		// The label switches to the finished text only when the truncated percentage
            		// is exactly 100; the completion handler sets that text again on success.
            		int a = (int)(percent*100);
            		if (a != 100) {
            			txtVideoPercent.setText("上传视频中"+a+"%");
					}else {
						txtVideoPercent.setText("上传视频完成");
					}
				}
            	
            	// Same handling as the video branch, using the audio bar and label.
            	if (mapUrl.get(key)!=null&&mapUrl.get(key).equals("3") && type == 3) {
            		viewUploadVoice.setLayoutParams(new RelativeLayout.LayoutParams((int)(width*percent), viewUploadVoice.getLayoutParams().height));
            		int a = (int)(percent*100);
            		if (a != 100) {
            			txtVoicePercent.setText("上传音频中"+a+"%");
					}else {
						// At 100% the audio bar is set to the full width directly, not computed
						// from width*percent.
						viewUploadVoice.setLayoutParams(new RelativeLayout.LayoutParams(width, viewUploadVoice.getLayoutParams().height));
						txtVoicePercent.setText("上传音频完成");
					}
				}
            }
            
        }, null) );
	}
	
	/**
	 * Sends an image URI from either logo source to the system crop screen with a 1:1 aspect ratio
	 * and a 64 by 64 output; the bitmap comes back under PHOTORESULT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 64);
		intent.putExtra("outputY", 64);
		// return-data makes the crop screen put the bitmap in the "data" extra, which the
		// PHOTORESULT branch reads. The 64x64 output keeps that bitmap small enough to travel in
		// the result intent.
		intent.putExtra("return-data", true);
		// The result goes to the PHOTORESULT branch, which reads the bitmap and calls
		// zipPhotoFile.
		startActivityForResult(intent, PHOTORESULT);
	}

	private void update()
	{
		String token = CISPUtlis.getString(getApplicationContext(), "getToken",
				"");
		System.out.println("-----7878");
		final RequestQueue requestQueue = Volley
				.newRequestQueue(getApplicationContext());
		PublicJson publicJson = new PublicJson();

		namex = CISPUtlis.getString(getApplicationContext(), "project_name", "");
		introducex = CISPUtlis.getString(getApplicationContext(), "project_introduce", "");
		shenfenx = CISPUtlis.getString(getApplicationContext(), "shenfen", "");
		zongzhix = CISPUtlis.getString(getApplicationContext(), "getProject_zongzhi", "");
		disadvantagex = CISPUtlis.getString(getApplicationContext(), "public_disadvantage", "");
		profitx = CISPUtlis.getString(getApplicationContext(), "getProject_profit", "");
		advantagex = CISPUtlis.getString(getApplicationContext(), "public_advantage", "");
		wishx = CISPUtlis.getString(getApplicationContext(), "project_wish", "");

		publicJson.update(token, projectId, namex, video, voice, logo,
				introducex, industryCategoryId, shenfenx, zongzhix,
				disadvantagex, profitx, advantagex, wishx);

		JSONObject jsonObject = null;
		try
		{
			jsonObject = new JSONObject(publicJson.toString());
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		final JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
				Method.POST, NetUtils.getURL() + "/Project/Update",
				jsonObject,	new Listener<JSONObject>()
				{
					@Override
					public void onResponse(JSONObject response)
					{
						try
						{

							String token = response.getString("token");
							CISPUtlis.putString(getApplicationContext(),
									"getToken", token);
							if (response.getInt("code")== 200)
							{
								ToastUtil.showToast(CIHomePublic.this, "更新成功");
								startActivity(new Intent(getApplicationContext(), CIHomeActivity.class));
								finish();
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}

					@Override
					public void onLoadingTotal(int loadingCount, int totalCount) {

					}

					@Override
					public void onError(String errMsg) {

					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						error.printStackTrace();
						ToastUtil.showToast(getApplicationContext(), "更新失败了");
					}
				});
		requestQueue.add(jsonRequest);
	}

	/**
	 * Sends the form to the server. type 1 publishes and type 2 saves: 1 with no projectBean uses
	 * /Project/CreatePublish, 1 with one /Project/UpdatePublish, 2 with none /Project/Create, and
	 * 2 with one /Project/Update. Any other type leaves serviceName empty.
	 */
	private void publicProject(final int type) {

		String serviceName = "";
		if (type == 1) {
			if (projectBean == null) {
				serviceName = "/Project/CreatePublish";
			}else {
				serviceName = "/Project/UpdatePublish";
			}
		}else if (type == 2) {
			if (projectBean == null) {
				serviceName = "/Project/Create";
			}else {
				serviceName = "/Project/Update";
			}
		}
		
		ApiParams mApiParams = new ApiParams();
		// projectId is added only when editing, which is how the update endpoints know which
		// project to change.
		if (projectBean != null) { //修改
			mApiParams.with("projectId", projectBean.projectId);
		}
		// For each medium a fresh upload response in mapResponse is sent as its ReturnBody;
		// otherwise the URL already on projectBean is sent; otherwise nothing is sent for it.
		if( mapResponse.get("1") != null && !mapResponse.get("1").equals("") ){//修改,图片
			mApiParams.with("logoReturnBody", mapResponse.get("1"));
		}else if(projectBean != null &&	projectBean.logo != null){//存在数据,没有新增图片
			mApiParams.with("logo", projectBean.logo);
		}
		if( mapResponse.get("2") != null && !mapResponse.get("2").equals("")){//修改,视频
			mApiParams.with("videoReturnBody", mapResponse.get("2"));
		}else if(projectBean != null  &&	projectBean.video != null){//存在数据,没有新增视频
			mApiParams.with("video", projectBean.video);
		}
		if( mapResponse.get("3") != null && !mapResponse.get("3").equals("")){//修改,音频
			mApiParams.with("voiceReturnBody", mapResponse.get("3"));
		}else if(projectBean != null  &&	projectBean.voice != null){//存在数据,没有新增音频
			mApiParams.with("voice", projectBean.voice);
		}
		
		// The text is read back from the views rather than the editor fields, so values loaded by
		// setData count as filled.
		String project_name = tv_project_name.getText().toString().trim();
		String project_introduce = tv_project_introduce.getText().toString().trim();
		String public_shenfen = tv_public_shenfen.getText().toString().trim();
		// The popup choice wins over the stored one. With categoryId 0 and
		// projectBean.industryCategoryId "12" the value is "12"; with neither it stays null.
		String project_industry = null;
		if (categoryId != 0) {
			project_industry = (categoryId)+"";
		}else if (projectBean != null && projectBean.industryCategoryId != null) {
			project_industry = (projectBean.industryCategoryId);
		}
		
		
		String project_shenfen = tv_public_shenfen.getText().toString().trim();
		String project_zongzhi = tv_project_zongzhi.getText().toString().trim();
		String project_advance = tv_public_advance.getText().toString().trim();
		String project_disadvance = tv_project_disadvance.getText().toString().trim();
		String project_profit = tv_project_profit.getText().toString().trim();
		String project_wish = tv_project_wish.getText().toString().trim();
		// The four required fields are name, introduction, industry and shenfen, and they are
		// checked only when publishing. A draft save goes ahead with blanks, and a failed publish
		// check shows the warning dialog without sending anything.
		if(((project_name == null || project_name.equals(""))
				||
		(project_introduce == null || project_introduce.equals(""))
				||
		(project_industry == null|| project_industry.equals(""))								
				||
		(public_shenfen == null|| public_shenfen.equals("")))
				&& (
				
				type == 1
					)
					
				)
		{
			showWarnDialog();
		}else {
			
			
			flag = true;

			
			// Name, description and industry are added whatever their value, so a draft can send
			// empty text or a null industry. The optional fields below are added only when
			// non-empty.
			mApiParams.with("name", project_name);//项目名称
			mApiParams.with("desc", project_introduce);//项目介绍
			mApiParams.with("industryCategoryId", project_industry);//行业
			if (project_shenfen != null && !project_shenfen.equals("")) {//身份
				mApiParams.with("role", project_shenfen);
			}
			if (project_zongzhi != null && !project_zongzhi.equals("")) {//宗旨
				mApiParams.with("purpose", project_zongzhi);
			}
			// The key mapping mirrors setData: the advance view goes back as painspot, profit as
			// advantage and disadvance as benefit.
			if (project_advance != null && !project_advance.equals("")) {//优势
				mApiParams.with("painspot", project_advance);
			}
			if (project_profit != null && !project_profit.equals("")) {//盈利模式
				mApiParams.with("advantage", project_profit);
			}
			if (project_disadvance != null && !project_disadvance.equals("")) {//劣势
				mApiParams.with("benefit", project_disadvance);
			}
			if (project_wish != null && !project_wish.equals("")) {
				mApiParams.with("vision", project_wish);//愿景
			}
				
			System.out.println("--------------------"+project_name);
			
			// Publishing also needs the logged-in user's mobile, name and nick to be non-null.
			// This is checked after the form, so a complete form with an incomplete profile gets a
			// toast instead of the dialog.
			userInfor = CIApplication.getLoginUserInfor();
			if (type == 1) {//发布项目
				if (userInfor.mobile == null || userInfor.name == null || userInfor.nick == null) {
					ToastUtil.showToast(getApplication(), "请完善个人资料");
					return;
				}
			}else if (type == 2) {//保存项目
				System.out.println("--------------------"+mp3+"--==="+mp4);
				// A save is refused when no editor has returned a value, no audio or video has
				// been converted or recorded and no logo has been cropped in this session. Values
				// loaded by setData do not count as changes.
				if (mp3 == null && mp4 == null && this.project_name == null && this.project_introduce == null && shenfen == null && getProject_zongzhi == null && public_advantage == null && public_disadvantage == null && getProject_profit == null && this.project_wish == null && photo == null)
				{
					ToastUtil.showToast(getApplicationContext(), "无法保存项目，内容无变动");
					return;
				}
			}
			
			// On success the toast depends on type and on whether this was a new project; then
			// RESULT_SAVE is set and the screen closes. Failure and error reset flag and show a
			// toast, leaving the form open.
			addRequest(new Listener<String>() {
				
				@Override
				public void onResponse(String response) {
					
					ResponseData data = ResponseData.parseJson(response);
					// ResponseData.parseJson decides success from the raw response text, the same
					// way as in requestUploadToken.
					if (data.ResultOK) {
						if (type == 1) {
							if (projectBean == null) {
								Utility.showToast(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT);
							}else {
								Utility.showToast(getApplicationContext(), "更新成功", Toast.LENGTH_SHORT);
							}
						}else if (type == 2) {
							if (projectBean == null) {
								Utility.showToast(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT);
							}else {
								Utility.showToast(getApplicationContext(), "更新成功", Toast.LENGTH_SHORT);
							}
						}
						Intent intent = new Intent();
						CIHomePublic.this.setResult(RESULT_SAVE, intent);
						
						finish();
						
					}else {
						// The form keeps its values, so the user can press save or publish again.
						flag = false;
						Utility.showToast(getApplicationContext(), "发布失败", Toast.LENGTH_SHORT);
					}
				}
				
				@Override
				public void onLoadingTotal(int current, int total) {
					
				}
				
				@Override
				public void onError(String error) {
					flag = false;
					Utility.showToast(getApplicationContext(), error, Toast.LENGTH_SHORT);
				}
			}, serviceName, mApiParams);
		}
	}
}
