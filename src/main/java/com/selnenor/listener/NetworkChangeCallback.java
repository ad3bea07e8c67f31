package com.selnenor.listener;

/**
 * Told by NetworkChangeReceiver when the connection comes or goes.
 */
public interface NetworkChangeCallback {

    void onNetworkChanged(boolean isConnected);
}
