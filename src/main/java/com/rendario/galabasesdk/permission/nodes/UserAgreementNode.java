/*
 * A chain step that asks for the user agreement unless the bundle says it was approved. Agree
 * continues the chain; disagree finishes the activity without calling next, so the chain stops
 * there.
 */
package com.rendario.galabasesdk.permission.nodes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.rendario.galabasesdk.R;
import com.rendario.galabasesdk.chain.Chain;

/**
 * Asks for the user agreement once; disagreeing closes the launcher.
 */
public class UserAgreementNode implements Chain.Node {
    private final Activity activity;

    public UserAgreementNode(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void process(final Chain.Controller controller) {
        // The flag comes from the bundle, so a step such as CheckPreferencesNode must have put it
        // there earlier, or the dialog always shows.
        if (controller.getBundle().getBoolean("agreements_approved", false)) {
            controller.next();
            return;
        }
        // Not cancelable, so only the two buttons close the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.gala_user_agreement_title)
                .setMessage(R.string.gala_user_agreement_message)
                .setCancelable(false)
                .setPositiveButton(R.string.gala_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        controller.next();
                    }
                })
                .setNegativeButton(R.string.gala_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // next is never called on this path, so no later step runs.
                        activity.finish();
                    }
                })
                .show();
    }
}
