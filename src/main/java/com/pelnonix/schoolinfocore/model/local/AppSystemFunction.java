/*
 * MenuItem's systemFunction strings must match these names exactly.
 */
package com.pelnonix.schoolinfocore.model.local;

public enum AppSystemFunction {
    Home, Conversations, InfoPage, OpenResource
}
