package com.rendario.galabasesdk.base.functions;

import android.content.Context;

import com.rendario.galabasesdk.utils.dataProcessing.SharedPreferenceManager;

import org.json.JSONObject;

/**
 * {"key":K} -> the stored string K, "" when absent or the JSON is bad.
 */
public class PrefsGetStringFunction {
    public Object call(String json, Context context) {
        try {
            String key = new JSONObject(json).getString("key");
            return SharedPreferenceManager.getString(key, "", context);
        } catch (Exception e) {
            return "";
        }
    }
}
