package app.request;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import d.f.a.a.http.SignUtil;
import d.f.a.a.http.UrlCodec;
import pay.sdk.config.SdkState;

@RunWith(RobolectricTestRunner.class)
public class SignedQueryTest {
    @After
    public void restore() {
        SdkState.appSecret = null;
    }

    @Test
    public void signCoversSortedNonEmptyParamsAndUrlIsEncodedOnce() {
        SdkState.appSecret = "s3cret";
        Map<String, String> params = new LinkedHashMap<>();
        params.put("queryType", "1");
        params.put("accessToken", "");
        params.put("name", "张 三/100%");
        String url = UrlCodec.encode(RequestBase.buildSignedQuery(params, new StringBuilder("https://h.example/cam?")), "UTF-8");
        assertEquals("https://h.example/cam?queryType=1&accessToken=&name=%E5%BC%A0+%E4%B8%89%2F100%25&sign="
                + SignUtil.sign("name=张 三/100%&queryType=1", "s3cret"), url);
    }
}
