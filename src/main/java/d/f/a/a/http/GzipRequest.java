/*
 * Defines a request of the account SDK's network toolbox that asks the server for a
 * gzip-compressed response body.
 */
package d.f.a.a.http;

import com.account.sdk.core.network.ErrorListener;
import com.account.sdk.core.network.ResponseListener;
import com.account.sdk.core.network.toolbox.BaseRequest;

import java.util.HashMap;
import java.util.Map;

public final class GzipRequest extends BaseRequest {

    public GzipRequest(String url, ResponseListener listener, ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    /**
     * Returns a list of extra HTTP headers to go along with this request
     */
    @Override
    public Map<String, String> getHeaders() {
        // Builds a new map on each call. The map holds only the Accept-Encoding header.
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("Accept-Encoding", "gzip");
        return headerMap;
    }
}
