package net.sqlcipher;

/**
 * Stand-in for SQLCipher's cursor type (net.sqlcipher.Cursor). SQLCipher's native library cannot
 * load on the JVM, so the rows come from Android's own SQLite through
 * net.sqlcipher.database.SQLiteDatabase; this type only keeps the name the app's code declares.
 */
public interface Cursor extends android.database.Cursor {
}
