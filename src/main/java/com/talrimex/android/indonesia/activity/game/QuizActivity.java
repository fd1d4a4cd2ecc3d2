/*
 * Shows one game's three-option quiz, lets the user pick and check an answer, and reports the
 * chosen answer's points. onCreate reads the game id, starts a task that fetches the quiz, and
 * shows a waiting indicator. The activity passes itself to that task and implements
 * ISetDataHelper, whose setData takes a Json_Result_Quiz and builds the option rows. Tapping a row
 * stores its index; the check button turns that index into a score and text, shows a result dialog
 * and submits the score. From that dialog the user can close the screen or share to Facebook, and
 * a UiLifecycleHelper is forwarded every lifecycle callback so the Facebook SDK can follow this
 * activity.
 */
package com.talrimex.android.indonesia.activity.game;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.chat.util.FacebookUtil;
import com.talrimex.android.indonesia.interfaces.INetworkRetry;
import com.talrimex.android.indonesia.interfaces.ISetDataHelper;
import com.talrimex.android.indonesia.json.Json_Origin;
import com.talrimex.android.indonesia.json.Json_Result_Quiz;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.GetQuizTask;
import com.talrimex.android.indonesia.task.SubmitGameQuizTask;
import com.talrimex.android.indonesia.util.ActionBarUtils;
import com.talrimex.android.indonesia.util.GeneralTools;
import com.talrimex.android.indonesia.util.StreamUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: quiz activity
 */
public class QuizActivity extends BaseGameActivity implements ISetDataHelper {
	/**
	 * Quiz. 保存Quiz对象
	 */
	private Json_Result_Quiz quiz;
	/**
	 * Options. 保存答案选项列表
	 */
	private List<View> options;
	/**
	 * Index of selected option. 选中答案的index
	 */
	private int selectedIndex = -1;
	/**
	 * Score of selected option. 选中答案对应的分数
	 */
	private String score = "";
	/**
	 * Evaluate. 选中答案的评估
	 */
	private String evaluate = "";

	/**
	 * Result dialog built by initPopupWindow; the popup click listener dismisses whichever
	 * instance this field holds at the time.
	 */
	private Dialog dialog;
	
	/**
	 * Created in onCreate with FacebookUtil's callback; onResume, onPause, onSaveInstanceState,
	 * onActivityResult and onDestroy each forward to it.
	 */
	public UiLifecycleHelper uiLifecycleHelper;
	public FacebookUtil mFacebookUtil;

