/*
 * Builds an error text naming the in-app message type; the type shows as null when the holder has
 * no message.
 */
package app.core

import kotlin.jvm.internal.Lambda

class RemoteAssetPathsError(private val assets: InAppMessageHolder) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any =
        "Failed to return remote paths to assets for type: ${assets.inAppMessage?.messageType}"
}
