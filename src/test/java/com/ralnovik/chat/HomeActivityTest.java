/*
 * Tests HomeActivity against the server. A user with completed=false must be sent to
 * EditProfileActivity with COMPLETE set. The user's ChatList rows must be listed with a visible
 * badge only on rows flagged as new, and taps must open Chat and ViewProfileActivity. The menu
 * items must open their screens. The list must empty when its last row is deleted. Polling must
 * keep a single request chain across a pause and resume.
 */
package com.ralnovik.chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.minovan.bestrandomchatting.R;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.ServerTest;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeActivityTest extends ServerTest {

    @Test
    public void incompleteProfileOpensEditProfile() throws Exception {
        signUp(false);
        Intent next = started(Robolectric.setupActivity(HomeActivity.class));
        assertEquals(EditProfileActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("COMPLETE", false));
    }

    @Test
    public void listsPartnersWithTheirBadgesAndOpensChatAndProfile() throws Exception {
        String me = signUp(true).getUsername();
        // The assertions below expect bob, the row saved later and flagged as new, at position 0.
        row(me, "ann", false);
        row(me, "bob", true);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        ListView list = home.findViewById(R.id.list);
        await(() -> list.getAdapter() != null);
        View bob = list.getAdapter().getView(0, null, list);
        assertEquals("bob", ((TextView) bob.findViewById(R.id.text)).getText());
        assertEquals(View.VISIBLE, bob.findViewById(R.id.newMessage).getVisibility());
        // Passing bob's view as the view to reuse checks that a recycled row gets its text and
        // badge reset instead of keeping bob's.
        View reused = list.getAdapter().getView(1, bob, list);
        assertEquals("ann", ((TextView) reused.findViewById(R.id.text)).getText());
        assertEquals(View.GONE, reused.findViewById(R.id.newMessage).getVisibility());

        list.performItemClick(reused, 1, 1);
        assertEquals("ann", started(home).getStringExtra("extraData"));
        // The profile button inside the row must open ViewProfileActivity for ann, with her name
        // in the username extra.
        reused.findViewById(R.id.ProfileView).performClick();
        Intent profile = started(home);
        assertEquals(ViewProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("ann", profile.getStringExtra("username"));
    }

    @Test
    public void menuOpensItsScreens() throws Exception {
        signUp(true);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        int[] items = {R.id.action_add, R.id.action_profile, R.id.action_categories};
        // Menu items and screens are paired by index. started() takes each intent off the queue,
        // so every round checks only its own click.
        Class<?>[] screens = {FindFriendsActivity.class, EditProfileActivity.class, MyFriends.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(home).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), started(home).getComponent().getClassName());
        }
    }

    @Test
    public void emptyReloadEmptiesTheList() throws Exception {
        ParseObject row = row(signUp(true).getUsername(), "ann", false);
        ListView list = (ListView) Robolectric.setupActivity(HomeActivity.class).findViewById(R.id.list);
        await(() -> list.getAdapter() != null);
        // The only row is deleted on the server, so the screen must pick this up on a later reload
        // and accept an empty result.
        row.delete();
        await(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void resumeDuringAPollKeepsOneChain() throws Exception {
        signUp(true);
        AtomicInteger requests = requests();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Half a second lets the first load run, so before counts only the requests already made.
        Thread.sleep(500);
        int before = requests.get();
        // A pause and resume within one poll interval must not send a request right away; the
        // request count rises again only when the existing chain's next poll fires.
        home.pause().resume();
        Thread.sleep(500);
        assertEquals(before, requests.get());
        await(() -> requests.get() > before);
        home.pause();
        Thread.sleep(500);
        // Running the looper past the poll delay while paused lets the pending poll fire and end
        // the chain, so the resume below must start a new chain for the count to rise.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int paused = requests.get();
        home.resume();
        await(() -> requests.get() > paused);
    }
}
