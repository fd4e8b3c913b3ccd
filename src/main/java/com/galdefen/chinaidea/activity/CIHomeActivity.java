/*
 * The home screen: it shows four feature tiles plus publish, message and "mine" icons, checks the
 * server for a newer app version, and runs a first-run guide overlay. Version flow: checkVersion
 * posts to "/Version/Check", a newer version opens show()'s dialog, and confirming calls
 * downloadApk, whose callback installs the file. Guide flow: alert() reads a stored "count" and
 * shows the overlay when it is 0; two taps in onClick step through its stages, and the last tap
 * stores count+1. findById must run before alert and setClickEvent, which use the bound view
 * fields.
 */
package com.galdefen.chinaidea.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.VolleyManager.ApiParams;
import com.galdefen.chinaidea.base.CIApplication;
import com.galdefen.chinaidea.bean.ProjectBean;
import com.galdefen.chinaidea.bean.SearchBean;
import com.galdefen.chinaidea.bean.UpdateBean;
import com.galdefen.chinaidea.utils.CISPUtlis;
import com.galdefen.chinaidea.utils.CheckUtil;
import com.galdefen.chinaidea.utils.utils.ABAppUtil;
import com.galdefen.chinaidea.utils.utils.FileUtils;
import com.galdefen.chinaidea.utils.utils.ResponseData;
import com.galdefen.chinaidea.utils.utils.Utility;
import com.galdefen.chinaidea.volleydownload.HttpCallback;
import com.galdefen.chinaidea.volleydownload.HttpTools;

import java.io.File;
import java.util.ArrayList;

/**
 * 首页
 */
public class CIHomeActivity extends BaseActivity implements OnClickListener {
    /**
     * The four tiles are disabled while the guide overlay is up and enabled again by the final
     * guide tap in onClick.
     */
    private RelativeLayout rl_home_button1;// 首页项目
    private RelativeLayout rl_home_button2;// 首页新闻
    private RelativeLayout rl_home_button3;// 首页赛事
    private RelativeLayout rl_home_button4;// 首页专家
    private ImageView iv_home_public;// 首页发布
    private ImageView iv_home_mine;// 首页我的
    private ImageView msg;// 首页消息
    /**
     * The two guide stages: rl_home_first_news shows first, then rl_home_first.
     */
    private RelativeLayout rl_home_first;// 首页帮助蒙版
    private RelativeLayout rl_home_first_news;// 首页帮助蒙版
    private ImageView first; // 首页项目帮助图片
    private ImageView message; // 首页消息帮助图片
    private LinearLayout ll_home_all;// 线性布局
    /**
     * Whole overlay container; hidden by the final guide tap, and by onResume once count is
     * nonzero.
     */
    private RelativeLayout layout;
    /**
     * Assigned only in alert(), so the final guide branch of onClick depends on alert having run
     * during onCreate.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Copy of the "count" int in preferences: 0 means the guide has not been finished, and each
     * finish adds one.
     */
    private int count = 0; // 判断蒙版显示次数
    private HttpTools httpTools;
    /**
     * Set from the update response before show() can run; downloadApk reads it as the source URL.
     */
    private String downloadUrl;// 更新版
    /**
     * Static, and replaced with an empty list on every onCreate.
     */
    public static ArrayList<SearchBean> searchList1;

    private ArrayList<ProjectBean> list;
    public static final int SHOW_UPDATE_DIALOG = 0;
    private String versionName;

