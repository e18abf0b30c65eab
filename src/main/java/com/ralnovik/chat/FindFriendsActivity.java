/*
 * Queries all Parse users except the current one, newest accounts first, and lists their
 * usernames. Tapping a row opens Chat with that username as EXTRA_DATA.
 */
package com.ralnovik.chat;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

import static com.ralnovik.chat.utils.ChatConstants.*;

/** Lists the other users; a tap opens the chat. */
public class FindFriendsActivity extends ListActivity {

    /**
     * This list is filled once by the query callback. Row positions match its indexes, which
     * onListItemClick relies on.
     */
    private final List<String> names = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ParseUser.getQuery().whereNotEqualTo(USERNAME, ParseUser.getCurrentUser().getUsername())
                .orderByDescending(CREATED_AT).findInBackground((users, e) -> {
                    // A failed query leaves the list without an adapter, so there is nothing to
                    // tap.
                    if (users != null) {
                        for (ParseUser u : users) {
                            names.add(u.getUsername());
                        }
                        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
                    }
                });
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        startActivity(new Intent(this, Chat.class).putExtra(EXTRA_DATA, names.get(position)));
    }
}
