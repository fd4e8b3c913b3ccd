/*
 * Settings screen that shows the app version and sends taps to password change, notification
 * settings, cache clearing, logout and a menu popup. onCreate reads the logged-in user from
 * CIApplication before findById, init and setClickEvent run, and the rlRePassWord branch reads
 * that user's mobile. Cache clearing and logout each ask for confirmation in a dialog built from
 * dialog_log_out. That dialog is stored in the shared create field so the button listeners can
 * dismiss it. Logout clears the stored user and the activities, then starts the login screen in a
 * new task.
 */
package com.galdefen.chinaidea.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.base.CIApplication;
import com.galdefen.chinaidea.bean.UserInfor;
import com.galdefen.chinaidea.popuwindow.MenuPopu;
import com.galdefen.chinaidea.utils.CheckUtil;
import com.galdefen.chinaidea.utils.DataCleanManager;
import com.galdefen.chinaidea.utils.ToastUtil;
import com.galdefen.chinaidea.utils.utils.CalLocationUtil;

import java.io.File;

public class CIMineSetting extends BaseActivity implements OnClickListener {
	private ImageView my_iv_fanhui, jumpToMenu;
	private RelativeLayout rlRePassWord, rlCache, rlMessageNotify, rlCheckupdate;
	private LinearLayout llCancelLog;
	private static final int POPTAG = 2;
	private MenuPopu pop;
	private Builder builder;
	private AlertDialog create;
	private Long totalOutCacheSize;
	private TextView tetSettingVersion;
	private UserInfor mUserInfor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mypager_setting);
		// Read once here; onClick dereferences mUserInfor in the rlRePassWord branch, so it must
		// not be null by then.
		mUserInfor = CIApplication.getLoginUserInfor();
		findById();
		// init writes to tetSettingVersion, so it has to run after findById.
		init();
		setClickEvent();
	}

	/**
	 * 显示当前的版本号
	 */
	private void init() {
		// 当前应用的版本名
		String CurrentVersionName = CheckUtil.getVersionName(getApplicationContext());
		System.out.println(CurrentVersionName);
		tetSettingVersion.setText(CurrentVersionName);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// pop exists only after a menu tap, so the null check covers pauses that happen before
		// one.
		if (pop != null) {
			pop.dismiss();
		}
	}

	private void findById() {
		my_iv_fanhui = (ImageView) findViewById(R.id.my_iv_fanhui);
		llCancelLog = (LinearLayout) findViewById(R.id.llCancelLog);
		rlRePassWord = (RelativeLayout) findViewById(R.id.rlRePassWord);
		jumpToMenu = (ImageView) findViewById(R.id.iv_jump_menu);
		rlCache = (RelativeLayout) findViewById(R.id.rlCache);
		tetSettingVersion = (TextView) findViewById(R.id.tetSettingVersion);
		rlCheckupdate = (RelativeLayout) findViewById(R.id.rlCheckupdate);
		rlMessageNotify = (RelativeLayout) findViewById(R.id.rlMessageNotify);
	}

	private void setClickEvent() {
		my_iv_fanhui.setOnClickListener(this);
		llCancelLog.setOnClickListener(this);
		rlRePassWord.setOnClickListener(this);
		jumpToMenu.setOnClickListener(this);
		rlCache.setOnClickListener(this);
		rlCheckupdate.setOnClickListener(this);
		rlMessageNotify.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 弹出menu
		case R.id.iv_jump_menu:
			pop = new MenuPopu(CIMineSetting.this, POPTAG);
			CalLocationUtil calLocationUtil = new CalLocationUtil(jumpToMenu, this);
			pop.showAtLocation(jumpToMenu, Gravity.RIGHT | Gravity.TOP, calLocationUtil.calWidth(), calLocationUtil.calHeight());
			pop.jumpToHome.setOnClickListener(this);
			pop.jumpToMsg.setOnClickListener(this);
			break;
		case R.id.my_iv_fanhui:
			this.finish();
			break;
		case R.id.rlMessageNotify:
			startActivity(new Intent(getApplicationContext(), CIMineSettingMessage.class));
			break;
		case R.id.rlRePassWord:
			// Password change opens only when the user has a bound mobile; otherwise a toast asks
			// the user to bind one.
			if (!TextUtils.isEmpty(mUserInfor.mobile)) {
				startActivity(new Intent(getApplicationContext(), CIMineInformationChangePass.class));
			} else {
				ToastUtil.showToast(getApplicationContext(), "请绑定手机号码");
			}
			break;
		case R.id.rlCheckupdate:
			// No version lookup happens here; the tap only replaces the version label with fixed
			// text.
			tetSettingVersion.setText("当前已是最新版本");
			break;
		case R.id.rlCache:
			showCleanDialog();
			break;
		case R.id.llCancelLog:
			showExitDialog();
			break;
		// 跳转到首页
		case R.id.ll_two_home:
			// clearAllActivity runs before home starts, and this activity also finishes itself.
			clearAllActivity();
			startActivity(new Intent(this, CIHomeActivity.class));
			finish();
			break;

		// 跳转至信息中心
		case R.id.ll_two_msg:
			startActivity(new Intent(this, CIMessageCenterActivity.class));
			break;
		}
	}

	/**
	 * Reuses the logout layout with its message replaced. Confirming dismisses the dialog and runs
	 * clean, and any exception from clean is only printed.
	 */
	private void showCleanDialog() {
		builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setCancelable(true);
		View view = View.inflate(getApplicationContext(), R.layout.dialog_log_out, null);

		TextView btnExitEnsure = (TextView) view.findViewById(R.id.btnExitEnsure);
		TextView btnExitCancel = (TextView) view.findViewById(R.id.btnExitCancel);
		TextView txtTipMessage = (TextView) view.findViewById(R.id.txtTipMessage);
		txtTipMessage.setText("您确定清除缓存吗？");

		btnExitEnsure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				create.dismiss();
				try {
					clean();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		btnExitCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				create.dismiss();
			}
		});

		builder.setView(view);
		create = builder.create();

		create.show();
	}

	private void showCheckPop() throws InterruptedException {
		Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setCancelable(true);
		View view = View.inflate(getApplicationContext(), R.layout.dialog_check_version, null);
		builder.setView(view);
		create = builder.create();

		create.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		create.dismiss();
	}

	/**
	 * 清除缓存
	 *
	 * @throws Exception
	 */
	private void clean() throws Exception {
		// getExternalCacheDir can return null when external storage is unavailable; any exception
		// from this method reaches the catch in the dialog listener.
		File outCacheFile = getExternalCacheDir();
		System.out.println("外部文件路径" + outCacheFile);
		// The size is measured before clearing, so the toast reports how much cache existed before
		// clearAllCache ran.
		totalOutCacheSize = DataCleanManager.getFolderSize(outCacheFile);
		ToastUtil.showToast(getApplicationContext(), "已清除内存：" + DataCleanManager.getFormatSize(totalOutCacheSize.longValue()) + " 缓存");
		DataCleanManager.clearAllCache(this);
	}

	private void showExitDialog() {
		builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setCancelable(true);
		View view = View.inflate(getApplicationContext(), R.layout.dialog_log_out, null);

		TextView btnExitEnsure = (TextView) view.findViewById(R.id.btnExitEnsure);
		TextView btnExitCancel = (TextView) view.findViewById(R.id.btnExitCancel);

		// Confirming dismisses the dialog first, then signs the user out and moves to the login
		// screen.
		btnExitEnsure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				create.dismiss();
				// The stored user is set to null before the activities are cleared and login
				// starts, so no user is left logged in.
				CIApplication.setUserInfor(null);
				clearAllActivity();
				Intent intent = new Intent(CIApplication.getInstanceContext(), CILogin_mainActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the
				// application context rather than from an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				CIApplication.getInstanceContext().startActivity(intent);
				ToastUtil.showToast(getApplicationContext(), "注销成功");
			}
		});
		btnExitCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				create.dismiss();
			}
		});

		builder.setView(view);
		create = builder.create();

		create.show();
	}
}
