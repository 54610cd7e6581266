package sqlite;

/**
 * A query handed to SqliteDatabase.query.
 */
public interface SqliteQuery {
}
