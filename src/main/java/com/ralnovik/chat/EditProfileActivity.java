/*
 * Loads the current Parse user's name, status and picture into the form, lets the user pick a new
 * image through a content chooser, and saves everything back. A picked image is only put on the
 * user object; it reaches the server with the next save(), together with the name, the status and
 * completed=true. After a successful save the screen finishes, and it first opens HomeActivity
 * when the COMPLETE extra is true.
 */
package com.ralnovik.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.parse.ParseFile;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;
import com.ralnovik.chat.utils.RoundedTransformation;
import com.minovan.bestrandomchatting.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import static com.ralnovik.chat.utils.ChatConstants.*;

/** Edits the user's name, status and picture; with "COMPLETE" it goes on to HomeActivity. */
public class EditProfileActivity extends Activity {

    /**
     * This request code links the chooser started from a tap on the picture to the result handled
     * in onActivityResult.
     */
    private static final int PICK_IMAGE = 1;
    private ParseUser user;
    private EditText name, status;
    private ImageView picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        user = ParseUser.getCurrentUser();
        name = findViewById(R.id.full_name);
        status = findViewById(R.id.status);
        picture = findViewById(R.id.ProfilePicture);
        name.setText(user.getString(NAME));
        status.setText(user.getString(STATUS));
        if (user.getParseFile(PROFILE_PICTURE) != null) {
            showPicture(user.getParseFile(PROFILE_PICTURE).getUrl());
        }
        picture.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE));
        findViewById(R.id.save).setOnClickListener(v -> save());
    }

    private void showPicture(String url) {
        // Draws the image at url into the picture view as a 300×300 circle and shows avatar_empty
        // until the image has loaded.
        Picasso.with(this).load(url).transform(new RoundedTransformation())
                .resize(300, 300).centerCrop().placeholder(R.drawable.avatar_empty).into(picture);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without data change nothing.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies the stream in 8192-byte chunks until read signals the end. For example, a
            // 20,000-byte image takes reads of 8192, 8192 and 3616 bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            // The new file is attached to the user object in memory only; it is uploaded by the
            // next save(). An IOException before this point leaves the old picture in place.
            user.put(PROFILE_PICTURE, new ParseFile("picture.jpg", bytes.toByteArray()));
            // The preview uses the local content URI, so it appears before any upload.
            showPicture(data.getData().toString());
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void save() {
        String fullName = name.getText().toString().trim();
        // A name that is empty or only spaces stops the save, while an empty status is allowed.
        if (fullName.isEmpty()) {
            Toast.makeText(this, R.string.empty_name, Toast.LENGTH_SHORT).show();
            return;
        }
        user.put(NAME, fullName);
        user.put(STATUS, status.getText().toString());
        user.put(COMPLETED, true);
        // On an error the screen stays open and shows the message. The values put above stay on
        // the user object without being saved.
        user.saveInBackground(e -> {
            if (e != null) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            if (getIntent().getBooleanExtra(COMPLETE, false)) {
                startActivity(new Intent(this, HomeActivity.class));
            }
            finish();
        });
    }
}
