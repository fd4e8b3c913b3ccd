/*
 * Turns a server reply holding "code" and "status" into a result, setting ResultOK and a localized
 * Message from those two values. A "token" in the reply is saved through CISPUtlis whenever it is
 * present. A token-invalid status also clears the open activities and user info and opens the
 * login screen. When the input cannot be parsed the defaults stand: Code 0, ResultOK false and
 * Message "网络请求失败". toJson writes back only code and status.
 */
package com.galdefen.chinaidea.utils.utils;

import android.content.Intent;

import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.activity.BaseActivity;
import com.galdefen.chinaidea.activity.CILogin_mainActivity;
import com.galdefen.chinaidea.base.CIApplication;
import com.galdefen.chinaidea.utils.CISPUtlis;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseData implements Serializable {

	/**
	 * Expected in the body's "code" field; success needs this code together with STATUS_OK.
	 */
	public static final int CODE_SUCCESSFUL = 200;

	/**
	 * Each status from 1 to 14 maps to its own string resource in parseJson.
	 */
	public static final int STATUS_OK = 0;// 0成功
	public static final int STATUS_UNKNOWN_ERROR = 1;// 未知错误
	public static final int STATUS_ERROR_PARAMETERS = 2;// 参数错误
	public static final int STATUS_BUSINESS_FORM_CALL_FAILED = 3;// 业务方法调用失败
	public static final int STATUS_DATABASE_CONNECTION_FAILED = 4;// 数据库连接失败
	public static final int STATUS_DATABASE_OPERATION_FAILED = 5;// 数据库操作失败
	public static final int STATUS_IS_NO_DATA = 6;// 应该有数据，数据为假
	public static final int STATUS_EXIST_DATA = 7;// 应该没有数据，数据为真
	public static final int STATUS_DATA_NOT_MATCH = 8;// 数据不匹配
	public static final int STATUS_DATA_INVALID = 9;// 数据无效
	public static final int STATUS_TOKEN_INVALID_OR_FAILURE = 10;// Token失效或错误
	public static final int STATUS_APP_VALIDATION_FAILS = 11;// App验证失败
	public static final int STATUS_MORE_THAN_LIMIT = 12;// 超过限制
	public static final int STATUS_COMPRESSION_OR_DECOMPRESSION_FAILED = 13;// 压缩或解压失败
	public static final int STATUS_ENCRYPTION_OR_DECRYPTION = 14;// 加密解密失败

	/**
	 * {"code":200,"status":0}
	 */

	public Integer Code = 0;
	public Integer Status = 0;
	public String Token = null;

	public Boolean ResultOK = false;
	public String Message = "网络请求失败";

	/**
	 * Example: {"code":200,"status":0} gives ResultOK true with the ok message, while
	 * {"code":200,"status":2} gives ResultOK false with the parameter-error message.
	 */
	public static ResponseData parseJson(String json) {
		ResponseData result = new ResponseData();
		// Both key names must appear after position 0, which any JSON object starting with "{"
		// meets; anything else returns the default object unparsed.
		if (json != null && json.indexOf("\"code\"") > 0 && json.indexOf("\"status\"") > 0) {

			try {
				JSONObject obj = new JSONObject(json);
				// isNull is true for a missing key or a JSON null, so those fields keep their
				// defaults.
				if (!obj.isNull("code")) {
					result.Code = obj.getInt("code");
				}

				if (!obj.isNull("status")) {
					result.Status = obj.getInt("status");
				}

				if (!obj.isNull("token")) {
					result.Token = obj.getString("token");
					// The token is stored even when the status is a failure.
					CISPUtlis.putTokenString(result.Token);
				}

				// Status defaults to STATUS_OK, so the code check is what rejects a reply without
				// a usable code.
				if (result.Code == CODE_SUCCESSFUL && result.Status == STATUS_OK) {
					result.ResultOK = true;
					result.Message = CIApplication.getInstanceContext().getString(R.string.txt_status_ok);
				} else {
					/**
					 * 错误代码信息
					 */
					if (result.Status == STATUS_UNKNOWN_ERROR) {
						result.Message = CIApplication.getInstanceContext()
								.getString(R.string.txt_status_unknown_error);
					} else if (result.Status == STATUS_ERROR_PARAMETERS) {
						result.Message = CIApplication.getInstanceContext()
								.getString(R.string.txt_status_error_parameters);
					} else if (result.Status == STATUS_BUSINESS_FORM_CALL_FAILED) {
						result.Message = CIApplication.getInstanceContext()
								.getString(R.string.txt_status_business_form_call_failed);
					} else if (result.Status == STATUS_DATABASE_CONNECTION_FAILED) {
						result.Message = CIApplication.getInstanceContext()
								.getString(R.string.txt_status_database_connection_failed);
					} else if (result.Status == STATUS_DATABASE_OPERATION_FAILED) {
						result.Message = CIApplication.getInstanceContext()
								.getString(R.string.txt_status_database_operation_failed);
					} else if (result.Status == STATUS_IS_NO_DATA) {
						result.Message = CIApplication.getInstanceContext().getString(R.string.txt_status_is_no_data);
					} else if (result.Status == STATUS_EXIST_DATA) {
						result.Message = CIApplication.getInstanceContext().getString(R.string.txt_status_exist_data);
					} else if (result.Status == STATUS_DATA_NOT_MATCH) {
						result.Message = CIApplication.getInstanceContext().getString(R.string.txt_status_not_match);
					} else if (result.Status == STATUS_DATA_INVALID) {
						result.Message = CIApplication.getInstanceContext().getString(R.string.txt_status_invalid);
					} else if (result.Status == STATUS_TOKEN_INVALID_OR_FAILURE) {
						result.Message = CIApplication.getInstanceContext()
								.getString(R.string.txt_status_token_invalid_or_failure);
						// Starting the login screen from the application context rather than an
						// Activity requires FLAG_ACTIVITY_NEW_TASK.
						BaseActivity.clearAllActivity();
						CIApplication.setUserInfor(null);
						Intent intent = new Intent(CIApplication.getInstanceContext(), CILogin_mainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						CIApplication.getInstanceContext().startActivity(intent);
					} else if (result.Status == STATUS_APP_VALIDATION_FAILS) {
						result.Message = CIApplication.getInstanceContext()
								.getString(R.string.txt_status_app_validation_fails);
					} else if (result.Status == STATUS_MORE_THAN_LIMIT) {
						result.Message = CIApplication.getInstanceContext()
								.getString(R.string.txt_status_more_than_linmit);
					} else if (result.Status == STATUS_COMPRESSION_OR_DECOMPRESSION_FAILED) {
						result.Message = CIApplication.getInstanceContext()
								.getString(R.string.txt_status_compression_or_decryption);
					} else if (result.Status == STATUS_ENCRYPTION_OR_DECRYPTION) {
						result.Message = CIApplication.getInstanceContext()
								.getString(R.string.txt_status_encryption_or_decryption);
					}
					result.ResultOK = false;
				}
			} catch (JSONException e) {
				// On a parse error the fields already set stay, ResultOK stays false, and Message
				// keeps its default.
				e.printStackTrace();
			}
		}
		return result;
	}

	public String toJson() {
		// Returns null if a put throws; Token, ResultOK and Message are never written.
		String result = null;
		JSONObject map = new JSONObject();
		try {
			map.put("code", Code);
			map.put("status", Status);

			result = map.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public String toString() {
		// Delegates to toJson, so it can return null.
		return toJson();
	}

}
