/*
 * Static helpers that turn values into display strings and back: joining arrays, {n} placeholder
 * substitution, tag stripping, MD5 hex digests, lenient number and date parsing, GBK byte counts,
 * stream decoding and relative time labels. The smart-date methods find today's and yesterday's
 * midnight by formatting the current time with formatDateTime and parsing the result back through
 * parseDate. That round trip depends on the class-wide yyyy-MM-dd HH:mm:ss formatter. The parse
 * helpers log failures and return a fallback instead of throwing.
 */
package com.galdefen.chinaidea.utils.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串相关函数
 *
 */
public class StringUtils {

	/** 默认字符集 */
	public static final String CHARSET = "UTF-8";
	
	/** 默认时间格式 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * 使用指定分隔符合并数组
	 * @param separator 分隔符
	 * @param strings 字符串数组
	 * @return
	 */
	public static String join(String separator, String[] strings) {  
        // Null input returns null and an empty array returns an empty string. Otherwise the first
        // element starts the builder, so the separator only goes between elements: (",",
        // {"a","b"}) gives "a,b".
        StringBuilder sb = null;
        if (strings == null) {
        	sb = null;
        } else if (strings.length == 0) {
        	sb = new StringBuilder("");
        } else {
            // A null first element throws NullPointerException here, while later null elements are
            // appended as "null".
            sb = new StringBuilder(strings[0]);
            int len = strings.length;
            for (int i = 1; i < len; i++) {
                sb.append(separator);
                sb.append(strings[i]);
            }
        }
        return sb == null ? null : sb.toString();
    }

	/**
	 * 使用指定分隔符合并数组
	 * @param separator 分隔符
	 * @param strings 数字数组
	 * @return
	 */
	public static String join(String separator, Integer[] strings) {  
        StringBuilder sb = null;
        if (strings == null) {
        	sb = null;
        } else if (strings.length == 0) {
        	sb = new StringBuilder("");
        } else {
            // The first element goes through toString(), so a null first entry throws
            // NullPointerException; a null later entry is appended as "null".
            sb = new StringBuilder(strings[0].toString());
            int len = strings.length;
            for (int i = 1; i < len; i++) {
                sb.append(separator);
                sb.append(strings[i]);
            }
        }
        return sb == null ? null : sb.toString();
    }	
	
	/**
	 * 智能日期：聊天专用
	 * @param date
	 * @param prefix 日期格式
	 * @return
	 */
	public static String formatSmartDateTimeChat(Date date, String prefix) {
		if (date == null) {
			return null;
		}
		// Whole minutes since date, truncated. A future date gives a negative count, which falls
		// into the first branch.
		long min = (System.currentTimeMillis() - date.getTime()) / 60000;
		// Each call also writes the minute count and the formatted date to standard output.
		System.out.println(min+"        time"+formatDateTime(date,prefix));
		if (min <= 59) { // 1小时内
			
			// Up to 2 minutes gives "just". From 3 to 59 minutes it gives, for example, "45minute
			// ago", with no space after the number.
			return min <= 2 ? "just" : min + "minute ago";
		} else { // 超过1小时
			// This is reached only at 60 minutes or more, so hour is at least 1; 90 minutes gives
			// "1hour".
			long hour = (System.currentTimeMillis() - date.getTime()) / 3600000;
			if (hour <= 8) { // 8小时以内
				return hour + "hour";
			} else { // 超过8小时
				Date curDate = new Date();
				// Midnight today is found by formatting now with a zeroed clock and parsing it
				// back through parseDate, whose pattern matches this string.
				Date curFormatDate = parseDate(formatDateTime(curDate, "yyyy-MM-dd 00:00:00"));
				if (date.getTime() > curFormatDate.getTime()) {
					return "today" + formatDateTime(date, " HH:mm");
				} else { // else 判断是否昨天
					// Yesterday's midnight is found the same way, starting from now minus 86400000
					// ms, which is one day.
					Date yesterdayFormatDate = parseDate(formatDateTime(new Date(curDate.getTime() - 86400000),
							"yyyy-MM-dd 00:00:00"));
					if (date.getTime() > yesterdayFormatDate.getTime()) {
						return "yesterday" + formatDateTime(date, " HH:mm");
					} else { //默认格式输出
						return formatDateTime(date, prefix);
					}
				}
			}
		}
	}

	

	/**
	 * 文件大小格式化
	 * @param size
	 * @return
	 */
	public static String formatFileSize(long size) {
		// kiloByte keeps its fraction: 1536 bytes gives 1.5 and prints "2KB".
		double kiloByte = (double) size / 1024;
		// Below 1024 bytes the raw count is returned, so 500 gives "500Byte(s)".
		if (kiloByte < 1) {
			return size + "Byte(s)";
		}

		// Kilobytes round half-up to a whole number, and each larger unit keeps one decimal. For
		// example, 1572864 bytes is 1536 KB, which is 1.5 MB and prints "1.5MB".
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			// Double.toString is applied first, so BigDecimal gets the short decimal form of the
			// double rather than its full binary expansion.
			BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
			return result1.setScale(0, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "KB";
		}

		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
			return result2.setScale(1, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "MB";
		}

		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
			return result3.setScale(1, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "GB";
		}
		// From 1024 GB upward the size is shown in TB with one decimal, and there is no larger
		// unit.
		BigDecimal result4 = new BigDecimal(teraBytes);
		return result4.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString()
				+ "TB";
	}

