/*
 * Reads the login_open flag from the key-value store, taking true when the key was never written.
 */
package account.login.core.config;

import com.brilavan.core.common.utils.MMKVUtils;

/**
 * Whether the login module is open, as it keeps it in the SDK's store.
 */
public class LoginStatus {

    public static boolean isLoginOpen() {
        return MMKVUtils.getBoolean("login_open", true);
    }
}
