package com.pelnonix.schoolinfocore.socket;

/**
 * Receives the socket events of type T, on the main thread. SocketService reads T from the
 * implementing class, so implement it as a (named or anonymous) class, not as a lambda.
 */
public interface SocketEventHandler<T> {
    void onSocketEvent(T event);
}
