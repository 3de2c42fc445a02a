/*
 * Settings screen for auto-messaging the current user's followers. It has two switches and a
 * message field, and their values are stored per user in UserDatabase under fixed keys.
 * createContentView builds the parent list view, binds the widgets, then restores the stored
 * state. username and settingsStore must be set before that restore, because every read is keyed
 * by username. Switch and editor events go to separate listener objects that are given this
 * fragment. An expand button shows or hides a content section and rotates its arrow between 0 and
 * 180 degrees.
 */
package app.automation.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.google.android.material.textfield.TextInputLayout;

import app.database.UserDatabase;
import app.util.SessionPrefs;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.view.CustomEditText;

public class AutoMessageFragment extends SearchableUserListFragment implements CustomEditText.CustomEditTextDelegate {
    private TextInputLayout messageLayout;
    private CustomEditText messageInput;
    private LinearLayout messageContentLayout;
    /**
     * The current user's id from SessionPrefs; it is the first argument of every read and write in
     * this class.
     */
    String username;
    UserDatabase settingsStore;
    Switch autoAddFollowersSwitch, messageToFollowersSwitch;

    private void bindViews(View view) {
        messageLayout = (TextInputLayout) view.findViewById(R.id.tilMessageContent);
        messageInput = (CustomEditText) view.findViewById(R.id.etMessageContent);
        messageToFollowersSwitch = (Switch) view.findViewById(R.id.swActivateAutoMessageToFollowers);
        autoAddFollowersSwitch = (Switch) view.findViewById(R.id.swAutoAddNewFollowersToBeSentMessages);
        messageContentLayout = (LinearLayout) view.findViewById(R.id.llMessageContent);
        view.findViewById(R.id.ibMessageToFollowersExpand).setVisibility(View.VISIBLE);
        messageLayout.setHint(getActivity().getString(R.string.enterMessageContent));
    }

    /**
     * Decides by the section's current visibility: VISIBLE collapses it, while GONE or INVISIBLE
     * expands it.
     */
    final void toggleMessageContent(View v) {
        View layout = v.findViewById(R.id.llMessageToFollowersContent);

        boolean hasFirstLayout = layout.getVisibility() == View.VISIBLE;
        if (hasFirstLayout) {
            collapseMessageContent(v);
        } else {
            expandMessageContent(v);
        }
    }

    private void expandMessageContent(View v) {
        v.findViewById(R.id.llMessageToFollowersContent).setVisibility(View.VISIBLE);
        // A rotation of 0 marks the expanded state; collapsing sets 180.
        v.findViewById(R.id.ibMessageToFollowersExpand).setRotation(0);
        LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) v.findViewById(R.id.ibMessageToFollowersExpand).getLayoutParams();
        buttonParams.setMargins(0, 0, 0, 0);
        v.findViewById(R.id.ibMessageToFollowersExpand).setLayoutParams(buttonParams);
    }

    private void collapseMessageContent(View v) {
        v.findViewById(R.id.llMessageToFollowersContent).setVisibility(View.GONE);
        View btn = v.findViewById(R.id.ibMessageToFollowersExpand);
        LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) btn.getLayoutParams();
        buttonParams.setMargins(0, 0, 0, 0);
        btn.setLayoutParams(buttonParams);
        btn.setRotation(180);
    }

    final void saveMessageContent() {
        // Stores the field's whole text under MSG_TO_FOL_CONTENT for the current user; an empty
        // field stores an empty string.
        settingsStore.setParameter(username, "MSG_TO_FOL_CONTENT", messageInput.getText().toString());
    }

    private void loadMessageContent() {
        // Reads the same key that saveMessageContent writes.
        String msg = settingsStore.getPrefixedValue(username, "MSG_TO_FOL_CONTENT");
        messageInput.setText(msg);
    }

    private void restoreSwitchStates() {
        restoreMessageToFollowersSwitch();
        restoreAutoAddSwitch();
    }

    private void restoreAutoAddSwitch() {
        String pref = settingsStore.getPrefixedValue(username, "AUTO_ADD_NEW_FOLLOWERS_TO_SEND_MESSAGES");
        // A missing value means off. Otherwise Boolean.valueOf gives true only for "true" in any
        // letter case, so values like "yes" or "1" read as off.
        boolean enabled = pref == null ? false : Boolean.valueOf(pref);
        autoAddFollowersSwitch.setChecked(enabled);
        updateSwitchThumb(autoAddFollowersSwitch, enabled);
        // The listener is attached after setChecked, so restoring the saved state does not trigger
        // it.
        autoAddFollowersSwitch.setOnCheckedChangeListener(new AutoAddCheckedListener(this));
    }

    private void restoreMessageToFollowersSwitch() {
        String pref = settingsStore.getPrefixedValue(username, "MESSAGE_TO_FOLLOWERS");
        boolean enabled = pref == null ? false : Boolean.valueOf(pref);
        messageToFollowersSwitch.setChecked(enabled);
        updateSwitchThumb(messageToFollowersSwitch, enabled);
        // The message content section is visible only while this switch is on.
        setContentVisible(enabled);
        messageToFollowersSwitch.setOnCheckedChangeListener(new MessageToFollowersListener(this));
    }

    private void setupEditorListeners() {
        messageInput.setOnEditorActionListener(new DoneEditorListener(this));
        messageInput.setOnEditorActionListener(new SubmitEditorListener(this));
        messageInput.setOnFocusChangeListener(new FocusHideListener(this));
        messageInput.setOnFocusChangeListener(new AutoMessageFocusListener(this));
    }

    @Override
    public void onCustomEditTextChanged(CustomEditText field) {

    }

    private void bindExpandButton(View content) {
        ImageButton btn = (ImageButton) content.findViewById(R.id.ibMessageToFollowersExpand);
        LinearLayout mainContent = (LinearLayout) content.findViewById(R.id.llMessageToFollowersContent);
        btn.setVisibility(View.VISIBLE);
        // Both the button and the section start visible, whatever their layout defaults are.
        mainContent.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new ViewClickListener(this, content));
        btn.setOnTouchListener(new ViewTouchListener(this, content));
    }

    final void onExpandTouch(MotionEvent event, View content) {
        int action = event.getAction();

        // Only ACTION_DOWN is handled, and it can only expand the section, never collapse it.
        if (action == MotionEvent.ACTION_DOWN) {
            expandMessageContent(content);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.createContentView(inflater, container, savedInstanceState);
        view.findViewById(R.id.llMessageToFollowersContent).setVisibility(View.VISIBLE);
        bindViews(view);
        bindExpandButton(view);
        collapseSummary(view);
        messageInput.setCustomDelegate(this);
        // Must come before restoreSwitchStates and loadMessageContent, which both read through
        // settingsStore using username.
        settingsStore = UserDatabase.getInstance(activity);
        SessionPrefs sessionPrefs = SessionPrefs.getInstance(activity);
        username = sessionPrefs.getCurrentUserId();
        restoreSwitchStates();
        setupEditorListeners();
        // The stored text is put into the field last, after the editor listeners are attached.
        loadMessageContent();
        return view;
    }

    void updateSwitchThumb(Switch sw, boolean enabled) {
        // A checked switch gets switchthumb; an unchecked one gets switchthumb_unchecked.
        int resource = enabled ? R.drawable.switchthumb : R.drawable.switchthumb_unchecked;

        // A NullPointerException from setThumbResource is only logged, and the thumb is left as it
        // was.
        try {
            sw.setThumbResource(resource);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    void setContentVisible(boolean msgToFollAllowed) {
        messageContentLayout.setVisibility(msgToFollAllowed ? View.VISIBLE : View.GONE);
    }
}
