/*
 * Shows the app's blocking progress spinner, a one-button message box and short toasts. The
 * spinner lives in one static field, so opening a new one first dismisses the old one, and closing
 * is a no-op when none is open.
 */
package com.belrero.upay.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/** The payment board's progress dialog (one at a time), message dialog and toast. */
public class DialogHelper {

    /**
     * Null whenever no progress dialog is open; shared by every caller across screens.
     */
    private static ProgressDialog progress;

    public static void showProgressDialog(Context context, String message) {
        closeProgressDialog();
        progress = ProgressDialog.show(context, null, message);
    }

    public static void closeProgressDialog() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    public static void showDialog(Context context, String message) {
        // The button has a null listener, so pressing it only closes the box.
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
    }

    public static void showTost(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
