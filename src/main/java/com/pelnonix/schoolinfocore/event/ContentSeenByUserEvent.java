/*
 * Field-less class, so an instance carries nothing beyond its own type.
 */
package com.pelnonix.schoolinfocore.event;

public class ContentSeenByUserEvent {
}
