/*
 * Reads the active network from ConnectivityManager and reduces it to one of three int codes.
 */
package cn.pridavo.xlive.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells which network the device is connected through.
 */
public class WifiAdmin {

    public static final int NONE = 0;
    public static final int WIFI = 1;
    public static final int MOBILE = 2;

    private final ConnectivityManager connectivityManager;

    public WifiAdmin(Context context) {
        // The application context is used so that holding this object does not keep an activity
        // alive.
        connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** WIFI, MOBILE (any other connected network) or NONE. */
    public int getConnectedType() {
        // A missing service, no active network, or a network that is present but not connected all
        // count as NONE.
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        // Any connected type other than Wi-Fi, Ethernet for example, counts as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
    }
}
