/*
 * Wraps a non-null URL as a Glide cache key whose identity is the URL's text: equals, hashCode and
 * toString all go through toStringUrl, so two instances built from URLs with the same text match.
 */
package model;

import com.bumptech.glide.load.Key;

import java.net.URL;

/**
 * A URL to load from; equal when the URL texts are.
 */
public class GlideUrl implements Key {
    private final URL url;

    public GlideUrl(URL url) {
        if (url == null) throw new NullPointerException("Argument must not be null");
        this.url = url;
    }

    public URL toURL() {
        return url;
    }

    public String toStringUrl() {
        return url.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Comparing the texts rather than the URL objects keeps URL.equals, which can resolve host
        // names, out of key comparison.
        return o instanceof GlideUrl && toStringUrl().equals(((GlideUrl) o).toStringUrl());
    }

    @Override
    public int hashCode() {
        return toStringUrl().hashCode();
    }

    @Override
    public String toString() {
        return toStringUrl();
    }
}
