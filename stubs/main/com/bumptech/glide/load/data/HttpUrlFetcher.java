// Stand-in for Glide's HttpUrlFetcher (com.bumptech.glide.load.data.HttpUrlFetcher): fetches a GlideUrl's body
// with HttpURLConnection, following up to 5 redirects, with the given connect and read timeout.
package com.bumptech.glide.load.data;

import com.bumptech.glide.Priority;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import model.GlideUrl;

public class HttpUrlFetcher implements DataFetcher<InputStream> {
    private static final int MAXIMUM_REDIRECTS = 5;
    private final GlideUrl glideUrl;
    private final int timeout;
    private HttpURLConnection connection;
    private InputStream stream;

    public HttpUrlFetcher(GlideUrl glideUrl, int timeout) {
        this.glideUrl = glideUrl;
        this.timeout = timeout;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
        try {
            callback.onDataReady(load(glideUrl.toURL(), 0));
        } catch (IOException e) {
            callback.onLoadFailed(e);
        }
    }

    /**
     * Unlike Glide, this stub sends none of the GlideUrl's headers and has no check for a redirect
     * back to the same URL.
     */
    private InputStream load(URL url, int redirects) throws IOException {
        if (redirects >= MAXIMUM_REDIRECTS) throw new IOException("Too many (> " + MAXIMUM_REDIRECTS + ") redirects!");
        connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(false);
        int status = connection.getResponseCode();
        if (status / 100 == 2) {
            stream = connection.getInputStream();
            return stream;
        }
        if (status / 100 == 3) {
            String location = connection.getHeaderField("Location");
            if (location == null || location.isEmpty()) throw new IOException("Received empty or null redirect url");
            URL next = new URL(url, location);
            cleanup();
            return load(next, redirects + 1);
        }
        // Glide throws its HttpException, with the status code, where this stub throws a plain
        // IOException.
        throw new IOException("Http request failed with status code: " + status);
    }

    @Override
    public void cleanup() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
                // closing only
            }
        }
        if (connection != null) connection.disconnect();
        stream = null;
        connection = null;
    }
}
