package com.account.sdk.core.network.toolbox;

import com.account.sdk.core.network.ErrorListener;
import com.account.sdk.core.network.ResponseListener;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the vendor account SDK's BaseRequest (not served by any registry): a Volley GET for a
 * String body. Volley does not undo gzip, so a gzip-encoded body (GzipRequest asks for one) is
 * unpacked here before the String is made.
 */
public class BaseRequest extends StringRequest {
    public BaseRequest(String url, ResponseListener listener, ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        if (!"gzip".equalsIgnoreCase(response.headers.get("Content-Encoding"))) {
            return super.parseNetworkResponse(response);
        }
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(response.data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return super.parseNetworkResponse(new NetworkResponse(response.statusCode, out.toByteArray(),
                    response.headers, response.notModified, response.networkTimeMs));
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        }
    }
}
