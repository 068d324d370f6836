/*
 * A chain step that copies the stored agreements_approved flag into the bundle and passes on, so
 * later steps can skip dialogs the user already saw.
 */
package com.rendario.galabasesdk.permission.nodes;

import android.app.Activity;

import com.rendario.galabasesdk.chain.Chain;
import com.rendario.galabasesdk.utils.dataProcessing.SharedPreferenceManager;

/**
 * Puts whether the agreements were approved before into the chain's bundle.
 */
public class CheckPreferencesNode implements Chain.Node {
    private final Activity activity;

    public CheckPreferencesNode(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void process(Chain.Controller controller) {
        // Reads false when the key was never stored, as on a first launch.
        controller.getBundle().putBoolean("agreements_approved",
                SharedPreferenceManager.getBoolean("agreements_approved", false, activity));
        controller.next();
    }
}
