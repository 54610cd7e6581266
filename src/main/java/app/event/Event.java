/*
 * Pairs a payload with its declared class, both passed through Preconditions.checkNotNull at
 * construction and fixed afterwards; toString prints both.
 */
package app.event;

import util.base.Preconditions;

public class Event<T> {
    private final Class<T> type;
    private final T payload;

    public Event( Class<T> type, T payload  )
    {
        this.type = Preconditions.checkNotNull( type );
        this.payload = Preconditions.checkNotNull( payload );
    }

    public T getPayload()
    {
        return payload;
    }

    public Class<T> getType()
    {
        return type;
    }

    @Override
    public String toString()
    {
        return String.format( "Event{type: %s, payload: %s}", type, payload );
    }

}
