/*
 * Immutable set of the fields that tag every uploaded log: game type, version, channel, package
 * tag and the server base URL. The Builder collects them with chained setters. build copies their
 * current values into a new LogConfig, so changing the builder afterwards leaves earlier configs
 * as they are.
 */
package com.rendario.galabasesdk.galalog.log.internal;

/**
 * 日志系统配置，由 Builder 构建，初始化后不再修改。
 */
public class LogConfig {
    private final int gameType;
    private final String gameVersion;
    private final String channelName;
    private final String serverUrl;
    private final String packageTag;

    private LogConfig(Builder builder) {
        gameType = builder.gameType;
        gameVersion = builder.gameVersion;
        channelName = builder.channelName;
        serverUrl = builder.serverUrl;
        packageTag = builder.packageTag;
    }

    public int getGameType() {
        return gameType;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getPackageTag() {
        return packageTag;
    }

    public static class Builder {
        /**
         * Unset fields keep Java defaults: 0 for gameType and null for the strings. A null string
         * makes JSONObject.put drop that key from the upload body.
         */
        private int gameType;
        private String gameVersion;
        private String channelName;
        private String serverUrl;
        private String packageTag;

        public Builder gameType(int gameType) {
            this.gameType = gameType;
            return this;
        }

        public Builder gameVersion(String gameVersion) {
            this.gameVersion = gameVersion;
            return this;
        }

        public Builder channelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        public Builder serverUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        // 打包时间，用来区分同版本的不同包
        public Builder packageTag(String packageTag) {
            this.packageTag = packageTag;
            return this;
        }

        /**
         * Each call returns a new config.
         */
        public LogConfig build() {
            return new LogConfig(this);
        }
    }
}
