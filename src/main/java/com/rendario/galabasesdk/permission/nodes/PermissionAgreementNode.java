/*
 * A chain step that shows a permission explanation dialog, or passes straight on. It reads the
 * approval flag and the permission switch that earlier steps put in the bundle. Until the user
 * taps agree, the chain does not go on.
 */
package com.rendario.galabasesdk.permission.nodes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.rendario.galabasesdk.R;
import com.rendario.galabasesdk.chain.Chain;

/**
 * Explains the permissions the game uses, when the switch is on and not yet approved.
 */
public class PermissionAgreementNode implements Chain.Node {
    private final Activity activity;

    public PermissionAgreementNode(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void process(final Chain.Controller controller) {
        Bundle bundle = controller.getBundle();
        // Either condition skips the dialog; a missing switch key counts as off, so without
        // CheckPermissionSwitchNode earlier in the chain this dialog never shows.
        if (bundle.getBoolean("agreements_approved", false)
                || !bundle.getBoolean(CheckPermissionSwitchNode.KEY_PERMISSION_SWITCH, false)) {
            controller.next();
            return;
        }
        // Not cancelable and with only an agree button, so back or outside taps cannot dismiss it
        // and the chain goes on only from the click handler.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.gala_permission_title)
                .setMessage(R.string.gala_permission_message)
                .setCancelable(false)
                .setPositiveButton(R.string.gala_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        controller.next();
                    }
                })
                .show();
    }
}
