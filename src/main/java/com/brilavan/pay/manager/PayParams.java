/*
 * Immutable pair passed from a channel's pay path to onPayFinish; the channel below passes 1 when
 * a payment is blocked and the SDK's code when it fails.
 */
package com.brilavan.pay.manager;

/**
 * One payment: its price (hundredths of the shown unit) and its result (0 paid).
 */
public class PayParams {

    private final int price;
    private final int payResult;

    public PayParams(int price, int payResult) {
        this.price = price;
        this.payResult = payResult;
    }

    public int getPrice() {
        return price;
    }

    public int getPayResult() {
        return payResult;
    }
}
