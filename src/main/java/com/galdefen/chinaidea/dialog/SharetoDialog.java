/*
 * Shows a share dialog with eight platform buttons, all wired to this class's onClick. Each click
 * maps the button to one share platform, posts through the supplied UMSocialService, then closes
 * the dialog. The service must be set up with content before the dialog is shown, since no share
 * content is passed here.
 */
package com.galdefen.chinaidea.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.umeng.socialize.controller.UMSocialService;
import com.galdefen.chinaidea.R;

public class SharetoDialog extends Dialog implements View.OnClickListener{

	private Context context = null;
	private UMSocialService mController;

	public SharetoDialog(Context context, UMSocialService mc) {
		// Theme 0 makes the dialog use the context's default dialog theme.
		super(context, 0);
		this.context = context;
		this.mController = mc;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_dialog_shareto);
		// Every button in the layout gets this same listener, so onClick must tell them apart by
		// view id.
		findViewById(R.id.btnWeiXin).setOnClickListener(this);
		findViewById(R.id.btnWXCircle).setOnClickListener(this);
		findViewById(R.id.btnQQ).setOnClickListener(this);
		findViewById(R.id.btnQZone).setOnClickListener(this);
		findViewById(R.id.btnWeibo).setOnClickListener(this);
		findViewById(R.id.btnTXWeibo).setOnClickListener(this);
		findViewById(R.id.btnYiXin).setOnClickListener(this);
		findViewById(R.id.btnYXCircle).setOnClickListener(this);
	}

	
	/**
	 * A click on any other view posts nothing, but the dialog still closes.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.btnWeiXin) {
			// The null listener means no callback reports whether the share succeeded.
			mController.postShare(context, com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN, null);
		} else if (v.getId() == R.id.btnWXCircle) {
			mController.postShare(context, com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE, null);
		} else if (v.getId() == R.id.btnQQ) {
			mController.postShare(context, com.umeng.socialize.bean.SHARE_MEDIA.QQ, null);
		} else if (v.getId() == R.id.btnQZone) {
			mController.postShare(context, com.umeng.socialize.bean.SHARE_MEDIA.QZONE, null);
		} else if (v.getId() == R.id.btnWeibo) {
			mController.postShare(context, com.umeng.socialize.bean.SHARE_MEDIA.SINA, null);
		} else if (v.getId() == R.id.btnTXWeibo) {
			mController.postShare(context, com.umeng.socialize.bean.SHARE_MEDIA.TENCENT, null);
		} else if (v.getId() == R.id.btnYiXin) {
			mController.postShare(context, com.umeng.socialize.bean.SHARE_MEDIA.YIXIN, null);
		} else if (v.getId() == R.id.btnYXCircle) {
			mController.postShare(context, com.umeng.socialize.bean.SHARE_MEDIA.YIXIN_CIRCLE, null);
		}
		// Runs after every branch, so the dialog closes whether or not a share was started.
		dismiss();
	}

}
