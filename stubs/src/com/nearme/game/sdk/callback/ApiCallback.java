// Stand-in for the Oppo game-centre SDK's ApiCallback: written for this project's tests/example, not the real SDK.
package com.nearme.game.sdk.callback;

public interface ApiCallback {
    void onSuccess(String resultMsg);

    void onFailure(String resultMsg, int resultCode);
}
