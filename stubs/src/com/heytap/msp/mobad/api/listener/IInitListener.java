// Stand-in for the Oppo ad SDK's IInitListener: written for this project's tests/example, not the real SDK.
package com.heytap.msp.mobad.api.listener;

public interface IInitListener {
    void onSuccess();

    void onFailed(String msg);
}
