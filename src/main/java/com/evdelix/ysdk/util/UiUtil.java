/*
 * Keeps one shared progress dialog in a static field, so any caller can show, hide or check the
 * same loading indicator.
 */
package com.evdelix.ysdk.util;

import android.app.ProgressDialog;
import android.content.Context;

public class UiUtil {
    private static ProgressDialog sProgressDialog;

    public static void showProgressDialog(Context context) {
        if (sProgressDialog != null && sProgressDialog.isShowing()) {
            sProgressDialog.dismiss();
        }
        // Showing an open dialog dismisses it first; the new one is indeterminate and the user
        // cannot cancel it.
        sProgressDialog = ProgressDialog.show(context, null, "努力加载中，请稍候……", true, false);
    }

    public static void hideProgressDialog() {
        if (sProgressDialog != null && sProgressDialog.isShowing()) {
            sProgressDialog.dismiss();
        }
    }

    public static boolean progressDialogShowing() {
        return sProgressDialog != null && sProgressDialog.isShowing();
    }
}
