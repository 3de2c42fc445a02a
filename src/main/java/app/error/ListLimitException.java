/*
 * Checked exception with no members; FollowersListFragment catches it to end a follow batch.
 */
package app.error;

public class ListLimitException extends Exception {
}
