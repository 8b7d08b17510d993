package br.com.cyrerex.vod.contentManagement.boundary;

import br.com.cyrerex.vod.contentManagement.entity.ConnectivityType;

/**
 * Callback for screens that react when the network connectivity type changes.
 */
public interface ICheckConnectivityTypeUI {

    /**
     * Called when the network status changes
     * @param connectivityType  new network connectivity type
     */
    public void connectivityChanged(ConnectivityType connectivityType);

}
