/*
 * Edits a short text of at most 10 characters and returns it to the calling activity. The views
 * are bound first, then the click handlers and a text watcher are attached, because both use those
 * fields. The watcher displays "count/10" and warns at exactly 10 characters. Confirming trims the
 * input and rejects empty or over-long text with toasts. Otherwise it finishes with RESULT_OK and
 * the text under "publicShenfen". No input type or wrapping is configured in code.
 */
package com.galdefen.chinaidea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
 * 个人身份填写界面
 */
public class CIPublicShenfen extends BaseActivity implements View.OnClickListener {
    private ImageView my_iv_fanhui;
    private EditText et_public_shenfen;
    private TextView tv_public_shenfen_enter;
    /**
     * Counter label, cleared when the field is empty and "length/10" otherwise.
     */
    private TextView txtNumber;
    /**
     * Public integer 22. The sibling screens use 20, 21, 24 and 26.
     */
    public static final int PUBLIC_SHENFEN=22;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home_public_shenfen);
        findById();
        setClickEvent();
        action();
    }

    private void action() {
        et_public_shenfen.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Only this callback touches the counter, because afterTextChanged is empty. For
                // example, 4 characters show "4/10", while 11 or more leave the label at its last
                // value.
                if (et_public_shenfen.getText().length() == 0) {
                    txtNumber.setText("");

                } else if (et_public_shenfen.getText().length() <= 10) {
                    txtNumber.setText(et_public_shenfen.getText().length()
                            + "/" + 10);
                    // Warns on any change that leaves exactly 10 characters, including a deletion
                    // from 11.
                    if (et_public_shenfen.getText().length() ==
                            10) {
                        ToastUtil.showToast(
                                getApplicationContext(),
                                "个人身份不能超过10个字");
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
        et_public_shenfen= (EditText) findViewById(R.id.et_public_shenfen);
        tv_public_shenfen_enter= (TextView) findViewById(R.id.tv_public_shenfen_enter);
        // Prefill happens before action() adds the watcher, so the prefilled text does not update
        // the counter.
        if (getIntent().getStringExtra("name")!=null){
            et_public_shenfen.setText(getIntent().getStringExtra("name"));
        }
        txtNumber = (TextView) findViewById(R.id.txtNumber);
    }


    private void setClickEvent() {
        my_iv_fanhui.setOnClickListener(this);
        tv_public_shenfen_enter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_iv_fanhui:
                // Finishing without setResult gives the caller RESULT_CANCELED.
                finish();
                break;
            //确定
            case R.id.tv_public_shenfen_enter:
                // Trimmed before checking, so " a " counts as 1 character and is returned as "a".
                String shenfen=et_public_shenfen.getText().toString().trim();
                if (shenfen.length()>10){
                    ToastUtil.showToast(
                            getApplicationContext(),
                            "个人身份不能超过10个字");
                }else if (shenfen.length()<=10&&shenfen.length()>0){
                    Intent intent=new Intent();
                    intent.putExtra("publicShenfen",shenfen);
                    setResult(RESULT_OK,intent);
                    finish();
                }  else {
                    // A zero-length trimmed string ends up here, shows the content_zero_editor
                    // resource text, and stays on the screen.
                    if (shenfen.length()==0){
                        ToastUtil.showToast(
                                getApplicationContext(),
                                getResources().getString(R.string.content_zero_editor));
                    }else {
                        ToastUtil.showToast(
                                getApplicationContext(),
                                "个人身份不能超过10个字");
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
