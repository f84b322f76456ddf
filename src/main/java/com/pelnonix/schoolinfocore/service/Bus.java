/*
 * Wraps one process-wide EventBus that uses the generated subscriber index.
 */
package com.pelnonix.schoolinfocore.service;

import com.pelnonix.schoolinfocore.event.SiaEventBusIndex;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus, built with the subscriber index.
 */
public final class Bus {
    private static final EventBus bus = EventBus.builder().addIndex(new SiaEventBusIndex()).build();

    private Bus() {
    }

    public static void post(Object event) {
        bus.post(event);
    }

    public static void register(Object subscriber) {
        // EventBus throws when the same subscriber registers twice; this check turns a repeated
        // call into a no-op.
        if (!bus.isRegistered(subscriber))
            bus.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }
}
