/*
 * Carries one request's body; HttpHelper gives an empty body on failure.
 */
package com.brilavan.core.common.net;

public class HttpResult {

    private final String body;

    public HttpResult(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
