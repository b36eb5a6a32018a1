/*
 * Static helpers: stack traces as strings, re-decoding a string's default-charset bytes as UTF-8,
 * null-or-empty checks, debug logging gated by the tag's loggable level, and a numeric code for
 * the device locale's language.
 */
package app.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

public class SdkUtil {
		
	private static final String TAG = "SDKUtil";
	public static String getStackTrace(Exception e) {
		String stackTrace = "";
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			stackTrace = sw.toString();
		} catch (Exception sew) {
			sew.printStackTrace();
			stackTrace = "";
		}
		return stackTrace;
	}
	
	public static String toUtf8(String sid) {
		String sidUtf8 = "";
		if (isEmpty(sid)) {
			return sidUtf8;
		}
		try {
			// getBytes uses the platform default charset, so the result equals the input only when
			// that charset agrees with UTF-8 for these characters.
			byte[] bs = sid.getBytes();
			sidUtf8 = new String(bs, "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "UnsupportedEncoding!!");
			e.printStackTrace();
		}
		return sidUtf8;
	}
	
	public static boolean isEmpty(String value) {
		return (value == null || value.equals("") );
	}
	
	 public static void logDebug(String tag, String message) {
	      if (Log.isLoggable(tag, Log.DEBUG)) {
	          Log.d(tag, message);
	      }
	      
	 }
	 public static String getLanguageCode() {
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		String country = locale.getCountry();
		String code = "0";
		// Joined as Locale.toString does, e.g. zh and CN give zh_CN, which matches
		// SIMPLIFIED_CHINESE and returns "0".
		String strLanguage = language + "_" + country;
		if (strLanguage.equals(Locale.SIMPLIFIED_CHINESE.toString())) {
			return "0";
		} else if (strLanguage.equals(Locale.TRADITIONAL_CHINESE.toString())) {
			return "8";
		} else if (language.equalsIgnoreCase(Locale.ENGLISH.toString())) {
			return "1";
		} else if (language.equalsIgnoreCase(Locale.FRENCH.toString())) {
			return "2";
		} else if (language.equalsIgnoreCase("es")) {
			return "6";
		} else {
			// Any other language, e.g. German, also yields "0".
			return code;
		}
	}
	    
}
