/*
 * Shows one photo-contest entry read from the fragment arguments under "photo_contest_detial": the
 * picture, the poster's name, portrait and reformatted post date, and the vote count as the like
 * button's label. initView fills the views once and wires each clickable view, including confirm
 * buttons inside dialogs built later, to the single mOnClickListener, which dispatches on view id.
 * Like, report and delete each start a background task carrying the logged-in user's sso value and
 * the entry id. Like updates the shared bundle's vote count and voted flag at once, while report
 * and delete show the shared progressDialog that their tasks receive. Only the poster sees the
 * delete icon, and everyone else sees the report icon.
 */
package com.talrimex.android.indonesia.activity.game;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.widget.FacebookDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.MainActivity;
import com.talrimex.android.indonesia.activity.tab.AbstractTabActivity;
import com.talrimex.android.indonesia.fragment.BaseFragment;
import com.talrimex.android.indonesia.fragment.UserDetailFragment;
import com.talrimex.android.indonesia.impl.ActionBarBackButtonImpl;
import com.talrimex.android.indonesia.interfaces.AnimateFirstDisplayListener;
import com.talrimex.android.indonesia.json.Json_Photocontest;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.DeletePhotoTask;
import com.talrimex.android.indonesia.task.PhotoContestLikeTask;
import com.talrimex.android.indonesia.task.ReportPhotoTask;
import com.talrimex.android.indonesia.util.ActionBarUtils;
import com.talrimex.android.indonesia.util.GeneralTools;

import java.text.ParseException;
import java.util.Date;

import net.tsz.afinal.FinalBitmap;

public class PhotoContestPictureDetailFragment extends BaseFragment {

	/**
	 * Loads the main picture, with the same drawable configured for both the loading and the
	 * failed state.
	 */
	private FinalBitmap fb = null;
	/**
	 * Entry data taken from the arguments; the like handler changes its voted flag and phc_vote in
	 * place, so later taps see the new state.
	 */
	private Json_Photocontest bundle;
	/**
	 * Copied once in initView and sent by the like task, while report and delete read
	 * bundle.phc_id directly.
	 */
	private String currentPhotoContestId;
	private Button btnLike;
	private Dialog dialogReportConfirm;
	private Dialog dialogDeleteConfirm;
	/**
	 * Shared by report and delete: each task is handed this dialog, and it is shown right after
	 * the task is started.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Root view, kept so setWaiting can reach the like button and spinner and so the like task can
	 * be given it.
	 */
	private LinearLayout parentView;

	private DisplayImageOptions optionsImage;

	// Universalimageloader
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Only "num" is stored here, but initView reads the entry parcelable from these same
	 * arguments, so callers must add it under "photo_contest_detial" before the view is created.
	 */
	public static PhotoContestPictureDetailFragment newInstance(int num) {

		PhotoContestPictureDetailFragment f = new PhotoContestPictureDetailFragment();

		Bundle args = new Bundle();
		args.putInt("num", num);

		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The root must be a LinearLayout because initActionBar casts it to one when adding the
		// action bar.
		parentView = (LinearLayout) inflater.inflate(
				R.layout.fragment_photo_contest_picture_detail, container,
				false);
		initView(parentView);
		return parentView;
	}

	private void initView(View v) {
		initActionBar(v);

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getActivity().getString(
				R.string.dialog_loading));

		fb = FinalBitmap.create(getActivity());
		fb.configLoadingImage(R.drawable.logo_playboy_fragrance);
		fb.configLoadfailImage(R.drawable.logo_playboy_fragrance);

		ImageView ivPictureDetail = (ImageView) v
				.findViewById(R.id.iv_photo_contest_detail);

		// Gives the picture view the placeholder bitmap's pixel size, so loaded and loading images
		// fill the same box; a 300x200 placeholder yields 300x200 layout params.
		Bitmap bm = ((BitmapDrawable) ((BitmapDrawable) getResources()
				.getDrawable(R.drawable.logo_playboy_fragrance))).getBitmap();
		int width = bm.getWidth();
		int height = bm.getHeight();
		ViewGroup.LayoutParams para = ivPictureDetail.getLayoutParams();
		para.width = width;
		para.height = height;
		ivPictureDetail.setLayoutParams(para);

