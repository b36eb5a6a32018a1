package d.f.a.a.http;

import java.nio.charset.Charset;

/**
 * Makes a built URL safe to send: characters a URL may not hold are percent-encoded in the given
 * charset, while the URL's own delimiters and existing %XX escapes are kept.
 */
public class UrlCodec {
    private static final String ALLOWED = "-._~:/?#[]@!$&'()*+,;=%";

    public static String encode(String url, String charset) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c < 128 && (Character.isLetterOrDigit(c) || ALLOWED.indexOf(c) >= 0)) {
                sb.append(c);
            } else {
                int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
                for (byte b : url.substring(i, end).getBytes(Charset.forName(charset))) {
                    sb.append('%').append(String.format("%02X", b & 0xff));
                }
                i = end - 1;
            }
        }
        return sb.toString();
    }
}
