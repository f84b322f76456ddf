package com.pelnonix.schoolinfocore.model.local;

import java.util.List;

/**
 * Items fetched from the server. hasNewContent is false when the request failed or the page was
 * empty; items then hold what is cached, if anything.
 */
public class ContentOnlineResult<T> {
    private final List<T> items;
    private final boolean newContent;

    public ContentOnlineResult(List<T> items, boolean newContent) {
        this.items = items;
        this.newContent = newContent;
    }

    public boolean hasNewContent() {
        return newContent;
    }

    public List<T> getItems() {
        return items;
    }
}
