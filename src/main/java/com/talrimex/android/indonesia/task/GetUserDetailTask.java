/*
 * Fetches one member's details over HTTP GET and fills a profile screen inside the given parent
 * layout. The constructor fixes the endpoint, sets up an image loader with a default placeholder,
 * and builds a UserDetailFragmentImpl that handles the follow dialog and most of the clicks.
 * execute() starts the request. On success the callback swaps the waiting view for the content,
 * stores the member in ApplicationProject.currentMember and binds the views. Only then does it
 * assign the tab views and the pager, which viewPagerSelected and mOnClickListener depend on.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.AchievementsActivity;
import com.talrimex.android.indonesia.adapter.UserDetailAdapter;
import com.talrimex.android.indonesia.impl.UserDetailFragmentImpl;
import com.talrimex.android.indonesia.json.Json_Member;
import com.talrimex.android.indonesia.json.Json_Result_Member;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.util.CommonUtils;
import com.talrimex.android.indonesia.util.GeneralTools;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class GetUserDetailTask extends BaseHttpTask {

	/**
	 * Layout the results are drawn into; every view below is looked up inside it.
	 */
	private LinearLayout mParentView;
	private FinalBitmap fb;
	/**
	 * Tab labels; these are null until a successful response binds them.
	 */
	private TextView mTvAbout,mTvActivity,mTvFollowers;
	/**
	 * Null until onSuccess sets it; mOnClickListener checks it before switching tabs.
	 */
	private ViewPager mPager;
	private UserDetailFragmentImpl mUserDetailFragmentImpl;

	public GetUserDetailTask(Activity activity, LinearLayout parent) {
		super(activity);
		mUrl.append("https://api.service.example/webservices/").append("Member/GetDetailWithId.php");
		mParentView = parent;
		// The image loader is built from the activity held by the weak reference, so the task must
		// be created while that activity is alive.
		fb = FinalBitmap.create(mWeakReference.get());
		fb.configLoadingImage(R.drawable.profile_pict_default);
		fb.configLoadfailImage(R.drawable.profile_pict_default);
		mUserDetailFragmentImpl=new UserDetailFragmentImpl(mWeakReference.get(),mParentView);
	}

	/**
	 * Highlights the tab for the given page and moves the pager there. The selected tab gets
	 * orange text on white_tab, and the other two get white text on blue_tab. Positions outside 0
	 * to 2 change nothing. It reads mTvAbout, mTvActivity, mTvFollowers and mPager, so it must
	 * only run after onSuccess has bound them.
	 */
	private void viewPagerSelected(int position){
		switch (position) {
		case 0:
			mTvAbout.setTextColor(mWeakReference.get().getResources().getColor(R.color.orange));
			mTvActivity.setTextColor(mWeakReference.get().getResources().getColor(R.color.white));
			mTvFollowers.setTextColor(mWeakReference.get().getResources().getColor(R.color.white));
			mTvAbout.setBackgroundResource(R.drawable.white_tab);
			mTvActivity.setBackgroundResource(R.drawable.blue_tab);
			mTvFollowers.setBackgroundResource(R.drawable.blue_tab);
			mPager.setCurrentItem(0);
			break;
		case 1:
			mTvAbout.setTextColor(mWeakReference.get().getResources().getColor(R.color.white));
			mTvActivity.setTextColor(mWeakReference.get().getResources().getColor(R.color.orange));
			mTvFollowers.setTextColor(mWeakReference.get().getResources().getColor(R.color.white));
			mTvAbout.setBackgroundResource(R.drawable.blue_tab);
			mTvActivity.setBackgroundResource(R.drawable.white_tab);
			mTvFollowers.setBackgroundResource(R.drawable.blue_tab);
			mPager.setCurrentItem(1);
			break;
		case 2:
			mTvAbout.setTextColor(mWeakReference.get().getResources().getColor(R.color.white));
			mTvActivity.setTextColor(mWeakReference.get().getResources().getColor(R.color.white));
			mTvFollowers.setTextColor(mWeakReference.get().getResources().getColor(R.color.orange));
			mTvAbout.setBackgroundResource(R.drawable.blue_tab);
			mTvActivity.setBackgroundResource(R.drawable.blue_tab);
			mTvFollowers.setBackgroundResource(R.drawable.white_tab);
			mPager.setCurrentItem(2);
			break;

		default:
			break;
		}
	}

	@Override
	public void execute() {
		FinalHttp fh = new FinalHttp();
		Log.e("mUrl", mUrl.toString());
		Log.e("params", params.toString());
		// The callback runs after execute returns and uses params as they stand at this call, so
		// params must be filled before execute is called.
		fh.get(mUrl.toString(), params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("onFailure", "" + strMsg);
				Log.d("TASK", "FAIL+GetUserDetailTask");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);

				// If the activity has been released, nothing is touched.
				if (mWeakReference.get() != null) {
					Log.d("TASK", "SUCCESS+GetUserDetailTask");
					// The waiting view is hidden before parsing, so a reply with no rows still
					// shows the content layout, just unfilled.
					mParentView.findViewById(R.id.waiting).setVisibility(
							View.GONE);
					mParentView.findViewById(R.id.ll_content).setVisibility(
							View.VISIBLE);

					Json_Result_Member detail = JSON.parseObject(t,
							Json_Result_Member.class);
					// Only the first row is used; a reply with no rows stops here.
					if (detail == null || detail.result == null || detail.result.row == null
							|| detail.result.row.size() == 0)
						return;
					Json_Member member = detail.result.row.get(0);

					// Stored globally before any view work, so mOnClickListener can read the
					// member id when the achievements label is tapped.
					ApplicationProject.currentMember = member;

					ImageView ivPortrait = (ImageView) mParentView
							.findViewById(R.id.iv_user_detail_portrait);
					// If the portrait view is missing, the rest of the screen is left unbound,
					// including the tabs and the pager.
					if (ivPortrait == null)
						return;
					// Index 0 is used as the height and index 1 as the width.
					int[] size=LoginInfos.get(mWeakReference.get()).getProtraitSize();
					ViewGroup.LayoutParams para = ivPortrait.getLayoutParams();
					para.height=size[0];
					para.width=size[1];
					ivPortrait.setLayoutParams(para);
					
					TextView tvName = (TextView) mParentView
							.findViewById(R.id.tv_name);
					TextView tvAge = (TextView) mParentView
							.findViewById(R.id.tv_age);
					TextView tvCountry = (TextView) mParentView
							.findViewById(R.id.tv_country);

					mTvAbout = (TextView) mParentView
							.findViewById(R.id.tv_about);
					mTvActivity = (TextView) mParentView
							.findViewById(R.id.tv_activity);
					mTvFollowers = (TextView) mParentView
							.findViewById(R.id.tv_followers);
					Button btnFollow = (Button) mParentView
							.findViewById(R.id.btn_user_detail_follow);
					// The size depends on screen density: 240 dpi or less gets 11, and anything
					// higher gets 15. The follow-state branch below sets the size again, to 12 or
					// 18 sp, and that value is the one left on screen.
					if (ApplicationProject.sScreenDensityDpi <= 240) {
						btnFollow.setTextSize(11);
					} else {
						btnFollow.setTextSize(15);
					}
					
					TextView tvAchievements = (TextView) mParentView
							.findViewById(R.id.tv_achievements);
					
					tvAchievements.setOnClickListener(mOnClickListener);
					mTvAbout.setOnClickListener(mOnClickListener);
					mTvActivity.setOnClickListener(mOnClickListener);
					mTvFollowers.setOnClickListener(mOnClickListener);

					// The image URL is kept as the view's tag, and the click goes to
					// UserDetailFragmentImpl's listener. With no image, the placeholder stays and
					// the portrait gets no click handler.
					if (!TextUtils.isEmpty(member.mbr_logo)) {
						fb.display(ivPortrait, member.mbr_logo);
						ivPortrait.setTag(member.mbr_logo);
						ivPortrait.setOnClickListener(mUserDetailFragmentImpl.mOnClickListener);
					}
					
					// -1 means the score is missing or could not be parsed; it matches none of the
					// branches below.
					int maxScore = -1;
					if (member.topAchievement != null) {
						try {
							maxScore = Integer.parseInt(member.topAchievement.rak_max_score);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					// Only these exact values choose a label. A rak_max_score of "499" shows the
					// inbetweener label, while "500" or any other unlisted value leaves the label
					// as the layout had it.
					if (maxScore == 29) {
						tvAchievements.setBackgroundResource(R.drawable.label_wallflower);
						tvAchievements.setText(mWeakReference.get().getString(
								R.string.wallflower));
						
					} else if (maxScore == 99) {
						tvAchievements.setBackgroundResource(R.drawable.label_freshman);
						tvAchievements.setText(mWeakReference.get().getString(
								R.string.freshman));
				
					} else if (maxScore == 499) {
						tvAchievements.setBackgroundResource(R.drawable.label_inbetweener);
						tvAchievements.setText(mWeakReference.get().getString(
								R.string.the_inbetweener));
			
					} else if (maxScore == 1999) {
						tvAchievements.setBackgroundResource(R.drawable.label_rookie);
						tvAchievements.setText(mWeakReference.get().getString(
								R.string.rookie_of_the_year));
					
					} else if (maxScore == 7999) {
						tvAchievements.setBackgroundResource(R.drawable.label_sophomore);
						tvAchievements.setText(mWeakReference.get().getString(
								R.string.sopthomore));
						
					} else if (maxScore == 16999) {
						tvAchievements.setBackgroundResource(R.drawable.label_socialite);
						tvAchievements.setText(mWeakReference.get().getString(
								R.string.socialite));
						
					} else if (maxScore == 34999) {
						tvAchievements.setBackgroundResource(R.drawable.label_senior);
						tvAchievements.setText(mWeakReference.get().getString(
								R.string.senior));
												
					} else if (maxScore == 69999) {
						tvAchievements.setBackgroundResource(R.drawable.label_all_star);
						tvAchievements.setText(mWeakReference.get().getString(
								R.string.all_star));
												
					} else if (maxScore == 159999) {
						tvAchievements.setBackgroundResource(R.drawable.label_valedictorian);
						tvAchievements.setText(mWeakReference.get().getString(
								R.string.valedictorian));
												
					} else if (maxScore == 160000) {
						tvAchievements.setBackgroundResource(R.drawable.label_academy_legend);
						tvAchievements.setText(mWeakReference.get().getString(
								R.string.academy_legend));
											
					}
					
					tvName.setText(member.mbr_firstname);
					// The birthday is parsed with LoginInfos' formatNormal and the number from
					// GeneralTools.daysOfTwo is shown. If parsing fails, the field keeps its
					// previous text.
					try {
						Date birth = LoginInfos.get(mWeakReference.get()).formatNormal
								.parse(member.getBirthday());
						tvAge.setText(String.valueOf(GeneralTools.daysOfTwo(birth)));
					} catch (ParseException e1) {
						e1.printStackTrace();
					}

					Resources res = mWeakReference.get().getResources();
					// Gender must be exactly "male" or "female"; anything else, null included,
					// clears the icon. setCompoundDrawables needs bounds on the drawable, which is
					// why setBounds uses its minimum size.
					if ("male".equals(member.mbr_gender)) {
						Drawable drawable = res.getDrawable(R.drawable.icon_man);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						tvAge.setCompoundDrawables(null, null, drawable, null);
					} else if ("female".equals(member.mbr_gender)) {
						Drawable drawable = res
								.getDrawable(R.drawable.icon_girl);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						tvAge.setCompoundDrawables(null, null, drawable, null);
					} else {
						tvAge.setCompoundDrawables(null, null, null, null);
					}
					
					tvCountry.setText(CommonUtils.getCountry(mWeakReference.get(), member));
					// Falls back to a fixed country when the lookup yields null, an empty string
					// or only spaces.
					if (tvCountry.getText() == null
							|| tvCountry.getText().toString().trim().equals("")) {
						tvCountry.setText("Indonesia");
					}
					if (member.isfollow) {
						btnFollow.setText(mWeakReference.get().getString(
								R.string.button_unfollow));
						btnFollow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					} else {
						btnFollow.setText(mWeakReference.get().getString(
								R.string.button_follow));
						btnFollow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					}

					mPager = (ViewPager) mParentView
							.findViewById(R.id.pager_user_detail);
					mPager.setOnTouchListener(mUserDetailFragmentImpl.mSuppressInterceptListener);
					
					// Three section keys in page order; their positions match the 0, 1 and 2 cases
					// of viewPagerSelected.
					ArrayList<String> sectios = new ArrayList<String>();
					sectios.add("about");
					sectios.add("activity");
					sectios.add("followers");
					
					UserDetailAdapter mAdapter = new UserDetailAdapter(
							mWeakReference.get(), sectios, member);
					mPager.setAdapter(mAdapter);

					CirclePageIndicator mIndicator = (CirclePageIndicator) mParentView
							.findViewById(R.id.indicator);
					// The indicator takes over page-change events, so the listener is set on it
					// rather than on the pager. Swiping then calls viewPagerSelected, which keeps
					// the tab styling in step with the page.
					mIndicator.setViewPager(mPager);
					mIndicator.setSnap(true);
					mIndicator
							.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

								@Override
								public void onPageScrollStateChanged(int arg0) {

								}

								@Override
								public void onPageScrolled(int position,
										float positionOffset,
										int positionOffsetPixels) {
								}

								@Override
								public void onPageSelected(int position) {
									viewPagerSelected(position);

								}
							});

					mParentView.findViewById(R.id.btn_user_detail_follow)
					.setOnClickListener(mUserDetailFragmentImpl.mOnClickListener);
				

					// The follow/block dialog and a progress dialog are handed to
					// UserDetailFragmentImpl together with the member. Its click listener can then
					// show them and act on this member.
					Dialog popdialog = new Dialog(mWeakReference.get(),
							R.style.MyDialog);
					ProgressDialog pd = new ProgressDialog(mWeakReference.get());
					mUserDetailFragmentImpl.setFollowDialog(popdialog,pd);
					mUserDetailFragmentImpl.setUserInfo(member);
					// The content view must be set before the buttons can be found on the dialog.
					popdialog.setContentView(R.layout.dialog_follow_block);
					Button btnDialogFollow = (Button) popdialog
							.findViewById(R.id.btn_popup_follow);
					Button btnBlock = (Button) popdialog
							.findViewById(R.id.btn_popup_block);
					Button btnPopupReport = (Button) popdialog
							.findViewById(R.id.btn_popup_report);
					btnDialogFollow.setOnClickListener(mUserDetailFragmentImpl.mOnClickListener);
					btnBlock.setOnClickListener(mUserDetailFragmentImpl.mOnClickListener);
					btnPopupReport.setOnClickListener(mUserDetailFragmentImpl.mOnClickListener);
					popdialog.findViewById(R.id.iv_close)
					.setOnClickListener(mUserDetailFragmentImpl.mOnClickListener);
					// The dialog's follow button mirrors the one on screen: it reads unfollow when
					// the member is already followed.
					if (member.isfollow) {
						btnDialogFollow.setText(mWeakReference.get().getString(
								R.string.button_unfollow));
					} else {
						btnDialogFollow.setText(mWeakReference.get().getString(
								R.string.button_follow));
					}
					btnBlock.setText(mWeakReference.get().getString(
							R.string.button_block));

					// The progress dialog is only configured here, not shown.
					pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					pd.setIcon(R.drawable.icon);
					pd.setMessage(mWeakReference.get().getString(
							R.string.dialog_loading));
					pd.setIndeterminate(false);
					pd.setCancelable(true);
				}
			}
		});
	}
	
	/**
	 * Tapping the achievements label opens AchievementsActivity for
	 * ApplicationProject.currentMember, adding mbr_id only when it is not null. Tapping a tab
	 * label switches pages, but only once mPager has been bound.
	 */
	public View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.tv_achievements) {
				Intent mIntent = new Intent(mWeakReference.get(),
						AchievementsActivity.class);
				if (ApplicationProject.currentMember.mbr_id != null) {
					mIntent.putExtra("mbr_id", ApplicationProject.currentMember.mbr_id);
				}
				mWeakReference.get().startActivity(mIntent);

			} else if (mPager != null) {
				if (id == R.id.tv_about) {
					viewPagerSelected(0);
				} else if (id == R.id.tv_activity) {
					viewPagerSelected(1);
				} else if (id == R.id.tv_followers) {
					viewPagerSelected(2);
				}
			}
		}
	};

}
