/*
 * Builds the failure message for setting the given email.
 */
package app.core

import kotlin.jvm.internal.Lambda

class EmailSetError(private val email: String) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Failed to set email to: $email"
}
