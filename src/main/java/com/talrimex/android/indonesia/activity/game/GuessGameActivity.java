/*
 * Runs a guess-the-word game screen. onCreate reads the game id from the launching intent, sets up
 * the Facebook lifecycle helper and the image loader, starts GetGuessGameTask and shows the
 * waiting view. setData receives the parsed response and does one of two things. It can build
 * three grids: cover tiles over a background image, one empty answer slot per letter, and the
 * letter options. Or it can show an error dialog that closes the screen. Item clicks on all three
 * grids are handled by listeners taken from mGuessGameActivityImpl, so initView must have run
 * before any grid is built.
 */
package com.talrimex.android.indonesia.activity.game;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.adapter.GuessGameAnswerAdapter;
import com.talrimex.android.indonesia.adapter.GuessGameOptionAdapter;
import com.talrimex.android.indonesia.adapter.GuessGameQuestionAdapter;
import com.talrimex.android.indonesia.chat.util.FacebookUtil;
import com.talrimex.android.indonesia.impl.GuessGameActivityImpl;
import com.talrimex.android.indonesia.interfaces.INetworkRetry;
import com.talrimex.android.indonesia.interfaces.ISetDataHelper;
import com.talrimex.android.indonesia.json.Json_Game_Guess_Option;
import com.talrimex.android.indonesia.json.Json_Origin;
import com.talrimex.android.indonesia.json.Json_Result_Game_Guess;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.GetGuessGameTask;
import com.talrimex.android.indonesia.util.ActionBarUtils;
import com.talrimex.android.indonesia.util.GeneralTools;
import com.talrimex.android.indonesia.util.StreamUtils;
import com.talrimex.android.indonesia.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class GuessGameActivity extends BaseGameActivity implements ISetDataHelper{
	
	private MyGridView gvQuestion;
	public MyGridView gvAnswer;
	public MyGridView gvOptions;
	public GuessGameQuestionAdapter mQuestionAdapter;
	public GuessGameAnswerAdapter mAnswerAdapter;
	public GuessGameOptionAdapter mOptionAdapter;

	private String mGameId;
	private int answerNumber;
	private Dialog dialog;
	public String answer;
	private FinalBitmap fb;
	private GuessGameActivityImpl mGuessGameActivityImpl;
	public FacebookUtil mFacebookUtil;
	public UiLifecycleHelper uiLifecycleHelper;
	/**
	 * Retry simply re-runs the same fetch with the current mGameId.
	 */
	public INetworkRetry mRetry = new INetworkRetry() {
		@Override
		public void networkRetry() {
			launchGetGuessGameTask();
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_guess_game);

		Intent receivedIntent = getIntent();
		Bundle extras = receivedIntent.getExtras();
		// Extras must be present; the "gam_id" value is sent unchanged as the request's game id.
		mGameId = extras.getString("gam_id");
		
		
		mFacebookUtil = new FacebookUtil(this);
		// The helper must exist before the lifecycle callbacks below forward to it, and onCreate
		// must be forwarded here first.
		uiLifecycleHelper = new UiLifecycleHelper(this, mFacebookUtil.callback);
		uiLifecycleHelper.onCreate(savedInstanceState);
		
		
		fb = FinalBitmap.create(this);
		// With both images set to null, no placeholder is drawn while the background loads or if
		// it fails.
		fb.configLoadfailImage(null);
		fb.configLoadingImage(null);

		// initView comes before the fetch so that mGuessGameActivityImpl exists when setData
		// attaches its listeners.
		initView();
		launchGetGuessGameTask();
		// Content stays hidden until setData calls setWaiting(false).
		setWaiting(true);
	}

	private void initView() {
		initActionBar();
		mGuessGameActivityImpl = new GuessGameActivityImpl(this, mGameId);
		mGuessGameActivityImpl.setFacebookUtil(mFacebookUtil);
		// Resets a static counter on GuessGameActivityImpl so each new game starts from zero.
		GuessGameActivityImpl.count = 0;
		
	}

	private void initActionBar() {
		ActionBarUtils.addActionBar(this, (ViewGroup) findViewById(R.id.main));
		ActionBarUtils.setVisibleButtons(this, findViewById(R.id.main),
				new Integer[] { R.id.btn_actionbar_back }, View.VISIBLE);
		ActionBarUtils.setTitle(this,
				getString(R.string.action_bar_title_game_guess));
	}

	/**
	 * Exactly one of the content area and the waiting view is visible at a time.
	 */
	public void setWaiting(boolean show) {
		findViewById(R.id.sl_content).setVisibility(
				show ? View.GONE : View.VISIBLE);
		findViewById(R.id.waiting).setVisibility(
				show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Each call builds a new task with the stored login's sso value and this screen's game id.
	 */
	public void launchGetGuessGameTask() {
		GetGuessGameTask mGetGuessGameTask = new GetGuessGameTask(this);
		mGetGuessGameTask.mUrl.append("https://service.example/webservices/").append(
				"Game/GetGuessWithSSO.php");
		mGetGuessGameTask.params.put("sso", LoginInfos.get(this)
				.getLoginInfo().sso_value);
		mGetGuessGameTask.params.put("gam_id", mGameId);
		mGetGuessGameTask.execute();
	}

	public void setQuestion(String background) {
		View rl_question = LayoutInflater.from(this).inflate(R.layout.item_game_guess_question, null);
		gvQuestion = (MyGridView)rl_question.findViewById(R.id.gv_guess_game_question);
		// Sixteen cover tiles in a fixed order fill the 4x4 question grid.
		List<Integer> coverItemNames = new ArrayList<Integer>();
		coverItemNames.add(R.drawable.guess_image_1);
		coverItemNames.add(R.drawable.guess_image_2);
		coverItemNames.add(R.drawable.guess_image_3);
		coverItemNames.add(R.drawable.guess_image_4);
		coverItemNames.add(R.drawable.guess_image_5);
		coverItemNames.add(R.drawable.guess_image_6);
		coverItemNames.add(R.drawable.guess_image_7);
		coverItemNames.add(R.drawable.guess_image_8);
		coverItemNames.add(R.drawable.guess_image_9);
		coverItemNames.add(R.drawable.guess_image_10);
		coverItemNames.add(R.drawable.guess_image_11);
		coverItemNames.add(R.drawable.guess_image_12);
		coverItemNames.add(R.drawable.guess_image_13);
		coverItemNames.add(R.drawable.guess_image_14);
		coverItemNames.add(R.drawable.guess_image_15);
		coverItemNames.add(R.drawable.guess_image_16);
		mQuestionAdapter = new GuessGameQuestionAdapter(this,
					R.layout.item_guess_game_question,
					coverItemNames);
		gvQuestion.setAdapter(mQuestionAdapter);
		// The grid width is measured from the first tile, assuming all tiles share its size. For
		// example, 100px tiles give 4*100+3 = 403. On a 720px screen the padding is (720-403)/2 =
		// 158 on each side, which centres the grid.
		BitmapDrawable mDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.guess_image_1);
		Bitmap mBitmap = mDrawable.getBitmap();
		// 4x4 grid of tiles with 1px spacing between columns
		int gridviewWidth = 4*(mBitmap.getWidth())+(4-1);
		int screenWidth = LoginInfos.get(this).getScreenWidth();
		int padding = (screenWidth - gridviewWidth)/2;
		
		// The background URL is loaded onto the grid view itself, so it shows behind the tiles.
		fb.display(gvQuestion, background);
		LinearLayout ll_question = (LinearLayout)findViewById(R.id.ll_question);
		ll_question.setPadding(padding, 0, padding, 0);
		ll_question.addView(gvQuestion);
		
		gvQuestion.setOnItemClickListener(mGuessGameActivityImpl.mOnItemClickListenerQuestion);
	}

	public void setAnswer() {
		// Up to five columns are used. A shorter answer gets one column per letter, so it fits on
		// one row.
		int gridColumn = 5;
		View rl_answer = LayoutInflater.from(this).inflate(R.layout.item_game_guess_answer, null);
		gvAnswer = (MyGridView)rl_answer.findViewById(R.id.gv_guess_game_answer);
		if(answerNumber < 5){
			gvAnswer.setNumColumns(answerNumber);
			gridColumn = answerNumber;
		}
		// Each letter of the answer gets a slot whose empty name marks it as unfilled.
		List<Json_Game_Guess_Option> challeng_Lists = new ArrayList<Json_Game_Guess_Option>();
		for (int i = 0; i < answerNumber; i++) {
			Json_Game_Guess_Option challeng_List = new Json_Game_Guess_Option();
			challeng_List.name = "";
			challeng_Lists.add(challeng_List);
		}
		mAnswerAdapter = new GuessGameAnswerAdapter(this,
				R.layout.item_guess_game_answer, challeng_Lists);
		gvAnswer.setAdapter(mAnswerAdapter);
		BitmapDrawable mDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.word_grey);
		Bitmap mBitmap = mDrawable.getBitmap();
		
		// Columns are assumed 25px apart. For 3 letters with 60px slots, the width is 3*60+2*25 =
		// 230, and on a 720px screen the padding is (720-230)/2 = 245.
		int gridviewWidth = gridColumn*(mBitmap.getWidth())+(gridColumn-1)*25;
		
		int screenWidth = LoginInfos.get(this).getScreenWidth();
		int padding = (screenWidth - gridviewWidth)/2;


		LinearLayout ll_answer = (LinearLayout)findViewById(R.id.ll_answer);
		ll_answer.setPadding(padding, 0, padding, 0);
		ll_answer.addView(gvAnswer);

		gvAnswer.setOnItemClickListener(mGuessGameActivityImpl.mOnItemClickListenerAnswer);
	}

	public void setOption(List<Json_Game_Guess_Option> mOptions){
		// Unlike the other two grids, the option grid already sits in the activity layout and is
		// not inflated.
		gvOptions = (MyGridView)findViewById(R.id.gv_guess_game_option);
		mOptionAdapter = new GuessGameOptionAdapter(this,mOptions);
		gvOptions.setAdapter(mOptionAdapter);
		gvOptions.setOnItemClickListener(mGuessGameActivityImpl.mOnItemClickListenerOptions);
	}
	
	@Override
	public void setData(Json_Origin json_Origin) {
		// The waiting view is hidden whatever the result is.
		setWaiting(false);
		if (json_Origin instanceof Json_Result_Game_Guess) {
			Json_Result_Game_Guess game_Guess = (Json_Result_Game_Guess) json_Origin;
			if(game_Guess != null){
				// Only the first row is used. Its gue_text sets the slot count, and gue_letters is
				// split into one option per character, so "ABC" gives options "A", "B" and "C".
				if(game_Guess.result.row.size() != 0){
					answerNumber = game_Guess.result.row.get(0).gue_text.length();
					answer = game_Guess.result.row.get(0).gue_text;
					List<Json_Game_Guess_Option> mOptions = new ArrayList<Json_Game_Guess_Option>();
					char[] optionsTemp = game_Guess.result.row.get(0).gue_letters.toCharArray();
					for(int i = 0;i<optionsTemp.length;i++){
						Json_Game_Guess_Option mOption = new Json_Game_Guess_Option();
						mOption.name = String.valueOf(optionsTemp[i]);
						mOptions.add(mOption);
					}
					
					// setAnswer must follow the assignment of answerNumber above, because it sizes
					// the slots from it.
					setQuestion(game_Guess.result.row.get(0).gue_android_hdpi);
					setAnswer();
					setOption(mOptions);
				}else if("-1".equals(game_Guess.result.code)){
					initPopupWindow(getString(R.string.popup_error_message_title), getString(R.string.popup_guess_game_no_game_today));
				}else if("-5".equals(game_Guess.result.code)){
					initPopupWindow(getString(R.string.popup_error_message_title), getString(R.string.popup_guess_game_already_played));
				}
				
			}	
			
			// The screen is tracked for every Json_Result_Game_Guess, the error cases included.
			mGoogleAnalyticsHelper.trackScreen(
					"guess_the_image_successful");
		}
	}
	
	private void initPopupWindow(String title,String message){
		dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_error_message);
		TextView tvTitle = (TextView)dialog.findViewById(R.id.tv_popup_error_message_title);
		tvTitle.setText(title);
		TextView tvMessage = (TextView)dialog.findViewById(R.id.tv_popup_error_message_content);
		tvMessage.setText(message);
		dialog.findViewById(R.id.iv_close)
				.setOnClickListener(mOnClickListener);
		dialog.findViewById(R.id.btn_popup_ok)
				.setOnClickListener(mOnClickListener);
		dialog.show();
	}
	
	/**
	 * Both the close icon and OK dismiss the dialog and finish, so an error always ends this
	 * screen.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_close:
			case R.id.btn_popup_ok:
				dialog.dismiss();
				finish();
				break;
			}
		}
	};
	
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
		// When a Facebook dialog completes, the share is reported through StreamUtils; errors are
		// only logged.
		uiLifecycleHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
			@Override
			public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
				Log.e("Activity", String.format("Error: %s", error.toString()));
			}

			@Override
			public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
				Log.i("Activity", "Success!");
				StreamUtils.executeFacebookShare(GuessGameActivity.this);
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
		// The score is refreshed each time this screen is destroyed.
		GeneralTools.refreshScore(GuessGameActivity.this);
		uiLifecycleHelper.onDestroy();
		// Null checks are needed because the grids and adapters exist only after a successful
		// result.
		if (gvQuestion != null) {
			gvQuestion.setAdapter(null);
		}
		if (gvAnswer != null) {
			gvAnswer.setAdapter(null);
		}
		if (gvOptions != null) {
			gvOptions.setAdapter(null);
		}
		if (mQuestionAdapter != null) {
			mQuestionAdapter.clear();
		}
		if (mAnswerAdapter != null) {
			mAnswerAdapter.clear();
		}
		ApplicationProject.REFRESH_LOCATION = false;
	}

	@Override
	public void onStart() {
		super.onStart();
		mGoogleAnalyticsHelper.trackScreen(
				"guess");
	}

	@Override
	public void onStop() {
		super.onStop();
		mGoogleAnalyticsHelper.dispatchTracker();
	}
	
	
}
