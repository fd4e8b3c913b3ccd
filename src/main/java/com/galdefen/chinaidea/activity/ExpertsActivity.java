/*
 * Screen where the logged-in user fills in and submits an application to become an expert.
 * requestData loads the user's record from /User/Expert/Detail into mExpert, which ExpertsAdapter
 * renders; taps come back through the adapter callbacks, which open editor screens, pickers or
 * photo flows whose results are written into mExpert in onActivityResult. Submitting validates the
 * fields, asks /Upload/Token for one token per pending image, uploads the avatar and then each new
 * cert file one at a time with the Qiniu UploadManager, and only then posts /User/Expert/Apply.
 * The review flags gate every edit, and the shared create dialog is closed from several network
 * callbacks.
 */
package com.galdefen.chinaidea.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.VolleyManager.ApiParams;
import com.galdefen.chinaidea.adapter.ExpertsAdapter;
import com.galdefen.chinaidea.base.CIApplication;
import com.galdefen.chinaidea.bean.Cert;
import com.galdefen.chinaidea.bean.Expert;
import com.galdefen.chinaidea.bean.ExpertCert;
import com.galdefen.chinaidea.bean.ExpertWork;
import com.galdefen.chinaidea.bean.Gender;
import com.galdefen.chinaidea.bean.UserInfor;
import com.galdefen.chinaidea.dialog.ItemDialog;
import com.galdefen.chinaidea.utils.InformationStoreUtils;
import com.galdefen.chinaidea.utils.NetUtils;
import com.galdefen.chinaidea.utils.utils.PreViewUtils;
import com.galdefen.chinaidea.utils.utils.ResponseData;
import com.galdefen.chinaidea.utils.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertsActivity extends BaseActivity implements ExpertsAdapter.OnBackItemExpertsAdpater {
	
	/**
	 * Request codes passed to startActivityForResult for the text editor screen; each is matched
	 * by its own branch in onActivityResult.
	 */
	public static final int RESULT_CODE_NAME =1001;
	public static final int RESULT_CODE_GENDER =1002;
	public static final int RESULT_CODE_CITY =1003;
	public static final int RESULT_CODE_COMPANY =1004;
	public static final int RESULT_CODE_WORK =1005;
	public static final int RESULT_CODE_DESC =1006;
	/**
	 * Request code for PhotoFileActivity, which edits the images of one cert and returns it under
	 * the "data" extra.
	 */
	public static final int RESULT_EXPERT_CODE =1096;
	private LinearLayoutManager mLinearLayoutManager;
	private RecyclerView mRecycleView;
	private ExpertsAdapter mAdapter;
	/**
	 * The one model the screen edits. requestData replaces it with the server copy, and
	 * initViewData then builds a new adapter because the current adapter was constructed with the
	 * previous object.
	 */
	private Expert mExpert;
	private UserInfor mUserInfor;
	private PreViewUtils mPreViewUtils;
	private ExpertCert mHeadCert = new ExpertCert();
	/**
	 * Upload token for the avatar: the entry in the /Upload/Token reply whose seq equals the seq
	 * field.
	 */
	private String  token;
	/**
	 * Sequence number given to the avatar in the token request. It stays -1 until an avatar is
	 * included, and since file numbering starts at 1, -1 never matches a returned token.
	 */
	public  Integer seq=-1;
	/**
	 * Review state copied from the server record. reviewed together with reviewResult means the
	 * user is already an expert, and applied means a request is under review; every edit entry
	 * point checks them in that order and refuses with a toast.
	 */
	public  Boolean isapplied =false;
	public  Boolean isreviewed =false;
	public  Boolean isreviewResult =false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_experts);
		// initView must run before requestData, because the response callback replaces mExpert and
		// rebuilds the adapter on mRecycleView.
		initView();
		mUserInfor = CIApplication.getLoginUserInfor();
		requestData();
		initPreView();
	}
	private void initPreView() {
		
		// Zone picker opened by setTypeEdit(5). Only the country/province/city callback acts: it
		// writes the three ids into mExpert and into the cached login user, which is saved back
		// through CIApplication.setUserInfor.
		mPreViewUtils =new PreViewUtils(ExpertsActivity.this,new PreViewUtils.onPreViewListener() {
			@Override
			public void onPreviewBackEmpty(int type) {
				
			}
			
			@Override
			public void onPreviewBack(String name, String value) {
			  
			}
			
			@Override
			public void onPreviewBack(String countryId, String provinceId,
					String cityId, String name) {
				mExpert.provinceId=provinceId;
				mExpert.cityId =cityId;
				mExpert.countryId=countryId;
				mUserInfor.cityId=cityId;
				mUserInfor.provinceId=provinceId;
				mUserInfor.countryId=countryId;
				CIApplication.setUserInfor(mUserInfor);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onPreviewBack(String name, int categoryId, int type) {
				
			}
		}, "-", new PreViewUtils.onCancleListener(){

			@Override
			public void cancel() {
			}});
		
	}
	private void initView() {
		mLinearLayoutManager =new LinearLayoutManager(this);
		mRecycleView =  (RecyclerView) findViewById(R.id.recycleView);
		mRecycleView.setLayoutManager(mLinearLayoutManager);
		mExpert =new Expert();
		mAdapter =new ExpertsAdapter(this,mExpert);
		mRecycleView.setAdapter(mAdapter);
		
	}
    /**
     * Returns the cert to hand to PhotoFileActivity for a catalog entry. It looks for an existing
     * cert with the same certTypeId and refreshes its name, desc and count from the catalog (tips
     * become desc, minImageCount becomes count). When none is found it builds a fresh ExpertCert
     * that is not added to mExpert.certs; setCertExpert adds it when the photo screen returns.
     */
    public ExpertCert searchCert(Cert mCert){
  	  ExpertCert mExpertCert = null;
  	  for (int i = 0; i < mExpert.certs.size(); i++) {
			if(mExpert.certs.get(i).certTypeId.equals(mCert.certTypeId)){
				mExpertCert = mExpert.certs.get(i);
				mExpertCert.name=mCert.certTypeName;
				mExpertCert.desc=mCert.tips;
				mExpertCert.count=mCert.minImageCount;
				break;
			}
		}
  	  if(mExpertCert==null){
   			  mExpertCert= new ExpertCert();
   			  mExpertCert.certTypeId=mCert.certTypeId;
   			  mExpertCert.name=mCert.certTypeName;
   			  mExpertCert.desc=mCert.tips;
			  mExpertCert.count=mCert.minImageCount;
  	  }
  	return mExpertCert;
    }
	@Override
	public void showCert() {
		// Same gate as the other entry points: already an expert, then under review, otherwise
		// open the chooser.
		if(isreviewed&&isreviewResult){
			Utility.showToast(getApplicationContext(), "你已成为专家", Toast.LENGTH_SHORT);
		}else if(isapplied){
			Utility.showToast(getApplicationContext(), "正在审核中", Toast.LENGTH_SHORT);
		}else{
			// Cert types come from the locally stored catalog. The dialog lists names in catalog
			// order, so the clicked position indexes straight back into array.
			final ArrayList<Cert> array = Cert.parseJsonArray(InformationStoreUtils.getCert());
			ArrayList<String> arrayList = new ArrayList<String>();
			for (int i = 0; i < array.size(); i++) {
				arrayList.add(array.get(i).certTypeName);
			}
			ItemDialog certDialog =new ItemDialog(this, "选择证件照", arrayList, new ItemDialog.OnSeclectItemDialog(){
				@Override
				public void onItem(int position) {
					Intent intent =new Intent(ExpertsActivity.this,PhotoFileActivity.class);
					Cert mCert = array.get(position);
					intent.putExtra("data", searchCert(mCert));
					startActivityForResult(intent, RESULT_EXPERT_CODE);
				}});
			Window window = certDialog.getWindow();
			certDialog.show();
		    window.setWindowAnimations(R.style.dialog_voice_style); //添加动画
			// Layout and gravity are applied after show(): full display width minus 0dp, anchored
			// to the bottom.
			certDialog.getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth() - Utility.dip2px(this, 0),ViewGroup.LayoutParams.WRAP_CONTENT);
			certDialog.getWindow().setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
		}
	
	}

	@Override
	public void showHead() {
		if(isreviewed&&isreviewResult){
			Utility.showToast(getApplicationContext(), "您已经是专家", Toast.LENGTH_SHORT);
		}else if(isapplied){
			Utility.showToast(getApplicationContext(), "正在审核中", Toast.LENGTH_SHORT);
		}else{
			showPhotoDialog();
		}	
	}
 
	/**
	 * Merges a cert returned by PhotoFileActivity. A cert with the same certTypeId has both lists
	 * replaced: images holds remote URLs already on the server, and imagesFile holds new local
	 * files still to upload. An unknown type is appended. onActivityResult refreshes the adapter
	 * afterwards in both cases.
	 */
	public void setCertExpert(ExpertCert mExpertCert) {
		boolean isNew =true;
		for (int i = 0; i < mExpert.certs.size(); i++) {
			if(mExpert.certs.get(i).certTypeId.equals(mExpertCert.certTypeId)){
				isNew =false;
				mExpert.certs.get(i).imagesFile.clear();
				mExpert.certs.get(i).images.clear();
				mExpert.certs.get(i).imagesFile.addAll(mExpertCert.imagesFile);
				mExpert.certs.get(i).images.addAll(mExpertCert.images);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
		if(isNew){
			mExpert.certs.add(mExpertCert);
		}
	}
	String imagePath ;
	private File picture ;
	private Bitmap photo ;
	private Dialog dialog;
	private AlertDialog create1;
	private Button diolog_picture,diolog_photo,diolog_cancel;
	 /**
	  * Avatar flow: PHOTOGRAPH (camera) and PHOTOZOOM (gallery) both lead to the crop request
	  * PHOTORESULT, whose bitmap goes to zipPhotoFile.
	  */
	 public static final int PHOTOGRAPH = 1;// 拍照
	 public static final int PHOTORESULT = 3;// 结果
	 public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * 剪切图片
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX,aspectY 是宽高的比例，这里设置正方形
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 64);
		intent.putExtra("outputY", 64);
		// return-data puts the 64x64 cropped bitmap itself into the result extras under "data".
		intent.putExtra("return-data", true);
		// Under PHOTORESULT the result arrives in the crop branch of
		// onActivityResult.
		startActivityForResult(intent, PHOTORESULT);
		
	}
	public static final int PHOTOZOOM = 2; // 相册
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each editor branch reads the "desc" extra, the same key setTypeEdit uses to send the
		// current value. Results that are not RESULT_OK change nothing.
		if(requestCode==RESULT_CODE_NAME&&resultCode==RESULT_OK){
			mExpert.name=data.getStringExtra("desc");
			mAdapter.notifyDataSetChanged();
		}else if(requestCode==RESULT_CODE_COMPANY&&resultCode==RESULT_OK){
			// working is never null here once requestData has run, since a missing working is
			// replaced with an empty ExpertWork there.
			mExpert.working.company=data.getStringExtra("desc");
			mAdapter.notifyDataSetChanged();
		}else if(requestCode==RESULT_CODE_WORK&&resultCode==RESULT_OK){
			mExpert.working.title=data.getStringExtra("desc");
			mAdapter.notifyDataSetChanged();
		}else if(requestCode==RESULT_CODE_DESC&&resultCode==RESULT_OK){
			mExpert.descs=data.getStringExtra("desc");
			mAdapter.notifyDataSetChanged();
        }else if(requestCode==RESULT_EXPERT_CODE&&resultCode==RESULT_OK){
            // A null Intent leaves the certs unchanged.
            if(data!=null){
    		  setCertExpert((ExpertCert) data.getSerializableExtra("data"));
    			mAdapter.notifyDataSetChanged();
            }
        }else if (requestCode == PHOTOGRAPH&&resultCode==RESULT_OK) {
			// 设置文件保存路径这里放在跟目录下
			picture = new File(Environment.getExternalStorageDirectory()+ "/temp.jpg");
			startPhotoZoom(Uri.fromFile(picture));
		} else if (requestCode==PHOTOZOOM&&resultCode==RESULT_OK) {
			startPhotoZoom(data.getData());
		} else if (requestCode==PHOTORESULT&&resultCode==RESULT_OK) {
			// The crop result carries the bitmap in its extras; without extras the avatar stays as
			// it was.
			Bundle extras = data.getExtras();
			if (extras != null) {
				photo = extras.getParcelable("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
				zipPhotoFile();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	String fileName;
	public void zipPhotoFile() {
		fileName = System.currentTimeMillis() + ".jpg";
		imagePath = ImageLoader.getInstance().getDiskCache().getDirectory().getAbsolutePath() + "/" + fileName;
		FileOutputStream out;
		try {
			out = new FileOutputStream(imagePath);
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			// After recycle the bitmap must not be drawn again; the next crop result supplies a
			// new one.
			photo.recycle();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mExpert.avatar="file://"+imagePath;
		filehead = System.currentTimeMillis() + ".jpg";
		mAdapter.notifyDataSetChanged();
	}
	private String filehead;
	public void initViewData() {
		mAdapter =new ExpertsAdapter(this,mExpert);
		mRecycleView.setAdapter(mAdapter);
	}
	/**
	 * Loads the user's expert record by uid. On success it replaces mExpert, normalises it and
	 * rebuilds the adapter; on a failed result it toasts the server message and the blank Expert
	 * from initView stays in place.
	 */
	public   void  requestData(){
		ApiParams mApiParams =new ApiParams();
		mApiParams.with("uid", ""+CIApplication.getLoginUserInfor().uid);
		addRequest(new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				ResponseData mResponseData = ResponseData.parseJson(json);
				if(mResponseData.ResultOK){
					try {
						  Expert expert =Expert.parseJson(new JSONObject(json).getString("expert"));
						  if(expert!=null){
							  mExpert=expert;
							  if(mExpert.certs == null ){
								  mExpert.certs=new ArrayList<ExpertCert>();
							  }else{
									// Fills in each server cert's count, name and desc from the
									// stored catalog by matching certTypeId, since the server
									// record holds only type ids and images.
									final ArrayList<Cert> array = Cert.parseJsonArray(InformationStoreUtils.getCert());
									for (int i = 0; i < array.size(); i++) {
										for (int j = 0; j < mExpert.certs.size(); j++) {
											if(array.get(i).certTypeId.equals(mExpert.certs.get(j).certTypeId)){
												mExpert.certs.get(j).count=array.get(i).minImageCount;
												mExpert.certs.get(j).name=array.get(i).certTypeName;
												mExpert.certs.get(j).desc=array.get(i).tips;
											}
										}
									
										
									}
								  
							  }
							 
							
							  if(mExpert.working==null){
								  mExpert.working=new ExpertWork();
							  }
							  isapplied = mExpert.applied;
							  isreviewed=mExpert.reviewed;
							  isreviewResult=mExpert.reviewResult;
							    // Dialogs may stack: a failure cause opens one dialog and applied
							    // opens another. Both are stored in create, so the later one is
							    // the dialog that create.dismiss() closes.
							    if(mExpert.reviewFailureCause!=null&&mExpert.reviewFailureCause.length()>0){
							    	showErrorMessageDialog();
							    }
							  if(isapplied){
								  showDialog("您已提交申请，请耐心等待审核中");	
							  }
							   // An accepted reviewer closes whatever dialog create holds at that
							   // point.
							   if(isreviewed&&isreviewResult&&create!=null){
									  create.dismiss(); 
								   }
							  initViewData();
						  }  
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					   Utility.showToast(getApplicationContext(), mResponseData.Message, Toast.LENGTH_SHORT);
				}
			}
			@Override
			public void onLoadingTotal(int progress, int total) {}
			@Override
			public void onError(String error) {
			
				Utility.showToast(getApplicationContext(), error, Toast.LENGTH_SHORT);
			}
		}, "/User/Expert/Detail", mApiParams);
	}
	@Override
	public void setTypeEdit(int type) {
		if(isreviewed&&isreviewResult){
			Utility.showToast(getApplicationContext(), "你已成为专家", Toast.LENGTH_SHORT);
		}else if(isapplied){
			Utility.showToast(getApplicationContext(), "正在审核中", Toast.LENGTH_SHORT);
		}else{
			if(type==0){
				Intent intent =new Intent(this,EditeActivity.class);
				intent.putExtra("title", "真实姓名");
				intent.putExtra("hint", "请输入真实姓名");
				intent.putExtra("leng", 10);
				intent.putExtra("desc", mExpert.name);
				startActivityForResult(intent, RESULT_CODE_NAME);
			}else if(type==1){
				Intent intent =new Intent(this,EditeActivity.class);
				intent.putExtra("title", "职位");
				intent.putExtra("hint", "请输入职位");
				intent.putExtra("leng", 10);
				intent.putExtra("desc", mExpert.working.title);
				startActivityForResult(intent, RESULT_CODE_WORK);
			}else if(type==2){
				Intent intent =new Intent(this,EditeActivity.class);
				intent.putExtra("title", "公司名称(学校)");
				intent.putExtra("hint", "请输入公司名称(学校)");
				intent.putExtra("leng", 10);
				intent.putExtra("desc", mExpert.working.company);
				startActivityForResult(intent, RESULT_CODE_COMPANY);
			}else if(type==3){
				Intent intent =new Intent(this,EditeActivity.class);
				intent.putExtra("title", "个人介绍");
				intent.putExtra("hint", "请输入个人介绍");
				intent.putExtra("leng", 200);
				intent.putExtra("desc", mExpert.descs);
				startActivityForResult(intent, RESULT_CODE_DESC);
			}else if(type == 4){
				openGenderDialog();
			}else if(type == 5){
				mPreViewUtils.showZonePop();
			}
		} 
	}
	/**
	 * Server reply for the avatar upload, sent later as avatarReturnBody.
	 */
	public JSONObject imageReturnBody;
	public void submitPhotoFiles() {
 		requestTokenUpload();
	}
		/**
		 * Upload cursor into mExpert.certs and that cert's imagesFile. It is shared between
		 * qiniuUploadFiles and its completion callback and must be reset to 0,0 before a new pass.
		 */
		int certIndex =0;
		int fileIndex=0;
	/**
	 * Uploads the new cert images one at a time, from file fileIndex of cert certIndex on. Each
	 * successful upload stores the server's return body on the file
	 * and calls this method again for the next one. Once the cursor passes the last cert, the
	 * apply request is sent. Callers reset both counters to 0 before the first call.
	 */
	public void qiniuUploadFiles() {
		if(certIndex<mExpert.certs.size()){
			// skip certs whose new image files are all uploaded (or that have none)
			while(fileIndex>=mExpert.certs.get(certIndex).imagesFile.size()){
				certIndex++;
				fileIndex=0;
				if(certIndex>=mExpert.certs.size()){
					requestSubmitService();
					return;
				}
			}
			ExpertCert.JsonBodyImage imageFile = mExpert.certs.get(certIndex).imagesFile.get(fileIndex);
			UploadManager uploadManager = NetUtils.newUploadManager();
			System.out.println(imageFile.fileName+"   path "+imageFile.filePath+" token "+imageFile.token);
			uploadManager.put(imageFile.filePath.replaceAll("file://",""), imageFile.fileName, imageFile.token,new UpCompletionHandler() {
						@Override
						public void complete(String key, ResponseInfo info,JSONObject response) {
									// The cursor advances only after a successful upload, so the
									// callback still indexes the file just sent. On failure the
									// open dialog is closed and the chain stops without sending
									// the application.
									if (info.isOK()) {
									    mExpert.certs.get(certIndex).imagesFile.get(fileIndex).imageReturnBody=response;
										fileIndex++;
										qiniuUploadFiles();
									} else if (create != null) {
										create.dismiss();
									}
							

						}
					}, new UploadOptions(null, null, false,
							new UpProgressHandler() {
								public void progress(String key, double percent) {
								}
							}, null));
		}else{
			requestSubmitService();
		}
		
	}
	/**
	 * Uploads the new avatar under the key filehead with the avatar token. On success it keeps the
	 * reply and starts the cert uploads from 0,0; on failure it only logs, and nothing further is
	 * uploaded or submitted.
	 */
	public void qiniuUploadFilesHead() {
					UploadManager uploadManager = NetUtils.newUploadManager();
					uploadManager.put(mExpert.avatar.replaceAll("file://", ""),filehead,token, new UpCompletionHandler() {
								@Override
								public void complete(String key,ResponseInfo info,JSONObject response) {
									if (info.isOK()) {
										imageReturnBody=response;
										certIndex=0;
										fileIndex=0;
										qiniuUploadFiles();
									} else {
										System.out.println("error  " + key
												+ info.error);
										
									}

								}
							}, new UploadOptions(null, null, false,
									new UpProgressHandler() {
										public void progress(String key,
												double percent) {
										}
									}, null));
		
	}
	public void uploadSouse() {
	}

	/**
	 * Numbers every pending cert file from 1, in cert order, and stores that number on the file;
	 * the avatar, if new, takes the next number as seq. Example: cert A with 2 files, cert B with
	 * 1 and a new avatar give files 1, 2, 3 and avatar seq 4, so fileDescs lists seq 1 to 4 with
	 * ext jpg. With nothing pending, the application is sent directly.
	 */
	public void requestTokenUpload() {
		int index=1;
		JSONArray jsonArray =new JSONArray();
		boolean hasNewFiles = false;
		for (int i = 0; i < mExpert.certs.size(); i++) {
			for (int j = 0; j < mExpert.certs.get(i).imagesFile.size(); j++) {
				hasNewFiles =true;
				mExpert.certs.get(i).imagesFile.get(j).index=index;
				JSONObject jsonObject =new JSONObject();
				try {
					jsonObject.put("seq", index);
					jsonObject.put("ext", "jpg");
					jsonArray.put(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				index++;
			}
		}
		if(filehead!=null&&filehead.length()>0){
			hasNewFiles=true;
			seq =index;
			JSONObject jsonObject =new JSONObject();
			try {
				jsonObject.put("seq", seq);
				jsonObject.put("ext", "jpg");
				jsonArray.put(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(!hasNewFiles){
			System.out.println("dddd");
			requestSubmitService();
		}else{
			ApiParams mApiParams =new ApiParams();
			mApiParams.with("fileDescs", jsonArray);
			addRequest(new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				ResponseData mResponseData = ResponseData.parseJson(json);
				if(mResponseData.ResultOK){
					try {
						JSONObject obj =new JSONObject(json);
						// Uploads start only when the reply contains uploadTokens.
						if(!obj.isNull("uploadTokens")){
							JSONArray tokens = obj.getJSONArray("uploadTokens");
							for (int i = 0; i < tokens.length(); i++) {
								JSONObject tokenReply = tokens.getJSONObject(i);
								if(!tokenReply.isNull("token")){
									System.out.println("token ++");
									int tokenSeq = tokenReply.getInt("seq");
									// A reply seq other than the avatar's is matched to the cert
									// file with that index. The search stops at the first match,
									// across both loops.
									if(tokenSeq!=seq){
										for (int c = 0; c < mExpert.certs.size(); c++) {
											boolean found =false;
										  for (int j = 0; j < mExpert.certs.get(c).imagesFile.size(); j++) {
											if(mExpert.certs.get(c).imagesFile.get(j).index==tokenSeq){
												found=true;
												mExpert.certs.get(c).imagesFile.get(j).token=tokenReply.getString("token");
												break;
											}
										  }
										  if(found){
											  break;
										  }
										}
									}else{
										token =tokenReply.getString("token");
									}
								}
								
							}
							// With a new avatar, its upload goes first and its callback starts the
							// cert chain; otherwise the cursor is reset here and the cert chain
							// starts at once.
							if(filehead!=null&&filehead.length()>0){
								qiniuUploadFilesHead();
							}else{
								fileIndex=0;
								certIndex=0;
								qiniuUploadFiles();
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
						
				}else{
					if(create!=null){
						create.dismiss();
					}
					Utility.showToast(getApplicationContext(), mResponseData.Message, Toast.LENGTH_SHORT);
				}
			}
			@Override
			public void onLoadingTotal(int progress, int total) {}
			@Override
			public void onError(String error) {
				if(create!=null){
					create.dismiss();
				}
				Utility.showToast(getApplicationContext(), error, Toast.LENGTH_SHORT);

			}
		}, "/Upload/Token", mApiParams);
		}
	}
	
	/**
	 * Shared dialog reference. showProgress and the message dialogs assign it, and network
	 * callbacks dismiss it, so it always refers to the most recently created one.
	 */
	AlertDialog create =null;
	/**
	 * Non-cancelable loading dialog that the upload and token failure paths close through create.
	 */
	private void showProgress() {
		AlertDialog.Builder builder =new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		builder.setCancelable(false);
		View view =View.inflate(getApplicationContext(), R.layout.submit_loding_dialog, null);
		builder.setView(view);
		 create = builder.create();
		create.show();
	}
	/**
	 * Failure dialog kept in create1 rather than create, so network callbacks that dismiss create
	 * do not close it.
	 */
	private void showHeadDialog() {
		AlertDialog.Builder builder =new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		builder.setCancelable(false);
		View view =View.inflate(getApplicationContext(), R.layout.submit_project_dialog, null);
		TextView txtTitle =(TextView) view.findViewById(R.id.txtTitle);
		txtTitle.setText("提交失败");
		TextView tv_canle_dialog =(TextView) view.findViewById(R.id.tv_canle_dialog);
		tv_canle_dialog.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				create1.dismiss();	
			}});	
		builder.setView(view);
		 create1 = builder.create();
		create1.show();
	}
	private void showErrorMessageDialog() {
		AlertDialog.Builder builder =new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		builder.setCancelable(false);
		View view =View.inflate(getApplicationContext(), R.layout.submit_project_dialog, null);
		TextView txtTitle =(TextView) view.findViewById(R.id.txtTitle);
		// The server's rejection reason is appended to the title text.
		txtTitle.setText("审核未通过"+mExpert.reviewFailureCause);
		TextView tv_canle_dialog =(TextView) view.findViewById(R.id.tv_canle_dialog);
		tv_canle_dialog.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				create.dismiss();
			}});	
		builder.setView(view);
		 create = builder.create();
		create.show();
	}
	/**
	 * Generic dialog with the layout's default title. requestExpertsSubmit uses it for every
	 * missing field without saying which one.
	 */
	private void showDialog() {
		AlertDialog.Builder builder =new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		builder.setCancelable(false);
		View view =View.inflate(getApplicationContext(), R.layout.submit_project_dialog, null);
		TextView tv_canle_dialog =(TextView) view.findViewById(R.id.tv_canle_dialog);
		tv_canle_dialog.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				create.dismiss();
			}});	
		builder.setView(view);
		 create = builder.create();
		create.show();
	}
	private void showErrorDialog() {
		AlertDialog.Builder builder =new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		builder.setCancelable(false);
		View view =View.inflate(getApplicationContext(), R.layout.submit_project_dialog, null);
		TextView txtTitle =(TextView) view.findViewById(R.id.txtTitle);
		txtTitle.setText("提交失败");
		TextView tv_canle_dialog =(TextView) view.findViewById(R.id.tv_canle_dialog);
		tv_canle_dialog.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				create.dismiss();
			}});	
		builder.setView(view);
		 create = builder.create();
		create.show();
	}
	private void showDialog(String message) {
		AlertDialog.Builder builder =new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		builder.setCancelable(false);
		View view =View.inflate(getApplicationContext(), R.layout.submit_project_dialog, null);
		TextView txtTitle =(TextView) view.findViewById(R.id.txtTitle);
		txtTitle.setText(message);
		TextView tv_canle_dialog =(TextView) view.findViewById(R.id.tv_canle_dialog);
		tv_canle_dialog.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				create.dismiss();
			}});	
		builder.setView(view);
		 create = builder.create();
		create.show();
	}
	@Override
	public void requestExpertsSubmit() {
		mAdapter.notifyDataSetChanged();
		if(isreviewed&&isreviewResult){
			Utility.showToast(getApplicationContext(), "你已成为专家", Toast.LENGTH_SHORT);
		}else if(isapplied){
			Utility.showToast(getApplicationContext(), "正在审核中", Toast.LENGTH_SHORT);
		}else if(mExpert.certs==null ||mExpert.certs.size()<=0){
			  showDialog();
	   	}else if(mExpert.name==null ||mExpert.name.length()<=0){
			  showDialog();
	   	}else if(mExpert.working==null ||mExpert.working.company==null||mExpert.working.company.length()<=0){
			  showDialog();
	   	}else if(mExpert.working==null ||mExpert.working.title==null||mExpert.working.title.length()<=0){
			  showDialog();
	   	}else if(mExpert.genderId==null ||mExpert.genderId.length()<=0){
			  showDialog();
	   	}else if(mExpert.countryId==null ||mExpert.countryId.length()<=0){
			  showDialog();
	   	}else if(mExpert.provinceId==null ||mExpert.provinceId.length()<=0){
			  showDialog();
	   	}else if(mExpert.cityId==null ||mExpert.cityId.length()<=0){
			  showDialog();
	   	}else{
	   		submitPhotoFiles();
	   	}
    }
	@Override
	public void itemPhoto(int position) {
		if(isreviewed&&isreviewResult){
			Utility.showToast(getApplicationContext(), "你已成为专家", Toast.LENGTH_SHORT);
		}else if(isapplied){
			Utility.showToast(getApplicationContext(), "正在审核中", Toast.LENGTH_SHORT);
		}else{
			final ArrayList<Cert> array = Cert.parseJsonArray(InformationStoreUtils.getCert());
			Cert mCert = null;
			for (int i = 0; i < array.size(); i++) {
				// Adapter rows are offset by 2 from certs, so position 3 edits certs[1]. If
				// several catalog entries share the type, the last one wins.
				if(array.get(i).certTypeId.equals(mExpert.certs.get(position-2).certTypeId)){
					mCert = array.get(i);
				}
			}
			Intent intent =new Intent(ExpertsActivity.this,PhotoFileActivity.class);
			intent.putExtra("data", searchCert(mCert));
			startActivityForResult(intent, RESULT_EXPERT_CODE);
		}
		
	}
   public void  requestSubmitService(){
		ApiParams mApiParams =new ApiParams();
		if(filehead!=null&&filehead.length()>0){
			mApiParams.with("avatarReturnBody", imageReturnBody);
		}else if(mExpert.avatar!=null&&mExpert.avatar.length()>0){
		    if(mExpert.avatar.contains("http://")){
				mApiParams.with("avatar", mExpert.avatar);
		    }
		}
		if(mExpert.name!=null&&mExpert.name.length()>0){
			mApiParams.with("name", mExpert.name);
		}
		if(mExpert.genderId!=null&&mExpert.genderId.length()>0){
			mApiParams.with("genderId", mExpert.genderId);
		}
		if(mExpert.countryId!=null&&mExpert.countryId.length()>0){
			mApiParams.with("countryId", mExpert.countryId);
		}
		if(mExpert.provinceId!=null&&mExpert.provinceId.length()>0){
			mApiParams.with("provinceId", mExpert.provinceId);
		}
		if(mExpert.cityId!=null&&mExpert.cityId.length()>0){
			mApiParams.with("cityId", mExpert.cityId);
		}
	    if(mExpert.working.workingId!=null&&mExpert.working.workingId.length()>0){
			mApiParams.with("workingId", mExpert.working.workingId);
		} 
		if(mExpert.working.company!=null&&mExpert.working.company.length()>0){
			mApiParams.with("company", mExpert.working.company);
		}
		if(mExpert.working.title!=null&&mExpert.working.title.length()>0){
			mApiParams.with("title", mExpert.working.title);
		}
		if(mExpert.descs!=null&&mExpert.descs.length()>0){
			mApiParams.with("descs", mExpert.descs);
		}
		// Each cert becomes {certTypeId, images}. images lists {imageUrl} for each remote URL
		// first, then {imageReturnBody} for each file uploaded in this pass. For example, one old
		// URL and one new file give two entries. certs is omitted when the list is empty.
		JSONArray jsonArray =new JSONArray();
		for (int i = 0; i < mExpert.certs.size(); i++) {
			JSONObject jsonObject =new JSONObject();
			JSONArray array =new JSONArray();
			try {
				jsonObject.put("certTypeId", mExpert.certs.get(i).certTypeId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			for (int j = 0; j < mExpert.certs.get(i).images.size(); j++) {
				JSONObject jsonObject1 = new JSONObject();
				try {
					jsonObject1.put("imageUrl", mExpert.certs.get(i).images.get(j));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				array.put(jsonObject1);
			}
			for (int c = 0; c < mExpert.certs.get(i).imagesFile.size(); c++) {
				JSONObject jsonObject1 = new JSONObject();
				try {
					jsonObject1.put("imageReturnBody", mExpert.certs.get(i).imagesFile.get(c).imageReturnBody);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				array.put(jsonObject1);
			}
			try {
				jsonObject.put("images", array);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonArray.put(jsonObject);
		}
		if(jsonArray.length()>0){
			mApiParams.with("certs", jsonArray);
		}
		addRequest(new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				ResponseData mResponseData = ResponseData.parseJson(json);
				// On success the screen closes; any other result shows the fixed avatar prompt
				// rather than the server message.
				if(mResponseData.ResultOK){
					 Utility.showToast(getApplicationContext(), "申请中，等待审核", Toast.LENGTH_SHORT);
					  finish();
				}else{
					Utility.showToast(getApplicationContext(), "请上传头像", Toast.LENGTH_SHORT);
				}
			}
			@Override
			public void onLoadingTotal(int progress, int total) {}
			@Override
			public void onError(String error) {
				Utility.showToast(getApplicationContext(), error, Toast.LENGTH_SHORT);
			}
		}, "/User/Expert/Apply", mApiParams);	
	}
	/**
	 * Gender choices come from the stored catalog in list order. A different choice is written to
	 * both mExpert and the cached login user, and the dialog is sized to the display width minus
	 * 40dp.
	 */
	private void openGenderDialog() {
		final ArrayList<Gender> array = Gender.parseJsonArray(InformationStoreUtils.getGender());
		ArrayList<String> arrayList = new ArrayList<String>();
		for (int i = 0; i < array.size(); i++) {
			arrayList.add(array.get(i).genderName);
		}
		ItemDialog genderDialog =new ItemDialog(this, "选择性别", arrayList, new ItemDialog.OnSeclectItemDialog(){
			@Override
			public void onItem(int position) {
				if(mExpert.genderId==null||!mExpert.genderId.equals(array.get(position).genderId)){
					mExpert.genderId=array.get(position).genderId;
					mUserInfor.genderId=array.get(position).genderId;
					CIApplication.setUserInfor(mUserInfor);
					mAdapter.notifyDataSetChanged();
				}
			}});
		genderDialog.show();
		genderDialog.getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth() - Utility.dip2px(this, 40),ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	/**
	 * Bottom sheet offering gallery, camera and cancel for the avatar. The gallery button requests
	 * any image with ACTION_GET_CONTENT under PHOTOZOOM; the camera button writes to temp.jpg at
	 * the external storage root under PHOTOGRAPH, the path onActivityResult reads back.
	 */
	private void showPhotoDialog() {
		View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
		diolog_picture = (Button) view.findViewById(R.id.diolog_picture);// 相册
		diolog_photo = (Button) view.findViewById(R.id.diolog_photo);// 拍照
		diolog_cancel = (Button) view.findViewById(R.id.diolog_cancel);// 取消
		diolog_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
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
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
				System.out.println("============="
						+ Environment.getExternalStorageDirectory());
				startActivityForResult(intent, PHOTOGRAPH);
			}
		});
		dialog = new Dialog(this, R.style.MyDialogEmpty);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle); // 添加动画
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// A y offset of the full display height, with MATCH_PARENT width, places the sheet at the
		// bottom edge; onWindowAttributesChanged applies these values.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

}
