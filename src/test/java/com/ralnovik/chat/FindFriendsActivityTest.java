/*
 * Checks that FindFriendsActivity lists the newest other user first, leaves out the current user,
 * and opens a chat with the tapped username.
 */
package com.ralnovik.chat;

import static org.junit.Assert.*;

import android.widget.ListAdapter;

import com.parse.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FindFriendsActivityTest extends ServerTest {

    @Test
    public void listsOtherUsersAndOpensChat() throws Exception {
        String ann = signUp(true).getUsername();
        String me = signUp(true).getUsername();
        FindFriendsActivity find = Robolectric.setupActivity(FindFriendsActivity.class);
        await(() -> find.getListAdapter() != null);
        ListAdapter names = find.getListAdapter();
        // ann is expected first because me signed up later and is excluded from the list.
        assertEquals(ann, names.getItem(0));
        for (int i = 0; i < names.getCount(); i++) {
            assertNotEquals(me, names.getItem(i));
        }
        // Position 0 holds ann, so the started chat intent must carry ann.
        find.getListView().performItemClick(null, 0, 0);
        assertEquals(ann, started(find).getStringExtra("extraData"));
    }
}
