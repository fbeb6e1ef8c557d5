package com.privefen.cmchangelog.chrome;

import android.support.customtabs.CustomTabsClient;

/**
 * Interface combining {@link android.content.ServiceConnection} let you know when the service
 * connection is established or lost, without having to bind it.
 */
public interface ServiceConnectionCallback {
    /**
     * Called when the service is connected
     * @param client a CustomTabsClient
     */
    void onServiceConnected(CustomTabsClient client);

    /**
     * Called when the service is disconnected.
     */
    void onServiceDisconnected();
}
