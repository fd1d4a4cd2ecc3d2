/*
 * Bundles the listeners and actions for a user detail screen: it highlights one of three tab
 * headers as pages change, stops ancestors from taking over touch gestures, and sends each click
 * to the matching action by view id. Clicks open other activities, show popups, or start follow,
 * block and report network tasks. The activity is held weakly, and the viewed member and the popup
 * dialogs are shared state among the listener and the helper methods. setFollowDialog and
 * setUserInfo must be called before any follow, block or report click, because those branches use
 * dialogFollowBlock, progressDialog and member. The block and report confirm dialogs are built
 * when needed and route their confirm buttons back through the same click listener.
 */
package com.talrimex.android.indonesia.impl;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.AchievementsActivity;
import com.talrimex.android.indonesia.activity.ProfileInformationActivity;
import com.talrimex.android.indonesia.activity.ProfilePicture;
import com.talrimex.android.indonesia.chat.ChatActivity;
import com.talrimex.android.indonesia.json.Json_Member;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.BlockTask;
import com.talrimex.android.indonesia.task.ChangeFollowStateUserDetailTask;
import com.talrimex.android.indonesia.task.ReportTask;

import java.lang.ref.WeakReference;

public class UserDetailFragmentImpl {

	/**
	 * Holds the activity without keeping it alive; every use calls get(), which returns null once
	 * the activity has been collected.
	 */
	private WeakReference<Activity> mWeakReference;
	/**
	 * Root view whose three tab headers are restyled by the page listener.
	 */
	private View parentView;
	/**
	 * The member being viewed, set by setUserInfo; follow and report send its mbr_id, and block
	 * passes the whole object to the task.
	 */
	private Json_Member member;

	/**
	 * Set by setFollowDialog; each task launch hands it to the task and then shows it.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Popup holding the follow, block and report buttons, supplied by setFollowDialog and shown by
	 * the btn_user_detail_follow click.
	 */
	private Dialog dialogFollowBlock;
	/**
	 * Rebuilt on every block button click by initPopupWindowBlockConfirm.
	 */
	private Dialog dialogBlockConfirm;
	/**
	 * Rebuilt on every report button click; its radio group is read when report is confirmed.
	 */
	private Dialog dialogReportConfirm;

	
	public UserDetailFragmentImpl(Activity mActivity,View _parentView){
		mWeakReference = new WeakReference<Activity>(mActivity);
		parentView = _parentView;
	}

