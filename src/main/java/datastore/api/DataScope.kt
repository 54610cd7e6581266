package datastore.api

/**
 * The scope a DataProducer runs in.
 */
public interface DataScope
