/*
 * Holds a Crashlytics UserMetadata and implements a_2, adding no members.
 */
package crashreporting

import com.google.firebase.crashlytics.internal.metadata.UserMetadata
import nd.a_2

class CrashlyticsMetadata(
    private val userMetadata: UserMetadata,
) : a_2 {
}