		bundle = getArguments().getParcelable("photo_contest_detial");
		currentPhotoContestId = bundle.phc_id;
		// Without media no picture request is made and the view keeps its layout content.
		if (bundle != null && bundle.media != null) {
			fb.display(ivPictureDetail, bundle.media.med_default_url);
		}

		v.findViewById(R.id.btn_detail_like).setOnClickListener(
				mOnClickListener);
		v.findViewById(R.id.btn_detail_share).setOnClickListener(
				mOnClickListener);
		v.findViewById(R.id.iv_delete_photo).setOnClickListener(
				mOnClickListener);
		v.findViewById(R.id.iv_report_photo).setOnClickListener(
				mOnClickListener);

		// Report photo or delete photo
		if (!bundle.mbr_id.equals(LoginInfos.get(getActivity())
				.getLoginInfo().mbr_id)) {
			v.findViewById(R.id.iv_delete_photo).setVisibility(View.GONE);
			v.findViewById(R.id.iv_report_photo).setVisibility(View.VISIBLE);
		} else {
			v.findViewById(R.id.iv_delete_photo).setVisibility(View.VISIBLE);
			v.findViewById(R.id.iv_report_photo).setVisibility(View.GONE);
		}

		TextView tvName = (TextView) v.findViewById(R.id.tv_fullname);
		TextView tvSentTime = (TextView) v.findViewById(R.id.tv_sent_time);
		btnLike = (Button) v.findViewById(R.id.btn_detail_like);
		// phc_vote holds the vote count as a string and is shown as the button label.
		btnLike.setText(bundle.phc_vote);

		tvName.setText(bundle.mbr_firstname + " " + bundle.mbr_lastname);

