/*
 * Builds one TA report and sends it. dotType and ext store two strings through chained setters.
 * commit checks TAManager, then posts a JSON body holding the game type, the device ID and the two
 * strings on a new thread. Nothing comes back to the caller, and failures are only logged.
 */
package com.rendario.galabasesdk.galalog.ta;

import com.gala.okhttp.net.CommonOkHttpClient;
import com.gala.okhttp.net.RequestCreateManager;
import com.rendario.galabasesdk.utils.io.IoUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import gala.okhttp3.Response;

import org.json.JSONObject;

/**
 * 一次 TA 打点：new TAReporter().dotType(..).ext(..).commit()，
 * POST 到 serverUrl + "/ta/report"。TAManager 未初始化时不上报。
 */
public class TAReporter {
    private static final String TAG = "TAReporter";

    private String dotType;
    private String ext;

    public TAReporter dotType(String dotType) {
        this.dotType = dotType;
        return this;
    }

    public TAReporter ext(String ext) {
        this.ext = ext;
        return this;
    }

    public void commit() {
        final TAManager manager = TAManager.getInstance();
        // Checked on the caller's thread; when init has not run, the report is dropped rather than
        // queued.
        if (!manager.isInited()) {
            GalaLogManager.i(TAG, "TAManager not inited, dotType: " + dotType);
            return;
        }
        // 子线程上报，不阻塞主线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response response = null;
                try {
                    JSONObject json = new JSONObject();
                    // The fields are read on the worker thread, so the values sent are whatever
                    // the reporter and manager hold when it runs.
                    json.put("gameType", manager.getGameType());
                    json.put("deviceId", manager.getDeviceId());
                    // JSONObject.put with a null value removes the key, so an unset dotType or ext
                    // is left out of the body rather than sent as null.
                    json.put("dotType", dotType);
                    json.put("ext", ext);
                    response = CommonOkHttpClient.execute(RequestCreateManager.createPostRequest(
                            manager.getServerUrl() + "/ta/report", json.toString()));
                } catch (Exception e) {
                    GalaLogManager.e(TAG, "report failed", e);
                } finally {
                    // Runs after success or failure; response is still null when building or
                    // executing the request threw, and closeQuietly returns at once for null.
                    IoUtil.closeQuietly(response);
                }
            }
        }).start();
    }
}
