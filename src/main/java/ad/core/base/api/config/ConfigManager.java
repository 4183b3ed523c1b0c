/*
 * One shared instance whose only switch reads pay_limit_enabled from the key-value store, giving
 * false when the key is absent.
 */
package ad.core.base.api.config;

import com.brilavan.core.common.utils.MMKVUtils;

/**
 * Switches of the online config, kept in the SDK's store by the config module.
 */
public class ConfigManager {

    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    public boolean isPayLimitEnabled() {
        return MMKVUtils.getBoolean("pay_limit_enabled", false);
    }
}
