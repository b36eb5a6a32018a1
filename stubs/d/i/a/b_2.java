package d.i.a;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics SDK's event call (not served by any registry): a(context, event,
 * properties) records one event with its properties; here it logs the event.
 */
public class b_2 {

    public static void a(Context context, String event, Map<String, String> properties) {
        Log.d("Analytics", event + " " + properties);
    }
}
