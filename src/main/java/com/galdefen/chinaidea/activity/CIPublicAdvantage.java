/*
 * Collects a multi-line text of up to 500 characters and returns it to the activity that started
 * this screen. onCreate looks up the views, then wires the two click targets, then attaches a text
 * watcher, in that order, because the later steps use the fields that the lookup fills. While the
 * user types, the watcher keeps a "count/500" label in step with the field. Confirming trims the
 * text and rejects anything over 500 characters with a toast. Otherwise it finishes with RESULT_OK
 * and the text under the "publicAdvantage" extra, and an empty result is accepted.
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
     * 项目优势填写界面
     */
    public class CIPublicAdvantage extends BaseActivity implements View.OnClickListener {
        private ImageView my_iv_fanhui;
        private EditText et_public_advantage;
        private TextView tv_public_advantage_enter;
        /**
         * Character counter label, blank while the field is empty and "length/500" otherwise.
         */
        private TextView txtNumber;
        /**
         * Public integer 24. The sibling entry screens in this package declare 20, 21, 22 and 26
         * the same way.
         */
        public static final int PUBLIC_ADVANTAGE=24;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before setContentView, because Android accepts window feature requests
            // only before the content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.home_public_advantage);
            findById();
            setClickEvent();
            action();
        }
        private void action() {
            et_public_advantage.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Reads the length from the EditText rather than from s. Lengths above 500
                    // match neither branch and leave the label unchanged here. When the 500th
                    // character is typed, the label shows "500/500" and the warning toast appears.
                    if (et_public_advantage.getText().length() == 0) {
                        txtNumber.setText("");

                    } else if (et_public_advantage.getText().length() <= 500) {
                        txtNumber.setText(et_public_advantage.getText().length()
                                + "/" + 500);
                        if (et_public_advantage.getText().length() ==
                                500) {
                            ToastUtil.showToast(
                                    getApplicationContext(),
                                    "解决问题不得超过500字");
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after onTextChanged and writes "length/500" for any non-empty text with
                    // no upper bound. For example, 520 characters show "520/500" even though
                    // onTextChanged skipped them.
                    if (et_public_advantage.getText().length() == 0) {
                        txtNumber.setText("");
                    } else
                        txtNumber.setText(et_public_advantage.getText().length()
                                + "/" + 500);
                }
            });

        }
        private void findById() {
            my_iv_fanhui= (ImageView) findViewById(R.id.my_iv_fanhui);
            et_public_advantage= (EditText) findViewById(R.id.et_public_advantage);
            tv_public_advantage_enter= (TextView) findViewById(R.id.tv_public_advantage_enter);
            // Together with the two calls below, lets the text wrap over several lines instead of
            // scrolling sideways on one line.
            et_public_advantage.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            et_public_advantage.setSingleLine(false);
            txtNumber = (TextView) findViewById(R.id.txtNumber);
            et_public_advantage.setHorizontallyScrolling(false);
            // Prefills the field from the "name" extra. With no such extra, getStringExtra returns
            // null and the layout's own text stays.
            if (getIntent().getStringExtra("name")!=null){
                et_public_advantage.setText(getIntent().getStringExtra("name"));
            }
        }


        private void setClickEvent() {
            my_iv_fanhui.setOnClickListener(this);
            tv_public_advantage_enter.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.my_iv_fanhui:
                    // Leaves without calling setResult, so the caller receives RESULT_CANCELED and
                    // no data.
                    finish();
                    break;
                //确定
                case R.id.tv_public_advantage_enter:
                    // The limit applies to the trimmed text. For example, 503 characters whose
                    // last three are spaces count as 500 and are accepted.
                    String public_advantage=et_public_advantage.getText().toString().trim();
                    if (public_advantage.length()>500){
                        ToastUtil.showToast(
                                getApplicationContext(),
                                "解决问题不得超过500字");
                    }else if (public_advantage.length()>=0&&public_advantage.length()<=500){
                        Intent intent=new Intent();
                        intent.putExtra("publicAdvantage",public_advantage);
                        setResult(RESULT_OK,intent);
                        finish();
                    }else {
                        ToastUtil.showToast(
                                getApplicationContext(),
                                "解决问题不得超过500字");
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
