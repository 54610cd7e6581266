// Stand-in for the Braze SDK's configuration (com.braze.configuration.BrazeConfig): the api key and endpoint
// its Builder sets (the other settings steer sending, which the stand-in does not do).
package com.braze.configuration;

public class BrazeConfig {
    public final String apiKey;
    public final String customEndpoint;

    private BrazeConfig(Builder b) {
        apiKey = b.apiKey;
        customEndpoint = b.customEndpoint;
    }

    public static class Builder {
        private String apiKey;
        private String customEndpoint;

        public Builder setApiKey(String apiKey) { this.apiKey = apiKey; return this; }
        public Builder setCustomEndpoint(String endpoint) { this.customEndpoint = endpoint; return this; }
        public Builder setFallbackFirebaseMessagingServiceEnabled(boolean enabled) { return this; }
        public Builder setFallbackFirebaseMessagingServiceClasspath(String classpath) { return this; }
        public Builder setSessionTimeout(int seconds) { return this; }
        public Builder setHandlePushDeepLinksAutomatically(boolean handle) { return this; }
        public Builder setGreatNetworkDataFlushInterval(int seconds) { return this; }

        public BrazeConfig build() {
            return new BrazeConfig(this);
        }
    }
}
