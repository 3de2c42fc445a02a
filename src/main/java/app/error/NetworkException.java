/*
 * Checked exception with no members; only its type tells catchers apart.
 */
package app.error;

public class NetworkException extends Exception {
}
