/*
 * Base class for Robolectric tests that run the app against a local Parse server. Parse state is
 * reset after each test. Static helpers create users, ChatList rows and pictures on the server,
 * count query results, watch or fail the app's HTTP requests, and wait for asynchronous work by
 * running the main looper.
 */
package com.parse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app in Robolectric against the local Parse server. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    /**
     * Resets both plugin registries, which replaces the REST client that requests() and offline()
     * add interceptors to, so those interceptors do not carry over into the next test.
     */
    @After
    public void resetParse() {
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }

    /** Runs the main looper until done holds, for 20 s at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 400 rounds of 50 ms real sleep plus 50 ms of looper time. The sleep gives
        // Parse's background threads time to work, and idling the looper runs the callbacks they
        // post to the main thread.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checks the condition once more, so one that became true during the last round still
        // passes.
        assertTrue(done.getAsBoolean());
    }

    /** Counts the app's requests from now on. */
    public static AtomicInteger requests() {
        AtomicInteger n = new AtomicInteger();
        // Each request is counted and then passed on unchanged.
        ParsePlugins.get().restClient().addExternalInterceptor(chain -> {
            n.incrementAndGet();
            return chain.proceed(chain.getRequest());
        });
        return n;
    }

    /** Fails the app's requests from now on. */
    public static void offline() {
        // A short initial retry delay makes Parse's retries after the thrown IOException finish
        // quickly, so the failure reaches the app within await's limit.
        ParseRequest.setDefaultInitialRetryDelay(1);
        ParsePlugins.get().restClient().addExternalInterceptor(chain -> {
            throw new IOException("offline");
        });
    }

    public static ParseUser signUp(boolean completed) throws ParseException {
        ParseUser user = new ParseUser();
        // Using nanoTime keeps usernames unique across tests that share one server.
        user.setUsername("u" + System.nanoTime());
        user.setPassword("pw");
        user.put("completed", completed);
        user.signUp();
        return user;
    }

    public static int count(ParseQuery<?> query) {
        try {
            return query.count();
        } catch (ParseException e) {
            // A query error returns -1, which never matches an expected count, so await keeps
            // waiting instead of throwing.
            return -1;
        }
    }

    public static ParseObject row(String list, String user, boolean newMessage) throws ParseException {
        ParseObject row = new ParseObject("ChatList");
        row.put("List", list);
        row.put("User", user);
        row.put("NewMessage", newMessage);
        row.save();
        return row;
    }

    /**
     * Waits for the next started activity and takes it off the queue, so a second call sees the
     * activity started after it.
     */
    public static Intent started(Activity activity) throws InterruptedException {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static ParseFile picture() throws Exception {
        // Uses the app's own placeholder drawable as real image bytes, read from a path relative
        // to the project directory.
        ParseFile file = new ParseFile("p.png", Files.readAllBytes(Paths.get("src/main/res/drawable/avatar_empty.png")));
        file.save();
        return file;
    }
}
