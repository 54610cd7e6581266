package com.dynatrace.agent.storage.db;

import java.util.List;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

/**
 * Database access-related utilities.
 */
public interface EventDao {

    /**
     * Every method suspends, and the returned Object is either the result or a suspension marker.
     */
    Object put(EventRecord record, Continuation<? super Unit> $completion);

    Object getAll(Continuation<? super List<EventRecord>> $completion);

    Object delete(List<EventRecord> records, Continuation<? super Unit> $completion);

    /**
     * Deletes by id alone, so callers need no loaded records, unlike delete.
     */
    Object deleteById(List<Long> ids, Continuation<? super Unit> $completion);

    Object deleteAll(Continuation<? super Unit> $completion);

    Object deleteOutdated(long timestamp, long offset, Continuation<? super Unit> $completion);

    Object fetchEventMetadata(boolean fetchRawEvents, int limit, Continuation<? super List<EventMetadata>> $completion);

    /**
     * Loads only the records whose ids are given, unlike getAll.
     */
    Object fetchEventRecordByIds(List<Long> ids, Continuation<? super List<EventRecord>> $completion);
}
