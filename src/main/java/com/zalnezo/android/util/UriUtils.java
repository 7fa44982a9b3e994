/*
 * Turns a URL string into a URI, quoting characters that a plain URI parse would reject.
 */
package com.zalnezo.android.util;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public final class UriUtils {

    public static String httpScheme = "http";
    public static String schemeSeparator = ":";
    public static String authorityPrefix = "//";

    /**
     * Transform a URI instance from a String.
     *
     * @param raw Raw URI
     * @return URI instance from a String
     */
    public static URI toUri(final String raw) {
        URI uri = null;
        try {
            final URL url = new URL(raw);
            uri  = new URI(
                    url.getProtocol(),
                    url.getUserInfo(),
                    url.getHost(),
                    url.getPort(),
                    url.getPath(),
                    url.getQuery(),
                    url.getRef());

        } catch (MalformedURLException e) {
            System.err.println ( e.getStackTrace().toString()  + " for URI string<<" + raw + ">>");
            e.printStackTrace();
        } catch (URISyntaxException e) {
            System.err.println(e.getStackTrace().toString()  + " for URI string<<" + raw + ">>");
        }
        // Null when either parse fails; the error goes only to standard error.
        return uri;
    }
}
