/*
 * Two static helpers. One reports whether the active network is connected, returning false when
 * there is no ConnectivityManager or no active network. The other joins Build fields into a
 * one-line device description.
 */
package com.renletro.smartfaceattendancesalary.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Maker, model and Android release, e.g. "Acme K10 (Android 14)". */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + ")";
    }
}
