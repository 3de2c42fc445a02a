/*
 * Checked exception with no members; callers can only tell it apart by type.
 */
package app.error;

public class SessionException extends Exception {

}
