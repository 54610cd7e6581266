/*
 * Fetches a MediaStore thumbnail for Glide. loadData asks the content resolver for a bitmap at the
 * mini thumbnail size, compresses it as JPEG at quality 90 and hands the bytes to the callback as
 * an in-memory stream. Both factories build the same fetcher, so images and videos take one path.
 * Nothing stays open afterwards, so cleanup has nothing to release.
 */
package mediastore;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Size;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the MediaStore thumbnail of an image or video as JPEG bytes.
 */
public final class ThumbFetcher implements DataFetcher<InputStream> {
    private final Context context;
    private final Uri uri;

    private ThumbFetcher(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public static ThumbFetcher buildImageFetcher(Context context, Uri uri) {
        return new ThumbFetcher(context, uri);
    }

    public static ThumbFetcher buildVideoFetcher(Context context, Uri uri) {
        return new ThumbFetcher(context, uri);
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
        // An IOException or RuntimeException from loading or compressing reaches Glide through
        // onLoadFailed instead of propagating.
        try {
            // ContentResolver.loadThumbnail needs API level 29 and runs synchronously on the
            // calling thread.
            Bitmap thumb = context.getContentResolver().loadThumbnail(uri, new Size(MediaStoreUtil.MINI_THUMB_WIDTH, MediaStoreUtil.MINI_THUMB_HEIGHT), null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
            callback.onDataReady(new ByteArrayInputStream(out.toByteArray()));
        } catch (IOException | RuntimeException e) {
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
    }
}
