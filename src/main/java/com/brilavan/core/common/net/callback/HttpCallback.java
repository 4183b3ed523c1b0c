/*
 * Receives one HttpHelper result, delivered on the main thread.
 */
package com.brilavan.core.common.net.callback;

import com.brilavan.core.common.net.HttpResult;

public interface HttpCallback {
    void onResult(HttpResult result);
}
