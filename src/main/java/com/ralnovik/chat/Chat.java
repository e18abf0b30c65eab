/*
 * Shows one two-person conversation stored in Parse and lets the user add to it. While the screen
 * is resumed, loadMessages re-queries all Chat rows between the current user and the partner from
 * the intent about once a second, and replaces the list with "sender: message" lines. send() saves
 * a new Chat row, then updates the ChatList rows of both users and flags the new message on the
 * partner's row. Opening the chat clears that flag on the user's own row. isRunning is set in
 * onResume and cleared in onPause, and it is what lets the polling chain end.
 */
package com.ralnovik.chat;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.minovan.bestrandomchatting.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import static com.ralnovik.chat.utils.ChatConstants.*;

/** The chat with the "extraData" user, polled while shown. */
public class Chat extends Activity {

    /**
     * me is the logged-in username and buddy the partner taken from the EXTRA_DATA extra; this
     * pair selects both the messages and the ChatList rows.
     */
    private String me, buddy;
    private boolean isRunning;
    private Handler handler;
    private EditText message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        buddy = getIntent().getStringExtra(EXTRA_DATA);
        me = ParseUser.getCurrentUser().getUsername();
        getActionBar().setTitle(buddy);
        handler = new Handler();
        message = findViewById(R.id.message);
        findViewById(R.id.send).setOnClickListener(v -> send());
        // Opening the chat marks the partner's messages as read.
        chatListRow(me, buddy, false, row -> {
            row.put(NEW_MESSAGE, false);
            row.saveInBackground();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
        loadMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
    }

    private void loadMessages() {
        // Two queries are joined with OR: messages from me to buddy and messages from buddy to me.
        // Sorting by creation time puts the oldest at index 0, so "me: hi" comes before a later
        // "ann: hello".
        ParseQuery<ParseObject> query = ParseQuery.or(Arrays.asList(
                between(me, buddy), between(buddy, me)));
        query.orderByAscending(CREATED_AT);
        query.findInBackground((li, e) -> {
            // If the query fails, li is null, so the old list stays on screen and only the next
            // poll is scheduled.
            if (li != null) {
                List<String> rows = new ArrayList<String>();
                for (ParseObject o : li) {
                    rows.add(o.getString(SENDER) + ": " + o.getString(MESSAGE));
                }
                ((ListView) findViewById(R.id.list)).setAdapter(
                        new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
            }
            // The next poll is scheduled even after an error. isRunning is checked only when the
            // one-second delay ends, so a pause within that second stops the chain, and onResume
            // later starts a new one.
            handler.postDelayed(() -> {
                if (isRunning) {
                    loadMessages();
                }
            }, 1000);
        });
    }

    private static ParseQuery<ParseObject> between(String sender, String receiver) {
        return ParseQuery.getQuery(CLASS_CHAT).whereEqualTo(SENDER, sender).whereEqualTo(RECEIVER, receiver);
    }

    private void send() {
        String text = message.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(this, R.string.empty_message, Toast.LENGTH_SHORT).show();
            return;
        }
        ParseObject chat = new ParseObject(CLASS_CHAT);
        chat.put(SENDER, me);
        chat.put(RECEIVER, buddy);
        chat.put(MESSAGE, text);
        chat.saveInBackground();
        message.setText("");
        ParseUser user = ParseUser.getCurrentUser();
        chatListRow(buddy, me, true, row -> {
            row.put(NEW_MESSAGE, true);
            if (user.getParseFile(PROFILE_PICTURE) != null) {
                row.put(PROFILE_PICTURE, user.getParseFile(PROFILE_PICTURE).getUrl());
            }
            row.saveInBackground();
        });
        // My own row for the partner is saved without changes, which creates it only if it does
        // not exist yet.
        chatListRow(me, buddy, true, row -> row.saveInBackground());
    }

    /** Hands on the "ChatList" row of list's owner for user; a missing one is made if create. */
    private static void chatListRow(String list, String user, boolean create, Consumer<ParseObject> action) {
        ParseQuery.getQuery(CLASS_CHAT_LIST).whereEqualTo(LIST, list).whereEqualTo(USER, user)
                .getFirstInBackground((row, e) -> {
                    // Only a not-found error leads to a new row. A found row goes to the action as
                    // it is. Any other error, or create being false with no row, leaves row null,
                    // and the action is skipped.
                    if (create && row == null && e != null && e.getCode() == ParseException.OBJECT_NOT_FOUND) {
                        row = new ParseObject(CLASS_CHAT_LIST);
                        row.put(LIST, list);
                        row.put(USER, user);
                    }
                    if (row != null) {
                        action.accept(row);
                    }
                });
    }
}
