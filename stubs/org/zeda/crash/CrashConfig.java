// Stand-in for the crash-reporting SDK: its configuration (logging, platform code, SDK version).
package org.zeda.crash;

public class CrashConfig {
    boolean showLog;
    int platform;
    String sdkVersion;

    CrashConfig(Builder builder) {
        showLog = builder.showLog;
        platform = builder.platform;
        sdkVersion = builder.sdkVersion;
    }

    public static class Builder {
        private boolean showLog;
        private int platform;
        private String sdkVersion;

        public Builder() {
        }

        public Builder showLog(boolean showLog) {
            this.showLog = showLog;
            return this;
        }

        public Builder setPlatform(int platform) {
            this.platform = platform;
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public CrashConfig build() {
            return new CrashConfig(this);
        }
    }
}
