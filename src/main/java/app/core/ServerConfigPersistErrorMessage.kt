/*
 * Lazily supplies fixed log text for failing to persist server config.
 */
package app.core

object ServerConfigPersistErrorMessage : Function0<String> {
    override fun invoke(): String {
        return "Could not persist server config to shared preferences."
    }
}
