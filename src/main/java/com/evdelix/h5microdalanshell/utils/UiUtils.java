package com.evdelix.h5microdalanshell.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

public class UiUtils {
    /**
     * There is one dialog for the whole app. It is built again when a call passes another context
     * than the one it was built with.
     */
    private static Dialog sProgressDialog;

    public static void showProgressDialog(Context context) {
        if (sProgressDialog == null || ((ContextWrapper) sProgressDialog.getContext()).getBaseContext() != context) {
            sProgressDialog = new Dialog(context, ResourcesUtil.getStyleId(context,"mic_simple_dialog"));
            sProgressDialog.setContentView(ResourcesUtil.getLayoutId(context,"mic_evdelix_progress_dialog"));
        }
        // Repeated show calls never stack dialogs. One hide closes it for every caller that showed
        // it.
        if (!sProgressDialog.isShowing()) {
            sProgressDialog.show();
        }
    }

    public static void hideProgressDialog() {
        if (sProgressDialog != null && sProgressDialog.isShowing()) {
            sProgressDialog.dismiss();
        }
    }
}
