/*
 * Lists the comments of one news item and posts new ones typed in the sticker input layout.
 * onCreate reads news_id from the launching Intent, builds the views, starts a GetCommentTask and
 * shows the waiting view. Both tasks report back through setData. A comment result replaces the
 * adapter or shows the no-result text. A successful post result starts a new fetch so the added
 * comment appears. newsId and the stored SSO value go with every request. The posted text is read
 * from StickerLayout.getMsgCode, not from the EditText.
 */
package com.talrimex.android.indonesia.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.adapter.CommentAdapter;
import com.talrimex.android.indonesia.interfaces.ISetDataHelper;
import com.talrimex.android.indonesia.json.Json_Origin;
import com.talrimex.android.indonesia.json.Json_Result_Code;
import com.talrimex.android.indonesia.json.Json_Result_Comment;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.GetCommentTask;
import com.talrimex.android.indonesia.task.PostCommentTask;
import com.talrimex.android.indonesia.util.ActionBarUtils;
import com.talrimex.android.indonesia.widget.StickerLayout;

public class CommentActivity extends BaseGeneralActivity implements ISetDataHelper {
	
	private String newsId;
	private ListView lvComment;
	private EditText etComment;
	private Button btnSend;
	private CommentAdapter mAdapter;
	private StickerLayout mStickerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		// Adjust-resize shrinks the window when the soft keyboard opens, so the input row stays
		// visible above it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				
		Intent mIntent = getIntent();
		if (mIntent != null) {
			// newsId stays null if there is no Intent or no news_id entry, and is then sent as
			// null in both requests.
			newsId = mIntent.getExtras().getString("news_id");
		}
		initView();
		launchGetCommentTask();
		// The content stays hidden until setData receives the first response.
		setWaiting(true);
	}

	private void initView() {
		initActionBar();
		
		lvComment = (ListView) findViewById(R.id.lv_comment);
		// Returning false after hiding the keyboard lets the list still handle its own scrolling
		// and clicks.
		lvComment.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// mStickerLayout is assigned at the end of initView, before any touch on the list
				// can arrive.
				mStickerLayout.hideKeyboard();
				return false;
			}
		});
		
		StickerLayout stickerLayout = (StickerLayout) findViewById(R.id.sticker_layout);
		btnSend = (Button)(stickerLayout.findViewById(R.id.btn_msg_send));
		etComment = (EditText)(stickerLayout.findViewById(R.id.et_msg));
		btnSend.setOnClickListener(mOnClickListener);
		
		// This is the same view as stickerLayout above. The field is what the touch listener,
		// onKeyDown and the send handler use.
		mStickerLayout = (StickerLayout) findViewById(R.id.sticker_layout);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When hideKeyboard returns true, the key is not passed to the superclass. A Back press
		// then only closes the keyboard instead of leaving the screen.
		if (mStickerLayout.hideKeyboard()) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);	
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // Only hardware keyboard presence is reported by toast. Every other configuration change
	    // just goes to the superclass.
	    if(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO){
	        Toast.makeText(this, "keyboard visible", Toast.LENGTH_SHORT).show();
	    } else if(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES){
	        Toast.makeText(this, "keyboard hidden", Toast.LENGTH_SHORT).show();
	    }
	}

	private void initActionBar() {
		// Add ActionBar
		ActionBarUtils.addActionBar(this, (ViewGroup) findViewById(R.id.main));
		// Set visible buttons
		ActionBarUtils.setVisibleButtons(this, findViewById(R.id.main),
				new Integer[] { R.id.btn_actionbar_back }, 0);
		// Set Title
		ActionBarUtils.setTitle(this, getString(R.string.action_bar_title_post_comment));
	}
	
	/**
	 * true hides the whole content area and shows the progress view, and false reverses it.
	 */
	public void setWaiting(boolean is) {
		findViewById(R.id.content).setVisibility(is ? View.GONE : View.VISIBLE);
		findViewById(R.id.waiting).setVisibility(is ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * true swaps the comment list for the no-result text, and false shows the list again.
	 */
	public void setNoResult(boolean is) {
		findViewById(R.id.lv_comment).setVisibility(is ? View.GONE : View.VISIBLE);
		findViewById(R.id.tv_no_result).setVisibility(is ? View.VISIBLE : View.GONE);
	}
	
	public View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.btn_msg_send) {
				// Emptiness is checked on getMsgCode's result. postCommentTask reads getMsgCode
				// again, so the EditText is cleared only after the task has copied the message.
				String msg = mStickerLayout.getMsgCode();
				if(!TextUtils.isEmpty(msg)) {
					postCommentTask();
					setWaiting(true);
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
					
				    etComment.setText("");
				}
			}
		}
	};

	@Override
	public void setData(Json_Origin json_Origin) {
		setWaiting(false);
		// Comment-list results and post results arrive at the same callback, so the branch is
		// chosen by the response's runtime type.
		if(json_Origin instanceof Json_Result_Comment) {
			Json_Result_Comment mResult = (Json_Result_Comment)json_Origin;
			// Only code "1" counts as success. Each successful fetch builds a new CommentAdapter
			// over the returned rows.
			if("1".equals(mResult.result.code)) {
				setNoResult(false);
				mAdapter = new CommentAdapter(this, mResult.result.row);
				lvComment.setAdapter(mAdapter);
			}else {
				setNoResult(true);
			}
		}else if(json_Origin instanceof Json_Result_Code){
			Json_Result_Code mResult = (Json_Result_Code)json_Origin;
			if("1".equals(mResult.result.code)) {
				// After a successful post the whole list is fetched again. Any other code leaves
				// the current screen as it is, with the waiting view already off.
				launchGetCommentTask();
				setWaiting(true);
			}
		}
	}
	
	public void launchGetCommentTask() {
		GetCommentTask task = new GetCommentTask(this);
		task.mUrl.append("https://mobile.api.example/webservices/").append("Comment/GetListWithSSO.php");
		// The SSO value comes from the stored login info and identifies the user to the comment
		// endpoint.
		task.params.put("sso", LoginInfos.get(this).getLoginInfo().sso_value);
		task.params.put("news_id", newsId);
		task.execute();
	}
	
	public void postCommentTask() {
		PostCommentTask mTask = new PostCommentTask(this);
		mTask.mUrl.append("https://mobile.api.example/webservices/").append("Comment/InsertWithSSO.php");
		mTask.params.put("sso", LoginInfos.get(this).getLoginInfo().sso_value);
		mTask.params.put("news_id", newsId);
		// The content is the sticker layout's encoded message, matching the value checked before
		// sending.
		mTask.params.put("content", mStickerLayout.getMsgCode());
		mTask.execute();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// REFRESH_LOCATION is application-wide state, cleared every time this screen loses focus.
		ApplicationProject.REFRESH_LOCATION = false ;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(mAdapter != null){
			// The adapter is released and detached from the list so neither keeps referring to the
			// other after destruction.
			mAdapter.destoryAdapter();
			mAdapter = null;
		}
		
		if(lvComment != null) {
			lvComment.setAdapter(null);
			lvComment = null;
		}
	}
}
