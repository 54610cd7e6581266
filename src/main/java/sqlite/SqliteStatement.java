/*
 * A bindable compiled statement that runs either as a query returning one long or as an update or
 * delete returning an int.
 */
package sqlite;

public interface SqliteStatement extends SqliteStatementBinder {

	long simpleQueryForLong();

	int executeUpdateDelete();
}
