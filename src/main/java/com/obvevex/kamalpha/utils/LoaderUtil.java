/*
 * Keeps one non-cancelable progress dialog per instance and updates its message while the dialog
 * is visible.
 */
package com.obvevex.kamalpha.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvevex.kamalpha.R;

public class LoaderUtil {

    private AlertDialog dialog;

    /**
     * While the dialog is showing, only its loader_message text changes and context is not used.
     * Otherwise a new dialog is inflated from loader_layout and replaces the stored one.
     */
    public void showLoader(Context context, String message) {

        if (dialog != null && dialog.isShowing()) {

            TextView messageTextView = dialog.findViewById(R.id.loader_message);
            if (messageTextView != null) {
                messageTextView.setText(message);
            }
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogView = inflater.inflate(R.layout.loader_layout, null);

            TextView messageTextView = dialogView.findViewById(R.id.loader_message);
            messageTextView.setText(message);

            builder.setView(dialogView);
            // Back presses and outside taps cannot close the dialog, so only hideLoader dismisses
            // it.
            builder.setCancelable(false);
            dialog = builder.create();
            dialog.show();
        }
    }

    public void hideLoader() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
