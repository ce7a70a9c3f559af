package com.renvinia.android.database;

/**
 * A failed database read or write while syncing.
 */
public class DatabaseException extends RuntimeException
{
	public DatabaseException(String message)
	{
		super(message);
	}

	public DatabaseException(Throwable cause)
	{
		super(cause);
	}
}