	/**
	 * Game id from the "gam_id" intent extra, sent with both the quiz fetch and the answer
	 * submission.
	 */
	private String mGameId; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_multiple_choice);
		// The launching intent must carry extras holding "gam_id", because getExtras() is used
		// directly.
		mGameId = getIntent().getExtras().getString("gam_id");
		
		mFacebookUtil = new FacebookUtil(this);
		// The helper must exist and receive onCreate before any later lifecycle override forwards
		// to it.
		uiLifecycleHelper = new UiLifecycleHelper(this, mFacebookUtil.callback); 
		uiLifecycleHelper.onCreate(savedInstanceState);
		// Initialize views
		initView();
		// Load the quiz and show waiting process
		launchGetQuizTask();
		// Content stays hidden behind the waiting view until setData calls setWaiting(false).
		setWaiting(true);
	}

	private void initView() {
		// Add action bar
		initActionBar();
		// Set listener of check button
		findViewById(R.id.btn_game_quiz_check).setOnClickListener(mOnClickListenerCheck);
	}

	private void initActionBar() {
		ActionBarUtils.addActionBar(this, (ViewGroup) findViewById(R.id.main));
		// Of the action bar buttons, only the back button is shown.
		ActionBarUtils.setVisibleButtons(this, findViewById(R.id.main), new Integer[] { R.id.btn_actionbar_back }, 0);
		ActionBarUtils.setTitle(this, getString(R.string.action_bar_title_game_quiz));
	}

	public void setOptions() {
	}
	
	/**
	 * Hide content and show the waiting indicator while waiting, or the reverse
	 * @param show
	 */
	public void setWaiting(boolean show) {
		findViewById(R.id.ll_game_quiz_content).setVisibility(show ? View.GONE : View.VISIBLE);
		findViewById(R.id.waiting).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Show waiting indicator instead of the check button when in waiting state
	 * @param show
	 */
	public void setWaitingCheck(boolean show) {
		findViewById(R.id.btn_game_quiz_check).setVisibility(show ? View.GONE : View.VISIBLE);
		findViewById(R.id.waiting_game_quiz_check).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void launchGetQuizTask() {
		GetQuizTask mGetQuizTask = new GetQuizTask(QuizActivity.this);
		// The request carries the signed-in user's sso value and this game's id.
		mGetQuizTask.mUrl.append("https://mobile.example/webservices/").append("Game/GetQuizzWithSSO.php");
		mGetQuizTask.params.put("sso", LoginInfos.get(this).getLoginInfo().sso_value);
		mGetQuizTask.params.put("gam_id", mGameId);
		mGetQuizTask.execute();
	}
	
	public void launchSubmitAnswerTask() {
		SubmitGameQuizTask mSubmitGameQuizTask = new SubmitGameQuizTask(QuizActivity.this);
		mSubmitGameQuizTask.mUrl.append("https://mobile.example/webservices/").append("Quizz_answer/AnswerQuizzWithSSO.php");
		mSubmitGameQuizTask.params.put("sso", LoginInfos.get(this).getLoginInfo().sso_value);
		// quiz must already be set by setData and score by the check listener, or this request has
		// no quiz id or score to send.
		mSubmitGameQuizTask.params.put("quz_id", quiz.result.row.quz_id);
		mSubmitGameQuizTask.params.put("gam_id", mGameId);
		
		mSubmitGameQuizTask.params.put("score", score);
		mSubmitGameQuizTask.execute();
	}

	/**
	 * Click listener of options. Set selected option background and text color
	 */
	private View.OnClickListener mOnClickListenerOption = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TextView mTextView = ((TextView) v.findViewById(R.id.tv_game_quiz_option));
			mTextView.setBackgroundResource(R.drawable.field_question_pink);
			mTextView.setTextColor(QuizActivity.this.getResources().getColor(R.color.white));
			// Set other options to non-selected colors
			for (int i = 0; i < options.size(); i++) {
				// The index comes from the tag setData put on the tapped row. For example, tapping
				// the row tagged 1 leaves row 1 pink with white text and resets rows 0 and 2 to
				// field_question with black text.
				selectedIndex = (Integer) v.getTag();
				if (selectedIndex != i) {
					TextView mTextView_selected = ((TextView) options.get(i).findViewById(R.id.tv_game_quiz_option));
					mTextView_selected.setBackgroundResource(R.drawable.field_question);
					mTextView_selected.setTextColor(QuizActivity.this.getResources().getColor(R.color.black));
				}
			}
		}
	};
	
	/**
	 * Click listener of check button. Show pop up window after getting score and evaluate
	 */
	private View.OnClickListener mOnClickListenerCheck = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Get the users's selection
			if (selectedIndex < 0) {
				// With no option tapped yet, a press on check does nothing.
				return;
			}
			// The index selects one of three matching field pairs; for example, index 2 uses
			// quz_answer3_point as the score and quz_answer3_text as the evaluation.
			if (selectedIndex == 0) {
				score = quiz.result.row.quz_answer1_point;
				evaluate = quiz.result.row.quz_answer1_text;
			} else if (selectedIndex == 1) {
				score = quiz.result.row.quz_answer2_point;
				evaluate = quiz.result.row.quz_answer2_text;
			} else if (selectedIndex == 2) {
				score = quiz.result.row.quz_answer3_point;
				evaluate = quiz.result.row.quz_answer3_text;
			}
			// The dialog always uses the correct-answer icon and appears before the submission
			// runs. The check button is then swapped for its waiting indicator.
			initPopupWindow(R.drawable.icon_correct_answer, evaluate, score);
			launchSubmitAnswerTask();
			setWaitingCheck(true);
		}
	};

	public INetworkRetry mRetry = new INetworkRetry() {

		@Override
		public void networkRetry() {
			// Runs the quiz fetch again with the same sso and game id.
			launchGetQuizTask();
		}
	};
    
	/**
     * Initialize pop up window after getting quiz and submit answer
     * @param symbolRes
     * @param evaluate
     * @param score
     */
    private void initPopupWindow(int symbolRes, String evaluate, String score) {
    	// A new dialog is built on each check and replaces the field's previous one.
    	dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_get_points_quiz);

        ((ImageView)dialog.findViewById(R.id.iv_symbol)).setImageResource(symbolRes);
		
        dialog.findViewById(R.id.iv_close).setOnClickListener(mOnClickListener);
        dialog.findViewById(R.id.btn_share_to_facebook).setOnClickListener(mOnClickListener);

        ((TextView)dialog.findViewById(R.id.tv_evaluate)).setText(evaluate);
        ((TextView)dialog.findViewById(R.id.tv_score)).setText(score);

        dialog.show();
    }
    
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.iv_close :
			// Closing dismisses the dialog and ends the activity, which makes onDestroy refresh
			// the score.
			case R.id.btn_popup_ok :
				dialog.dismiss();
				finish();
				break;
			case R.id.btn_share_to_facebook :
				// 用户已登录Facebook
				if (Session.getActiveSession().isOpened()) {
					boolean canPresentShareDialog = FacebookDialog.canPresentShareDialog(QuizActivity.this, FacebookDialog.ShareDialogFeature.SHARE_DIALOG);
					// 开启Facebook
					if (canPresentShareDialog) {
						Log.d("FACEBOOK", "share");
						FacebookDialog shareDialog = createShareDialogBuilder().build();
						// Tracking the pending call lets the share result come back through
						// onActivityResult to the callback there.
						uiLifecycleHelper.trackPendingDialogCall(shareDialog.present());
					} 
					// 未开启Facebook
					else {
						Log.d("FACEBOOK", "not share");
						GeneralTools.publishFeedDialog(QuizActivity.this, getString(R.string.text_facebook_share_for_challenges), "http://mobile.example/webservices/Facebook/" + "game_quiz.png");
					}
				}
				// 用户未登录Facebook
				else {
					Log.d("FACEBOOK", "not open");
					mFacebookUtil.handleFacebookLogin();
				}
				break;
			default : 
				break;
			}
		}
	};
	
    private FacebookDialog.ShareDialogBuilder createShareDialogBuilder() {
        // The share has a fixed picture, the app name as its title, a fixed link and the challenge
        // share text as its description.
        return new FacebookDialog.ShareDialogBuilder(this)
        		.setPicture("http://mobile.example/webservices/Facebook/" + "game_quiz.png")
                .setName(getString(R.string.app_name))
                .setLink("http://www.campus.example/en")
                .setDescription(getString(R.string.text_facebook_share_for_challenges));
    }
    
	@Override
	public void onResume() {
		super.onResume();
		uiLifecycleHelper.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiLifecycleHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The helper matches this result to a tracked share call. A completed share is then
		// reported through StreamUtils.
		uiLifecycleHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
			
			@Override
			public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
				Log.e("Activity", String.format("Error: %s", error.toString()));
			}
	
			@Override
			public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
				Log.i("Activity", "Success!");
				
				// execute the analytics's facebook share
				StreamUtils.executeFacebookShare(QuizActivity.this);
			}
		});
	}

	
	@Override
	public void onPause() {
		super.onPause();
		uiLifecycleHelper.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		uiLifecycleHelper.onDestroy();
		
		// Runs on every destruction of this activity, refreshing the user's score and clearing the
		// global REFRESH_LOCATION flag.
		GeneralTools.refreshScore(QuizActivity.this);
		ApplicationProject.REFRESH_LOCATION = false;
	}

	@Override
	public void setData(Json_Origin json_Origin) {
		setWaiting(false);		
		// The object passed in must be a Json_Result_Quiz, or this cast throws.
		quiz = (Json_Result_Quiz) json_Origin;
		
		// Set question's title
		TextView mTextView = (TextView) findViewById(R.id.tv_quiz_title);
		mTextView.setText(quiz.result.row.quz_text);
		
		// initialize options' view
		LayoutInflater mInflater = LayoutInflater.from(this);
		LinearLayout ll_quiz_options = (LinearLayout) findViewById(R.id.ll_quiz_options);
		options = new ArrayList<View>();
		// Exactly three rows are built, matching the three answer branches in the check listener.
		for (int i = 0; i < 3; i++) {
			// Each row is inflated without a parent and then appended to ll_quiz_options.
			View optionView = mInflater.inflate(R.layout.item_game_quiz_option, null);
			TextView option = (TextView) optionView.findViewById(R.id.tv_game_quiz_option);
			String str = "";
			if (i == 0) {
				str = getString(R.string.activity_quiz_option_a);
				// Each row's text is the option text formatted into its lettered label resource.
				str = String.format(str, quiz.result.row.quz_option1);
			} else if (i == 1){
				str = getString(R.string.activity_quiz_option_b);
				str = String.format(str, quiz.result.row.quz_option2);
			} else if (i == 2){
				str = getString(R.string.activity_quiz_option_c);
				str = String.format(str, quiz.result.row.quz_option3);
			} 
			option.setText(str);
			ll_quiz_options.addView(optionView);
			options.add(optionView);
			// 设置标签,和点击事件监听器
			optionView.setTag(i);
			optionView.setOnClickListener(mOnClickListenerOption);
		}
		setOptions();
	}
	
	/**
	 * Google Analytics
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Records this screen under "quizz" when it starts; onStop dispatches the queued analytics
		// data.
		mGoogleAnalyticsHelper.trackScreen("quizz");
	}

	@Override
	public void onStop() {
		super.onStop();
		mGoogleAnalyticsHelper.dispatchTracker();
	}
}
