/*
 * Immutable HTTP response assembled through its nested Builder, keeping only the status code and
 * body of the values the builder collects. The constructor pulls each builder field through static
 * accessors; request, message and listener are read but discarded, and the headers builder is
 * built and its result dropped. ResponseBody lets callers read the payload as a string, and
 * EventListener is a chainable set of lifecycle hooks that do nothing.
 */
package d.g.a.a.a.a.http;

import java.io.IOException;
import java.net.InetSocketAddress;

public class Response {
    public final int code;
    public final ResponseBody body;

    public Response(Builder builder) {
        Builder.getRequest(builder);
        code = Builder.getCode(builder);
        Builder.getMessage(builder);
        // build() runs here even though its result is not kept, so anything it throws aborts
        // response construction.
        Builder.getHeaders(builder).build();
        body = Builder.getBody(builder);
        Builder.getListener(builder);

    }

    public boolean isSuccessful() {
        // Example: 200 and 204 count as success; 199, 301 and 304 do not.
        return code >= 200 && code < 300;
    }

    public ResponseBody getBody() {
        return body;
    }

    public static class Builder {
        /**
         * -1 marks the code as unset so build() can reject a response whose code was never given.
         */
        public int code = -1;
        public Request request;
        public Headers.HeadersBuilder headers;
        public EventListener listener;
        public String message;
        public ResponseBody body;

        public Builder() {
            // Created in the constructor so addHeader can be called without any prior setup.
            headers = new Headers.HeadersBuilder();
        }

        public Builder request(Request request) {
            this.request = request;
            return this;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.add(name, value);
            return this;
        }

        public Builder listener(EventListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Response build() {
            // Any negative code, including the default -1, is rejected; 0 is accepted.
            if (code < 0) {
                throw new IllegalStateException("code < 0: " + code);
            }
            return new Response(this);
        }

        public Builder body(ResponseBody body) {
            this.body = body;
            return this;
        }

        /**
         * Static accessors the Response constructor uses to read builder state.
         */
        public static Request getRequest(Builder builder) {
            return builder.request;
        }

        public static int getCode(Builder builder) {
            return builder.code;
        }

        public static EventListener getListener(Builder builder) {
            return builder.listener;
        }

        public static String getMessage(Builder builder) {
            return builder.message;
        }

        public static Headers.HeadersBuilder getHeaders(Builder builder) {
            return builder.headers;
        }

        public static ResponseBody getBody(Builder builder) {
            return builder.body;
        }
    }

    public static abstract class ResponseBody {
        /**
         * Read failures surface as RequestException.
         */
        public abstract String readString() throws RequestException;
    }

    public static final class EventListener {
        /**
         * Link to a following listener; none of the hooks below call it, so chaining alone
         * triggers nothing.
         */
        public EventListener next;

        public EventListener getNext() {
            return next;
        }

        public void setNext(EventListener next) {
            this.next = next;
        }

        /**
         * Every hook is empty and the class is final, so these calls can never have an effect.
         */
        public void onRequestStart(Headers headers) {

        }

        public void onRequestBytes(long bytes) {

        }

        public void onResponseStart(Headers headers) {

        }

        public void onResponseBytes(long bytes) {

        }

        public void onStatus(int code) {

        }

        public void onSuccess(boolean success) {

        }

        public void onFailure(IOException ex) {

        }

        public void onConnectStart(InetSocketAddress address) {

        }

        public void onMessage(String message) {

        }
    }
}
