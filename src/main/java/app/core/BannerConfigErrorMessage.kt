/*
 * Lazily supplies the fixed log text for unreadable banner configuration.
 */
package app.core

object BannerConfigErrorMessage : Function0<String> {
    override fun invoke(): String {
        return "Error getting required banner configuration fields. Disabling banners."
    }
}
