/*
 * Passes each edit of the search field straight to the current page's list state as its query; the
 * before and after callbacks do nothing.
 */
package app.settings.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.followmanager.BulkUnfollowService;

class SearchTextWatcher implements TextWatcher {

    final UserListPagerAdapter userListPagerAdapter;

    SearchTextWatcher(UserListPagerAdapter userlistpageradapter) {
        userListPagerAdapter = userlistpageradapter;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        BulkUnfollowService bulkuseractions = userListPagerAdapter.getCurrentHolder();
        // With no current holder the text is dropped, and a later holder does not receive it from
        // here.
        if (bulkuseractions != null)
            bulkuseractions.getListState().setQuery(charsequence.toString());
    }
}
