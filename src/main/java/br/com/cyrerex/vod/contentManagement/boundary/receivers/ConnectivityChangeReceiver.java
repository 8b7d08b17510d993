/*
 * Reports the device's current network state to registered UI listeners as one of three
 * ConnectivityType values. Each received broadcast, or a direct call to checkConnectivityType,
 * reads the active network from ConnectivityManager and passes DISCONNECTED, WI_FI or MOBILE to
 * every listener in the list. Listeners are added and removed through connectToUI and
 * disconnectFromUI, and only those added to this same instance are notified.
 */
package br.com.cyrerex.vod.contentManagement.boundary.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import br.com.cyrerex.vod.contentManagement.boundary.ICheckConnectivityTypeUI;
import br.com.cyrerex.vod.contentManagement.entity.ConnectivityType;

import java.util.ArrayList;

public class ConnectivityChangeReceiver extends BroadcastReceiver {

    /**
     * Created by the first connectToUI call, so it stays null until a listener is added; every
     * dispatch checks for null and empty first.
     */
    private ArrayList<ICheckConnectivityTypeUI> checkConnectivityTypeUIs;

    @Override
    public void onReceive(Context context, Intent intent) {
        checkConnectivityType(context);
    }

    public void checkConnectivityType(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // No active network, or one that exists but is not connected, counts as disconnected. A
        // connected network of any type other than Wi-Fi or mobile matches none of the branches,
        // so no listener is called.
        if (activeNetwork == null || (activeNetwork != null && !activeNetwork.isConnected())){

            if (checkConnectivityTypeUIs != null && checkConnectivityTypeUIs.size() > 0) {
                for (ICheckConnectivityTypeUI checkConnectivityTypeUI : checkConnectivityTypeUIs) {
                    checkConnectivityTypeUI.connectivityChanged(ConnectivityType.DISCONNECTED);
                }
            }

        } else if (activeNetwork != null && activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {

            if (checkConnectivityTypeUIs != null && checkConnectivityTypeUIs.size() > 0) {
                for (ICheckConnectivityTypeUI checkConnectivityTypeUI : checkConnectivityTypeUIs) {
                    checkConnectivityTypeUI.connectivityChanged(ConnectivityType.WI_FI);
                }
            }

        } else if (activeNetwork != null && activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {

            if (checkConnectivityTypeUIs != null && checkConnectivityTypeUIs.size() > 0) {
                for (ICheckConnectivityTypeUI checkConnectivityTypeUI : checkConnectivityTypeUIs) {
                    checkConnectivityTypeUI.connectivityChanged(ConnectivityType.MOBILE);
                }
            }

        }
    }

    /**
     * Connect to UI
     * */
    public void connectToUI(ICheckConnectivityTypeUI checkConnectivityTypeUI) {
        if (checkConnectivityTypeUIs == null) checkConnectivityTypeUIs = new ArrayList<>();
        // Duplicates are kept, so a listener added twice is called twice per change, and one
        // ArrayList.remove call drops only one of those entries.
        checkConnectivityTypeUIs.add(checkConnectivityTypeUI);
    }

    /**
     * Disconnect from UI
     * */
    public void disconnectFromUI(ICheckConnectivityTypeUI checkConnectivityTypeUI) {
        if (checkConnectivityTypeUIs != null && checkConnectivityTypeUIs.size() > 0) checkConnectivityTypeUIs.remove(checkConnectivityTypeUI);
    }
}
