/*
 * Shows one project's details fetched from /Project/Detail and lets the user like, collect and
 * share it, play its video or voice, and, when opened with judge 2, edit it. Every request goes
 * through addRequest with a ProjectListener, whose onOK writes the reply into the shared project
 * field and redraws the text; like, collect and share replies update only the counts. Clicks other
 * than back do nothing until the first detail reply has filled project, and finish reports the
 * latest counts back to the caller.
 */
package com.galdefen.chinaidea.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.Response;
import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.VolleyManager.ApiParams;
import com.galdefen.chinaidea.bean.ProjectDetailBean;
import com.galdefen.chinaidea.share.UmengShare;
import com.galdefen.chinaidea.utils.InformationStoreUtils;
import com.galdefen.chinaidea.utils.picconfig.CIPicUtility;
import com.galdefen.chinaidea.utils.utils.ResponseData;
import com.galdefen.chinaidea.utils.utils.Utility;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 项目详情: the project of "projectId" from /Project/Detail, with like, collect and share. A draft of
 * my own (judge 2) can be edited in CIHomePublic. The screen always answers result 13 with
 * likeCount, likePosition (the "position" extra), shareCount and hasThumb.
 */
public class CIProjectXiangqing extends BaseActivity implements View.OnClickListener {
	/**
	 * The result code set by finish is 13, not RESULT_OK, so callers check for 13.
	 */
	public static final int RESULT_DETAIL = 13;
	/**
	 * Request code for CIHomePublic; any return from it reloads the detail.
	 */
	private static final int EDIT_PROJECT = 1;
	private String projectId;
	private int judge;
	private ProjectDetailBean project;
	private ImageView imgLogo;
	private TextView txtName, txtCategory, txtPlace, txtDesc, txtRole, txtPurpose, txtPainspot,
			txtBenefit, txtAdvantage, txtVision, txtLike, txtCollect, txtShare, txtEdit;
	private VideoView videoView;
	private View btnPlayVideo, btnPlayVoice;
	private MediaPlayer mPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_detail);
		projectId = getIntent().getStringExtra("projectId");
		// A missing "judge" reads as 0, which hides the edit button.
		judge = getIntent().getIntExtra("judge", 0);
		imgLogo = (ImageView) findViewById(R.id.imgLogo);
		txtName = (TextView) findViewById(R.id.txtName);
		txtCategory = (TextView) findViewById(R.id.txtCategory);
		txtPlace = (TextView) findViewById(R.id.txtPlace);
		txtDesc = (TextView) findViewById(R.id.txtDesc);
		txtRole = (TextView) findViewById(R.id.txtRole);
		txtPurpose = (TextView) findViewById(R.id.txtPurpose);
		txtPainspot = (TextView) findViewById(R.id.txtPainspot);
		txtBenefit = (TextView) findViewById(R.id.txtBenefit);
		txtAdvantage = (TextView) findViewById(R.id.txtAdvantage);
		txtVision = (TextView) findViewById(R.id.txtVision);
		txtLike = (TextView) findViewById(R.id.txtLike);
		txtCollect = (TextView) findViewById(R.id.txtCollect);
		txtShare = (TextView) findViewById(R.id.txtShare);
		txtEdit = (TextView) findViewById(R.id.txtEdit);
		videoView = (VideoView) findViewById(R.id.videoView);
		btnPlayVideo = findViewById(R.id.btnPlayVideo);
		btnPlayVoice = findViewById(R.id.btnPlayVoice);
		findViewById(R.id.imgBack).setOnClickListener(this);
		txtLike.setOnClickListener(this);
		txtCollect.setOnClickListener(this);
		txtShare.setOnClickListener(this);
		txtEdit.setOnClickListener(this);
		btnPlayVideo.setOnClickListener(this);
		btnPlayVoice.setOnClickListener(this);
		requestDetail();
	}

	private void requestDetail() {
		addRequest(new ProjectListener() {
			@Override
			void onOK(JSONObject json) throws JSONException {
				// The project arrives as a JSON string under "project" and is mapped by Gson onto
				// ProjectDetailBean, then every view is filled from it.
				project = new Gson().fromJson(json.getString("project"), ProjectDetailBean.class);
				showProject();
			}
		}, "/Project/Detail", new ApiParams().with("projectId", projectId));
	}

	private void showProject() {
		txtName.setText(project.name);
		if (!TextUtils.isEmpty(project.logo)) {
			ImageLoader.getInstance().displayImage(project.logo, imgLogo,
					CIPicUtility.getImageOptions(R.drawable.icon_ci_zc_video));
		}
		// The category name is looked up with the id converted to an Integer, while the city below
		// is looked up by its string id. Either lookup is skipped while its map is still null.
		if (!TextUtils.isEmpty(project.industryCategoryId) && InformationStoreUtils.categoryhashMap != null) {
			txtCategory.setText(InformationStoreUtils.categoryhashMap.get(Integer.valueOf(project.industryCategoryId)));
		}
		if (!TextUtils.isEmpty(project.cityId) && InformationStoreUtils.cityhashMap != null) {
			txtPlace.setText(InformationStoreUtils.cityhashMap.get(project.cityId));
		}
		txtDesc.setText(project.desc);
		txtRole.setText(project.role);
		txtPurpose.setText(project.purpose);
		txtPainspot.setText(project.painspot);
		txtBenefit.setText(project.benefit);
		txtAdvantage.setText(project.advantage);
		txtVision.setText(project.vision);
		// The play buttons appear only when the project has a video or voice address.
		btnPlayVideo.setVisibility(TextUtils.isEmpty(project.video) ? View.GONE : View.VISIBLE);
		btnPlayVoice.setVisibility(TextUtils.isEmpty(project.voice) ? View.GONE : View.VISIBLE);
		txtEdit.setVisibility(judge == 2 ? View.VISIBLE : View.GONE);
		showCounts();
	}

	private void showCounts() {
		// A null liked or collected counts as not done. Example: liked true and likeCount 5 shows
		// "已赞 5"; liked null with the same count shows "赞 5".
		txtLike.setText((Boolean.TRUE.equals(project.liked) ? "已赞 " : "赞 ") + project.likeCount);
		txtCollect.setText((Boolean.TRUE.equals(project.collected) ? "已收藏 " : "收藏 ") + project.collectCount);
		txtShare.setText("分享 " + project.shareCount);
	}

	@Override
	public void onClick(View v) {
		// Back finishes and then falls to the switch's default case; every other button waits for
		// the loaded project.
		if (v.getId() == R.id.imgBack) {
			finish();
		} else if (project == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.txtLike:
			addRequest(new ProjectListener() {
				@Override
				void onOK(JSONObject json) throws JSONException {
					// The server's reply carries the new liked state and count, which replace the
					// local ones; the count is not changed here.
					project.liked = json.getBoolean("liked");
					project.likeCount = json.getInt("likeCount");
					showCounts();
				}
			}, "/Social/Like/Project", new ApiParams().with("projectId", projectId));
			break;
		case R.id.txtCollect:
			addRequest(new ProjectListener() {
				@Override
				void onOK(JSONObject json) throws JSONException {
					project.collected = json.getBoolean("collected");
					project.collectCount = json.getInt("collectCount");
					showCounts();
				}
			}, "/Social/Collect/Project", new ApiParams().with("projectId", projectId));
			break;
		case R.id.txtShare:
			// Only a share whose completion code is 200 is counted, through countShare.
			new UmengShare(this).share(project.logo, "中国好想法", project.name,
					"http://api.ideahub.example/SHARE/project.html?projectId=" + projectId,
					new SocializeListeners.SnsPostListener() {
						@Override
						public void onStart() {
						}

						@Override
						public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
							if (eCode == 200) {
								countShare();
							}
						}
					});
			break;
		case R.id.txtEdit:
			Bundle bundle = new Bundle();
			bundle.putInt("judge", judge);
			// The whole project goes to the editor in a Bundle under "bundle", with judge
			// alongside it.
			bundle.putSerializable("projectBean", project);
			Intent intent = new Intent(this, CIHomePublic.class);
			intent.putExtra("bundle", bundle);
			startActivityForResult(intent, EDIT_PROJECT);
			break;
		case R.id.btnPlayVideo:
			videoView.setVisibility(View.VISIBLE);
			// The video view is shown only now, and it plays the project's video address.
			videoView.setVideoURI(Uri.parse(project.video));
			videoView.start();
			break;
		case R.id.btnPlayVoice:
			playVoice();
			break;
		default:
			break;
		}
	}

	private void countShare() {
		addRequest(new ProjectListener() {
			@Override
			void onOK(JSONObject json) throws JSONException {
				project.shareCount = json.getInt("shareCount");
				showCounts();
			}
		}, "/Social/Share/Project", new ApiParams().with("projectId", projectId));
	}

	private void playVoice() {
		// Any earlier player is released first, so only one voice plays at a time and the old
		// one's resources are freed.
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(project.voice);
			// prepare is the blocking form, so start runs only once the source is ready; an
			// IOException from these calls shows a toast.
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			Utility.showToast(getApplicationContext(), "音频播放失败", Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail is reloaded whatever result the editor gave, so edits saved there show up
		// here.
		if (requestCode == EDIT_PROJECT) {
			requestDetail();
		}
	}

	@Override
	public void finish() {
		// The result is set only after the detail has loaded. The counts travel as strings, and
		// the "position" extra is echoed back unchanged as likePosition.
		if (project != null) {
			Intent intent = new Intent();
			intent.putExtra("likeCount", String.valueOf(project.likeCount));
			intent.putExtra("likePosition", getIntent().getStringExtra("position"));
			intent.putExtra("shareCount", String.valueOf(project.shareCount));
			intent.putExtra("hasThumb", Boolean.TRUE.equals(project.liked));
			setResult(RESULT_DETAIL, intent);
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Releases a voice player that is still held when the screen is destroyed.
		if (mPlayer != null) {
			mPlayer.release();
		}
		super.onDestroy();
	}

	/** A reply checked with ResponseData: onOK on success, the message otherwise. */
	private abstract class ProjectListener implements Response.Listener<String> {
		abstract void onOK(JSONObject json) throws JSONException;

		@Override
		public void onResponse(String response) {
			// ResponseData decides success from the reply, and only then is the same text parsed
			// again as a JSONObject for onOK. A JSONException inside onOK is printed and otherwise
			// ignored, leaving the screen as it was.
			ResponseData mResponse = ResponseData.parseJson(response);
			if (mResponse.ResultOK) {
				try {
					onOK(new JSONObject(response));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Utility.showToast(getApplicationContext(), mResponse.Message, Toast.LENGTH_LONG);
			}
		}

		@Override
		public void onLoadingTotal(int progress, int total) {
		}

		@Override
		public void onError(String error) {
			// Transport errors show their message as a long toast.
			Utility.showToast(getApplicationContext(), error, Toast.LENGTH_LONG);
		}
	}
}
