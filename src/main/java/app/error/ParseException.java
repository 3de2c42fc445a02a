/*
 * Checked exception with no members; it declares no constructor of its own.
 */
package app.error;

public class ParseException extends Exception {
}
