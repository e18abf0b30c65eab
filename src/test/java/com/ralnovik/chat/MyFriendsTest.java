/*
 * Tests MyFriends. With no ChatList rows the empty layout must become visible. Confirming the
 * long-press dialog on a row must remove the row from the list and from the server.
 */
package com.ralnovik.chat;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.minovan.bestrandomchatting.R;
import com.parse.ParseQuery;
import com.parse.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MyFriendsTest extends ServerTest {

    @Test
    public void noRowsShowsTheEmptyView() throws Exception {
        signUp(true);
        MyFriends friends = Robolectric.setupActivity(MyFriends.class);
        await(() -> friends.findViewById(R.id.emptyLayout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void longPressYesDeletesTheRow() throws Exception {
        String me = signUp(true).getUsername();
        row(me, "ann", false);
        ListView list = (ListView) Robolectric.setupActivity(MyFriends.class).findViewById(R.id.list);
        await(() -> list.getAdapter() != null);
        // Calls the long-press listener directly for position 0, without passing a row view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // BUTTON_POSITIVE is the confirming choice. After it, first the list and then the server
        // must lose the row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> list.getAdapter().getCount() == 0);
        await(() -> count(ParseQuery.getQuery("ChatList").whereEqualTo("List", me)) == 0);
    }
}
