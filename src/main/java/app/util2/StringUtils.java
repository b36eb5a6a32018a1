/*
 * Null-tolerant emptiness checks for text and JSON strings.
 */
package app.util2;

public class StringUtils {
	
	
    public static boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }

    /**
     * Treats null, empty and exactly {} as empty; [] or {} with spaces is not.
     */
    public static boolean isEmptyJson(String str) {
        if ((isEmpty(str)) || "{}".equals(str))
            return true;
        else
            return false;
    }

}
