/*
 * Checks that RequestBase builds a signed query that UrlCodec then encodes exactly once, and that
 * RetryHandler will not resend a POST that is already sent.
 */
package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.SocketTimeoutException;
import java.util.LinkedHashMap;
import java.util.Map;

import d.f.a.a.http.RetryHandler;
import d.f.a.a.http.SignUtil;
import d.f.a.a.http.UrlCodec;
import pay.sdk.config.SdkState;

@RunWith(RobolectricTestRunner.class)
public class SignedQueryTest {
    @After
    public void restore() {
        // SdkState.appSecret is static, so resetting it after each test keeps the secret from
        // reaching other tests.
        SdkState.appSecret = null;
    }

    @Test
    public void signCoversSortedNonEmptyParamsAndUrlIsEncodedOnce() {
        SdkState.appSecret = "s3cret";
        Map<String, String> params = new LinkedHashMap<>();
        params.put("queryType", "1");
        params.put("accessToken", "");
        // A CJK name, a space, a slash and a percent sign test the encoding: UTF-8 escapes, + for
        // the space, then %2F and %25, none of them encoded twice.
        params.put("name", "张 三/100%");
        String url = UrlCodec.encode(RequestBase.buildSignedQuery(params, new StringBuilder("https://h.example/cam?")), "UTF-8");
        // The empty accessToken stays in the URL but is left out of the signed text, which is
        // sorted and unencoded, while the URL keeps insertion order.
        assertEquals("https://h.example/cam?queryType=1&accessToken=&name=%E5%BC%A0+%E4%B8%89%2F100%25&sign="
                + SignUtil.sign("name=张 三/100%&queryType=1", "s3cret"), url);
    }

    @Test
    public void sentPostIsNotSentAgainAfterReadTimeout() {
        HttpContext context = new BasicHttpContext();
        context.setAttribute(ExecutionContext.HTTP_REQUEST, new HttpPost("https://h.example/cam"));
        // With the POST marked as sent, a read timeout must not lead to a retry, even with retries
        // left.
        context.setAttribute(ExecutionContext.HTTP_REQ_SENT, Boolean.TRUE);
        assertFalse(new RetryHandler(3).retryRequest(new SocketTimeoutException("Read timed out"), 1, context));
    }
}
