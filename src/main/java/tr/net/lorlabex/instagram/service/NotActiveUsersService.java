package tr.net.lorlabex.instagram.service;

import app.util.BulkOperationsManager;
import tr.net.lorlabex.instagram.entitygson.User;

/**
 * Checks the last post of each follower of the current account (the not-active users list). The
 * user filter screen starts it each time it is shown; the check itself runs once a day.
 */
public class NotActiveUsersService extends AccountJobService {
    @Override
    void calculate(BulkOperationsManager manager, User user) {
        manager.updateNotActiveUsers(user);
    }
}
