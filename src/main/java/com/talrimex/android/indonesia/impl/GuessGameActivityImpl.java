/*
 * Runs a letter-guessing game on a GuessGameActivity, reading and rewriting that activity's answer
 * and option adapters and grids. Tapping an option moves its letter into the first empty answer
 * slot and hides it, and tapping a filled slot empties it and shows its option again. After each
 * option tap the slots are joined and compared with the activity's answer: a match shows a success
 * dialog and submits a score of 10, and a wrong guess of full length shows an error dialog. The
 * dialog's share button posts through the native share dialog or a feed dialog, or starts a login
 * when no session is open.
 */
package com.talrimex.android.indonesia.impl;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.widget.FacebookDialog;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.game.GuessGameActivity;
import com.talrimex.android.indonesia.adapter.GuessGameAnswerAdapter;
import com.talrimex.android.indonesia.adapter.GuessGameOptionAdapter;
import com.talrimex.android.indonesia.chat.util.FacebookUtil;
import com.talrimex.android.indonesia.json.Json_Game_Guess_Option;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.SubmitGameGuessTask;
import com.talrimex.android.indonesia.util.GeneralTools;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuessGameActivityImpl {
	
	/**
	 * The list listeners and the share flow cast this to GuessGameActivity, so the activity passed
	 * in must be one.
	 */
	private WeakReference<Activity> mWeakReference;
	/**
	 * Replaced by each initPopupWindow call; the click listener dismisses whichever dialog was
	 * shown last.
	 */
	public  Dialog dialog;
	/**
	 * Maps an option's grid position to the letter taken from it, e.g. tapping position 3 showing
	 * "A" stores 3 -> "A".
	 */
	public Map<Integer, String> optionMap;
	
	private String mGameId;
	/**
	 * A share tap with no open session calls this, so setFacebookUtil must be called before the
	 * dialog is used.
	 */
	private FacebookUtil mFacebookUtil;
	
	public void setFacebookUtil(FacebookUtil _facebookUtil) {
		
		mFacebookUtil = _facebookUtil;
	}
	
	public GuessGameActivityImpl(Activity _activity,String gameId) {
		
		mWeakReference = new WeakReference<Activity>(_activity);
		optionMap = new HashMap<Integer, String>();
		mGameId = gameId;
	}
	
	public boolean pendingPublishReauthorization = false;
	
	/**
	 * Holds the title of the last dialog; the OK and close handler compares it with the success
	 * string.
	 */
	public String title = "";
	public String message = "";
	
	 private View.OnClickListener mOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				switch (v.getId()) {
				
				case R.id.btn_share_to_facebook:  
					
					// With an open session the share happens now; otherwise this tap only starts
					// the login.
					if (Session.getActiveSession().isOpened()) {
						
						// Share from Native API
						if (FacebookDialog.canPresentShareDialog(mWeakReference.get(), FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
							
							 // The native dialog's pending call is tracked by the activity's
							 // lifecycle helper so that its result comes back to it.
							 FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(mWeakReference.get())
					         .setLink("http://www.share-site.example/en")
					         .setDescription(mWeakReference.get().getString(R.string.text_facebook_share_for_challenges))
					         .setPicture("http://mobile.appservice.example/webservices/Facebook/game_guess.png")
					         .build();
							 
							((GuessGameActivity)mWeakReference.get()).uiLifecycleHelper.trackPendingDialogCall(shareDialog.present()); 
						}else {
							
							// Used when the native share dialog can't be shown, with the same text
							// and picture.
							GeneralTools.publishFeedDialog(mWeakReference.get(), mWeakReference.get().getString(R.string.text_facebook_share_for_challenges), "http://mobile.appservice.example/webservices/Facebook/game_guess.png");
						}
					}else {
						
						mFacebookUtil.handleFacebookLogin();
					}
					break;
				
				case R.id.iv_close:
				case R.id.btn_popup_ok:
					
					dialog.dismiss();
					// Only the success dialog finishes the game screen; after an error the player
					// stays and can change the answer.
					if (title.equals(mWeakReference.get().getString(R.string.activity_guess_game_awesome))) {
						
						mWeakReference.get().finish();
					}
					break;

				default:
					break;
				}
			}
		};
	 
	/**
	 * Static, so the count of hidden question cells is shared by all instances in the process.
	 */
	public  static int count = 0;
	public AdapterView.OnItemClickListener mOnItemClickListenerQuestion = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, android.view.View arg1,
				int arg2, long arg3) {
			
			// Taps one to four hide the tapped cell; the fifth tap and any later ones do nothing.
			if (count < 4) {
				
				arg1.setVisibility(View.INVISIBLE);
				count++;
			}
		}
	};
	
	public AdapterView.OnItemClickListener mOnItemClickListenerAnswer = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, android.view.View arg1,
				final int arg2, long arg3) {
			
			((TextView)arg1).setText("");
			
			// The text is cleared before this check, so a tap on an empty slot stops with no other
			// change.
			GuessGameAnswerAdapter mAnswerAdapter = ((GuessGameActivity)mWeakReference.get()).mAnswerAdapter;
			List<Json_Game_Guess_Option> game_Guess_Options = mAnswerAdapter.getList();
			if (TextUtils.isEmpty(game_Guess_Options.get(arg2).name)) {
				
				return;
			}
			
			// Emptying the slot makes it a target for the next option tap if it is now the first
			// empty one.
			game_Guess_Options.get(arg2).name = "";
			
			((GuessGameActivity)mWeakReference.get()).gvAnswer.setAdapter(mAnswerAdapter);
			
			GuessGameOptionAdapter mOptionAdapter = ((GuessGameActivity)mWeakReference.get()).mOptionAdapter;
			// The slot's index points back to the option it came from, and 0 equals View.VISIBLE,
			// so that option shows again; setting both adapters again redraws the grids.
			mOptionAdapter.getItem(game_Guess_Options.get(arg2).index).visible = 0;
			((GuessGameActivity)mWeakReference.get()).gvOptions.setAdapter(mOptionAdapter);
			
		}
	};
	
	public AdapterView.OnItemClickListener mOnItemClickListenerOptions = new AdapterView.OnItemClickListener() {
				
		@Override
		public void onItemClick(AdapterView<?> arg0, android.view.View arg1,
				int arg2, long arg3) {
			
			GuessGameAnswerAdapter mAnswerAdapter = ((GuessGameActivity)mWeakReference.get()).mAnswerAdapter;
			
			// Finds the first empty slot from the left, e.g. with slots "A", "", "B" emptyIndex
			// becomes 1.
			int size = mAnswerAdapter.getCount();
			
			boolean isFullFilled = true;
			int emptyIndex = -1;
			
			List<Json_Game_Guess_Option> game_Guess_Options = mAnswerAdapter.getList();
			for (int i = 0; i < size; i++) {
				
				if (TextUtils.isEmpty(game_Guess_Options.get(i).name)) {
					
					isFullFilled = false;
					emptyIndex = i;
					break;
				}
			}
			
			// When every slot is filled the tap moves nothing, but the answer is still checked
			// below.
			if (!isFullFilled) {
					
				((Json_Game_Guess_Option)arg0.getAdapter().getItem(arg2)).visible = View.INVISIBLE;
					arg1.setVisibility(View.INVISIBLE);
					
					TextView tvOption = (TextView)arg1;
					String answer = tvOption.getText().toString();
					// The option is hidden even when its text is empty, but only a non-empty
					// letter is placed in a slot.
					if (!TextUtils.isEmpty(answer)) {
						
						optionMap.put(arg2, answer);
						// emptyIndex is set whenever isFullFilled is false, so this check always
						// passes here.
						if (emptyIndex != -1) {
							
							game_Guess_Options.get(emptyIndex).name = answer;
							game_Guess_Options.get(emptyIndex).index = arg2;
						}
					}
					
					((GuessGameActivity)mWeakReference.get()).gvAnswer.setAdapter(mAnswerAdapter);
				
			}
			
			
			// Empty slots add nothing, so a partial guess is shorter than the slots it fills.
			StringBuilder answerTemp = new StringBuilder();
			for (int i = 0; i < game_Guess_Options.size(); i++) {
				
				answerTemp.append(game_Guess_Options.get(i).name);
			}
			
			String answer = ((GuessGameActivity)mWeakReference.get()).answer;
			if (answer != null) {
				
					// A guess matching the answer exactly, e.g. "CAT" for "CAT", shows success and
					// submits the score.
					if (answer.equals(answerTemp.toString())) {
						
						title = mWeakReference.get().getString(R.string.activity_guess_game_awesome);
						message = mWeakReference.get().getString(R.string.popup_get_points_your_score) + " 10";
						initPopupWindow(R.drawable.icon_correct_answer, title, message);
						launchSubmitAnswerTask();
					}else {
						
						// Only a guess as long as the answer counts as wrong: with answer "CAT",
						// "CA" shows nothing and "CTA" shows the error dialog.
						if (answer.length() == answerTemp.length()) {
							
							title = mWeakReference.get().getString(R.string.activity_guess_game_error_title);
							message = mWeakReference.get().getString(R.string.activity_guess_game_error_message);
							initPopupWindow(R.drawable.icon_incorrect_answer, title, message);
						}
						
					}
			}
			
		}
	};
	
	/**
	 * Posts the user's sso value, the game id and a score of 10; the endpoint path is appended to
	 * the task's URL builder.
	 */
	public void launchSubmitAnswerTask(){
		
		SubmitGameGuessTask mTask = new SubmitGameGuessTask(mWeakReference.get());
		mTask.mUrl.append("https://mobile.appservice.example/webservices/").append("Game/AnswerGuessWithSSO.php");
		mTask.params.put("sso", LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
		mTask.params.put("gam_id", mGameId);
		mTask.params.put("score", String.valueOf(10));
		mTask.execute();
	}
	
	/**
	 * Builds a new dialog on each call; result goes to the evaluate text and score to the score
	 * text, which in the error case holds the message.
	 */
	private void initPopupWindow(int bkgId,String result,String score){
		
		dialog = new Dialog(mWeakReference.get(), R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_guess_game_get_points);
		
		((ImageView)dialog.findViewById(R.id.iv_symbol)).setImageResource(bkgId);
		((TextView)dialog.findViewById(R.id.tv_evaluate)).setText(result);
		((TextView)dialog.findViewById(R.id.tv_score)).setText(score);
		
		// Share and the close icon both use the shared click listener.
		dialog.findViewById(R.id.btn_share_to_facebook).setOnClickListener(mOnClickListener);
		dialog.findViewById(R.id.iv_close).setOnClickListener(mOnClickListener);
		
		dialog.show();
	}
}
