/*
 * Callback contract with separate hooks for a login success and a login failure.
 */
package com.brilavan.pay.oppo.agents;

public interface OppoLoginCallback {

    public void onLoginSuccess();

    public void onLoginFailure();

}
