/*
 * A chain step that reads one SDK config value, turns it into a boolean stored under
 * KEY_PERMISSION_SWITCH, and always passes on to the next step.
 */
package com.rendario.galabasesdk.permission.nodes;

import android.app.Activity;
import android.text.TextUtils;

import com.rendario.galabasesdk.chain.Chain;
import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;

/**
 * Puts the permission-dialog switch (sdk config gala_base_permission_switch) into the bundle.
 */
public class CheckPermissionSwitchNode implements Chain.Node {
    public static final String KEY_PERMISSION_SWITCH = "permission_switch";
    private final Activity activity;
    private final boolean defaultOn;

    public CheckPermissionSwitchNode(Activity activity, boolean defaultOn) {
        this.activity = activity;
        this.defaultOn = defaultOn;
    }

    @Override
    public void process(Chain.Controller controller) {
        String value = FileUtil.readSDKPropertyInfo(activity, "gala_base_permission_switch");
        // An absent or empty value gives defaultOn; otherwise only "true" in any case, after
        // trimming, gives true, so " TRUE " is true and "yes" or "1" is false.
        controller.getBundle().putBoolean(KEY_PERMISSION_SWITCH,
                TextUtils.isEmpty(value) ? defaultOn : Boolean.parseBoolean(value.trim()));
        controller.next();
    }
}
