/*
 * Stands in for afinal's AjaxParams (net.tsz.afinal.http), a library no registry serves.
 * A small stand-in written for this project from its callers: the request parameters, in the
 * order they were put.
 */
package net.tsz.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    /** A null value is left out of the request. */
    public void put(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    /**
     * The params as UTF-8 URL-encoded k=v&k=v: what FinalHttp sends as the form body of a POST or
     * the query string of a GET, and what callers log.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (result.length() > 0) {
                result.append('&');
            }
            result.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return result.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
