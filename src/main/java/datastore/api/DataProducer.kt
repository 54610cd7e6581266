package datastore.api

/**
 * Produces a value of T within a DataScope.
 */
public interface DataProducer<T> {
    public suspend fun produce(scope: DataScope): T
}
