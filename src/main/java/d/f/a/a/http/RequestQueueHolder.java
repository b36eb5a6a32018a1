/*
 * Lazily creates one shared RequestQueue. Every call takes the class lock, so concurrent first
 * calls still create only one queue.
 */
package d.f.a.a.http;

import com.account.sdk.core.network.RequestQueue;
import com.account.sdk.core.network.toolbox.RequestQueueFactory;

public class RequestQueueHolder {

    public static RequestQueue requestQueue;

    public static RequestQueue getRequestQueue() {
        synchronized (RequestQueueHolder.class) {
            if(requestQueue == null){
                requestQueue = RequestQueueFactory.newRequestQueue(null);
            }
        }

        return requestQueue;
    }
}
