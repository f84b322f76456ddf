/*
 * Sends one blocking HTTP request to the base URL from UrlService_ plus the given path, and
 * returns the response body as a UTF-8 string. The JSON overload serializes its argument with
 * toString and sends it as application/json. readAll drains a stream into a byte array and is used
 * for both response bodies and uploads.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Requests to the school's server, with the signed-in user's token.
 */
public final class ApiClient {
    private ApiClient() {
    }

    public static String call(Context context, String method, String path, String contentType, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(UrlService_.getInstance_(context).getBaseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(5000);
        // The connection may take up to 5 s and each read up to 10 s; an expired timeout surfaces
        // as an IOException.
        connection.setReadTimeout(10000);
        String token = PreferencesManager_.getInstance_(context).getAccessToken();
        // Without a stored token, the request goes out with no Authorization header.
        if (token != null)
            connection.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        // Any status of 300 or more becomes an IOException naming the method, path and code, e.g.
        // "GET /users: 404", before the body is read.
        if (connection.getResponseCode() >= 300)
            throw new IOException(method + " " + path + ": " + connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    public static String call(Context context, String method, String path, Object json) throws IOException {
        return call(context, method, path, "application/json", json == null ? null : json.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
