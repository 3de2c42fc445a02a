/*
 * Checked exception with no members, so it carries no message.
 */
package app.error;

public class LoginException extends Exception {
}
