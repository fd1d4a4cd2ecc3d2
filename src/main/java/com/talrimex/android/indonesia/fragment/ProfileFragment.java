/*
 * Shows the logged-in member's profile screen: portrait, QR code card, name, country, age with a
 * gender icon, a top achievement label, and a three-page pager with matching tab labels. onCreate
 * sets up the image loader, and onCreateView inflates the layout and runs initView to bind views,
 * fonts, listeners and the member data read from LoginInfos. Pager swipes and tab taps both go
 * through viewPagerSelected, which recolours the tabs and moves the pager, so the two stay in
 * step. onResume refreshes age, gender and portrait. If the application's LOGOUT flag is set, it
 * instead clears the flag, opens StartActivity and exits the application.
 */
package com.talrimex.android.indonesia.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.StartActivity;
import com.talrimex.android.indonesia.adapter.ProfileAdapter;
import com.talrimex.android.indonesia.impl.ProfileFragmentImpl;
import com.talrimex.android.indonesia.json.Json_Member;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.util.ActionBarUtils;
import com.talrimex.android.indonesia.util.CommonUtils;
import com.talrimex.android.indonesia.util.FontUtil;
import com.talrimex.android.indonesia.util.GeneralTools;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.FinalBitmap;

public class ProfileFragment extends BaseFragment {

	private LinearLayout parentView;
	private ImageView mProfileImageView;
	private ImageView ivPortraitQrCode;
	
	private ViewPager mPager;
	private PageIndicator mIndicator;
	private ProfileAdapter mPagerAdapter;
	
	private FontUtil mFontUtil;
	
	/**
	 * Image loader created in onCreate; initView and onResume call display on it, so onCreate must
	 * have run before either.
	 */
	private FinalBitmap fb;
	
	private TextView tvAbout;
	private TextView tvActivity;
	private TextView tvFollowers;
	
