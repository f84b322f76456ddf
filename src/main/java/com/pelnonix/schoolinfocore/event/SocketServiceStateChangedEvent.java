/*
 * Immutable holder of one connected flag, set at construction and read back through isConnected.
 */
package com.pelnonix.schoolinfocore.event;

public class SocketServiceStateChangedEvent {
    private final boolean connected;

    public SocketServiceStateChangedEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