	/**
	 * 日期格式化日期格式[yyyy->1976-12-01]
	 * @param date 日期
	 * @param pattern 日期格式
	 * @return
	 */
	public static String formatDateTime(Date date, String pattern) {
		if (date == null) {
			return null;
		}
		// A new formatter is built on every call so any pattern works. An invalid pattern throws
		// IllegalArgumentException from the SimpleDateFormat constructor.
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		return formatter.format(date);
	}

	/**
	 * 格式化时长
	 * @return
	 */
	public static String formatDuration(int second) {
		StringBuilder sb = new StringBuilder();
		// Whole days come first and the remainder is kept for hours. For example, 90061 s is 1 day
		// with 3661 s left, then 1 hour with 61 s left.
		int d = second / (60 * 60 * 24);
		if (d > 0){
			sb.append(d);
			sb.append("天");
			second %= 60 * 60 * 24;
		}
		int h = second / (60 * 60);
		if (h > 0){
			sb.append(h);
			sb.append("小时");
			second %= 60 * 60;
		}
		int m = second / 60;
		// Minutes are shown only when there is no whole day, so 90061 s gives "1天1小时". Seconds are
		// never shown, and anything under 60 s gives an empty string.
		if (d <= 0 && m > 0){
			sb.append(m);
			sb.append("分");
		}
		
		return sb.toString();
	}
	
	/**
	 * 格式化字符串，类似JS中的格式化字符串
	 * @param format
	 * @param args
	 * @return
	 */
	public static String format(String format, Object... args) {
        // A null or empty format returns an empty string. With no args the format is returned
        // unchanged.
        if (format != null && !"".equals(format)) {
            if (args.length == 0)
                return format;
            
            String result = format;
            // Placeholders are found in the original format, while replacements are made in
            // result. replace swaps every copy of a token at once.
            Pattern p = Pattern.compile("\\{(\\d+)\\}");
            Matcher m = p.matcher(format);

            while (m.find()) {
                int index = Integer.parseInt(m.group(1));
                // An index past the end of args leaves its placeholder as it is, and a null
                // argument becomes "null". So ("{0}-{1}", "a", null) gives "a-null".
                if (index < args.length) {
                    String arg = args[index] == null ? "null" : args[index].toString();
                    result = result.replace(m.group(), arg);
                }
            }
            
            format = result;
            
        } else {
        	format = "";
        }
        return format;
    }
	/**
	 * 去除字符串中所有的HTML标记
	 * @param html
	 * @return
	 */
	public static String innerText(String html) {
		// The non-greedy match removes each tag on its own. Because . does not cross line breaks,
		// a tag split over lines stays in the text. &nbsp; becomes a space before the trim, and a
		// null html throws NullPointerException.
		return html.replaceAll("<.*?>", "").replace("&nbsp;", " ").trim();
	}
	
