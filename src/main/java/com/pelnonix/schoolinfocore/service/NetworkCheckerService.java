/*
 * Reports whether the device has a connected active network. checkNetworkAndShowToast adds a
 * user-facing no_network message on failure, so callers can guard a request with a single call.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelnonix.schoolinfocore.R;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class NetworkCheckerService {
    @RootContext
    protected Context context;

    @Bean
    protected Toaster toaster;

    public boolean hasNetwork() {
        // getActiveNetworkInfo returns null when there is no default network, so a null result
        // counts as offline.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Returns the same value as hasNetwork. The toast appears only on false.
     */
    public boolean checkNetworkAndShowToast() {
        boolean network = hasNetwork();
        if (!network)
            toaster.showToast(R.string.no_network);
        return network;
    }
}
