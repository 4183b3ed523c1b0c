// Stand-in for the Oppo game-centre SDK's PayInfo: written for this project's tests/example, not the real SDK.
// One payment's order: order id, attach, amount (fen). The stand-in reads none of it.
package com.nearme.game.sdk.common.model.biz;

public class PayInfo {
    public PayInfo(String order, String attach, int amount) {
    }
}
