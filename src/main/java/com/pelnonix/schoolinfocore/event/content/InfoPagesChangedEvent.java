/*
 * Stateless signal received by InfoPageFragment on the posting thread.
 */
package com.pelnonix.schoolinfocore.event.content;

public class InfoPagesChangedEvent {
}
