package sqlite;

import java.io.Closeable;

/// <summary>
/// An interface for binding typed parameters to the current command.
/// </summary>
public interface SqliteStatementBinder extends Closeable {

	/// <summary>
	/// Bind a null value to the supplied positional parameter of the current command.
	/// </summary>
	/// <param name="index">The position index of the parameter being bound </param>
	void bindNull(final int index);

	/// <summary>
	/// Bind the supplied positional parameter to the current command.
	/// </summary>
	/// <param name="index">The position index of the parameter being bound </param>
	/// <param name="value">The value of the parameter being bound.</param>
	void bindString(final int index, final String value);

	/// <summary>
	/// Bind the supplied positional parameter to the current command.
	/// </summary>
	/// <param name="index">The position index of the parameter being bound </param>
	/// <param name="value">The value of the parameter being bound.</param>
	void bindDouble(final int index, final double value);

	/// <summary>
	/// Bind the supplied positional parameter to the current command.
	/// </summary>
	/// <param name="index">The position index of the parameter being bound </param>
	/// <param name="value">The value of the parameter being bound.</param>
	void bindLong(final int index, final long value);

	/// <summary>
	/// Bind the supplied positional parameter to the current command.
	/// </summary>
	/// <param name="index">The position index of the parameter being bound </param>
	/// <param name="value">The value of the parameter being bound.</param>
	void bindBlob(final int index, final byte[] value);
}
