/*
 * Edits a multi-line text limited to 500 characters and passes the confirmed value back to the
 * calling activity. The views are looked up first, then the two click targets are wired and a text
 * watcher is attached, because both later steps use fields that the lookup sets. The watcher
 * maintains a "count/500" label and warns at the limit. Confirming trims the input and refuses
 * empty text or text over 500 characters with toasts. Otherwise it finishes with RESULT_OK and the
 * text under "publicIntroduce".
 */
package com.galdefen.chinaidea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.VolleyManager.ApiParams;
import com.galdefen.chinaidea.base.CIApplication;
import com.galdefen.chinaidea.utils.ToastUtil;
import com.galdefen.chinaidea.utils.utils.ResponseData;
import com.galdefen.chinaidea.utils.utils.Utility;

/**
 * 项目介绍填写界面
 */
public class CIPublicIntroduce extends BaseActivity implements View.OnClickListener {
    private ImageView my_iv_fanhui;
    private EditText et_public_introduces;
    private TextView tv_public_introduce_enter;
    /**
     * Counter label showing "length/500", cleared when the field is empty.
     */
    private TextView txtNumber;
    /**
     * Public integer 21, one of the distinct values (20, 21, 22, 24, 26) declared by the sibling
     * entry screens.
     */
    public static final int PUBLIC_INTRODUCE=21;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home_public_introduce);
        findById();
        setClickEvent();
        action();
    }
    private void action() {
        et_public_introduces.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Only this callback updates the counter, because afterTextChanged is empty. Once
                // the text passes 500 characters, neither branch matches and the label keeps its
                // last value, for example "500/500".
                if (et_public_introduces.getText().length() == 0) {
                    txtNumber.setText("");

                } else if (et_public_introduces.getText().length() <= 500) {
                    txtNumber.setText(et_public_introduces.getText().length()
                            + "/" + 500);
                    // Fires on every change that leaves exactly 500 characters, so deleting from
                    // 501 back to 500 also shows the warning.
                    if (et_public_introduces.getText().length() ==
                            500) {
                        ToastUtil.showToast(
                                getApplicationContext(),
                                "项目介绍不得超过500字");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }
    private void findById() {
        my_iv_fanhui= (ImageView) findViewById(R.id.my_iv_fanhui);
        et_public_introduces= (EditText) findViewById(R.id.et_public_introduces);
        // This prefill runs before action() registers the watcher, so this setText does not go
        // through the counter logic.
        if (getIntent().getStringExtra("name")!=null){
            et_public_introduces.setText(getIntent().getStringExtra("name"));
        }
        tv_public_introduce_enter= (TextView) findViewById(R.id.tv_public_introduce_enter);
        // With setSingleLine(false) and setHorizontallyScrolling(false) below, lets long text wrap
        // over several lines.
        et_public_introduces.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        et_public_introduces.setSingleLine(false);
        et_public_introduces.setHorizontallyScrolling(false);
        txtNumber = (TextView) findViewById(R.id.txtNumber);
    }


    private void setClickEvent() {
        my_iv_fanhui.setOnClickListener(this);
        tv_public_introduce_enter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_iv_fanhui:
                // Finishes without setting a result, so the caller gets RESULT_CANCELED and no
                // data.
                finish();
                break;
            //确定
            case R.id.tv_public_introduce_enter:
                // Length is measured after trimming, so surrounding spaces neither count toward
                // 500 nor make blank input non-empty.
                String project_introduce=et_public_introduces.getText().toString().trim();
                if (project_introduce.length()>500){
                    ToastUtil.showToast(
                            getApplicationContext(),
                            "项目介绍不得超过500字");
                }else if (project_introduce.length()<=500&&project_introduce.length()>0){
                    Intent intent=new Intent();
                    intent.putExtra("publicIntroduce",project_introduce);
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    // Empty or whitespace-only input lands here, shows the content_zero_editor
                    // string resource, and keeps the screen open.
                    if (project_introduce.length()==0){
                        ToastUtil.showToast(
                                getApplicationContext(),
                                getResources().getString(R.string.content_zero_editor));
                    }else {
                        ToastUtil.showToast(
                                getApplicationContext(),
                                "项目介绍不得超过500字");
                    }

                }
                break;
        }
    }

    private void volley() {
        ApiParams apiParams = new ApiParams();
        addRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseData responseData = ResponseData.parseJson(response);
                if (responseData.ResultOK) {
                    Intent intent = new Intent(getApplicationContext(), CIMineMyInformation.class);
                    startActivity(intent);
                    finish();
                } else {
                    Utility.showToast(CIApplication.getInstanceContext(), responseData.Message, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onLoadingTotal(int loading, int total) {
            }

            @Override
            public void onError(String error) {
                Utility.showToast(CIApplication.getInstanceContext(), error, Toast.LENGTH_SHORT);
            }
        }, "/User/Setting/Nick", apiParams);
    }
}
