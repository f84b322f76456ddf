/*
 * Field-less type; an instance carries no data beyond its class.
 */
package com.pelnonix.schoolinfocore.event;

public class OpenSingleAppEvent {
}
