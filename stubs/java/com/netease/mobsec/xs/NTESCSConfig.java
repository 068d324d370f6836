package com.netease.mobsec.xs;

/**
 * Stand-in for the NetEase risk-token service's settings (not rebuilt here).
 */
public class NTESCSConfig {
    int timeout;
    int cacheTime;
    boolean overseas;

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setCacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setOverseas(boolean overseas) {
        this.overseas = overseas;
    }
}
