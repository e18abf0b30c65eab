/*
 * Shows the signed-in user's chat list and keeps refreshing it while the activity is in the
 * foreground. The list comes from ChatList rows whose List field equals the username, newest
 * update first. onResume starts a polling chain through loadUserList. Each query callback rebuilds
 * the adapter, restores the scroll position and posts the next step on the shared handler.
 * isRunning, set by onResume and onPause, decides whether a posted step queries again or ends the
 * chain by clearing isPolling. Rows open the chat or the partner's profile, and the menu leads to
 * friend search, profile editing and the friends list.
 */
package com.ralnovik.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;
import com.ralnovik.chat.utils.BaseActivity;
import com.ralnovik.chat.utils.RoundedTransformation;
import com.minovan.bestrandomchatting.R;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity {

	/**
	 * Holder of the row last bound by the adapter; getView reassigns it on every call, so it only
	 * means something inside that call.
	 */
	ViewHolder holder;
    /**
     * Latest query result, replaced as a whole on each non-null result and read by position by the
     * adapter and the item click listener.
     */
    private ArrayList<ParseObject> uList;
    public ParseUser user;
    /**
     * True from onResume until onPause; each posted poll step reads it to decide whether to query
     * again.
     */
    private boolean isRunning;
    /**
     * True while a poll chain exists, from its start in onResume until a posted step finds the
     * activity paused; it stops onResume from starting a second chain.
     */
    private boolean isPolling;
    /**
     * Created in onCreate on the main thread, so posted steps run there; as a static field, a
     * later onCreate replaces it.
     */
    private static Handler handler;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_list);

        user = ParseUser.getCurrentUser();

        // A user without the completed flag is sent to EditProfileActivity with COMPLETE set to
        // true, and the two flags clear the current task. onCreate does not return here and still
        // goes on to set up the ad and action bar.
        if (!user.getBoolean("completed")) {
        	Intent completeProfile = new Intent(this, EditProfileActivity.class);
        	completeProfile.putExtra("COMPLETE", true);
        	completeProfile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	completeProfile.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        	startActivity(completeProfile);
        }

    	mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        
        getActionBar().setDisplayHomeAsUpEnabled(false);

        handler=new Handler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
        // A chain still waiting from before the pause goes on, so a new one starts only when none
        // is alive.
        if (!isPolling) {
            isPolling = true;
            loadUserList();
        }
        AppEventsLogger.activateApp(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
        AppEventsLogger.deactivateApp(this);

    }

    // Loads the chat list and keeps polling it while the activity is in the foreground
    private void loadUserList() {
    	

        // Each call runs one background query, and its callback posts the next call, so the chain
        // lasts as long as isRunning holds when each step fires.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("ChatList");
        query.whereEqualTo("List", user.getUsername());
        query.orderByDescending("updatedAt");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> li, ParseException e) {
                // A failed result leaves the list as it was, an empty one empties it; polling still
                // continues below.
                if (li != null) {
                    uList = new ArrayList<ParseObject>(li);
                    ListView list = findViewById(R.id.list);
                    // The scroll position is read before setAdapter replaces the adapter and reset
                    // afterwards: index is the first visible row and top is its pixel offset. For
                    // example, row 5 scrolled 30 px up gives index 5 and top -30, and
                    // setSelectionFromTop puts the list back there.
                    int index = list.getFirstVisiblePosition();
                    View v = list.getChildAt(0);
                    // With no child view, as on the first load or after an empty result, an offset
                    // of 0 is used.
                    int top = (v == null) ? 0 : v.getTop();
                    list.setAdapter(new UserAdapter());
                    list.setSelectionFromTop(index, top);
                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int pos, long id) {
							// The chat screen receives the row's User value under extraData.
							startActivity(new Intent(HomeActivity.this, Chat.class)
							.putExtra("extraData", uList.get(pos).getString("User")));
				        }
                    });

                }
                // This runs after every result, failed or not. The 10 ms delay makes the next
                // query start almost as soon as the previous one has answered.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isRunning) {
                            loadUserList();
                        } else {
                            // isPolling is cleared here rather than in onPause so that onResume
                            // can tell whether an earlier chain is still pending. If a pause and
                            // resume both happen before this step fires, the old chain keeps going
                            // and no new one starts.
                            isPolling = false;
                        }
                    }
                }, 10);
                
              
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle your other action bar items...
    	boolean handled = false;
        // Each known item starts its screen and reports true; any other id is passed to the
        // superclass, whose answer is returned.
        switch (item.getItemId()) {
            case R.id.action_add:
                Intent findFriendsIntent = new Intent(this, FindFriendsActivity.class);
                startActivity(findFriendsIntent);
                handled = true;
                break;
            case R.id.action_profile:
                Intent editProfileIntent = new Intent(this, EditProfileActivity.class);
                startActivity(editProfileIntent);
                handled = true;
                break;
            case R.id.action_categories:
                Intent myFriendsIntent = new Intent(this, MyFriends.class);
                startActivity(myFriendsIntent);
                handled = true;
                break;
            default:
            	handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }



    /**
     * Reads the uList field directly, so it sees whatever list was last assigned; getItemId is
     * just the position.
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
                // A new row inflates chat_item once and keeps its views in a ViewHolder stored as
                // the tag; recycled rows take the holder back from the tag.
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
			// The listener is set again on every bind, so a recycled row opens the profile of the
			// row it now shows.
			holder.ProfileView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent ViewProfile = new Intent(HomeActivity.this, ViewProfileActivity.class);
					ViewProfile.putExtra("username", c.getString("User"));
					startActivity(ViewProfile);
				}
			});

			holder.nameLabel.setText(c.getString("User"));

	        // Without a profilePicture URL the bundled empty avatar is loaded. Otherwise the URL
	        // is loaded with that avatar as placeholder, and both cases are resized to 200 by 200,
	        // center-cropped and rounded.
	        if (c.getString("profilePicture") == null) {
	    		Picasso.with(HomeActivity.this.getBaseContext())
				.load(R.drawable.avatar_empty)
				.transform(new RoundedTransformation()).resize(200, 200).centerCrop()
				.into(holder.iconImageView);
	        } else {
	    		Picasso.with(HomeActivity.this.getBaseContext())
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
     * Views of one chat_item row, found once per inflated row and stored as that row's tag.
     */
    private static class ViewHolder {

		ImageView iconImageView;
		ImageView ProfileView;

		TextView nameLabel;
		TextView newMessage;

	}
}
