/*
 * Binds a mobile number to the account in three steps. The user may pick a country through
 * CICountryCode, then asks for an SMS code, which starts a 60-second lockout on the button.
 * Finally they submit the number, the code and an encrypted password to /User/Setting/Mobile/Bind.
 * Until a country is picked, countryCode stays null and both requests send "86" instead. On
 * success, the number is returned with result code 22 and the screen finishes. Requests go through
 * BaseActivity.addRequest, so any still pending are cancelled when the screen is destroyed.
 */
package com.galdefen.chinaidea.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.VolleyManager.ApiParams;
import com.galdefen.chinaidea.base.CIApplication;
import com.galdefen.chinaidea.utils.CIPhoneutils;
import com.galdefen.chinaidea.utils.EncryptUtil;
import com.galdefen.chinaidea.utils.ToastUtil;
import com.galdefen.chinaidea.utils.utils.ResponseData;
import com.galdefen.chinaidea.utils.utils.Utility;

public class CIBindPhoneActivity extends BaseActivity implements
        View.OnClickListener {

    private RelativeLayout rlRegisterCountry;
    private TextView txtGetAuthCode, txtBindPhone, txtPhone, txtRegisterCountry;
    private EditText edtPhone, edtAuthCode, edtPassword;
    private ImageView imgBack;
    /**
     * phoneNum is set in bindPhone and read again in the bind callback; countryCode is set only by
     * onActivityResult.
     */
    private String phoneNum, countryCode;
    /**
     * Seconds left on the button, counted down by ticks rather than from millisUntilFinished.
     */
    private int times;
    /**
     * Kept so onDestroy can cancel a running countdown.
     */
    private CountDownTimer timer;
    private boolean isChecknum = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initView();
        setClickEvent();
    }

    private void setClickEvent() {
        rlRegisterCountry.setOnClickListener(this);
        txtGetAuthCode.setOnClickListener(this);
        txtBindPhone.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    private void initView() {
        rlRegisterCountry = (RelativeLayout) findViewById(R.id.RlRegisterCountry);
        edtPhone = (EditText) findViewById(R.id.edtPhone);
        edtAuthCode = (EditText) findViewById(R.id.edtAuthCode);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        txtGetAuthCode = (TextView) findViewById(R.id.txtGetAuthCode);
        txtBindPhone = (TextView) findViewById(R.id.txtBindPhone);
        txtRegisterCountry = (TextView) findViewById(R.id.TxtRegisterCountry);
        txtPhone = (TextView) findViewById(R.id.txtPhone);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only if some view already has focus; otherwise nothing happens.
        View focusView = getCurrentFocus();
        if (focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.RlRegisterCountry:
                Intent intent = new Intent(getApplicationContext(),
                        CICountryCode.class);
                // 10095 must match the check in onActivityResult.
                startActivityForResult(intent, 10095);
                break;
            case R.id.txtGetAuthCode:
                // Checks the number against countryCode as is, null until a country is picked,
                // while the request itself falls back to "86".
                if (CIPhoneutils.isMobileNO(countryCode, edtPhone.getText().toString().trim())) {
                    // The lockout starts before the request and ends only in onFinish, so a failed
                    // request still locks the button for 60 seconds.
                    countDownTimer(60);
                    txtGetAuthCode.setFocusable(false);
                    txtGetAuthCode.setClickable(false);
                    txtGetAuthCode
                            .setBackgroundResource(R.drawable.draw_bg_verification);
                    requestCheckNum();
                } else {
                    ToastUtil.showToast(getApplicationContext(), "手机号输入有误");
                }
                isChecknum = false;
                break;
            case R.id.txtBindPhone:
                bindPhone();
                break;
        }
    }

    /**
     * Checks run in order and the first failure shows a toast: the number must be non-empty and
     * pass isMobileNO for its country; the code must be non-empty and exactly 6 characters; the
     * password must be non-empty and 6–16 characters after trim.
     */
    private void bindPhone() {
        phoneNum = edtPhone.getText().toString().trim();
        String authCode = edtAuthCode.getText().toString().trim();
        String passWord = edtPassword.getText().toString().trim();

        if (!TextUtils.isEmpty(phoneNum)
                && CIPhoneutils.isMobileNO(countryCode, phoneNum)) {
            if (!TextUtils.isEmpty(authCode)) {
                if (authCode.length() != 6) {
                    ToastUtil.showToast(getApplicationContext(), "请输入6位验证码");
                } else if (!TextUtils.isEmpty(passWord)) {
                    if (passWord.length() >= 6 && passWord.length() <= 16) {

                        ApiParams apiParams = new ApiParams();
                        // The trimmed password goes through EncryptUtil.encrypt, and only that
                        // result is put in the params.
                        String encryptPassword = EncryptUtil.encrypt(passWord);
                        if (TextUtils.isEmpty(countryCode)) {
                            apiParams.with("countryCode", "86");
                        } else {
                            apiParams.with("countryCode", countryCode);
                        }

                        apiParams.with("mobile", phoneNum);
                        apiParams.with("authCode", authCode);
                        apiParams.with("password", encryptPassword);

                        addRequest(new Response.Listener<String>() {

                            @Override
                            public void onResponse(String pResult) {
                                ResponseData mResponse = ResponseData
                                        .parseJson(pResult);
                                // Callers must check result code 22, not RESULT_OK. The toast uses
                                // the application context, so it still shows after finish.
                                if (mResponse.ResultOK) {
                                    Intent intent = new Intent();
                                    intent.putExtra("phoneNum", phoneNum);
                                    setResult(22, intent);
                                    CIBindPhoneActivity.this.finish();
                                    Utility.showToast(
                                            CIApplication.getInstanceContext(),
                                            "绑定成功", Toast.LENGTH_SHORT);
                                } else {
                                    Utility.showToast(
                                            CIApplication.getInstanceContext(),
                                            mResponse.Message, Toast.LENGTH_SHORT);
                                }
                            }

                            @Override
                            public void onLoadingTotal(int progress, int total) {
                            }

                            @Override
                            public void onError(String errorMessage) {
                                Utility.showToast(
                                        CIApplication.getInstanceContext(),
                                        errorMessage, Toast.LENGTH_SHORT);
                            }
                        }, "/User/Setting/Mobile/Bind", apiParams);

                    } else {
                        ToastUtil.showToast(getApplicationContext(), "密码长度不够");
                    }
                } else {
                    ToastUtil.showToast(getApplicationContext(), "密码不能为空");
                }
            } else {
                ToastUtil.showToast(getApplicationContext(), "验证码不能为空");
            }
        } else {
            ToastUtil.showToast(getApplicationContext(), "您输入的手机有误");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a picker result with RESULT_OK is used; e.g. code "1" shows "+1" next to the
        // number.
        if (requestCode == 10095
                && resultCode == RESULT_OK) {
            countryCode = data.getStringExtra("code");
            txtPhone.setText("+" + countryCode);
            txtRegisterCountry.setText(data.getStringExtra("country"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 六十秒倒计时 调用方式 countDownTimer(60);
    private void countDownTimer(int seconds) {
        // For 60 seconds this builds CountDownTimer(60000, 1000). The first tick shows "等待59秒",
        // and when times reaches 0 the text is left for onFinish.
        times = seconds;
        timer = new CountDownTimer(seconds * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                times = times - 1;
                if (times != 0) {
                    txtGetAuthCode.setText("等待" + times + "秒");
                    txtGetAuthCode.setFocusable(false);
                    txtGetAuthCode.setClickable(false);
                }
            }

            // Undoes the draw_bg_verification background set in onClick and makes the button
            // clickable again.
            public void onFinish() {
                txtGetAuthCode
                        .setBackgroundResource(R.drawable.button_yanzhengma);
                txtGetAuthCode.setText("获取验证码");
                txtGetAuthCode.setFocusable(true);
                txtGetAuthCode.setClickable(true);
            }
        }.start();

    }

    /**
     * 获取验证码
     */
    private void requestCheckNum() {
        // Reads the number straight from the field, since phoneNum is set only in bindPhone.
        ApiParams mApiParams = new ApiParams();
        if (TextUtils.isEmpty(countryCode)) {
            mApiParams.with("countryCode", "86");
        } else {
            mApiParams.with("countryCode", countryCode);
        }
        mApiParams.with("mobile", edtPhone.getText().toString().trim());

        addRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String pResult) {

                // The code goes to the phone by SMS; the server checks it on the bind.
                ResponseData mResponse = ResponseData.parseJson(pResult);

                // A success shows nothing, because the countdown is already running.
                if (!mResponse.ResultOK) {
                    Utility.showToast(getApplicationContext(), mResponse.Message, Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onLoadingTotal(int progress, int total) {

            }

            @Override
            public void onError(String errorMessage) {
                Utility.showToast(getApplicationContext(), errorMessage, Toast.LENGTH_LONG);
            }

        }, "/Sms/MobileAuthCode", mApiParams);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from touching views after destroy; super.onDestroy then
        // cancels pending requests.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
