package com.talrimex.android.indonesia.activity.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.fragment.RankListFragment;

/**
 * Holds the fragment stack of the challenges tab (challenge list and leader board, then games, photo contest and polls), starting with RankListFragment.
 */
public class RankListActivity extends AbstractTabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank_list);
		// The layout must contain R.id.simple_fragment, the container the first fragment goes
		// into.
		Fragment first = RankListFragment.newInstance(mStackLevel);
		// The first fragment is not on the back stack, so Back on it brings the quit popup.
		getSupportFragmentManager().beginTransaction().add(R.id.simple_fragment, first).commit();
	}

	/** Puts a fragment with its arguments on top of this tab's stack (Back pops it). */
	public void addFragmentToStack(Fragment newFragment, Bundle bundle) {
		// Callers in this tab push screens through this method. Each pushed fragment sits above
		// the first one, which is not on the back stack.
		redirectFragmentToStack(newFragment, bundle);
	}
}
