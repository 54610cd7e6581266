/*
 * Abstracts a SQLite database handle that covers state checks, compiled statements, transaction
 * control, raw SQL, Cursor-returning queries with a cancellable variant, and listing of attached
 * databases. Because it extends Closeable, a handle can be closed with try-with-resources.
 */
package sqlite;

import android.database.Cursor;
import android.os.CancellationSignal;
import android.util.Pair;

import java.io.Closeable;
import java.util.List;

public interface SqliteDatabase extends Closeable {

	boolean isOpen();

	boolean inTransaction();

	boolean isWriteAheadLoggingEnabled();

	SqliteStatement compileStatement(String sql);

	void beginTransaction();

	void setTransactionSuccessful();

	void endTransaction();

	void execSql(String sql);

	Cursor query(SqliteQuery query);

	Cursor rawQuery(String sql);

	Cursor queryWithSignal(SqliteQuery query, CancellationSignal cancellationSignal);

	String getPath();

	List<Pair<String, String>> getAttachedDatabases();

	void release();
}
