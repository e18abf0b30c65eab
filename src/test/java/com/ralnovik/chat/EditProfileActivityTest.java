/*
 * Tests EditProfileActivity for a fresh user. A save with an empty name must show a toast and
 * leave the user unchanged. A full save must store the name, the status and completed=true, open
 * HomeActivity when COMPLETE is set, and finish. A picked image must be uploaded as the user's
 * profile picture.
 */
package com.ralnovik.chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.minovan.bestrandomchatting.R;
import com.parse.ParseUser;
import com.parse.ServerTest;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class EditProfileActivityTest extends ServerTest {

    /**
     * The COMPLETE extra tells the screen whether a successful save should go on to HomeActivity.
     */
    private static EditProfileActivity open(boolean complete) {
        return Robolectric.buildActivity(EditProfileActivity.class,
                new Intent().putExtra("COMPLETE", complete)).setup().get();
    }

    @Test
    public void emptyNameSavesNothingThenSaveCompletesAndOpensHome() throws Exception {
        ParseUser user = signUp(false);
        EditProfileActivity edit = open(true);
        edit.findViewById(R.id.save).performClick();
        assertEquals(edit.getString(R.string.empty_name), ShadowToast.getTextOfLatestToast());
        // The refused save must leave the user with no unsaved changes.
        assertFalse(user.isDirty());

        ((EditText) edit.findViewById(R.id.full_name)).setText("Ann");
        ((EditText) edit.findViewById(R.id.status)).setText("busy");
        edit.findViewById(R.id.save).performClick();
        assertEquals(HomeActivity.class.getName(), started(edit).getComponent().getClassName());
        assertTrue(edit.isFinishing());
        assertEquals(1, count(ParseUser.getQuery().whereEqualTo("objectId", user.getObjectId())
                .whereEqualTo("name", "Ann").whereEqualTo("Status", "busy").whereEqualTo("completed", true)));
    }

    @Test
    public void pickedImageBecomesTheProfilePicture() throws Exception {
        ParseUser user = signUp(true);
        EditProfileActivity edit = open(false);
        edit.findViewById(R.id.ProfilePicture).performClick();
        // Takes the chooser intent that the picture tap started for a result, so receiveResult can
        // answer that same request.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri image = Uri.parse("content://images/1");
        // Robolectric's content resolver returns three bytes for the fake image URI; the length of
        // 3 checked below shows those bytes were uploaded.
        shadowOf(edit.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        ((EditText) edit.findViewById(R.id.full_name)).setText("Ann");
        // A name is set first, because without one save() would stop at the empty-name toast.
        edit.findViewById(R.id.save).performClick();
        // The activity finishes only in the callback of a successful save, so this waits for the
        // upload to complete.
        await(edit::isFinishing);
        assertEquals(3, ParseUser.getQuery().get(user.getObjectId()).getParseFile("profilePicture").getData().length);
    }
}
