/*
 * Shows the interest list from the stored project info as a checkable list and closes with result
 * code 102 when Done is tapped. onCreate inflates the shared tag-choosing layout, and initView
 * builds the action bar, which wires the Done button, before attaching the adapter. Each row tap
 * passes that row's checked text view to the adapter, which holds the checked state. The returned
 * Intent has no extras. A screen view is tracked in onStart and queued hits are dispatched in
 * onStop.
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
import com.talrimex.android.indonesia.adapter.ChooseInterestAdapter;
import com.talrimex.android.indonesia.json.Json_Interest;
import com.talrimex.android.indonesia.preference.ProjectInfos;
import com.talrimex.android.indonesia.util.ActionBarUtils;

import java.util.List;

public class ChooseInterestActivity extends BaseGeneralActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	public int pageNum;
	private ListView mListView;
	private ChooseInterestAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_tag);
		initView();
	}

	private void initView() {
		initActionBar();

		// The rows are the interests held in the project info that ProjectInfos returns for this
		// context.
		List<Json_Interest> items = ProjectInfos.get(this).getProjectInfo().prj_interests;
		mAdapter = new ChooseInterestAdapter(this, items);
		mListView = (ListView) findViewById(R.id.lv_choose_tag);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	private void initActionBar() {
		// Add ActionBar
		ActionBarUtils.addActionBar(this, (ViewGroup) findViewById(R.id.main));
		// Set visible buttons
		ActionBarUtils.setVisibleButtons(this, findViewById(R.id.main),
				new Integer[] { R.id.btn_actionbar_back, R.id.btn_actionbar_done },
				0);
		// Set Title
		ActionBarUtils.setTitle(this, getString(R.string.action_bar_title_choose_interest));
		// Set Button Done OnclickListener
		findViewById(R.id.btn_actionbar_done).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// If user use HeaderView will get OnItemClick HeaderView
		CheckedTextView mCheckedTextView = (CheckedTextView) view.findViewById(R.id.ct_choose_tag);
		// mAdapter is set to null in onDestroy. findViewById returns null for a tapped row without
		// ct_choose_tag, such as the header view the comment above mentions. In either case the
		// tap toggles nothing.
		if (mAdapter != null && mCheckedTextView != null) {
			mAdapter.onClick(mCheckedTextView);
		}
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
		// Only the Done button has this activity as its click listener, and the id check keeps any
		// other view from finishing it.
		if (v.getId() == R.id.btn_actionbar_done){
			Intent data = new Intent();
			// The Intent is empty, so the caller gets only code 102 and no selected values.
			setResult(102, data);
			finish();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The analytics helper is inherited from BaseGeneralActivity. The screen name is sent
		// every time the activity becomes visible, not only on first creation.
		mGoogleAnalyticsHelper.trackScreen("pick_up_hobbies");
	}

	@Override
	public void onStop() {
		super.onStop();
		mGoogleAnalyticsHelper.dispatchTracker();
	}
}
