/*
 * Edits a short name of at most 10 characters and returns it to the calling activity. onCreate
 * resolves the views before wiring clicks and attaching a text watcher, because both of those use
 * the fields. The watcher shows "count/10" and warns when the length reaches 10. Confirming trims
 * the text and rejects empty or over-long input with toasts. Otherwise it finishes with RESULT_OK
 * and the text under "publicName". Unlike the 500-character screens, no input type or wrapping is
 * set in code, so line handling is left to the layout.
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
     * 我的项目名称
     */
    public class CIPublicName extends BaseActivity implements View.OnClickListener {
        private ImageView my_iv_fanhui;
        /**
         * Name field. The code here checks its 10-character cap on confirm, and the watcher only
         * reports the count.
         */
        private EditText et_myinformation_nickname;
        private TextView my_information_nickname_enter;
        /**
         * Counter label, blank for an empty field and "length/10" otherwise.
         */
        private TextView txtNumber;
        /**
         * Public integer 20, distinct from the 21, 22, 24 and 26 declared by the sibling screens.
         */
        public static final int PUBLIC_NAME=20;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.home_public_name);
            findById();
            setClickEvent();
            action();
        }
        private void action() {
            et_myinformation_nickname.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Uses the field's own length. For example, 7 characters show "7/10". At 11 or
                    // more, neither branch matches and the label keeps its previous text, because
                    // afterTextChanged does nothing.
                    if (et_myinformation_nickname.getText().length() == 0) {
                        txtNumber.setText("");

                    } else if (et_myinformation_nickname.getText().length() <= 10) {
                        txtNumber.setText(et_myinformation_nickname.getText().length()
                                + "/" + 10);
                        // Warns on every change that leaves exactly 10 characters, including
                        // deleting from 11 back to 10.
                        if (et_myinformation_nickname.getText().length() ==
                                10) {
                            ToastUtil.showToast(
                                    getApplicationContext(),
                                    "项目名称不能多于10个字");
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
            et_myinformation_nickname= (EditText) findViewById(R.id.et_myinformation_nickname);
            my_information_nickname_enter= (TextView) findViewById(R.id.my_information_nickname_enter);
            txtNumber = (TextView) findViewById(R.id.txtNumber);
            // Prefills from the "name" extra. This setText runs before the watcher exists, so no
            // count is computed for it.
            if (getIntent().getStringExtra("name")!=null){
                et_myinformation_nickname.setText(getIntent().getStringExtra("name"));
            }
        }


        private void setClickEvent() {
            my_iv_fanhui.setOnClickListener(this);
            my_information_nickname_enter.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.my_iv_fanhui:
                    // Returns without setResult, so the caller sees RESULT_CANCELED.
                    finish();
                    break;
                //确定
                case R.id.my_information_nickname_enter:
                    // Trimming comes first, so "  abc  " is checked and returned as "abc", which
                    // is 3 characters.
                    String project_name=et_myinformation_nickname.getText().toString().trim();
                    if (project_name.length()>10){
                        ToastUtil.showToast(
                                getApplicationContext(),
                                "项目名称不能多于10个字");
                    }else if (project_name.length()<=10&&project_name.length()>0){
                        Intent intent=new Intent();
                        intent.putExtra("publicName",project_name);
                        setResult(RESULT_OK,intent);
                        finish();
                    }  else {
                        // An empty trimmed string lands here, shows the content_zero_editor
                        // resource text, and keeps the screen open.
                        if (project_name.length()==0){
                            ToastUtil.showToast(
                                    getApplicationContext(),
                                    getResources().getString(R.string.content_zero_editor));
                        }else {
                            ToastUtil.showToast(
                                    getApplicationContext(),
                                    "项目名称不能多于10个字");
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
