// Stand-in for the Tencent real-name auth SDK's configuration (com.tencent.authsdk.AuthConfig and its Builder):
// service url, app id and signature, which the identity check needs; package name and scene id are not kept.
package com.tencent.authsdk;

public class AuthConfig {
    final String url;
    final String appId;
    final String signature;

    private AuthConfig(Builder builder) {
        url = builder.url;
        appId = builder.appId;
        signature = builder.signature;
    }

    public static class Builder {
        private final String url;
        private final String appId;
        private String signature;

        public Builder(String url, String appId, String packageName) {
            this.url = url;
            this.appId = appId;
        }

        public Builder signature(String signature) {
            this.signature = signature;
            return this;
        }

        public Builder sceneID(String sceneId) {
            return this;
        }

        public AuthConfig build() {
            return new AuthConfig(this);
        }
    }
}
