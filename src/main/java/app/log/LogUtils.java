/*
 * Joins a list of values into one string and writes it to the Android log at debug, info or warn
 * level, in pieces of at most 4000 characters. Each log method calls concat with "|" and logs
 * nothing when concat returns null. The warn variant that takes a throwable logs the text chunks
 * first and then the throwable.
 */
package app.log;

import android.util.Log;

public final class LogUtils {

    /**
     * Appends every entry of splitChars once at the front, then each object in order with nothing
     * between them, so objects {"a", 1} with "|" give "|a1". A null or empty objects array returns
     * null.
     */
    public static String concat(Object[] objects, String... splitChars) {
        if(objects != null && objects.length != 0) {
            StringBuilder sb = new StringBuilder();
            if(splitChars != null) {
                int splitCount = splitChars.length;

                for(int i = 0; i < splitCount; ++i) {
                    String splitStr = splitChars[i];
                    sb.append(splitStr);
                }
            }

            int itemCount = objects.length;

            for(int i = 0; i < itemCount; ++i) {
                Object obj = objects[i];
                sb.append(obj);
            }

            return sb.toString();
        } else {
            return null;
        }
    }

    public static void logDebug(String tag, Object... objects) {
        String message = concat(objects, "|");
        if(message != null) {
            // A 9000-character message logs as 4000, 4000 and 1000. Exactly 4000 takes the else
            // branch as one call. Exactly 8000 logs two 4000 pieces, the second through the check
            // after the loop.
            if(message.length() > 4000) {
                do {
                    Log.d(tag, message.substring(0, 4000));
                    message = message.substring(4000);
                } while(message.length() > 4000);

                if(message.length() > 0) {
                    Log.d(tag, message);
                }

            } else {
                Log.d(tag, message);
            }
        }
    }

    public static void logInfo(String tag, Object... objects) {
        String message = concat(objects, "|");
        if(message != null) {
            if(message.length() > 4000) {
                do {
                    Log.i(tag, message.substring(0, 4000));
                    message = message.substring(4000);
                } while(message.length() > 4000);

                if(message.length() > 0) {
                    Log.i(tag, message);
                }

            } else {
                Log.i(tag, message);
            }
        }
    }

    public static void logWarnWithThrowable(String tag, Throwable t, Object... objects) {
        String message = concat(objects, "|");
        if(message != null) {
            if(message.length() > 4000) {
                do {
                    Log.w(tag, message.substring(0, 4000));
                    message = message.substring(4000);
                } while(message.length() > 4000);

                if(message.length() > 0) {
                    Log.w(tag, message);
                }

                // Clearing the message makes the final call carry only the throwable, so no chunk
                // is logged twice. A message of 4000 characters or fewer goes out with the
                // throwable in one call.
                message = "";
            }

            Log.w(tag, message, t);
        }
    }

    public static void logWarn(String tag, Object... objects) {
        String message = concat(objects, "|");
        if(message != null) {
            if(message.length() > 4000) {
                do {
                    Log.w(tag, message.substring(0, 4000));
                    message = message.substring(4000);
                } while(message.length() > 4000);

                if(message.length() > 0) {
                    Log.w(tag, message);
                }

            } else {
                Log.w(tag, message);
            }
        }
    }
}
