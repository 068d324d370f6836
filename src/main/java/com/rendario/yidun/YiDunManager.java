/*
 * Keeps one process-wide client for the NTESCSDevice SDK and caches the token it issues. init
 * reads the app id from the SDK properties, initialises the SDK on a single worker thread and
 * fetches a first token. refreshToken and getToken reuse that worker when called on the main
 * thread.
 */
package com.rendario.yidun;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.rendario.galabasesdk.utils.appinfo.ApplicationInfoUtil;
import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.netease.mobsec.xs.NTESCSConfig;
import com.netease.mobsec.xs.NTESCSDevice;
import com.netease.mobsec.xs.network.Result;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 易盾，token获取
 */
public class YiDunManager {
    private static YiDunManager instance;

    private volatile boolean isInitSuc;
    private volatile String yidunToken = "";
    /**
     * With a single worker thread, init and main-thread token refreshes run one after another in
     * submission order.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    private YiDunManager() {
    }

    public static YiDunManager getInstance() {
        if (instance == null) {
            instance = new YiDunManager();
        }
        return instance;
    }

    public void init(final Context appContext) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String appid = FileUtil.readSDKPropertyInfo(appContext.getApplicationContext(), "gala_base_yidun_appid");
                // Returns before the SDK is touched when no app id is configured or the property
                // holds the literal "unknow".
                if (TextUtils.isEmpty(appid) || appid.equals("unknow")) {
                    GalaLogManager.LogE("未设置易盾appid");
                    return;
                }

                // After a successful init, later calls stop here; a failed init is tried again on
                // the next call.
                if (!isInitSuc) {
                    // 初始化超时时间。
                    NTESCSConfig config = new NTESCSConfig();
                    config.setTimeout(2000);
                    config.setCacheTime(30);
                    // 国内/海外版选择
                    config.setOverseas(!ApplicationInfoUtil.isChina());
                    isInitSuc = NTESCSDevice.get().init(appContext.getApplicationContext(), appid, "", config);
                    // This runs on the worker thread, which is not the main looper's thread, so
                    // refreshToken fetches inline instead of queueing.
                    refreshToken();
                }
            }
        });
    }

    public void refreshToken() {
        if (!isInitSuc) {
            GalaLogManager.LogE("易盾未初始化成功不可获取token");
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // 获取 token 可能耗时，主线程调用时转到子线程执行
                    Result result = NTESCSDevice.get().getToken();
                    // Only codes 200 and 201 replace the cached token; any other code or an
                    // exception leaves the previous token in place.
                    if (result.getCode() == 200 || result.getCode() == 201) {
                        yidunToken = result.getToken();
                    } else {
                        GalaLogManager.LogE("易盾获取token失败:" + result.getCode());
                    }
                } catch (Exception e) {
                    GalaLogManager.e("易盾", "", e);
                }
            }
        };

        if (Looper.myLooper() == Looper.getMainLooper()) {
            executor.execute(runnable);
        } else {
            runnable.run();
        }
    }

    public String getToken() {
        // On the main thread the refresh is only queued, so this call still returns the empty
        // token. On another thread the fetch runs first, and a successful one is returned here.
        if (TextUtils.isEmpty(yidunToken)) {
            refreshToken();
        }
        return yidunToken;
    }
}
