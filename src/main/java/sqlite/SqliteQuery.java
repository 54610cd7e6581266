package sqlite;

/**
 * A query handed to SqliteDatabase.query: its SQL text.
 */
public interface SqliteQuery {

	String getSql();
}
