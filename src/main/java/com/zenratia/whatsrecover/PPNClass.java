/*
 * Holds two static helpers. isOnline reports whether the active network is connected.
 * DoConsentProcess shows a Yes/No dialog and stores the answer in FastSave under two keys. Both
 * buttons set ADS_CONSENT_SET, so once either is pressed the dialog never shows again. Closing the
 * dialog without pressing a button leaves the flag unset, so the question comes back on the next
 * call.
 */
package com.zenratia.whatsrecover;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Network check and the ad consent question used by the screens' ad code.
 */
public class PPNClass {

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and that case counts
        // as offline.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Asks once whether ads may be personalised and stores the answer in FastSave.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage("Can we show you ads that fit your interests?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes means personalised ads are allowed, so the non-personalised flag is
                        // stored as false. The No handler stores true.
                        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", false);
                        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", true);
                        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                    }
                })
                .show();
    }
}
