/*
 * Fills the screen with a single ImageView created in code and has Picasso load into it the URL
 * given in the PICTURE extra.
 */
package com.ralnovik.chat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import static com.ralnovik.chat.utils.ChatConstants.*;

/** Shows the picture at the "PICTURE" URL. */
public class ViewImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        setContentView(image);
        Picasso.with(this).load(getIntent().getStringExtra(PICTURE)).into(image);
    }
}
