/*
 * Serves MediaStore video URIs only for thumbnail-size requests whose options set the video target
 * frame to -1, returning a stream from a video ThumbFetcher keyed by the URI. Every other request
 * gets null load data from this loader.
 */
package imageloader;

import android.content.Context;
import android.net.Uri;

import options.Options;

import java.io.InputStream;

import bitmap.VideoDecoder;
import mediastore.MediaStoreUtil;
import mediastore.ThumbFetcher;
import model.ModelLoader;
import model.ModelLoaderFactory;
import model.MultiModelLoaderFactory;
import signature.ObjectKey;

public class MediaStoreUriLoader implements ModelLoader<Uri, InputStream> {
    private final Context context;

    public MediaStoreUriLoader(Context context) {
        // Keeps the application context so the loader does not hold an Activity alive, and a null
        // context throws here.
        this.context = context.getApplicationContext();
    }

    private boolean isOriginalSizeRequested(Options options) {
        Long frame = options.get(VideoDecoder.TARGET_FRAME);
        // False when the option is absent, and only the exact value -1 counts.
        return frame != null && frame.longValue() == -1L;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(Uri uri, int width, int height, Options options) {
        if (MediaStoreUtil.isThumbnailSize(width, height) && isOriginalSizeRequested(options)) {
            // The ObjectKey wraps the URI itself, so any thumbnail-size request for the same URI
            // gets the same key.
            return new ModelLoader.LoadData<>(new ObjectKey(uri), ThumbFetcher.buildVideoFetcher(this.context, uri));
        }
        return null;
    }

    @Override
    public boolean handles(Uri uri) {
        return MediaStoreUtil.isMediaStoreVideoUri(uri);
    }

    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
        private final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new MediaStoreUriLoader(this.context);
        }

        @Override
        public void teardown() {
        }
    }
}
