/*
 * Checks whether a string looks like a mobile number, using the Chinese number pattern only when
 * the country code is empty or 86.
 */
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
        String telRegex = "[1][34578]\\d{9}";

        if (TextUtils.isEmpty(mobiles)) {
            return false;
        } else {
            // matches must cover the whole string: 11 digits, a leading 1 and a second digit of 3,
            // 4, 5, 7 or 8, so 13812345678 passes and 12812345678 fails.
            return mobiles.matches(telRegex);
        }
    }

    /**
     * 验证所选国家的手机号: 区号为空或86(中国)时按上面的号段, 其他国家的号码不为空即可
     */
    public static boolean isMobileNO(String countryCode, String mobiles) {
        if (TextUtils.isEmpty(countryCode) || "86".equals(countryCode)) {
            return isMobileNO(mobiles);
        }
        // For any other country code, every non-empty string is accepted, with no check on length
        // or digits.
        return !TextUtils.isEmpty(mobiles);
    }
}