	/*
	 * 切换 about / activity / followers tab 的背景
	 */
	public ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Exactly one header looks pressed at a time: position 0 presses about, 1 presses
			// activity, and any other position (for example 2) presses followers, while the other
			// two are reset to their normal drawable.
			if(position == 0){
				parentView.findViewById(R.id.tv_about).setBackgroundResource(R.drawable.butt_conversation_left_pressed);
				parentView.findViewById(R.id.tv_activity).setBackgroundResource(R.drawable.butt_conversation_middle_normal);
				parentView.findViewById(R.id.tv_followers).setBackgroundResource(R.drawable.butt_conversation_right_normal);
			}else if(position == 1){
				parentView.findViewById(R.id.tv_about).setBackgroundResource(R.drawable.butt_conversation_left_normal);
				parentView.findViewById(R.id.tv_activity).setBackgroundResource(R.drawable.butt_conversation_middle_pressed);
				parentView.findViewById(R.id.tv_followers).setBackgroundResource(R.drawable.butt_conversation_right_normal);
			}else{
				parentView.findViewById(R.id.tv_about).setBackgroundResource(R.drawable.butt_conversation_left_normal);
				parentView.findViewById(R.id.tv_activity).setBackgroundResource(R.drawable.butt_conversation_middle_normal);
				parentView.findViewById(R.id.tv_followers).setBackgroundResource(R.drawable.butt_conversation_right_pressed);
			}
		}

		// Scroll progress and scroll state are ignored; only a settled page selection changes the
		// headers.
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	public View.OnTouchListener mSuppressInterceptListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// On ACTION_DOWN the touched ViewGroup asks its parents not to intercept the rest of
			// the gesture, so the inner view keeps the whole swipe.
			if(event.getAction() == MotionEvent.ACTION_DOWN && v instanceof ViewGroup) {
				((ViewGroup)v).requestDisallowInterceptTouchEvent(true);
			}
			// Returning false leaves the event unconsumed so the view's normal touch handling
			// still runs.
			return false;
		}
	};

	public View.OnClickListener mOnClickListener =  new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Ids that match none of the branches below do nothing.
			int id = v.getId();
			if(id == R.id.btn_edit_my_profile) {
				Intent mIntent = new Intent(mWeakReference.get(),ProfileInformationActivity.class);
				mWeakReference.get().startActivity(mIntent);
			} else if(id == R.id.tv_achievements) { // my achievements
				Intent mIntent = new Intent(mWeakReference.get(),AchievementsActivity.class);
				// The extra is added only when mbr_id is non-null, so AchievementsActivity may
				// receive no id at all.
				if(ApplicationProject.currentMember.mbr_id != null){
					mIntent.putExtra("mbr_id",ApplicationProject.currentMember.mbr_id);
				}
				mWeakReference.get().startActivity(mIntent);
			} else if(id == R.id.btn_user_detail_follow) {//block report
				dialogFollowBlock.show();
			} else if(id == R.id.btn_popup_follow) {//follow
				// The follow button is looked up in the activity so the task can update it;
				// currentMember.isfollow decides whether launchFollowTask asks to follow or
				// unfollow.
				launchFollowTask(member.mbr_id,
						((Button)mWeakReference.get().findViewById(R.id.btn_user_detail_follow)),
						ApplicationProject.currentMember.isfollow,dialogFollowBlock,progressDialog);
				progressDialog.show();
			} else if(id == R.id.btn_popup_block) {
				// Builds and shows a fresh confirm dialog; its confirm button comes back here as
				// btn_popup_confirm.
				initPopupWindowBlockConfirm(ApplicationProject.currentMember.mbr_firstname);
			} else if(id == R.id.iv_close) {
				dialogFollowBlock.dismiss();
			} else if(id == R.id.btn_popup_confirm) {
				// The confirm popup is dismissed before the block task starts, and the progress
				// dialog is shown after execute.
				dialogBlockConfirm.dismiss();
				launchBlockTask(member,dialogFollowBlock,progressDialog);
				progressDialog.show();
			} else if(id == R.id.btn_follow) {
				Intent mIntent = new Intent(mWeakReference.get(),ChatActivity.class);
				// The identifier with hyphens removed is used both as the chat extra and as the
				// global xmppUid, alongside the name and portrait globals.
				mIntent.putExtra("send_to_id", ApplicationProject.currentMember.mbr_identifier.replace("-", ""));
				mIntent.putExtra("send_to_name",ApplicationProject.currentMember.mbr_firstname);
				mIntent.putExtra("send_to_portrait",ApplicationProject.currentMember.mbr_logo);
				ApplicationProject.xmppUid = ApplicationProject.currentMember.mbr_identifier.replace("-", "");
				ApplicationProject.userName = ApplicationProject.currentMember.mbr_firstname;
				ApplicationProject.portrait = ApplicationProject.currentMember.mbr_logo;
				mWeakReference.get().startActivity(mIntent);
			} else if(id == R.id.btn_popup_report) {
				// The report popup shows first name and last name joined by one space.
				initPopupWindowReportConfirm(ApplicationProject.currentMember.mbr_firstname+" "+ApplicationProject.currentMember.mbr_lastname);
			} else if(id == R.id.btn_popup_report_confirm) {
				dialogReportConfirm.dismiss();
				
				RadioGroup radioGroup = (RadioGroup)dialogReportConfirm.findViewById(R.id.radioGroup1);
		        // getCheckedRadioButtonId gives -1 when nothing is selected, and the lookup below
		        // then returns null.
		        int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
		        RadioButton checkedRadioButton = (RadioButton)dialogReportConfirm.findViewById(checkedRadioButtonId);
		        // Each report radio button carries its report type in its tag; with no choice made
		        // the lookup finds nothing and the popup is shown again.
		        if(checkedRadioButton == null) {
		        	dialogReportConfirm.show();
		        	return;
		        }
		        // The tag text becomes the "type" parameter of the report request.
		        String type = checkedRadioButton.getTag().toString();
		        
				launchReportTask(member.mbr_id,progressDialog,type);
				progressDialog.show();
			}else if(id == R.id.iv_user_detail_portrait){
				Intent intent = new Intent(mWeakReference.get(), ProfilePicture.class);
				// The portrait view's tag is cast to String and passed as the "logo" extra.
				intent.putExtra("logo", (String)v.getTag());
				mWeakReference.get().startActivity(intent);
			}
		}
	};

	/**
	 * Must be called before any follow, block or report click.
	 */
	public void setFollowDialog(Dialog dialog,ProgressDialog progressDialog){
		this.dialogFollowBlock = dialog;
		this.progressDialog = progressDialog;
	}
	
	public void setUserInfo(Json_Member member){
		this.member = member;
	}

	/**
	 * Sends the login sso value and the target id; the request flag is the opposite of the current
	 * state: followed true sends wantFollowing "0", followed false sends "1".
	 */
	public void launchFollowTask(String id,Button button,boolean followed,Dialog dialog,ProgressDialog progressDialog) {
		ChangeFollowStateUserDetailTask mTask = new ChangeFollowStateUserDetailTask(mWeakReference.get(),id,button,dialog,progressDialog,followed);
		mTask.params.put("sso", LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
		mTask.params.put("mbr_id",id);
		if(followed) {
			mTask.params.put("wantFollowing", "0");
		} else {
			mTask.params.put("wantFollowing", "1");
		}
		mTask.execute();
	}

	/**
	 * Sends the login sso value and the member's mbr_id under "mbrIdToBlock"; the task also
	 * receives the popup and the progress dialog.
	 */
	public void launchBlockTask(Json_Member member,Dialog dialog,ProgressDialog progressDialog){
		BlockTask mTask = new BlockTask(mWeakReference.get(),member,dialog,progressDialog);
		mTask.params.put("sso", LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
		mTask.params.put("mbrIdToBlock",member.mbr_id);
		mTask.execute();
	}

	private void initPopupWindowBlockConfirm(String user) {
		// Each call replaces the previous dialog reference with a new dialog.
		dialogBlockConfirm = new Dialog(mWeakReference.get(),R.style.MyDialog);
		dialogBlockConfirm.setContentView(R.layout.dialog_block_confirm);

		TextView tvUsername = (TextView)dialogBlockConfirm.findViewById(R.id.tv_popup_block_user_name);
		tvUsername.setText(user);

		dialogBlockConfirm.findViewById(R.id.btn_popup_confirm).setOnClickListener(mOnClickListener);

		dialogBlockConfirm.show();
	}

	private void initPopupWindowReportConfirm(String user) {
		// Each call builds a new dialog, so a radio choice from an earlier report popup is not
		// kept.
		dialogReportConfirm = new Dialog(mWeakReference.get(),R.style.MyDialog);
		dialogReportConfirm.setContentView(R.layout.dialog_report_against);
		TextView tvUsername = (TextView)dialogReportConfirm.findViewById(R.id.tv_popup_report_user_name);
		tvUsername.setText(user);
		dialogReportConfirm.findViewById(R.id.btn_popup_report_confirm).setOnClickListener(mOnClickListener);
		dialogReportConfirm.show();
	}

	/**
	 * The "content" value is always the literal "User Detail"; "type" comes from the selected
	 * radio button's tag.
	 */
	private void launchReportTask(String id,ProgressDialog progressDialog,String type) {
		ReportTask mTask = new ReportTask(mWeakReference.get(),progressDialog);
		mTask.params.put("sso", LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
		mTask.params.put("mbr_id",id);
		mTask.params.put("content", "User Detail");
		mTask.params.put("type", type);
		mTask.execute();
	}

}
