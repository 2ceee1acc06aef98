package com.obvevex.kamalpha.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Boîte de message avec un bouton OK. Elle s'affiche sur le thread UI, quel que soit le thread
 * appelant (les rappels de DbHelper arrivent sur son thread de travail).
 */
public class DialogUtils {

    public static void showMessageDialog(Context context, String title, String message) {
        showMessageDialog(context, title, message, null);
    }

    /** onOk, s'il n'est pas null, s'exécute après OK. */
    public static void showMessageDialog(Context context, String title, String message, Runnable onOk) {
        new Handler(Looper.getMainLooper()).post(() -> new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                    if (onOk != null) {
                        onOk.run();
                    }
                })
                .show());
    }
}
