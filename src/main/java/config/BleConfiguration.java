/*
 * Holds the timeouts and credentials fixed at construction. The list reference is stored as given,
 * so later changes to that list show through getTimeouts.
 */
package config;

import java.util.List;

import model.Credentials;

/**
 * Session configuration: timeouts and the security setting.
 */
public class BleConfiguration {
    private final List<TimeoutInterval> timeouts;
    private final Credentials securitySetting;

    public BleConfiguration(List<TimeoutInterval> timeouts, Credentials securitySetting) {
        this.timeouts = timeouts;
        this.securitySetting = securitySetting;
    }

    public List<TimeoutInterval> getTimeouts() {
        return timeouts;
    }

    public Credentials getSecuritySetting() {
        return securitySetting;
    }
}
