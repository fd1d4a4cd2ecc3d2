/*
 * Builds the search-filter screen from shared filter state. Static fields of FilterInfos preselect
 * the gender and age spinners and set the radius. The stored interest and looking-for lists fill
 * two text views, each with the comma-joined names as text and the comma-joined ids as tag. Row
 * taps go to SearchFilterActivityImpl's listener. When a result arrives with request code 102 or
 * 105, onActivityResult rereads the matching stored list and rebuilds that view. The radius seek
 * bar writes FilterInfos.distance only when the user lifts their finger.
 */
package com.talrimex.android.indonesia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.impl.SearchFilterActivityImpl;
import com.talrimex.android.indonesia.json.Json_Interest;
import com.talrimex.android.indonesia.json.Json_Looking_For;
import com.talrimex.android.indonesia.preference.FilterInfos;
import com.talrimex.android.indonesia.preference.InterestFilterInfos;
import com.talrimex.android.indonesia.preference.LookingForFilterInfos;
import com.talrimex.android.indonesia.util.ActionBarUtils;
import com.talrimex.android.indonesia.util.FontUtil;

import java.util.List;

public class SearchFilterActivity extends BaseGeneralActivity {

	/**
	 * The text of each of these views holds the selected names, and the tag holds the matching ids
	 * with no trailing comma, e.g. "3,7".
	 */
	public TextView tvInterestsTags, tvLookingFor;
	public Spinner spFilterGender;
	public Spinner spFilterAge;
	private SeekBar sbRadius;
	/**
	 * radiusTitle is the format string from resources, and radius is that string formatted with
	 * the current distance.
	 */
	private String radiusTitle, radius;
	private TextView tvRadius;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_filter);
		initView();
	}

	private void initView() {
		initActionBar();
		SearchFilterActivityImpl mSearchFilterActivityImpl = new SearchFilterActivityImpl(
				this);
		findViewById(R.id.rl_filter_gender).setOnClickListener(
				mSearchFilterActivityImpl.mOnClickListener);
		findViewById(R.id.rl_filter_age).setOnClickListener(
				mSearchFilterActivityImpl.mOnClickListener);
		findViewById(R.id.rl_filter_interests).setOnClickListener(
				mSearchFilterActivityImpl.mOnClickListener);
		findViewById(R.id.rl_filter_looking_for).setOnClickListener(
				mSearchFilterActivityImpl.mOnClickListener);

		// The first gender entry uses the same string resource as the first age entry.
		String[] GENDER = new String[] { getString(R.string.age_range_1),
				getString(R.string.male), getString(R.string.female) };
		spFilterGender = (Spinner) findViewById(R.id.sp_filter_gender);
		ArrayAdapter<String> adapterGender = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, GENDER);
		adapterGender.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spFilterGender.setAdapter(adapterGender);
		int positionGender = adapterGender.getPosition(FilterInfos.gender);
		spFilterGender.setSelection(positionGender);

		String[] AGE = new String[] { getString(R.string.age_range_1),
				getString(R.string.age_range_2), getString(R.string.age_range_3),
				getString(R.string.age_range_4), getString(R.string.age_range_5),
				getString(R.string.age_range_6) };
		spFilterAge = (Spinner) findViewById(R.id.sp_filter_age_range);
		ArrayAdapter<String> adapterAge = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, AGE);
		adapterAge.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spFilterAge.setAdapter(adapterAge);
		// The stored range is matched as the text "minAge-maxAge". For example, min 18 and max 25
		// give "18-25", so preselection works only if one of the age strings reads exactly that
		// way.
		int positionAge = adapterAge.getPosition(FilterInfos.minAge + "-"
				+ FilterInfos.maxAge);
		spFilterAge.setSelection(positionAge);

		tvInterestsTags = (TextView) findViewById(R.id.tv_interests_tags);
		List<Json_Interest> interests = InterestFilterInfos.get(this)
				.getInterestInfos().interests;
		// The names keep their trailing comma in the displayed text, e.g. "Music,Travel,". Only
		// the id string has its last comma cut below.
		StringBuilder sb = new StringBuilder();
		StringBuilder sbId = new StringBuilder();
		for (int i = 0; i < interests.size(); i++) {
			sb.append(interests.get(i).itr_name).append(",");
			sbId.append(interests.get(i).itr_id).append(",");
		}
		String ids = sbId.toString();
		// An empty id string means there are no stored interests. In that case the view keeps its
		// layout text and gets no tag.
		if (!TextUtils.isEmpty(ids)) {
			ids = ids.substring(0, ids.length() - 1);
			tvInterestsTags.setText(sb.toString());
			tvInterestsTags.setTag(ids);
		}

		tvLookingFor = (TextView) findViewById(R.id.tv_looking_for_tags);
		List<Json_Looking_For> looking_Fors = LookingForFilterInfos.get(this)
				.getLookingForInfos().looking_Fors;
		StringBuilder sb1 = new StringBuilder();
		StringBuilder sbId1 = new StringBuilder();
		for (int i = 0; i < looking_Fors.size(); i++) {
			sb1.append(looking_Fors.get(i).lkf_name).append(",");
			sbId1.append(looking_Fors.get(i).lkf_id).append(",");
		}
		String ids1 = sbId1.toString();

		// This is the same join as for interests; with no stored looking-for entries, nothing is
		// set.
		if (!TextUtils.isEmpty(ids1)) {
			ids1 = ids1.substring(0, ids1.length() - 1);
			tvLookingFor.setText(sb1.toString());
			tvLookingFor.setTag(ids1);
		}
		
	    sbRadius = (SeekBar) findViewById(R.id.sbRadius);
		// Progress runs from 0 to 200. Setting the progress after attaching the listener leaves
		// FilterInfos untouched, because the listener acts only when touch tracking stops. A
		// stored 5000 is clamped to the end of the bar, at 200, while the label below still shows
		// 5000.
		sbRadius.setMax(200);
		sbRadius.setOnSeekBarChangeListener(new RadiusChanged());
		sbRadius.setProgress(FilterInfos.distance);
		
		radiusTitle = getString(R.string.activity_search_filter_radius);
		// The label is built from the stored distance, not from the clamped bar position.
		radius = String.format(radiusTitle, FilterInfos.distance);
		
		tvRadius = (TextView) findViewById(R.id.tv_filter_title_radius);
		tvRadius.setText(radius);

		FontUtil mFontUtil = FontUtil.getInstance(this);
		((TextView) findViewById(R.id.tv_filter_title_basic)).setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		((TextView) findViewById(R.id.tv_filter_gender_title)).setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		((TextView) findViewById(R.id.tv_filter_age_title)).setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		((TextView) findViewById(R.id.tv_filter_interests_title)).setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		((TextView) findViewById(R.id.tv_filter_lookingfor_title)).setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
	}
	
	/**
	 * Adds the shared action bar to the root layout, shows the back and done buttons, and sets the
	 * title.
	 */
	private void initActionBar() {
		ActionBarUtils.addActionBar(this,
				(ViewGroup) findViewById(R.id.main));
		ActionBarUtils
				.setVisibleButtons(this, findViewById(R.id.main),
						new Integer[] { R.id.btn_actionbar_back,R.id.btn_actionbar_done }, 0);
		ActionBarUtils.setTitle(this,
				getString(R.string.action_bar_title_search_filter));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Neither the result code nor data is checked. Any return with request code 102 rebuilds
		// the interest tags from the stored InterestFilterInfos, even after a cancel.
		if (requestCode == 102) {
			List<Json_Interest> interests = InterestFilterInfos.get(this)
					.getInterestInfos().interests;
			StringBuilder sb = new StringBuilder();
			StringBuilder sbId = new StringBuilder();
			for (int i = 0; i < interests.size(); i++) {
				sb.append(interests.get(i).itr_name).append(",");
				sbId.append(interests.get(i).itr_id).append(",");
			}
			String ids = sbId.toString();

			if (!TextUtils.isEmpty(ids)) {
				ids = ids.substring(0, ids.length() - 1);
				tvInterestsTags.setText(sb.toString());
				tvInterestsTags.setTag(ids);
			} else {
				tvInterestsTags.setText("");
				tvInterestsTags.setTag("");
			}
		}
		// Request code 105 rebuilds the looking-for tags from the stored LookingForFilterInfos in
		// the same way.
		if (requestCode == 105) {
			List<Json_Looking_For> looking_Fors = LookingForFilterInfos.get(this)
					.getLookingForInfos().looking_Fors;
			StringBuilder sb = new StringBuilder();
			StringBuilder sbId = new StringBuilder();
			for (int i = 0; i < looking_Fors.size(); i++) {
				sb.append(looking_Fors.get(i).lkf_name).append(",");
				sbId.append(looking_Fors.get(i).lkf_id).append(",");
			}
			String ids = sbId.toString();

			if (!TextUtils.isEmpty(ids)) {
				ids = ids.substring(0, ids.length() - 1);
				tvLookingFor.setText(sb.toString());
				tvLookingFor.setTag(ids);
			} else {
				tvLookingFor.setText("");
				tvLookingFor.setTag("");
			}
		}
	}
	
	 /**
	  * Turns the final thumb position into a distance, updates the label, and stores the distance
	  * in the shared filter state.
	  */
	 private class RadiusChanged implements SeekBar.OnSeekBarChangeListener {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int radiusProgress = seekBar.getProgress();

				// near the end of the bar means "no distance limit"
				if (radiusProgress >= 190) {
					radiusProgress = 5000;
				}

				if (radiusProgress == 0) {
					radiusProgress = 1;
				}

				radius = String.format(radiusTitle, radiusProgress);
				tvRadius.setText(radius);
				// This writes straight into the static FilterInfos.distance, which initView reads
				// the next time the screen is built.
				FilterInfos.distance = radiusProgress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		}

}
