package cn.pridavo.xlive.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * On a connectivity change, tells the handler that the network is up: what 1 over Wi-Fi, what 2
 * over another network. Nothing is sent when the network is down.
 */
public class WifiConnectReceiver extends BroadcastReceiver {

    private final WifiAdmin wifiAdmin;
    private final Handler handler;

    public WifiConnectReceiver(WifiAdmin wifiAdmin, Handler handler) {
        this.wifiAdmin = wifiAdmin;
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = wifiAdmin.getConnectedType();
        if (type == WifiAdmin.WIFI) {
            handler.sendEmptyMessage(1);
        } else if (type == WifiAdmin.MOBILE) {
            handler.sendEmptyMessage(2);
        }
    }
}
