/*
 * Lets the user write up to 500 characters of multi-line text and hands the confirmed value back
 * through the activity result. onCreate must look up the views before setClickEvent and action,
 * because both use the fields that findById assigns. Two text-change callbacks keep a "count/500"
 * label current, and one of them warns when the length reaches 500. On confirm, the trimmed text
 * is rejected if it exceeds 500 characters. Otherwise it is returned with RESULT_OK under
 * "publicProfit", and empty text is allowed.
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
     * 核心竞争力填写界面
     */
    public class CIPublicProfit extends BaseActivity implements View.OnClickListener {
        private ImageView my_iv_fanhui;
        private EditText et_public_profit;
        private TextView tv_public_profit_enter;
        /**
         * Shows "length/500", or nothing when the field is empty.
         */
        private TextView txtNumber;
        /**
         * Public integer 26, alongside the 20, 21, 22 and 24 of the sibling entry screens.
         */
        public static final int PUBLIC_PROFIT=26;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Has to run before setContentView, because window features can only be requested
            // before content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.home_public_profit);
            findById();
            setClickEvent();
            action();
        }
        private void action() {
            et_public_profit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Updates the label only up to 500 characters. Beyond that, this method leaves
                    // it alone, and afterTextChanged below rewrites it.
                    if (et_public_profit.getText().length() == 0) {
                        txtNumber.setText("");

                    } else if (et_public_profit.getText().length() <= 500) {
                        txtNumber.setText(et_public_profit.getText().length()
                                + "/" + 500);
                        // Shows the warning whenever a change leaves exactly 500 characters,
                        // whether by typing or by deleting.
                        if (et_public_profit.getText().length() ==
                                500) {
                            ToastUtil.showToast(
                                    getApplicationContext(),
                                    "核心竞争力不得超过500字");
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after onTextChanged for the same edit and sets "length/500" for any
                    // non-empty length. For example, 612 characters display "612/500".
                    if (et_public_profit.getText().length() == 0) {
                        txtNumber.setText("");
                    } else
                        txtNumber.setText(et_public_profit.getText().length()
                                + "/" + 500);
                }
            });

        }
        private void findById() {
            my_iv_fanhui= (ImageView) findViewById(R.id.my_iv_fanhui);
            et_public_profit= (EditText) findViewById(R.id.et_public_profit);
            tv_public_profit_enter= (TextView) findViewById(R.id.tv_public_profit_enter);
            // Together with setSingleLine(false) and setHorizontallyScrolling(false), makes the
            // field wrap text onto new lines.
            et_public_profit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            et_public_profit.setSingleLine(false);
            txtNumber = (TextView) findViewById(R.id.txtNumber);
            et_public_profit.setHorizontallyScrolling(false);
            // Prefills from the "name" extra when the caller provides one. Otherwise the layout's
            // initial text remains.
            if (getIntent().getStringExtra("name")!=null){
                et_public_profit.setText(getIntent().getStringExtra("name"));
            }
        }


        private void setClickEvent() {
            my_iv_fanhui.setOnClickListener(this);
            tv_public_profit_enter.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.my_iv_fanhui:
                    // Closing here skips setResult, so the caller gets RESULT_CANCELED with no
                    // data.
                    finish();
                    break;
                //确定
                case R.id.tv_public_profit_enter:
                    // Checked after trimming. For example, 501 characters with one trailing space
                    // trim to 500 and pass.
                    String project_profit=et_public_profit.getText().toString().trim();
                    if (project_profit.length()>500){
                        ToastUtil.showToast(
                                getApplicationContext(),
                                "核心竞争力不得超过500字");
                    }else if (project_profit.length()>=0&&project_profit.length()<=500){
                        Intent intent=new Intent();
                        intent.putExtra("publicProfit",project_profit);
                        setResult(RESULT_OK,intent);
                        finish();
                    }else {
                        ToastUtil.showToast(
                                getApplicationContext(),
                                "核心竞争力不得超过500字");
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
