/*
 * Tests ViewProfileActivity opened with a username extra. It must show the user's name and status,
 * and show a toast when the user has no picture and the picture is tapped. It must pass the
 * picture URL in a PICTURE extra to ViewImageActivity, which then loads the image. On a failed
 * query it must close its dialog and show a toast.
 */
package com.ralnovik.chat;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovan.bestrandomchatting.R;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.parse.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ViewProfileActivityTest extends ServerTest {

    private ViewProfileActivity open(ParseUser user) throws Exception {
        ViewProfileActivity profile = Robolectric.buildActivity(ViewProfileActivity.class,
                new Intent().putExtra("username", user.getUsername())).setup().get();
        // Every user in these tests is named Ann, so the name appearing marks the end of the
        // profile load.
        await(() -> "Ann".equals(((TextView) profile.findViewById(R.id.full_name)).getText().toString()));
        return profile;
    }

    @Test
    public void showsNameAndStatusAndNoPictureToast() throws Exception {
        ParseUser user = signUp(true);
        user.put("name", "Ann");
        user.put("Status", "busy");
        user.save();
        ViewProfileActivity profile = open(user);
        assertEquals("busy", ((TextView) profile.findViewById(R.id.status)).getText().toString());
        profile.findViewById(R.id.ProfilePicture).performClick();
        assertEquals(profile.getString(R.string.no_profilepicture), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pictureTapShowsThePicture() throws Exception {
        ParseUser user = signUp(true);
        ParseFile picture = picture();
        user.put("name", "Ann");
        user.put("profilePicture", picture);
        user.save();
        ViewProfileActivity profile = open(user);
        profile.findViewById(R.id.ProfilePicture).performClick();
        Intent view = started(profile);
        assertEquals(picture.getUrl(), view.getStringExtra("PICTURE"));
        // ViewImageActivity's content is the single ImageView it created, so that view is child 0
        // of the content frame.
        ImageView image = (ImageView) ((ViewGroup) Robolectric.buildActivity(ViewImageActivity.class, view).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        // A drawable appears only after Picasso has fetched the file from the server.
        await(() -> image.getDrawable() != null);
    }

    @Test
    public void failedQueryClosesTheDialogAndShowsTheError() throws Exception {
        // Every request now fails with an IOException, so the profile query can only end in an
        // error.
        offline();
        Robolectric.buildActivity(ViewProfileActivity.class, new Intent().putExtra("username", "ann")).setup();
        await(() -> ShadowToast.getLatestToast() != null);
        // The dialog shown while loading must also be dismissed on the error path.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
