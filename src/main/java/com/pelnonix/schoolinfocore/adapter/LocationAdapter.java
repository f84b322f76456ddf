// Listed in SiaEventBusIndex; its screen lies outside this project.
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.event.content.LocationsChangedEvent;

import org.greenrobot.eventbus.Subscribe;

public class LocationAdapter {
    @Subscribe
    public void onLocationsChanged(LocationsChangedEvent event) {
    }
}
