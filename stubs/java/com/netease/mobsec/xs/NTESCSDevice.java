package com.netease.mobsec.xs;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.netease.mobsec.xs.network.Result;

import java.util.UUID;

/**
 * Stand-in for the NetEase risk-token service (not rebuilt here): init succeeds for a non-empty
 * appid and each token is a fresh random one.
 */
public class NTESCSDevice {
    private static final NTESCSDevice instance = new NTESCSDevice();
    private boolean inited;

    public static NTESCSDevice get() {
        return instance;
    }

    public boolean init(Context context, String appId, String extra, NTESCSConfig config) {
        Log.i("NTESCSDevice", "stand-in init, appId: " + appId + ", overseas: " + config.overseas);
        inited = !TextUtils.isEmpty(appId);
        return inited;
    }

    public Result getToken() {
        return inited ? new Result(200, UUID.randomUUID().toString()) : new Result(-1, "");
    }
}
