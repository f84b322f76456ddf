package com.pelnonix.schoolinfocore.service;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Resource urls name one of the organization's files: resource://TYPE/ID.
 */
public final class ResourceUrlParser {
    private static final Pattern RESOURCE_URL = Pattern.compile("^resource://(\\w+)/([\\w-]+)$");

    private ResourceUrlParser() {
    }

    public static boolean isValidResourceUrl(String url) {
        // Null-safe. Call this before getResourceId, whose matcher call does not accept null.
        return url != null && RESOURCE_URL.matcher(url).matches();
    }

    public static String getResourceId(String url) {
        Matcher matcher = RESOURCE_URL.matcher(url);
        return matcher.matches() ? matcher.group(2) : null;
    }
}
