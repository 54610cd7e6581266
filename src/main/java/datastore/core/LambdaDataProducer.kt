/*
 * Wraps a plain function as a DataProducer, calling it with the scope on every produce call.
 */
package datastore.core

import datastore.api.DataProducer
import datastore.api.DataScope

public class LambdaDataProducer<T>(
    private val produceNewData: (DataScope) -> T
) : DataProducer<T> {
    override suspend fun produce(scope: DataScope): T {
        return this.produceNewData(scope)
    }
}
