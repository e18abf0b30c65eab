/*
 * Lists the current user's ChatList rows, querying again on each resume. A progress header shows
 * while the query runs, and an empty view appears when it finds no rows. A tap opens the chat with
 * that row's User. A long press asks for confirmation and deletes the row on the server, taking it
 * out of the list only after the delete succeeds. Rows are drawn like the home list, with name,
 * rounded avatar, profile button and new-message badge, and their views are cached per row.
 */
package com.ralnovik.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;
import com.ralnovik.chat.utils.RoundedTransformation;
import com.minovan.bestrandomchatting.R;

import java.util.ArrayList;
import java.util.List;

public class MyFriends extends Activity {
	protected ParseUser mCurrentUser;
	protected ParseRelation<ParseObject> mFriendsRelation;
	protected GridView mGridView;
	ViewHolder holder;
    /**
     * Rows of the last non-empty result, shared by the adapter, both click listeners and the
     * delete callback, which removes from it.
     */
    private ArrayList<ParseObject> uList;
    /**
     * The progress header is visible from resume until the query answers; the empty view is shown
     * only for an empty result.
     */
    LinearLayout emptyLayout, linlaHeaderProgress;
    protected List<ParseObject> mFriends;
    private AdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_friends);
		

    	mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

		linlaHeaderProgress = findViewById(R.id.linlaHeaderProgress);
		emptyLayout = findViewById(R.id.emptyLayout);


	    getActionBar().setTitle(R.string.your_friends);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume shows the progress header again and runs a fresh query.
		linlaHeaderProgress.setVisibility(View.VISIBLE);
		mCurrentUser = ParseUser.getCurrentUser();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("ChatList");
        query.whereEqualTo("List", mCurrentUser.getUsername());
        query.orderByDescending("updatedAt");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> li, ParseException e) {
            	// Both indicators are hidden first so each outcome starts from the same state. A
            	// null list leaves the list view as it was, zero rows shows emptyLayout, and any
            	// rows get a new adapter and listeners.
            	linlaHeaderProgress.setVisibility(View.GONE);
            	emptyLayout.setVisibility(View.GONE);
                if (li == null) {

                } else if (li.size() == 0) {
        			emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    uList = new ArrayList<ParseObject>(li);
                    ListView list = findViewById(R.id.list);
                    list.setAdapter(new UserAdapter());
                	list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(
								AdapterView<?> arg0, View arg1,
								final int pos, long id) {

							AlertDialog.Builder builder = new AlertDialog.Builder(MyFriends.this);
							// The message is the delete_confirm string followed by the row's User
							// and " ?". setCancelable(false) stops the back key from dismissing
							// the dialog, so only yes or no closes it.
							builder.setMessage(getString(R.string.delete_confirm) + uList.get(pos).getString("User") + " ?").setCancelable(false)
									.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
										public void onClick(final DialogInterface dialog, final int id) {
											// The object is taken when yes is pressed and removed
											// by reference rather than by position. The right row
											// therefore goes even if positions shift before the
											// server answers.
											final ParseObject message = uList.get(pos);
											// The row leaves the list once the server deleted it.
											message.deleteInBackground(new DeleteCallback() {
												public void done(ParseException e) {
													if (e == null) {
														uList.remove(message);
														((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
														Toast.makeText(getApplicationContext(), R.string.deleted_success, Toast.LENGTH_LONG).show();
													} else {
														// On failure the server's message is shown and the
														// row stays in the list.
														Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
													}
												}
											});
										}
									})
								.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
									public void onClick(final DialogInterface dialog, final int id) {
										dialog.cancel();
									}
								});

										final AlertDialog alert = builder.create();
										alert.show();



							// Returning true consumes the long press, so no ordinary click follows
							// it.
							return true;
						}
                	});
                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int pos, long id) {
							startActivity(new Intent(MyFriends.this, Chat.class)
							.putExtra("extraData", uList.get(pos).getString("User")));
				        }
                    });

                }
            }
     });
	}

    /**
     * Reads uList directly, so after a successful delete notifyDataSetChanged redraws the list
     * without the removed row.
     */
    private class UserAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return uList.size();
        }

        @Override
        public ParseObject getItem(int position) {
            return uList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A new row inflates chat_item and caches its views in a ViewHolder tag; recycled
                // rows reuse that tag.
                convertView = getLayoutInflater().inflate(R.layout.chat_item, null);
                holder = new ViewHolder();

        		holder.iconImageView = convertView
						.findViewById(R.id.imageView1);
        		holder.ProfileView = convertView
						.findViewById(R.id.ProfileView);
				holder.nameLabel = convertView.findViewById(R.id.text);
				holder.newMessage = convertView.findViewById(R.id.newMessage);
				convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

			final ParseObject c = getItem(position);
			// Rebound on every call, so a recycled row opens the profile of the entry it now
			// shows.
			holder.ProfileView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent ViewProfile = new Intent(MyFriends.this, ViewProfileActivity.class);
					ViewProfile.putExtra("username", c.getString("User"));
					startActivity(ViewProfile);
				}
			});
			holder.nameLabel.setText(c.getString("User"));

	        // Rows without a profilePicture URL get the bundled avatar. The others load the URL
	        // with that avatar as placeholder, and both cases are 200 by 200, center-cropped and
	        // rounded.
	        if (c.getString("profilePicture") == null) {
	    		Picasso.with(MyFriends.this.getBaseContext())
				.load(R.drawable.avatar_empty)
				.transform(new RoundedTransformation()).resize(200, 200).centerCrop()
				.into(holder.iconImageView);
	        } else {
	    		Picasso.with(MyFriends.this.getBaseContext())
				.load(c.getString("profilePicture"))
				.transform(new RoundedTransformation()).resize(200, 200).centerCrop()
				.placeholder(R.drawable.avatar_empty).into(holder.iconImageView);
	        }

			// Set from the row's own flag, so a recycled row does not keep an earlier row's badge.
			holder.newMessage.setVisibility(c.getBoolean("NewMessage") ? View.VISIBLE : View.GONE);



            return convertView;
        }
    }

    /**
     * Views of one chat_item row, found once and kept as its tag.
     */
    private static class ViewHolder {

		ImageView iconImageView;
		ImageView ProfileView;

		TextView nameLabel;
		TextView newMessage;

	}
}
