package com.talrimex.android.indonesia.activity.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.fragment.FriendListFragment;

/**
 * Holds the fragment stack of the community tab (conversations, following, followers), starting with FriendListFragment.
 */
public class FriendListActivity extends AbstractTabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_list);
		// The layout must contain R.id.simple_fragment, the container the first fragment goes
		// into.
		Fragment first = FriendListFragment.newInstance(mStackLevel);
		// The first fragment is not on the back stack, so Back on it brings the quit popup.
		getSupportFragmentManager().beginTransaction().add(R.id.simple_fragment, first).commit();
	}
}
