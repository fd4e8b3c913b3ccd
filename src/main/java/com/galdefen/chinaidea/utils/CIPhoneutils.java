package com.galdefen.chinaidea.utils;

import android.app.Activity;
import android.text.TextUtils;

public class CIPhoneutils extends Activity {
    /**
     * 验证手机格式
     */
    public static boolean isMobileNO(String mobiles) {
          /* 电信号段:133/153/180/181/189
         * 联通号段:130/131/132/145/155/156/185/186
         * 移动号段:134/135/136/137/138/139/147/150/151/152/157/158/159/182/183/184/187/188
         */
        String telRegex = "[1][3578]\\d{9}";

        if (TextUtils.isEmpty(mobiles)) {
            return false;
        } else {
            return mobiles.matches(telRegex);
        }
    }
}
