package com.ralnovik.chat;

import android.app.Application;

import com.parse.Parse;
import com.minovan.bestrandomchatting.R;

/** Initialises Parse from the manifest's keys and the "parse_server" string. */
public class ChatApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs before any activity, so every screen's Parse calls find Parse initialised.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .server(getString(R.string.parse_server)).build());
    }
}
