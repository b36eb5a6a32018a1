/*
 * Computes request signatures: parameters are put in sorted order, joined as key=value pairs with
 * &, salted with SysConfig.SALT and hashed with MD5, of which the first 16 hex characters are
 * kept. signUrl works on a URL's raw query string and signParams on a map.
 */
package app.util2;

import com.sk.kfit.constant.SysConfig;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Formatter;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class SignUtils {

    /**
     * Each byte becomes two lowercase hex digits, so a 16-byte MD5 digest gives 32 characters.
     */
    public static String toHex(byte[] bytes) {
        Formatter formatter = new Formatter();
        for (byte b : bytes) {
            formatter.format("%02x", b);
        }
        String ret = formatter.toString();
        formatter.close();
        return ret;
    }

    public static String md5WithSalt(String str) {
        String msg;
        if (str == null) {
            // With nothing to sign, only the salt pair is hashed; otherwise the salt is appended
            // as a final pair.
            msg = "salt="+ SysConfig.SALT;
        } else {
            msg = str+"&salt="+ SysConfig.SALT;
        }

        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                messageDigest.update(msg.getBytes(StandardCharsets.UTF_8));
            } else {
                messageDigest.update(msg.getBytes(Charset.forName("UTF-8")));
            }
            // Keeps the first 16 of the 32 hex characters.
            return toHex(messageDigest.digest()).substring(0,16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String signUrl(String url) {
        String str = null;
        StringBuffer stringBuffer = new StringBuffer();
        if (url.contains("?")) {
            int index = url.indexOf("?");
            String param = url.substring(index + 1);
            String[] params = param.split("&");
            // Sorts whole key=value strings as they appear in the URL, without decoding: ?b=2&a=1
            // is signed as a=1&b=2.
            Arrays.sort(params);
            for (int i = 0; i < params.length; i ++) {
                stringBuffer.append(params[i] + "&");
            }
            str = stringBuffer.toString().substring(0, stringBuffer.length() - 1);
        }

        return md5WithSalt(str);
    }


    public static String signParams(Map<String, String> params) {
        // sort param
        TreeMap<String, String> sortedMap = new TreeMap<>(params);
        StringBuffer buffer = new StringBuffer();
        Iterator iterator = sortedMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            buffer.append(key + "=" + value + "&");
        }
        String rawString = buffer.length() == 0 ? null : buffer.toString().substring(0, buffer.length() - 1);
        return md5WithSalt(rawString);
    }
}
