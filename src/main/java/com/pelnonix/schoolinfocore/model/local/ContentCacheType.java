/*
 * Its name goes into ContentTrackerService's preference key, e.g. seen_7_CONVERSATIONS.
 */
package com.pelnonix.schoolinfocore.model.local;

public enum ContentCacheType {
    CONVERSATIONS
}