    public static UpdateBean mUpdateBean;
    private ProgressDialog progressDialog;
    private Builder builder;
    /**
     * Kept as a field so the dialog buttons' listeners can dismiss it; it is assigned in show()
     * before the dialog is shown.
     */
    private AlertDialog alertDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 未带flag启动时，清空所有界面并重新打开首页
        if (!getIntent().getBooleanExtra("flag", false)) {
            clearAllActivity();
            Intent intent = new Intent(this, CIHomeActivity.class);
            intent.putExtra("flag", true);
            startActivity(intent);
        }
        list = new ArrayList<ProjectBean>();
        searchList1 = new ArrayList<SearchBean>();
        // 需要在setContentView这行代码之前写
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.homeactivity);
        // Asynchronous: the update dialog appears only when the server response arrives, so
        // calling it before views are bound is fine.
        checkVersion();
        findById();
        alert();
        setClickEvent();

    }

    /***
     * 蒙版显示
     */
    @SuppressWarnings("deprecation")
    private void alert() {
        // The preferences file "count" holds a single int under the same key "count".
        sp = getSharedPreferences("count", Context.MODE_WORLD_READABLE);
        // 显示蒙版
        count = sp.getInt("count", 0);
        // First run: the news guide stage is shown with the message icon hidden, and every
        // underlying control is disabled so that only the overlay responds to taps.
        if (count == 0) {
            layout.setVisibility(View.VISIBLE);

            rl_home_button1.setEnabled(false);
            rl_home_button2.setEnabled(false);
            rl_home_button3.setEnabled(false);
            rl_home_button4.setEnabled(false);
            iv_home_public.setEnabled(false);

            rl_home_first_news.setVisibility(View.VISIBLE);
            msg.setVisibility(View.GONE);

            iv_home_public.setVisibility(View.VISIBLE);
            rl_home_first.setVisibility(View.GONE);

            iv_home_mine.setEnabled(false);
            msg.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so a stored nonzero count hides the overlay at
        // launch and whenever the user returns to this screen.
        if (count != 0) {
            layout.setVisibility(View.GONE);
        }
    }

    /***
     * 检查版本新
     */
    public void checkVersion() {

        // Used for the log line and embedded in the update dialog's text.
        versionName = CheckUtil.getVersionName(getApplicationContext());

        System.out.println(versionName + "版本号版本号版本号版本号版本号版本号");
        ApiParams mApiParams = new ApiParams();

        this.addRequest(new Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The same string is parsed twice: generically to read ResultOK and Message, then
                // as an UpdateBean for the version fields.
                ResponseData mResponse = ResponseData.parseJson(response);
                if (mResponse.ResultOK) {
                    mUpdateBean = UpdateBean.parseJson(response);
                    downloadUrl = mUpdateBean.downloadUrl;
                    int version = mUpdateBean.version;
                    // The installed version is loaded just before the comparison; a server version
                    // of 12 against an installed 11 opens the dialog, while an equal or lower
                    // value does nothing.
                    Utility.loadAppVersion(CIHomeActivity.this);
                    if (version > Utility.getVersionCode()) {
                        show();
                    }

                } else {
                    // A server-side failure shows the server's Message as a long toast.
                    Utility.showToast(CIApplication.getInstanceContext(),
                            mResponse.Message, Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onLoadingTotal(int currentSize, int totalSize) {
            }

            @Override
            public void onError(String des) {
                // Transport errors surface the description as a long toast.
                Utility.showToast(CIApplication.getInstanceContext(), des,
                        Toast.LENGTH_LONG);
            }
        }, "/Version/Check",
                mApiParams);

    }

    @SuppressLint("NewApi")
    protected void show() {
        // A new builder and dialog are created on every call.
        builder = new Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setCancelable(true);
        View view = View.inflate(getApplicationContext(), R.layout.dialog_update, null);
        TextView btnUpdateEnsure = (TextView) view.findViewById(R.id.btnUpdateEnsure);// 确定
        TextView btnUpdateCancel = (TextView) view.findViewById(R.id.btnUpdateCancel); // 取消

        TextView txtUpdateContent = (TextView) view.findViewById(R.id.txtUpdateContent); // 更新内容
        // The text embeds versionName as read by CheckUtil in checkVersion.
        txtUpdateContent.setText("中国好想法("+versionName+")新版本发布请及时更新。");
        btnUpdateEnsure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed first, then the target path is chosen: the external
                // storage root when haveSDCard is true, otherwise the app cache directory, both
                // ending in the file name "zckjchinaidea".
                alertDialog.dismiss();
                if (ABAppUtil.haveSDCard()) {
                    downloadApk(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "zckjchinaidea");

                } else {
                    String cacheDir = getApplication().getCacheDir().getAbsolutePath();
                    downloadApk(cacheDir + File.separator + "zckjchinaidea");
                }
            }
        });
        btnUpdateCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * 下载更新安装包
     */
    public void downloadApk(final String sFile) {
        // A new progress dialog is made for each download; it only appears once onLoading is first
        // called.
        progressDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);

        // Created lazily on the first download and reused afterwards.
        if (httpTools == null) {
            httpTools = new HttpTools(this);
        }
        httpTools.download(downloadUrl, sFile, true, new HttpCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                // Nothing is shown if the file is absent; a non-empty file is installed, while an
                // empty one leads to a free-space check with 100000 that decides between the
                // download-error and the out-of-space toast.
                if (FileUtils.isFileExist(sFile)) {

                    File file = new File(sFile);
                    if (file.length() > 0) {
                        ABAppUtil.installApk(CIApplication.getInstanceContext(),
                                file);
                        Utility.showToast(
                                CIApplication.getInstanceContext(),
                                "版本更新成功", Toast.LENGTH_SHORT);
                    } else if (FileUtils.isEnoughForDownload(100000)) {
                        Utility.showToast(
                                CIApplication.getInstanceContext(),
                                "文件下载错误", Toast.LENGTH_SHORT);

                    } else {
                        Utility.showToast(
                                CIApplication.getInstanceContext(),
                                "存储空间不足", Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onResult(String result) {

            }

            @Override
            public void onError(VolleyError error) {
                // Errors use the same space check to choose which toast to show.
                if (FileUtils.isEnoughForDownload(100000)) {
                    Utility.showToast(CIApplication.getInstanceContext(),
                            "文件下载错误", Toast.LENGTH_SHORT);
                } else {
                    Utility.showToast(CIApplication.getInstanceContext(),
                            "存储空间不足", Toast.LENGTH_SHORT);
                }

            }

            @SuppressLint("NewApi")
            @Override
            public void onCancelled() {
            }

            @Override
            public void onLoading(long count, long current) {
                float fpro = (float) current / count;
                // Rounds the fraction to two decimals, e.g. 0.4567 gives Math.round(45.67)=46,
                // then 0.46.
                float fpro2 = Math.round(fpro * 100.0F) / 100.0F;
                progressDialog.setMessage("正在下载中...");
                progressDialog
                        .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // The cast binds before the division, so byte counts become KiB: 2,560,000 bytes
                // gives a value of 2500 for both progress and max.
                progressDialog.setProgress((int) current / 1024);
                progressDialog.setMax((int) count / 1024);
                progressDialog.show();
                // The dialog closes once the received bytes equal the total.
                if (current == count) {
                    progressDialog.dismiss();
                }
            }

        });

    }

    /***
     * 组件ID绑定
     */
    private void findById() {
        iv_home_mine = (ImageView) findViewById(R.id.iv_home_mine);
        msg = (ImageView) findViewById(R.id.ci_zc_iv_home_msg);
        rl_home_button1 = (RelativeLayout) findViewById(R.id.rl_home_button1);
        rl_home_button2 = (RelativeLayout) findViewById(R.id.rl_home_button2);
        rl_home_button3 = (RelativeLayout) findViewById(R.id.rl_home_button3);
        rl_home_button4 = (RelativeLayout) findViewById(R.id.rl_home_button4);
        iv_home_public = (ImageView) findViewById(R.id.iv_home_public);
        rl_home_first = (RelativeLayout) findViewById(R.id.rl_home_first);
        rl_home_first_news = (RelativeLayout) findViewById(R.id.rl_home_first_news);
        first = (ImageView) findViewById(R.id.iv_home_first);
        message = (ImageView) findViewById(R.id.iv_home_first_news);
        layout = (RelativeLayout) findViewById(R.id.layout);
    }

    /***
     * 设置监听
     */
    private void setClickEvent() {
        iv_home_mine.setOnClickListener(this);
        msg.setOnClickListener(this);
        rl_home_button1.setOnClickListener(this);
        rl_home_button2.setOnClickListener(this);
        rl_home_button3.setOnClickListener(this);
        rl_home_button4.setOnClickListener(this);
        iv_home_public.setOnClickListener(this);
        rl_home_first.setOnClickListener(this);
        rl_home_first_news.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_home_mine:// 跳转到我的
                entryMypager();
                break;

            // Most targets are started with the application context; the expert list uses the
            // activity.
            case R.id.ci_zc_iv_home_msg:// 跳转到消息

                Intent intent = new Intent(getApplicationContext(),
                        CIMessageCenterActivity.class);
                startActivity(intent);

                break;
            case R.id.rl_home_button1:// 首页项目按钮点击事件

                Intent intent1 = new Intent(getApplicationContext(),
                        CIHomeProject.class);
                startActivity(intent1);
                break;
            // The news and contest tiles both open NewsWebActivity, differing only in the
            // "urlPath" extra.
            case R.id.rl_home_button2:// 首页新闻按钮点击事件

                Intent intent2 = new Intent(getApplicationContext(),
                        NewsWebActivity.class);
                intent2.putExtra("urlPath", "http://api.ideahub.example/SHARE/ostlogin/newlist.html");
                startActivity(intent2);
                break;
            case R.id.rl_home_button3:// 首页赛事按钮点击事件

                Intent intent3 = new Intent(getApplicationContext(),
                        NewsWebActivity.class);
                intent3.putExtra("urlPath", "http://api.ideahub.example/SHARE/ostlogin/contestSchedule.html");
                startActivity(intent3);
                break;
            case R.id.rl_home_button4:// 首页专家按钮点击事件
                startActivity(new Intent(this, CIExpertListActivity.class));
                break;
            case R.id.iv_home_public:// 首页快速发布按钮点击事件
                 startActivity(new Intent(getApplicationContext(),
                 CIHomePublic.class));

                break;
            // First guide tap: the news stage is swapped for the real message icon, and the
            // project stage appears while the publish button is hidden.
            case R.id.rl_home_first_news:// 首页消息蒙版显示
                msg.setVisibility(View.VISIBLE);
                rl_home_first_news.setVisibility(View.GONE);
                msg.setFocusable(false);

                rl_home_first.setVisibility(View.VISIBLE);
                iv_home_public.setVisibility(View.GONE);
                first.setVisibility(View.VISIBLE);
                break;

            // Final guide tap: the overlay is hidden, count is incremented and committed so later
            // alert() calls skip the overlay, and the controls disabled in alert() are enabled
            // again.
            case R.id.rl_home_first:// 首页项目蒙版显示
                rl_home_first.setVisibility(View.GONE);
                layout.setVisibility(View.GONE);
                editor = sp.edit();
                count++;
                editor.putInt("count", count);
                editor.commit();

                rl_home_button1.setEnabled(true);
                rl_home_button2.setEnabled(true);
                rl_home_button3.setEnabled(true);
                rl_home_button4.setEnabled(true);

                msg.setVisibility(View.VISIBLE);
                message.setEnabled(true);
                // 发布
                iv_home_public.setEnabled(true);
                iv_home_mine.setEnabled(true);
                msg.setEnabled(true);
                iv_home_public.setVisibility(View.VISIBLE);

                break;
        }

    }

    /**
     * 进入我的界面
     */
    private void entryMypager() {
        // A true "isFirstLogin" flag sends the user to the login screen and stops here; otherwise
        // the mine screen opens.
        if (CISPUtlis.getBoolean(getApplicationContext(), "isFirstLogin",
                false))// 判断是否登录
        {
            Intent intent = new Intent(getApplicationContext(),
                    CILogin_mainActivity.class);
            startActivity(intent);
            return;
        }

        if (CISPUtlis
                .getBoolean(getApplicationContext(), "isFirstLogin", true)) {

        }
        Intent intent = new Intent(getApplicationContext(), CIMine.class);
        startActivity(intent);
        // Called right after startActivity, so the custom animation applies to this transition.
        overridePendingTransition(R.anim.anim_next_outgo, R.anim.anim_next_exit);
    }
}
