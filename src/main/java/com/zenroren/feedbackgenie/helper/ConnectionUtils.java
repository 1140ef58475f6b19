/*
 * Wraps a context to ask ConnectivityManager whether a network is up, and to show a simple alert
 * with an OK button when it is not.
 */
package com.zenroren.feedbackgenie.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

/**
 * Network check before each API call. The alert needs an activity context.
 */
public class ConnectionUtils {
    private Context context;

    public ConnectionUtils(Context context) {
        this.context = context;
    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * The OK button has no listener, so it only dismisses the dialog.
     */
    public void showInternetAlert() {
        new AlertDialog.Builder(context)
                .setTitle("No Internet")
                .setMessage("Internet is not available")
                .setPositiveButton("OK", null)
                .show();
    }
}
