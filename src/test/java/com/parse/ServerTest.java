package com.parse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the tests: the app in Robolectric against the local Parse server (server/start.sh). */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    /** Each test's new Application initialises Parse again. */
    @After
    public void resetParse() {
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }

    /** Runs the main looper, its clock going with real time, until done holds, for 20 s at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Signs up and logs in a new user with a fresh name. */
    public static ParseUser signUp(boolean completed) throws ParseException {
        ParseUser user = new ParseUser();
        user.setUsername("u" + System.nanoTime());
        user.setPassword("pw");
        user.put("completed", completed);
        user.signUp();
        return user;
    }

    /** Counts on the server what query finds; -1 on an error. */
    public static int count(ParseQuery<?> query) {
        try {
            return query.count();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** Saves a "ChatList" row: user on list's home list. */
    public static ParseObject row(String list, String user, boolean newMessage) throws ParseException {
        ParseObject row = new ParseObject("ChatList");
        row.put("List", list);
        row.put("User", user);
        row.put("NewMessage", newMessage);
        row.save();
        return row;
    }

    /** Waits for activity to start another, and returns that intent. */
    public static Intent started(Activity activity) throws InterruptedException {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Saves the app's empty avatar as a picture on the server. */
    public static ParseFile picture() throws Exception {
        ParseFile file = new ParseFile("p.png", Files.readAllBytes(Paths.get("src/main/res/drawable/avatar_empty.png")));
        file.save();
        return file;
    }
}
