package tr.net.lorlabex.instagram.service;

import app.util.BulkOperationsManager;
import tr.net.lorlabex.instagram.entitygson.User;

/**
 * Calculates the user engagement (likers and commenters of each post) of the current account. The
 * engagement screens start it each time they are shown; the calculation itself runs once a day.
 */
public class UserEngagementService extends AccountJobService {
    @Override
    void calculate(BulkOperationsManager manager, User user) {
        manager.updateUserEngagement(user);
    }
}
