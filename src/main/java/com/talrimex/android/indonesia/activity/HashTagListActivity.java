/*
 * Shows the hashtag taken from the launching intent's URI and lists entries made from it through
 * HashTagAdapter.
 */
package com.talrimex.android.indonesia.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.adapter.HashTagAdapter;

public class HashTagListActivity extends BaseGeneralActivity {

	private static final String TAG = "HashTagListActivity";

	private ListView mListView;
	private HashTagAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hash_tag_list);

		initView();
	}

	private void initView() {
		Uri uri = getIntent().getData();
		// the tag is the first path segment after the host
		String tag = uri.toString().split("/")[3];

		((TextView) findViewById(R.id.tag_text)).setText(tag);

		mAdapter = new HashTagAdapter(this);
		mListView = (ListView) findViewById(R.id.tag_list);
		mListView.setAdapter(mAdapter);

		// Adds ten entries made by appending 0 through 9 to the tag, so a tag "food" gives "food0"
		// through "food9".
		for (int i = 0; i < 10; i++) {
			mAdapter.addItem(tag + i);
		}
	}

}
