/*
 * Stateless static helpers for the screens: a connectivity check, the wall-clock time, and a URL's
 * host.
 */
package com.jaltedex.wapiii.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * Small helpers that the screens share.
 */
public class AppTools {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when there is no active network at all, as well as when one exists but is
        // not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static long getTimeInMilliSecs() {
        return System.currentTimeMillis();
    }

    /**
     * The URL's host, such as chat.whatsapp.com for a WhatsApp group link.
     */
    public static String getDomainNameFromUrl(String url) {
        return Uri.parse(url).getHost();
    }
}
