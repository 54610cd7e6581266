/*
 * Builds the error text for a failed single-card storage update, including the user id and the
 * serialized card JSON.
 */
package app.core

import kotlin.jvm.internal.Lambda

class ContentCardUpdateError(
    private val userId: String,
    private val serializedJson: String,
) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any =
        "Failed to update ContentCard storage provider with single card update. User id: $userId Serialized json: $serializedJson"
}
