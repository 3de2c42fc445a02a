/*
 * Exposes the client's legacy "followed-by" list sync as an ApiTask call whose fetch returns its
 * int result.
 */
package app.followmanager;

import app.error.ListLimitException;
import app.error.ParseException;

class FollowerCount extends ApiTask.Call {
    final FollowSync client;

    FollowerCount(FollowSync client) {
        // Qualified super call makes client the enclosing instance.
        client.super();
        this.client = client;
    }

    @Override
    protected int fetch() throws ListLimitException, ParseException {
        return client.syncUserListLegacy("followed-by");
    }
}
