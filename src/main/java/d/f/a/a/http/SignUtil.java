package d.f.a.a.http;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.request.RequestBase;
import app.util2.SignUtils;
import pay.sdk.config.SdkState;

/**
 * Signs request parameters with the app secret given to PaySdk.init: HMAC-SHA256 of the query,
 * as lower-case hex.
 */
public class SignUtil {

    public static String sign(String query, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return SignUtils.toHex(mac.doFinal(query.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs the sorted query RequestBase.buildQuery makes of params.
     */
    public static String sign(Map<String, String> params, String key) {
        return sign(RequestBase.buildQuery(params), key);
    }

    public static String getSignKey() {
        return SdkState.appSecret;
    }
}
