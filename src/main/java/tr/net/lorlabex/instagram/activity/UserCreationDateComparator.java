/*
 * Orders users from newest to oldest by creation date.
 */
package tr.net.lorlabex.instagram.activity;

import java.util.Comparator;

import tr.net.lorlabex.instagram.entitygson.User;

class UserCreationDateComparator implements Comparator<User> {
    
    final MaterialActivity activity;
    
    UserCreationDateComparator(MaterialActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public int compare(User u1, User u2) {
        // The arguments are swapped, so a user created later compares as smaller and sorts first.
        return u2.getCreationDate().compareTo(u1.getCreationDate());
    }
    
}
