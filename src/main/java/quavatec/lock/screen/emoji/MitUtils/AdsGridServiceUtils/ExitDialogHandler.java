/*
 * Shows a yes/no dialog over the given activity; yes dismisses the dialog and finishes that
 * activity, while no only closes the dialog.
 */
package quavatec.lock.screen.emoji.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Asks whether to leave the app; closes the activity on yes.
 */
public class ExitDialogHandler {

    private final Activity activity;

    public ExitDialogHandler(Activity activity) {
        this.activity = activity;
    }

    public void showExitDialog() {
        new AlertDialog.Builder(activity)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing first keeps the dialog from outliving the activity that
                        // finish() ends.
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