		// The server date is parsed with formatNormal, reformatted with formatDisplay_2 and
		// inserted into the sent-time resource with String.format; on a parse failure the
		// sent-time view keeps its layout text.
		try {
			Date sentTimeDate = LoginInfos.get(getActivity()).formatNormal
					.parse(bundle.phc_date);
			String convertDate = LoginInfos.get(getActivity()).formatDisplay_2
					.format(sentTimeDate);
			String sentTimeString = getString(R.string.photo_contest_detail_text_sent_time);
			sentTimeString = String.format(sentTimeString, convertDate);
			tvSentTime.setText(sentTimeString);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		ImageView ivPortrait = (ImageView) v.findViewById(R.id.iv_portrait);
		ivPortrait.setOnClickListener(mOnClickListener);

		// Index 0 of the placeholder size is used as the height and index 1 as the width.
		int[] size = LoginInfos.get(getActivity()).getPlaceHolderSize();
		ViewGroup.LayoutParams paraPortrait = ivPortrait.getLayoutParams();
		paraPortrait.height = size[0];
		paraPortrait.width = size[1];
		ivPortrait.setLayoutParams(paraPortrait);

		// The portrait is only requested when the logo URL is non-empty.
		if (!TextUtils.isEmpty(bundle.mbr_logo)) {
			imageLoader.displayImage(bundle.mbr_logo, ivPortrait, optionsImage,
					animateFirstListener);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Leaves only the back button visible and hands its clicks to ActionBarBackButtonImpl.
	 */
	private void initActionBar(View v) {
		ActionBarUtils.addActionBar(getActivity(), (LinearLayout) v);

		ActionBarUtils.setVisibleButtons(getActivity(), v,
				new Integer[] { R.id.btn_actionbar_back }, 0);
		v.findViewById(R.id.btn_actionbar_back).setOnClickListener(
				new ActionBarBackButtonImpl(this));

		ActionBarUtils.setTitle(getActivity().getApplicationContext(), v,
				getString(R.string.action_bar_title_game_photo_contest_detail));
	}

	/**
	 * Serves both the fragment's views and the dialog confirm buttons, so the ids in the dialog
	 * layouts must differ from those in the fragment layout.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_detail_like) {
				// The voted flag blocks a second like. The count is raised at once, so "12"
				// becomes "13"; parseInt needs phc_vote to hold a decimal integer. With an empty
				// phc_vote the flag stays false and another tap can start another task.
				if (!bundle.voted) {
					launchLikeTask();
					setWaiting(true);
					if (!TextUtils.isEmpty(bundle.phc_vote)) {
						bundle.voted = true;
						bundle.phc_vote = String.valueOf(Integer
								.parseInt(bundle.phc_vote) + 1);
						btnLike.setText(bundle.phc_vote);
					}
				}
			} else if (id == R.id.btn_detail_share) {
				// Without an open session the tap only asks the hosting MainActivity to start
				// login. With one, sharing needs that parent and media; the native share dialog is
				// used when available and tracked by the parent's uiLifecycleHelper, otherwise the
				// feed dialog is used.
				if (Session.getActiveSession().isOpened()) {
					if (getActivity().getParent() instanceof MainActivity
							&& bundle.media != null) {
						String shareText = getActivity().getString(
								R.string.text_facebook_share_for_photo_contest);

						if (FacebookDialog.canPresentShareDialog(
								getActivity().getParent(),
								FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
							FacebookDialog shareDialog = GeneralTools
									.facebookShareDialog(getActivity()
											.getParent(), shareText,
											bundle.media.med_default_url);
							((MainActivity) getActivity().getParent()).uiLifecycleHelper
									.trackPendingDialogCall(shareDialog
											.present());
						} else {
							// The fallback feed dialog is given this activity, not its parent.
							GeneralTools.publishFeedDialog(getActivity(),
									shareText, bundle.media.med_default_url);
						}
					}
				} else {
					if (getActivity().getParent() instanceof MainActivity) {
						((MainActivity) getActivity().getParent()).mFacebookUtil
								.handleFacebookLogin();
					}
				}
			} else if (id == R.id.iv_delete_photo) {
				initPopupWindowDeleteConfirm();
			} else if (id == R.id.iv_report_photo) {
				initPopupWindowReportConfirm(bundle.mbr_firstname
						+ " " + bundle.mbr_lastname);
			} else if (id == R.id.btn_popup_report_confirm) {
				// The checked radio button's tag holds the report type sent to the server. With
				// nothing checked, getCheckedRadioButtonId returns -1 and the dialog stays open.
				RadioGroup radioGroup = (RadioGroup) dialogReportConfirm
						.findViewById(R.id.radioGroup1);
				int radioButtonId = radioGroup.getCheckedRadioButtonId();
				if (radioButtonId == -1) {
					return;
				}
				dialogReportConfirm.dismiss();
				RadioButton rb = (RadioButton) dialogReportConfirm
						.findViewById(radioButtonId);
				// Each radio button in the report layout needs a tag, since its text form becomes
				// the type parameter.
				String type = rb.getTag().toString();

				launchReportTask(progressDialog, type);
				progressDialog.show();
			} else if (id == R.id.btn_popup_confirm) {
				// The confirm dialog is dismissed before the delete task starts and the shared
				// progress dialog appears.
				dialogDeleteConfirm.dismiss();
				launchDeleteTask(progressDialog);
				progressDialog.show();
			} else if (id == R.id.iv_portrait) {
				// Tapping the user's own portrait switches the host to tab 4. Anyone else's opens
				// UserDetailFragment with their mbr_id on the current tab's stack at mStackLevel.
				String memberId = bundle.mbr_id;
				if (!TextUtils.isEmpty(memberId)) {
					if (LoginInfos.get(getActivity()).getLoginInfo().mbr_id
							.equals(memberId)) {
						if (getActivity().getParent() instanceof MainActivity) {
							((MainActivity) getActivity().getParent()).mTabHost
									.setCurrentTab(4);
						}
					} else {
						if (getActivity() instanceof AbstractTabActivity) {
							// This local Bundle hides the bundle field inside this block.
							Bundle bundle = new Bundle();
							bundle.putString("mbr_id", memberId);
							((AbstractTabActivity) getActivity())
									.redirectFragmentToStack(UserDetailFragment
											.newInstance(((AbstractTabActivity) getActivity()).mStackLevel),
											bundle);
						}
					}

				}
			}

		}
	};

	/**
	 * The hidden like button stays INVISIBLE rather than GONE, so the layout keeps its space while
	 * the spinner shows.
	 */
	public void setWaiting(boolean show) {
		parentView.findViewById(R.id.btn_detail_like).setVisibility(
				show ? View.INVISIBLE : View.VISIBLE);
		parentView.findViewById(R.id.waiting).setVisibility(
				show ? View.VISIBLE : View.GONE);
	}

	/**
	 * 喜欢
	 */
	private void launchLikeTask() {
		// Sends sso and photocontest_id to the like endpoint appended to mUrl, and receives the
		// root view.
		PhotoContestLikeTask mTask = new PhotoContestLikeTask(getActivity(),
				parentView);
		mTask.mUrl

				.append("https://mobile.app-backend.example/webservices/")
				.append("Photocontest/likeWithSSO.php");
		mTask.params.put("sso",
				LoginInfos.get(getActivity()).getLoginInfo().sso_value);
		mTask.params.put("photocontest_id", currentPhotoContestId);

		mTask.execute();
	}

	/**
	 * popup Window 
	 */
	private void initPopupWindowReportConfirm(String username) {
		// A new dialog is built on each tap and the field is replaced, so the confirm handler
		// reads the checked radio button from the latest dialog.
		dialogReportConfirm = new Dialog(getActivity(), R.style.MyDialog);
		dialogReportConfirm.setContentView(R.layout.dialog_report_against);

		TextView tvUsernameTextView = (TextView) dialogReportConfirm
				.findViewById(R.id.tv_popup_report_user_name);
		tvUsernameTextView.setText(username);
		dialogReportConfirm.findViewById(R.id.btn_popup_report_confirm)
				.setOnClickListener(mOnClickListener);
		dialogReportConfirm.show();
	}

	private void launchReportTask(ProgressDialog mpDialog, String type) {
		ReportPhotoTask mTask = new ReportPhotoTask(getActivity(), mpDialog);
		mTask.params
				.put("sso", LoginInfos.get(getActivity()).getLoginInfo().sso_value);
		mTask.params.put("photocontest_id", bundle.phc_id);
		mTask.params.put("type", type);
		mTask.execute();
	}

	/**
	 * popup Window 
	 */
	private void initPopupWindowDeleteConfirm() {
		dialogDeleteConfirm = new Dialog(getActivity(), R.style.MyDialog);
		dialogDeleteConfirm.setContentView(R.layout.dialog_delete_confirm);

		TextView tvUsernameTextView = (TextView) dialogDeleteConfirm
				.findViewById(R.id.tv_popup_delete_photo_name);
		// This shows last name first, the reverse of the order used for the report dialog.
		tvUsernameTextView.setText(bundle.mbr_lastname + " "
				+ bundle.mbr_firstname);
		dialogDeleteConfirm.findViewById(R.id.btn_popup_confirm)
				.setOnClickListener(mOnClickListener);
		dialogDeleteConfirm.show();
	}

	private void launchDeleteTask(ProgressDialog mpDialog) {
		// The delete task receives this fragment as well as the shared progress dialog.
		DeletePhotoTask mTask = new DeletePhotoTask(getActivity(), this,
				mpDialog);
		mTask.params
				.put("sso", LoginInfos.get(getActivity()).getLoginInfo().sso_value);
		mTask.params.put("photocontest_id", bundle.phc_id);
		mTask.execute();
	}

	/**
	 * google analytics
	 */
	@Override
	public void onStart() {
		super.onStart();
		// The screen is tracked on start and the tracker is dispatched in onStop.
		mGoogleAnalyticsHelper
				.trackScreen("photo_contest_detail");
	}

	@Override
	public void onStop() {
		super.onStop();
		mGoogleAnalyticsHelper.dispatchTracker();
	}

}
