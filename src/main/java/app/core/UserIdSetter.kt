/*
 * Casts the received value to String and stores it as the "user_id" string attribute; a null or
 * non-string value throws.
 */
package app.core

import kotlin.jvm.internal.Lambda

class UserIdSetter(private val userManager: UserManager) : Lambda<Any>(1), (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        userManager.setStringAttribute("user_id", value as String)
        return Unit
    }
}