	/**
	 * Keys handed to ProfileAdapter; their order fixes the page indices 0, 1 and 2 that the tab
	 * listener and viewPagerSelected rely on.
	 */
	private ArrayList<String> profileSections;
	
	
	public static ProfileFragment newInstance(int num) {
		ProfileFragment f = new ProfileFragment();
		return f;
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		fb = FinalBitmap.create(getActivity());
		// The same placeholder is shown while an image loads and when loading fails.
		fb.configLoadingImage(R.drawable.home_place_holder);
		fb.configLoadfailImage(R.drawable.home_place_holder);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		parentView = (LinearLayout) inflater.inflate(R.layout.fragment_profile, container,false);
		// A clickable root consumes touches on empty areas, so they do not pass through to views
		// beneath the fragment.
		parentView.setClickable(true);
		initView();
		return parentView;
	}
	
	
	private void initView() {
		
		ActionBarUtils.addActionBar(getActivity(),parentView);
		// Passes only the settings button id to the action bar helper.
		ActionBarUtils.setVisibleButtons(getActivity(), parentView, new Integer[]{R.id.btn_actionbar_settings}, 0);
		ActionBarUtils.setTitle(getActivity().getApplicationContext(),parentView, getString(R.string.action_bar_title_my_profile));
		
		// One helper instance supplies the shared click listener for the QR code, edit, portrait
		// and achievement views, and the touch listener for the pager.
		ProfileFragmentImpl mProfileFragmentImpl = new ProfileFragmentImpl(getActivity());
		
		//init ViewPager Adapter
		mPager = (ViewPager) parentView.findViewById(R.id.pager);
		mPager.setOnTouchListener(mProfileFragmentImpl.mSuppressInterceptListener);
		
		profileSections = new ArrayList<String>();	
		profileSections.clear();
		// The order here must match the tab-to-page mapping: about is 0, activity is 1, followers
		// is 2.
		profileSections.add("about");
		profileSections.add("activity");
		profileSections.add("followers");
		mPagerAdapter = new ProfileAdapter(getActivity(),profileSections);
		mPager.setAdapter(mPagerAdapter);
		
		mIndicator = (CirclePageIndicator)parentView.findViewById(R.id.indicator);
		// Once the indicator is bound with setViewPager, it receives the pager's page-change
		// callbacks, so the listener below is registered on the indicator.
		mIndicator.setViewPager(mPager);
		((CirclePageIndicator)mIndicator).setSnap(true);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			/**
			 * This method will be invoked when a new page becomes selected. Animation is not
			 * necessarily complete.
			 */
			@Override
			public void onPageSelected(int position) {
				// A swipe recolours the tabs through the same path as a tab tap; by then the pager
				// is already on that page.
				viewPagerSelected(position);
			}
			/**
			 * This method will be invoked when the current page is scrolled, either as part
			 * of a programmatically initiated smooth scroll or a user initiated touch scroll.
			 */
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			/**
			 * Called when the scroll state changes. Useful for discovering when the user
			 * begins dragging, when the pager is automatically settling to the current page,
			 * or when it is fully stopped/idle.
			 */
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});

		
		
		mFontUtil =  FontUtil.getInstance(getActivity());
		
		parentView.findViewById(R.id.btn_my_qr_code).setOnClickListener(mProfileFragmentImpl.mOnClickListener);
        parentView.findViewById(R.id.ll_profile_qr_code_card).setOnClickListener(mProfileFragmentImpl.mOnClickListener);
		parentView.findViewById(R.id.btn_edit_my_profile).setOnClickListener(mProfileFragmentImpl.mOnClickListener);
		
		mProfileImageView = (ImageView) parentView.findViewById(R.id.iv_profile_portrait);
		mProfileImageView.setOnClickListener(mProfileFragmentImpl.mOnClickListener);
		
		parentView.findViewById(R.id.tv_achievements).setOnClickListener(mProfileFragmentImpl.mOnClickListener);
		TextView tvAchievements = (TextView) parentView.findViewById(R.id.tv_achievements);
		
		tvAbout = (TextView) parentView.findViewById(R.id.tv_about);
		tvActivity = (TextView) parentView.findViewById(R.id.tv_activity);
		tvFollowers = (TextView) parentView.findViewById(R.id.tv_followers);
		// The three tab labels use this fragment's own listener, not the helper's, because they
		// drive the local pager.
		tvAbout.setOnClickListener(mOnClickListener);
		tvActivity.setOnClickListener(mOnClickListener);
		tvFollowers.setOnClickListener(mOnClickListener);
		
		// Index 0 of the stored portrait size is used as the height and index 1 as the width.
		int[] size = LoginInfos.get(getActivity()).getProtraitSize();
		ViewGroup.LayoutParams para;
		para = mProfileImageView.getLayoutParams();
		para.height = size[0];
		para.width = size[1];
		mProfileImageView.setLayoutParams(para);
		
		//QR CODE IMAGE
		ivPortraitQrCode = (ImageView) parentView.findViewById(R.id.iv_profile_qr_code_portrait);
		
		// The width for one of three sections is applied to each of the three tab labels so that
		// they share the row.
		int sectionWidth = GeneralTools.getSectionWidth(getActivity(),3);
		tvAbout.setWidth(sectionWidth);
		tvActivity.setWidth(sectionWidth);
		tvFollowers.setWidth(sectionWidth);


		TextView tvName = (TextView) parentView.findViewById(R.id.tv_name);
        TextView tvQrCodeName = (TextView) parentView.findViewById(R.id.tv_profile_qr_code_name);
		TextView tvCountry = (TextView) parentView.findViewById(R.id.tv_country);

		tvAbout.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		tvActivity.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		tvFollowers.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		tvName.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
		tvCountry.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
        tvAchievements.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
        Button btnMyQRButton = (Button) parentView.findViewById(R.id.btn_my_qr_code);
        btnMyQRButton.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
        ((TextView) parentView.findViewById(R.id.tv_name_title)).setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
        ((TextView) parentView.findViewById(R.id.tv_age_title)).setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
        ((TextView) parentView.findViewById(R.id.tv_country_title)).setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));

        Json_Member member = LoginInfos.get(getActivity()).getLoginInfo();
		// The portrait and the QR card both load the same mbr_logo image; the tag keeps that value
		// on the portrait view.
		fb.display(mProfileImageView, member.mbr_logo);
		fb.display(ivPortraitQrCode, member.mbr_logo);
		mProfileImageView.setTag(member.mbr_logo);
		if(member!=null && member.topAchievement!=null){
			tvAchievements.setText(member.topAchievement.rak_title);
			// The label background is picked by an exact match of the parsed rak_max_score. For
			// example, "499" selects label_inbetweener. A value that matches no case leaves the
			// background unchanged, and a non-numeric string makes Integer.parseInt throw
			// NumberFormatException.
			if (Integer.parseInt(member.topAchievement.rak_max_score) == 29) { // wallflower
	            tvAchievements.setBackgroundResource(R.drawable.label_wallflower);
	        } else if (Integer.parseInt(member.topAchievement.rak_max_score) == 99) {
	            tvAchievements.setBackgroundResource(R.drawable.label_freshman);
	        } else if (Integer.parseInt(member.topAchievement.rak_max_score) == 499) {
	            tvAchievements.setBackgroundResource(R.drawable.label_inbetweener);
	        } else if (Integer.parseInt(member.topAchievement.rak_max_score) == 1999) {
	            tvAchievements.setBackgroundResource(R.drawable.label_rookie);
	        } else if (Integer.parseInt(member.topAchievement.rak_max_score) == 7999) {
	            tvAchievements.setBackgroundResource(R.drawable.label_sophomore);
	        } else if (Integer.parseInt(member.topAchievement.rak_max_score) == 16999) {
	            tvAchievements.setBackgroundResource(R.drawable.label_socialite);
	        } else if (Integer.parseInt(member.topAchievement.rak_max_score) == 34999) {
	            tvAchievements.setBackgroundResource(R.drawable.label_senior);
	        } else if (Integer.parseInt(member.topAchievement.rak_max_score) == 69999) {
	            tvAchievements.setBackgroundResource(R.drawable.label_all_star);
	        } else if (Integer.parseInt(member.topAchievement.rak_max_score) == 159999) {
	            tvAchievements.setBackgroundResource(R.drawable.label_valedictorian);
	        } else if (Integer.parseInt(member.topAchievement.rak_min_score) == 160000) {
	            tvAchievements.setBackgroundResource(R.drawable.label_academy_legend);
	        }
		}
		
		tvName.setText(member.mbr_firstname);
        tvQrCodeName.setText(member.mbr_firstname);
		tvCountry.setText(CommonUtils.getCountry(getActivity(), member));
	}
	
	
	/**
	 * Maps each tab label id to its page index. A click on any other view does nothing.
	 */
	public View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.tv_about) {
				viewPagerSelected(0);
			} else if (id == R.id.tv_activity) {
				viewPagerSelected(1);
			} else if (id == R.id.tv_followers) {
				viewPagerSelected(2);
			}
		}
	};

	/**
	 * The selected tab gets orange text on white_tab and the other two get white text on blue_tab,
	 * then the pager moves to that page. A position outside 0 to 2 changes nothing.
	 */
	private void viewPagerSelected(int position) {
		switch (position) {
		case 0:
			tvAbout.setTextColor(getResources().getColor(R.color.orange));
			tvActivity.setTextColor(getResources().getColor(R.color.white));
			tvFollowers.setTextColor(getResources().getColor(R.color.white));
			tvAbout.setBackgroundResource(R.drawable.white_tab);
			tvActivity.setBackgroundResource(R.drawable.blue_tab);
			tvFollowers.setBackgroundResource(R.drawable.blue_tab);
			mPager.setCurrentItem(0);
			break;
		case 1:
			tvAbout.setTextColor(getResources().getColor(R.color.white));
			tvActivity.setTextColor(getResources().getColor(R.color.orange));
			tvFollowers.setTextColor(getResources().getColor(R.color.white));
			tvAbout.setBackgroundResource(R.drawable.blue_tab);
			tvActivity.setBackgroundResource(R.drawable.white_tab);
			tvFollowers.setBackgroundResource(R.drawable.blue_tab);
			mPager.setCurrentItem(1);
			break;
		case 2:
			tvAbout.setTextColor(getResources().getColor(R.color.white));
			tvActivity.setTextColor(getResources().getColor(R.color.white));
			tvFollowers.setTextColor(getResources().getColor(R.color.orange));
			tvAbout.setBackgroundResource(R.drawable.blue_tab);
			tvActivity.setBackgroundResource(R.drawable.blue_tab);
			tvFollowers.setBackgroundResource(R.drawable.white_tab);
			mPager.setCurrentItem(2);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		}
	

	/**
	 * Re-reads the member on every call, so age and gender edits made elsewhere show when the
	 * screen resumes.
	 */
	private void setDynamicValues() {
		Json_Member member = LoginInfos.get(getActivity()).getLoginInfo();
		//AGE
		TextView tvAge = (TextView) parentView.findViewById(R.id.tv_age);
		tvAge.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
		
		try {
			// The birthday is parsed with the formatNormal pattern held by LoginInfos. If parsing
			// fails, the stack trace is printed and the age text keeps its previous value.
			Date birthday = LoginInfos.get(getActivity()).formatNormal.parse(member.getBirthday());
			// Shows whatever number GeneralTools.daysOfTwo returns for the parsed birthday.
			tvAge.setText(String.valueOf(GeneralTools.daysOfTwo(birthday)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		//GENDER
		Resources res = getResources();
		// Comparing against the literal means a null gender falls through to the final branch,
		// which clears the icon.
		if ("male".equals(member.mbr_gender)) {
			Drawable male = res.getDrawable(R.drawable.icon_man);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first; without bounds the icon would not appear.
			male.setBounds(0, 0, male.getMinimumWidth(), male.getMinimumHeight());
			tvAge.setCompoundDrawables(null, null, male, null);
		} else if ("female".equals(member.mbr_gender)){
			Drawable female = res.getDrawable(R.drawable.icon_girl);
			female.setBounds(0, 0, female.getMinimumWidth(), female.getMinimumHeight());
			tvAge.setCompoundDrawables(null, null, female, null);
		} else {
			// Any gender other than "male" or "female" removes a previously set icon.
			tvAge.setCompoundDrawables(null, null, null, null);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs before the logout check, so the dynamic values are filled even when the screen is
		// about to close.
		setDynamicValues();
		if (ApplicationProject.LOGOUT){
			// The flag is reset before leaving so that a later resume does not repeat the logout.
			ApplicationProject.LOGOUT = false;
			Intent mIntent = new Intent(getActivity(), StartActivity.class);
			startActivity(mIntent);
			// After StartActivity is started, the application's exit routine is called.
			ApplicationProject.getInstance().exit();
		} else {
			Json_Member member = LoginInfos.get(getActivity()).getLoginInfo();
			
			// The portrait is reloaded only when the member has a non-empty logo value, so an
			// empty value keeps the current image.
			if(mProfileImageView != null && !TextUtils.isEmpty(member.mbr_logo)) {
				fb.display(mProfileImageView, member.mbr_logo);
			}
			// Lets the adapter refresh the about page with the latest member data.
			if(mPagerAdapter!=null){mPagerAdapter.updateAboutProfile();}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reports the "profile" screen through the helper inherited from the base fragment each
		// time the fragment starts.
		mGoogleAnalyticsHelper.trackScreen("profile");
	}

	@Override
	public void onStop() {
		super.onStop();
		// Dispatches the tracker's pending data when the fragment stops.
		mGoogleAnalyticsHelper.dispatchTracker();
	}

}
