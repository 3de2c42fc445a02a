package net.sqlcipher.database;

/**
 * Stand-in for SQLCipher's SQLiteException. SQLCipher's native library cannot load on the JVM, so
 * the database work is done by android.database.sqlite; its failures on open are handed on as this
 * type by SQLiteOpenHelper.
 */
public class SQLiteException extends android.database.sqlite.SQLiteException {

    public SQLiteException(String message, Throwable cause) {
        super(message, cause);
    }
}
