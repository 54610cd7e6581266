/*
 * Serves MediaStore image URIs at thumbnail size through an image ThumbFetcher keyed by the URI,
 * and larger requests get null load data. Unlike the video loader, it decides on the requested
 * size alone and never reads the options.
 */
package imageloader;

import android.content.Context;
import android.net.Uri;

import options.Options;

import java.io.InputStream;

import mediastore.MediaStoreUtil;
import mediastore.ThumbFetcher;
import model.ModelLoader;
import model.ModelLoaderFactory;
import model.MultiModelLoaderFactory;
import signature.ObjectKey;

public class UriLoader implements ModelLoader<Uri, InputStream> {
    private final Context context;

    public UriLoader(Context context) {
        // Keeps only the application context, so the loader does not hold an Activity, and a null
        // context throws here.
        this.context = context.getApplicationContext();
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(Uri uri, int width, int height, Options options) {
        if (MediaStoreUtil.isThumbnailSize(width, height)) {
            return new ModelLoader.LoadData<>(new ObjectKey(uri), ThumbFetcher.buildImageFetcher(this.context, uri));
        }
        return null;
    }

    @Override
    public boolean handles(Uri uri) {
        return MediaStoreUtil.isMediaStoreImageUri(uri);
    }

    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
        private final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new UriLoader(this.context);
        }

        @Override
        public void teardown() {
        }
    }
}
