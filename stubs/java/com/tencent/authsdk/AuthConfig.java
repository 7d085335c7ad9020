// Stand-in for the Tencent real-name auth SDK's configuration (com.tencent.authsdk.AuthConfig and its Builder):
// service url, app id, package name, signature and scene id.
package com.tencent.authsdk;

public class AuthConfig {
    final String url;
    final String appId;
    final String packageName;
    final String signature;
    final String sceneId;

    private AuthConfig(Builder builder) {
        url = builder.url;
        appId = builder.appId;
        packageName = builder.packageName;
        signature = builder.signature;
        sceneId = builder.sceneId;
    }

    public static class Builder {
        private final String url;
        private final String appId;
        private final String packageName;
        private String signature;
        private String sceneId;

        public Builder(String url, String appId, String packageName) {
            this.url = url;
            this.appId = appId;
            this.packageName = packageName;
        }

        public Builder signature(String signature) {
            this.signature = signature;
            return this;
        }

        public Builder sceneID(String sceneId) {
            this.sceneId = sceneId;
            return this;
        }

        public AuthConfig build() {
            return new AuthConfig(this);
        }
    }
}
