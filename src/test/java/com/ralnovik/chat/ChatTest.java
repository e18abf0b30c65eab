/*
 * Tests Chat against the server. The message list must show both directions of one conversation in
 * creation order and leave out messages with a third user. A send with empty text must only show a
 * toast. A real send must clear the field, store one Chat row, and give the partner's ChatList row
 * the new-message flag and the sender's picture URL. Opening the chat must clear the flag on the
 * opener's own row.
 */
package com.ralnovik.chat;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.minovan.bestrandomchatting.R;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ChatTest extends ServerTest {

    /**
     * Opens Chat with the partner passed in the same extra key the app's screens use.
     */
    private static Chat open(String partner) {
        return Robolectric.buildActivity(Chat.class, new Intent().putExtra("extraData", partner)).setup().get();
    }

    @Test
    public void showsBothDirectionsOldestFirst() throws Exception {
        String ann = signUp(true).getUsername();
        String me = signUp(true).getUsername();
        // The third message goes to another user and must not appear. The first two are saved in
        // this order, so creation order is me first, then ann.
        String[][] messages = {{me, ann, "hi"}, {ann, me, "hello"}, {me, "bob", "other"}};
        for (String[] m : messages) {
            ParseObject chat = new ParseObject("Chat");
            chat.put("sender", m[0]);
            chat.put("receiver", m[1]);
            chat.put("message", m[2]);
            chat.save();
        }
        ListView list = (ListView) open(ann).findViewById(R.id.list);
        await(() -> list.getAdapter() != null);
        ListAdapter rows = list.getAdapter();
        assertEquals(2, rows.getCount());
        assertEquals(me + ": hi", rows.getItem(0));
        assertEquals(ann + ": hello", rows.getItem(1));
    }

    @Test
    public void openingReadsAndSendingWritesMessageAndBothRows() throws Exception {
        String ann = signUp(true).getUsername();
        ParseUser user = signUp(true);
        ParseFile picture = picture();
        user.put("profilePicture", picture);
        user.save();
        String me = user.getUsername();
        // The opener's row starts flagged, so the await below passes only after opening the chat
        // has cleared the flag.
        row(me, ann, true);
        Chat chat = open(ann);
        await(() -> count(ParseQuery.getQuery("ChatList").whereEqualTo("List", me).whereEqualTo("NewMessage", false)) == 1);

        chat.findViewById(R.id.send).performClick();
        assertEquals(chat.getString(R.string.empty_message), ShadowToast.getTextOfLatestToast());
        EditText text = (EditText) chat.findViewById(R.id.message);
        text.setText("hi");
        chat.findViewById(R.id.send).performClick();
        assertEquals("", text.getText().toString());
        ParseQuery<ParseObject> theirs = ParseQuery.getQuery("ChatList").whereEqualTo("List", ann).whereEqualTo("User", me)
                .whereEqualTo("NewMessage", true).whereEqualTo("profilePicture", picture.getUrl());
        // The send runs in the background, so both the partner's row and the message are polled
        // for rather than checked right away.
        await(() -> count(theirs) == 1 && count(ParseQuery.getQuery("Chat").whereEqualTo("sender", me)
                .whereEqualTo("receiver", ann).whereEqualTo("message", "hi")) == 1);
        // Exactly one message from me shows that the earlier empty send saved nothing.
        assertEquals(1, count(ParseQuery.getQuery("Chat").whereEqualTo("sender", me)));
    }
}
