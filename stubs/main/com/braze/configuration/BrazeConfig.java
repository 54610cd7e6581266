// Stand-in for the Braze SDK's configuration (com.braze.configuration.BrazeConfig): the values its Builder sets.
package com.braze.configuration;

public class BrazeConfig {
    public final String apiKey;
    public final String customEndpoint;
    public final Boolean isFallbackFirebaseMessagingServiceEnabled;
    public final String fallbackFirebaseMessagingServiceClasspath;
    public final Integer sessionTimeout;
    public final Boolean isHandlePushDeepLinksAutomatically;
    public final Integer greatNetworkDataFlushInterval;

    private BrazeConfig(Builder b) {
        apiKey = b.apiKey;
        customEndpoint = b.customEndpoint;
        isFallbackFirebaseMessagingServiceEnabled = b.fallbackFirebaseEnabled;
        fallbackFirebaseMessagingServiceClasspath = b.fallbackFirebaseClasspath;
        sessionTimeout = b.sessionTimeout;
        isHandlePushDeepLinksAutomatically = b.handlePushDeepLinks;
        greatNetworkDataFlushInterval = b.greatNetworkFlushInterval;
    }

    public static class Builder {
        private String apiKey;
        private String customEndpoint;
        private Boolean fallbackFirebaseEnabled;
        private String fallbackFirebaseClasspath;
        private Integer sessionTimeout;
        private Boolean handlePushDeepLinks;
        private Integer greatNetworkFlushInterval;

        public Builder setApiKey(String apiKey) { this.apiKey = apiKey; return this; }
        public Builder setCustomEndpoint(String endpoint) { this.customEndpoint = endpoint; return this; }
        public Builder setFallbackFirebaseMessagingServiceEnabled(boolean enabled) { this.fallbackFirebaseEnabled = enabled; return this; }
        public Builder setFallbackFirebaseMessagingServiceClasspath(String classpath) { this.fallbackFirebaseClasspath = classpath; return this; }
        public Builder setSessionTimeout(int seconds) { this.sessionTimeout = seconds; return this; }
        public Builder setHandlePushDeepLinksAutomatically(boolean handle) { this.handlePushDeepLinks = handle; return this; }
        public Builder setGreatNetworkDataFlushInterval(int seconds) { this.greatNetworkFlushInterval = seconds; return this; }

        public BrazeConfig build() {
            return new BrazeConfig(this);
        }
    }
}
