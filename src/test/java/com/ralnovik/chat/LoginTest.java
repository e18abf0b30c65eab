/*
 * Fills the launcher's login form with a fresh username and a password, presses the Sign up
 * button, and expects a signed-in user and a started HomeActivity.
 */
package com.ralnovik.chat;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.parse.ParseUser;
import com.parse.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends ServerTest {

    @Test
    public void formSignsUpAndOpensHome() throws Exception {
        Activity login = Robolectric.setupActivity(Login.class);
        // The form's children are found by index: username at 0, password at 1 and the sign-up
        // button at 3.
        ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("u" + System.nanoTime());
        ((EditText) form.getChildAt(1)).setText("pw");
        form.getChildAt(3).performClick();
        assertEquals(HomeActivity.class.getName(), started(login).getComponent().getClassName());
        assertNotNull(ParseUser.getCurrentUser());
    }
}
