/*
 * Immutable holder for one query string, set once by the constructor and possibly null.
 */
package com.pelnonix.schoolinfocore.event;

public class MainSearchEndedEvent {
    private final String query;

    public MainSearchEndedEvent(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }
}
