/*
 * Everything it shows comes from the starting intent and is filled in once in onCreate; the
 * question and share image URL are also kept in fields for the share button. The back key, the
 * action bar's back button and its done text all end in onBackPressed.
 */
package com.talrimex.android.indonesia.poll;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.BaseGeneralActivity;
import com.talrimex.android.indonesia.widget.PollActionBar;

/**
 * Shown once a poll is uploaded: its question and picture, whether it went straight to the top of
 * the list, and a share button. Leaving it returns OK, so the poll screens under it close too.
 */
public class PollResultActivity extends BaseGeneralActivity implements View.OnClickListener {

	/**
	 * Null when the starting intent lacks the extra.
	 */
	private String mQuestionText;
	private String mShareImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poll_result);

		PollActionBar actionBar = (PollActionBar) findViewById(R.id.poll_action_bar);
		actionBar.setLeftButtonListener(this);
		// The back button and the done text share this listener; onClick tells them apart by view
		// id.
		actionBar.setRightTextViewListener(R.string.done_upper, this);

		Intent intent = getIntent();
		mQuestionText = intent.getStringExtra(PollConstant.QUESTION_TEXT);
		mShareImage = intent.getStringExtra(PollConstant.SHARE_IMAGE);
		((TextView) findViewById(R.id.tv_poll_result_question)).setText(mQuestionText);
		((TextView) findViewById(R.id.tv_poll_result_state)).setText(
				intent.getBooleanExtra(PollConstant.REACH_TOP, false) ? R.string.poll_result_reach_top
						: R.string.poll_result_uploaded);

		// The picture sent from the phone when there is one, else the uploaded one.
		ImageView ivImage = (ImageView) findViewById(R.id.iv_poll_result_image);
		// The bytes extra takes priority; the URL is used only when no bitmap comes back from it.
		Bitmap photo = PollConstant.getBitmapFromBytes(intent.getByteArrayExtra(PollConstant.PHOTO_DEFAULT));
		if (photo != null) {
			ivImage.setImageBitmap(photo);
		} else if (!TextUtils.isEmpty(mShareImage)) {
			// Loaded asynchronously with the poll image options.
			ImageLoader.getInstance().displayImage(mShareImage, ivImage, PollUtils.getImageOptions(PollUtils.TYPE_IMAGE));
		}
		findViewById(R.id.btn_poll_result_share).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_poll_result_share) {
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			// With no share image only the question is sent; otherwise the question, a space and
			// the image URL.
			send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(mShareImage) ? mQuestionText : mQuestionText + " " + mShareImage);
			startActivity(Intent.createChooser(send, getString(R.string.poll_result_share)));
		} else if (id == R.id.left_back || id == R.id.right_text) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// The starting intent goes back as the result data, so its extras reach the caller.
		setResult(Activity.RESULT_OK, getIntent());
		finish();
	}
}
