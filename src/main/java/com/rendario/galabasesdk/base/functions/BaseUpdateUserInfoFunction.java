package com.rendario.galabasesdk.base.functions;

import android.content.Context;

import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONObject;

/**
 * Keeps the role id the game reports, for later network tests and reports.
 */
public class BaseUpdateUserInfoFunction {
    public static String roleId = "";

    public Object call(String json, Context context) {
        try {
            roleId = new JSONObject(json).optString("roleId", roleId);
        } catch (Exception e) {
            GalaLogManager.e(e);
        }
        return "";
    }
}
