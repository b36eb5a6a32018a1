package d.f.a.a.parser;

/**
 * Conversions of XML text values for the response parsers. Text that is not a number throws
 * NumberFormatException.
 */
public class BaseParser {

    public static int parseInt(String value) {
        return Integer.parseInt(parseString(value));
    }

    public static long parseLong(String value) {
        return Long.parseLong(parseString(value));
    }

    /**
     * Returns the text without surrounding white space, or "" for null.
     */
    public static String parseString(String value) {
        return value == null ? "" : value.trim();
    }
}
