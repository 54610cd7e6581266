package crashreporting

import kc.m_2
import nd.a_2

/**
 * Keeps the given user metadata and declares no members of its own.
 */
class CrashlyticsMetadata(
    private val userMetadata: m_2,
) : a_2 {
}
