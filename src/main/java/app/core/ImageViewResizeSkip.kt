/*
 * Builds the message logged when an ImageView is not resized because a dimension is zero.
 */
package app.core

import android.widget.ImageView
import kotlin.jvm.internal.Lambda

class ImageViewResizeSkip(private val imageView: ImageView) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "ImageView dimensions cannot be 0. Not resizing ImageView $imageView"
}
