/*
 * Checks that SignedPostRequest and SignedGetRequest sign their parameters, by rebuilding the
 * expected signature here from the sorted name=value text and comparing it with what each request
 * carries.
 */
package app.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sk.kfit.constant.SysConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SignedRequestTest {

    private static String expectedSign(String text) throws Exception {
        // The signature is the MD5 of the text with "&salt=" and SysConfig.SALT appended, written
        // as 32 zero-padded lower-case hex digits and cut to the first 16.
        byte[] digest = MessageDigest.getInstance("MD5")
                .digest((text + "&salt=" + SysConfig.SALT).getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest)).substring(0, 16);
    }

    @Test
    public void postCarriesSignatureOfSortedParamsAndHeaders() throws Exception {
        Map<String, String> params = new HashMap<>();
        // Names go in out of alphabetical order, while the expected text starts with contentId, so
        // the request must sort them.
        params.put("userId", "u1");
        params.put("contentId", "c9");
        SignedPostRequest request = new SignedPostRequest("http://x.example/a", params, response -> { });

        String body = new String(request.getBody(), StandardCharsets.UTF_8);
        assertTrue(body, body.contains("signature=" + expectedSign("contentId=c9&userId=u1")));
        assertEquals(SysConfig.SPID, request.getHeaders().get("spId"));
        // The POST must also carry the spId header and start with a 5000 ms timeout.
        assertEquals(5000, request.getRetryPolicy().getCurrentTimeout());
    }

    @Test
    public void getSignsTheSortedQuery() throws Exception {
        SignedGetRequest request = new SignedGetRequest("http://x.example/list?spId=212&page=1",
                response -> { }, error -> { });
        // The URL's own query is signed sorted (page before spId), and signature is appended after
        // it, leaving the rest unchanged.
        assertEquals("http://x.example/list?spId=212&page=1&signature=" + expectedSign("page=1&spId=212"),
                request.getUrl());
    }
}
