/*
 * Checked exception with no members; it carries neither message nor cause.
 */
package app.error;

public class RequestException extends Exception {
}
