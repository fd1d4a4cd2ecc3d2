/*
 * Shows the project's looking-for options as a checkable list and returns result code 105 when
 * Done is tapped. onCreate inflates the shared tag-choosing layout, and initView creates the
 * action bar and Done listener before filling the list from prj_lookingFor. Each row tap forwards
 * the row's checked text view to ChooseLookingForAdapter, where the check state is kept. The
 * finishing Intent has no extras. The screen name is tracked in onStart and pending hits are
 * dispatched in onStop.
 */
package com.talrimex.android.indonesia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.adapter.ChooseLookingForAdapter;
import com.talrimex.android.indonesia.json.Json_Looking_For;
import com.talrimex.android.indonesia.preference.ProjectInfos;
import com.talrimex.android.indonesia.util.ActionBarUtils;

import java.util.List;

public class ChooseLookingForActivity extends BaseGeneralActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	public int pageNum;
	private ListView mListView;
	private ChooseLookingForAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_tag);
		initView();
	}

	private void initView() {
		initActionBar();
		
		// The options are the looking-for entries of the project info that ProjectInfos returns
		// for this context.
		List<Json_Looking_For> items = ProjectInfos.get(this).getProjectInfo().prj_lookingFor;
		mAdapter = new ChooseLookingForAdapter(this, items);
		mListView = (ListView) findViewById(R.id.lv_choose_tag);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	private void initActionBar() {
		// Add ActionBar
		ActionBarUtils.addActionBar(this, (ViewGroup) findViewById(R.id.main));
		// Set visible buttons
		ActionBarUtils.setVisibleButtons(this, findViewById(R.id.main),
				new Integer[] { R.id.btn_actionbar_back, R.id.btn_actionbar_done }, 0);
		// Set Title
		ActionBarUtils.setTitle(this, getString(R.string.activity_profile_infomation_looking_for));
		// Set Button Done OnclickListener
		findViewById(R.id.btn_actionbar_done).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		CheckedTextView mCheckedTextView = (CheckedTextView) view.findViewById(R.id.ct_choose_tag);
		// This is called with whatever findViewById returned for ct_choose_tag in the tapped row,
		// and it relies on mAdapter set in initView.
		mAdapter.onClick(mCheckedTextView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAdapter != null) {
			mAdapter = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Done is the only view with this listener. The id check limits finishing to that button.
		if (v.getId() == R.id.btn_actionbar_done){
			Intent data = new Intent();
			// The code is 105 rather than the 102 used by the interest screens. The empty Intent
			// carries no selection data.
			setResult(105, data);
			finish();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The screen name is sent on every transition to visible, including returns from other
		// screens.
		mGoogleAnalyticsHelper.trackScreen("pick_up_interested_in");
	}

	@Override
	public void onStop() {
		super.onStop();
		mGoogleAnalyticsHelper.dispatchTracker();
	}
}
