/*
 * Shows a text bar while the device has no network or the socket is reported down, hiding it
 * otherwise. onResume registers it on the bus and refreshes it; network and socket events then
 * call update until onPause unregisters it.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.NetworkStateChangedEvent;
import com.pelnonix.schoolinfocore.event.SocketServiceStateChangedEvent;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A bar that shows while there is no network, or while the live connection is down. Its screen
 * calls onResume and onPause.
 */
public class NetworkStatusIndicator extends AppCompatTextView {
    /**
     * Assumed connected until a socket event says otherwise, so at first only a missing network
     * shows the bar.
     */
    private boolean socketConnected = true;

    public NetworkStatusIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void onResume() {
        Bus.register(this);
        // Refreshes at once, since events sent while paused were never received.
        update();
    }

    public void onPause() {
        Bus.unregister(this);
    }

    private void update() {
        // No network wins over a down socket: with both, the bar shows no_network.
        if (!NetworkCheckerService_.getInstance_(getContext()).hasNetwork())
            setText(R.string.no_network);
        else if (!socketConnected)
            setText(R.string.connecting);
        else {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetworkStateChangedEvent event) {
        update();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketServiceStateChangedEvent(SocketServiceStateChangedEvent event) {
        socketConnected = event.isConnected();
        update();
    }
}
