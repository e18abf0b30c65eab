/*
 * Unlike ParseUI, whose dispatcher starts a separate login activity for a result, this stub builds
 * its own form in place: username, password, then Log in and Sign up buttons.
 */
package com.parse.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseUser;

/** Stand-in for ParseUI's login dispatcher (not served): opens the target, or a log-in form first. */
public abstract class ParseLoginDispatchActivity extends Activity {

    protected abstract Class<?> getTargetClass();

    private EditText username, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ParseUser.getCurrentUser() != null) {
            openTarget();
            return;
        }
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        username = new EditText(this);
        username.setHint("Username");
        password = new EditText(this);
        password.setHint("Password");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        form.addView(username);
        form.addView(password);
        form.addView(button("Log in", false));
        form.addView(button("Sign up", true));
        setContentView(form);
    }

    private Button button(String text, final boolean signUp) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> {
            String name = username.getText().toString(), pass = password.getText().toString();
            if (name.isEmpty() || pass.isEmpty()) {
                Toast.makeText(this, "Enter username and password", Toast.LENGTH_LONG).show();
            } else if (signUp) {
                ParseUser user = new ParseUser();
                user.setUsername(name);
                user.setPassword(pass);
                user.signUpInBackground(e -> done(e));
            } else {
                ParseUser.logInInBackground(name, pass, (u, e) -> done(e));
            }
        });
        return button;
    }

    private void done(ParseException e) {
        if (e == null) {
            openTarget();
        } else {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void openTarget() {
        startActivity(new Intent(this, getTargetClass()));
        finish();
    }
}
