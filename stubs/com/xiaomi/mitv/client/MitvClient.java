package com.xiaomi.mitv.client;

import com.xiaomi.mitv.entity.OrderInfoParam;
import com.xiaomi.mitv.exception.MitvCommonException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Xiaomi TV payment SDK's MitvClient (not served by any registry). No billing
 * service stands behind it: createShortkey makes the short key from the customer order id, and
 * queryPayResult answers "not paid" (result 1) unless a test marked the key paid (result 3).
 * Answers are the JSON the callers parse: {"status":0,"data":{...}}.
 */
public class MitvClient {
    private static final Set<String> paidKeys = Collections.synchronizedSet(new HashSet<String>());

    public static String createShortkey(OrderInfoParam param, int arg1, int arg2, boolean arg3)
            throws MitvCommonException, UnsupportedEncodingException {
        String shortKey = URLEncoder.encode(param.getCustomerOrderId(), "UTF-8");
        return "{\"status\":0,\"data\":{\"shortKey\":\"" + shortKey + "\"}}";
    }

    public static String queryPayResult(int arg1, String shortKey, boolean arg3) throws MitvCommonException {
        return "{\"status\":0,\"data\":{\"result\":" + (paidKeys.contains(shortKey) ? 3 : 1) + "}}";
    }

    /** For tests only: the next queryPayResult for this short key answers "paid". */
    public static void markPaid(String shortKey) {
        paidKeys.add(shortKey);
    }
}