	/**
	 * MD5加密
	 * @param text
	 * @return
	 */
	public static String MD5Encode(String text) {
		String result = null;
		try {
			// The digest is taken over the UTF-8 bytes. A null text throws NullPointerException,
			// and a missing algorithm or charset makes the method return null.
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.update(text.getBytes(CHARSET));
			byte[] b = algorithm.digest();
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				// Bytes are signed, so negative values are lifted by 256 into 0..255. Values under
				// 16 get a leading zero, so each byte becomes exactly two lowercase hex digits, 32
				// characters in all.
				int i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			result = buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 转换成长整型
	 * @param val
	 * @return
	 */
	public static Long parseLong(String val) {
		Long result = null;
		try {
			// Null stays null, while unparsable text gives 0, so "12a" gives 0L. Callers can tell
			// a missing value from a bad one.
			result = val == null ? null : (Long.parseLong(val));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			result = 0L;
		}
		return result;
	}
	
	/**
	 * 转换成整型
	 * @param val
	 * @return
	 */
	public static Integer parseInt(String val) {
		Integer result = null;
		try {
			// Null stays null, and text such as "abc", or a number beyond int range, gives 0.
			result = val == null ? null : (Integer.parseInt(val));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			result = 0;
		}
		return result;
	}
	
	/**
	 * 转换成浮点型
	 * @param val
	 * @return
	 */
	public static Double parseDouble(String val) {
		Double result = null;
		try {
			// Null stays null and unparsable text gives 0.0. Double.parseDouble ignores leading
			// and trailing whitespace.
			result = val == null ? null : (Double.parseDouble(val));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			result = 0D;
		}
		return result;
	}
	
	/**
	 * 转换成日期
	 * @param val 日期字符串[yyyy-MM-dd HH:mm:ss]
	 * @return
	 */
	public static Date parseDate(String val) {
		// Blank or null input returns null without parsing. A failed parse is logged and also
		// returns null.
		if (val != null && val.trim().length() > 0) {
			Date date = null;
			try {
				// SimpleDateFormat.parse reads from the start of the string and ignores any text
				// after a full match.
				date = dateFormat.parse(val);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return date;
		}
		return null;
	}
	
	/**
	 * 转换超成日期
	 * @param val 日期字符串
	 * @param dateFormat 指定的日期格式
	 * @return
	 */
	public static Date parseDate(String val, SimpleDateFormat dateFormat) {
		if (val != null && val.trim().length() > 0) {
			Date date = null;
			try {
				// The caller's formatter decides the accepted pattern; star passes date-only
				// patterns here.
				date = dateFormat.parse(val);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return date;
		}
		return null;
	}
    
    /** 
     * 获取字符串按GBK编码的字节长度(中文算两个字节) 
     * @param value 需要进行计算的字符串 
     * @return 
     */
    public static int getBytes(String value) {  
        int valueLength = 0;  
        try {
			// Null counts as 0. In GBK, ASCII characters take one byte and Chinese characters take
			// two, so "ab中" gives 4.
			if(value != null){
			    valueLength = value.getBytes("GBK").length;  
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        return valueLength;  
    }
    
	/**
	 * 智能日期
	 * @param date
	 * @return
	 */
	public static String formatSmartTime(Date date, String defFormat) {
		if (date == null) {
			return null;
		}
		// Minutes are truncated. Up to 9 gives "刚刚", and 10 to 59 gives labels such as "25分钟前".
		long min = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (min <= 59) { // 1小时内
			return min <= 9 ? "刚刚" : min + "分钟前";
		} else { // 超过1小时
			// Hours 1 to 23 give labels such as "5小时前". From 24 hours on, the date is formatted
			// with defFormat.
			long hour = (System.currentTimeMillis() - date.getTime()) / 3600000;
			if (hour <= 23) { // 23小时以内
				return hour + "小时前";
			} else { // 超过23小时
				return formatDateTime(date, defFormat);
			}
		}
	}
	
	/**
	 * 智能日期
	 * <p>规则
	 * <pre>
	 * 1、十分钟内—显示：刚刚
	 * 2、一小时内—显示：X分钟前
	 * 3、八小时内—显示：X小时前
	 * 4、今天—显示：今天 + 时间，精确到分钟
	 * 5、昨天—显示：昨天 + 时间，精确到分钟
	 * 6、更早—按指定格式显示
	 * </pre>
	 * 
	 * @param date
	 * @param defFormat 日期格式
	 * @return
	 */
	public static String formatSmartDateTime(Date date, String defFormat) {
		if (date == null) {
			return null;
		}
		// Same minute buckets as formatSmartTime, but hours stop at 8, after which calendar days
		// decide the label.
		long min = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (min <= 59) { // 1小时内
			return min <= 9 ? "刚刚" : min + "分钟前";
		} else { // 超过1小时
			long hour = (System.currentTimeMillis() - date.getTime()) / 3600000;
			if (hour <= 8) { // 8小时以内
				return hour + "小时前";
			} else { // 超过8小时
				Date curDate = new Date();
				// For example, at 10:00 a date at 00:30 is 9 hours old. It lies after midnight, so
				// it gives "今天 00:30".
				Date curFormatDate = parseDate(formatDateTime(curDate, "yyyy-MM-dd 00:00:00"));
				if (date.getTime() > curFormatDate.getTime()) {
					// SimpleDateFormat copies characters outside a-z and A-Z as literal text, so
					// the Chinese prefix needs no quoting.
					return formatDateTime(date, "今天 HH:mm");
				} else { // else 判断是否昨天
					Date yesterdayFormatDate = parseDate(formatDateTime(new Date(curDate.getTime() - 86400000), "yyyy-MM-dd 00:00:00"));
					if (date.getTime() > yesterdayFormatDate.getTime()) {
						return formatDateTime(date, "昨天 HH:mm");
					} else { //默认格式输出
						return formatDateTime(date, defFormat);
					}
				}
			}
		}
	}

	/**
	 * 处理数字格式[>10000]
	 * @param num
	 * @return
	 */
	public static String formatBigInt(long num) {
		// Integer division drops the remainder: 25999 gives "2万+", while 9999 stays "9999".
		return num >= 10000 ? num / 10000 +"万+" : String.valueOf(num);
	}
	//输入流转化成字符串(GBK)
	public static String inpString(InputStream in){
		String result=null;
		ByteArrayOutputStream outStream=new ByteArrayOutputStream();	
		byte [] data=new byte [10240];
		try {
			int count=-1;
			// The stream is read in 10240-byte chunks until it ends, then decoded at once as GBK,
			// so a character split across chunks stays intact. The stream is not closed here, and
			// an IOException returns null.
			while ((count=in.read(data,0,10240))!=-1) {
				outStream.write(data,0,count);				
			}
			result=new String (outStream.toByteArray(),"gbk");
	
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
		return result;
	}
}
