/*
 * Storage contract for event records. It covers inserting, reading all, deleting by record, by id,
 * by age or entirely, and bulk fetching of metadata or records by id.
 */
package com.dynatrace.agent.storage.db;

import java.util.List;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

/**
 * Database access-related utilities.
 */
public interface EventDao {

    /**
     * Each method takes a Continuation and returns an Object: either the result or a marker that
     * the call suspended.
     */
    Object put(EventRecord record, Continuation<? super Unit> continuation);

    Object getAll(Continuation<? super List<EventRecord>> continuation);

    Object delete(List<EventRecord> records, Continuation<? super Unit> continuation);

    Object deleteById(List<Long> ids, Continuation<? super Unit> continuation);

    Object deleteAll(Continuation<? super Unit> continuation);

    Object deleteOutdated(long timestamp, long offset, Continuation<? super Unit> continuation);

    Object fetchEventMetadata(boolean fetchRawEvents, int limit, Continuation<? super List<EventMetadata>> continuation);

    Object fetchEventRecordByIds(List<Long> ids, Continuation<? super List<EventRecord>> continuation);
}
