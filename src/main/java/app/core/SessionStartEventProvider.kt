/*
 * Creates a session-start event and calls trigger with the given session.
 */
package app.core

internal class SessionStartEventProvider(val session: SessionContext) : Function0<SdkEvent> {

    override fun invoke(): SdkEvent {
        return SdkEvent(EventType.SESSION_START).apply { trigger(session) }
    }
}
