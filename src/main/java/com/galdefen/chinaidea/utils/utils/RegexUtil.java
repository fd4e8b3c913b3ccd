/*
 * Checks text against named regular expressions kept in a static map that is filled once when the
 * class loads. isMatch looks up a pattern by its key and hands it to isMatchRegex, which compiles
 * it and tests it against the whole text. Callers can also pass their own pattern straight to
 * isMatchRegex.
 */
package com.galdefen.chinaidea.utils.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {
    /**
     * 正则表达式集合
     */
    public static Map<String, String> matchExpSet = new HashMap<String, String>();
    
    static{
		matchExpSet.put("int", "^([+-]?)[0-9]+$");//整数
		matchExpSet.put("int+", "^([+]?)[0-9]+$");//正整数
		matchExpSet.put("int-", "^-[0-9]+$");//负整数
		matchExpSet.put("num", "^([+-]?)[0-9]*\\.?[0-9]+$");//数字
		matchExpSet.put("num+", "^([+]?)[0-9]*\\.?[0-9]+$");//正数
		matchExpSet.put("num-", "^-[0-9]*\\.?[0-9]+$");//负数
		matchExpSet.put("float", "^([+-]?)[0-9]*\\.[0-9]+$");//浮点数
		matchExpSet.put("float+", "^([+]?)[0-9]*\\.[0-9]+$");//正浮点数 
		matchExpSet.put("float-", "^-[0-9]*\\.[0-9]+$");//负浮点数
		// Optional sign, then digits grouped by commas in threes or written plain, then an
		// optional fraction of up to 16 digits: "1,234.5" matches, "12,34" does not.
		matchExpSet.put("double", "^[+-]?(([0-9]{1,3}(\\,[0-9]{3})*)|([0-9]+))(\\.[0-9]{0,16})?$");
 
		matchExpSet.put("email", "^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$");//邮件
		// There is no trailing $, but matches() still requires the whole text, so only "#" plus
		// exactly six hex digits passes.
		matchExpSet.put("color", "^#[a-fA-F0-9]{6}");//颜色
		matchExpSet.put("url", "^http[s]?:\\/\\/([\\w-]+\\.)+[\\w-]+([\\w-./?%&=]*)?$");//url
		matchExpSet.put("chinese", "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$");//仅中文
		matchExpSet.put("ascii", "^[\\x00-\\xFF]+$");//仅ACSII字符
		matchExpSet.put("zipcode", "^[0-9]{6}$");//邮编
		// An optional leading 0, then 1 and ten more digits, so 11 or 12 digits in all.
		matchExpSet.put("mobile", "^0{0,1}1[0-9]{10}$");//手机
		matchExpSet.put("ip4", "^(25[0-5]|2[0-4][0-9]|[0-1]?[0-9]{1,2})\\.(25[0-5]|2[0-4][0-9]|[0-1]?[0-9]{1,2})\\.(25[0-5]|2[0-4][0-9]|[0-1]?[0-9]{1,2})\\.(25[0-5]|2[0-4][0-9]|[0-1]?[0-9]{1,2})$");//ip地址
		matchExpSet.put("notempty", "^[^ ]+$");//非空
		matchExpSet.put("picture", "^(.*)\\.(jpg|bmp|gif|ico|pcx|jpeg|tif|png|raw|tga)$");//图片
		matchExpSet.put("rar", "^(.*)\\.(rar|zip|7zip|tgz)$");//压缩文件
		// The \1 backreference makes the second separator repeat the first, so "-" followed by "/"
		// is rejected.
		matchExpSet.put("date", "^[0-9]{4}(\\-|\\/|\\.)[0-9]{1,2}\\1[0-9]{1,2}$");//日期
		matchExpSet.put("money", "^[0-9]{1,12}(?:\\.?[0-9]{1,6})?$");
    }
 
    /**
     * 根据文本类型和文本值判断是否与类型相匹配
     * @param expName 正则表达式预配值预定义名称
     * @param text 匹配的文本值
     */
    public static boolean isMatch(String expName,String text){
    	// An unknown key gives false instead of throwing.
    	if(!matchExpSet.containsKey(expName)){
    		 return false;
    	}
        return isMatchRegex(matchExpSet.get(expName), text);
    }
    
    public static boolean isMatchRegex(String strRegex,String text){
        // The pattern is compiled again on every call; matches() succeeds only when the entire
        // text fits, not a part of it.
        Pattern regex = Pattern.compile(strRegex);
        Matcher match = regex.matcher(text);
        return match.matches();
    }
}
