/*
 * Reports whether an active network exists and is available; with no active network, the answer is
 * false.
 */
package com.ko.eandd.utilities;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkUtils {
    public static boolean isOpenNetwork(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        return connManager.getActiveNetworkInfo() != null ? connManager.getActiveNetworkInfo().isAvailable() : false;
    }
}
