/*
 * Holds an account token and an account name as a mutable bean; both start null and change only
 * through the setters.
 */
package com.brilavan.pay.oppo.agents;

public class OppoAccountInfo {

    private String accountToken;

    private String accountName;

    public String getAccountName() {
        return accountName;
    }

    public String getAccountToken() {
        return accountToken;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }
}
