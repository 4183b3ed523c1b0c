// Stand-in for the Oppo game-centre SDK's SinglePayCallback: written for this project's tests/example, not the real SDK.
package com.nearme.game.sdk.callback;

public interface SinglePayCallback extends ApiCallback {
}
