/*
 * Shows another user's profile, chosen by the username extra, which also sets the title. getInfo
 * looks that user up in the background under a progress dialog and hands name, status and picture
 * file to SetInfos through fields. Tapping the picture opens it full size, or shows a notice when
 * there is no picture file.
 */
package com.ralnovik.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;
import com.ralnovik.chat.utils.RoundedTransformation;
import com.minovan.bestrandomchatting.R;

import java.util.List;

public class ViewProfileActivity extends Activity {
	
	TextView mFullName;
	TextView mStatus;
	ImageView mProfilePicture;
	/**
	 * Picture file of the looked-up user; it is null until the query returns, and stays null if
	 * that user has none.
	 */
	ParseFile pPicture;
	String buddy;
	String FullName, Status;
	private AdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_profile);
		
		buddy = getIntent().getStringExtra("username");

		getActionBar().setTitle(buddy + " Profile");

    	mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

		// getInfo runs before mProfilePicture is assigned; this is safe only because its callback,
		// which uses that field, runs later on the main thread.
		getInfo();
		mProfilePicture = findViewById(R.id.ProfilePicture);
		mProfilePicture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Until the query answers, pPicture is still null, so an early tap also gets the
				// no-picture toast.
				if (pPicture == null) {
					Toast.makeText(getApplicationContext(), R.string.no_profilepicture, Toast.LENGTH_LONG).show();
				} else {
					Intent ViewImage = new Intent(ViewProfileActivity.this, ViewImageActivity.class);
					ViewImage.putExtra("PICTURE", pPicture.getUrl());
					startActivity(ViewImage);
				}
			}
		});
	}
	
	public void getInfo() {
		final ProgressDialog dia = ProgressDialog.show(ViewProfileActivity.this, null,
                getString(R.string.alert_loading));
		ParseQuery<ParseUser> query = ParseUser.getQuery();
		// Matches on username. If several users came back, the loop keeps the last one's values;
		// with none, the fields stay null and SetInfos shows the empty avatar.
		query.whereEqualTo("username", buddy);
		query.findInBackground(new FindCallback<ParseUser>() {
	     // The progress dialog is dismissed whatever the result; an error is shown and the fields
	     // are not filled.
	     public void done(List<ParseUser> objects, ParseException e) {
	       dia.dismiss();
	       if (e == null) {
	         for (ParseObject thisUser : objects ) {
	           FullName = thisUser.getString("name");
	           Status   = thisUser.getString("Status");
	           pPicture = thisUser.getParseFile("profilePicture");
	         }
	         SetInfos();
	       } else {
	         Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
	       }
	     }
		});
	}

	public void SetInfos() {
		mFullName = findViewById(R.id.full_name);
		mStatus = findViewById(R.id.status);
		
		mFullName.setText(FullName);
		mStatus.setText(Status);
		// A missing file falls back to the bundled avatar. Either image is resized to 300 by 300,
		// center-cropped and rounded, with the avatar as placeholder while the URL loads.
		if (pPicture == null) {
		    Picasso.with(ViewProfileActivity.this).load(R.drawable.avatar_empty)
		    .transform(new RoundedTransformation())
		    .resize(300, 300)
		    .centerCrop().into(mProfilePicture);
		} else {
			Picasso.with(ViewProfileActivity.this).load(pPicture.getUrl())
			.transform(new RoundedTransformation())
			.resize(300, 300).centerCrop()
			.placeholder(R.drawable.avatar_empty)
			.into(mProfilePicture);
		}
	}
}
