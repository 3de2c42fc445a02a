/*
 * Checked exception with no members; callers catch it by type alone.
 */
package app.error;

public class ActionException extends Exception {

}
