/*
 * Lazily supplies fixed log text for when the location API is absent.
 */
package app.core

object LocationApiMissingMessage : Function0<String> {
    override fun invoke(): String {
        return "***Location API not found. Please include android-sdk-location module***"
    }
}
