package mediastore;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Tells MediaStore URIs apart and which sizes MediaStore thumbnails can serve.
 */
public final class MediaStoreUtil {
    static final int MINI_THUMB_WIDTH = 512;
    static final int MINI_THUMB_HEIGHT = 384;

    private MediaStoreUtil() {
    }

    public static boolean isMediaStoreUri(Uri uri) {
        return uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    private static boolean isVideoUri(Uri uri) {
        return uri.getPathSegments().contains("video");
    }

    public static boolean isMediaStoreVideoUri(Uri uri) {
        return isMediaStoreUri(uri) && isVideoUri(uri);
    }

    public static boolean isMediaStoreImageUri(Uri uri) {
        return isMediaStoreUri(uri) && !isVideoUri(uri);
    }

    /**
     * A known size no larger than a mini thumbnail (512 x 384).
     */
    public static boolean isThumbnailSize(int width, int height) {
        return width > 0 && height > 0 && width <= MINI_THUMB_WIDTH && height <= MINI_THUMB_HEIGHT;
    }
}
