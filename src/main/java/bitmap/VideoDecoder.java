package bitmap;

import options.Option;

/**
 * Options of video frame decoding.
 */
public final class VideoDecoder {
    /**
     * The time of the frame to take, in microseconds; -1 asks for the default frame. Not set by default.
     */
    public static final Option<Long> TARGET_FRAME = Option.memory("com.bumptech.glide.load.resource.bitmap.VideoBitmapDecode.TargetFrame");

    private VideoDecoder() {
    }
}
