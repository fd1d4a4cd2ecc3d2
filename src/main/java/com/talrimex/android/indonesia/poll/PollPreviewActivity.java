/*
 * Shows a read-only preview of a poll being created, filled from the extras of its starting
 * intent, and uploads it when the confirm text is tapped. initView loads the member's portrait,
 * the name and the question. By poll type, it then reads either two photos from file paths or one
 * photo with a built-in default, keeping the bitmaps in fields. uploadPoll sends those bitmaps
 * with the question as a multipart POST through UploadPollTask. On success it opens
 * PollResultActivity with the extras passed along, and an OK result from there is handed back to
 * this activity's caller before it finishes.
 */
package com.talrimex.android.indonesia.poll;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.BaseGeneralActivity;
import com.talrimex.android.indonesia.json.Json_Member;
import com.talrimex.android.indonesia.json.Json_Result_Code;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.BaseHttpTask;
import com.talrimex.android.indonesia.task.TaskUtils;
import com.talrimex.android.indonesia.util.GeneralTools;
import com.talrimex.android.indonesia.widget.PollActionBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class PollPreviewActivity extends BaseGeneralActivity implements View.OnClickListener {

    /**
     * Single picture for the non-TYPE_1 layout, either decoded from the photo path or taken from
     * the default drawable.
     */
    private Bitmap mPhoto;
    /**
     * The two pictures for TYPE_1 polls, read from the photo_1 and photo_2 paths; they stay null
     * if reading fails.
     */
    private Bitmap mPhoto1;
    private Bitmap mPhoto2;
    private int mType;
    private String mQuestionText;
    /**
     * PNG bytes of the default picture, set only when no photo path was passed; forwarded to the
     * result screen as photo_default.
     */
    private byte[] mPhotoBytesDisplay;
    /**
     * Confirm text in the action bar. It is disabled while an upload is in flight so the poll
     * cannot be sent twice.
     */
    private TextView mRightTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll_preview);

        initView();
    }

    private void initView() {
        PollActionBar actionBar = (PollActionBar) findViewById(R.id.poll_action_bar);
        actionBar.setLeftButtonListener(this);
        actionBar.setRightTextViewListener(R.string.confirm_upper, this);
        mRightTextView = (TextView) actionBar.findViewById(R.id.right_text);

        // get portrait
        RoundedImageView portraitImageView = PollUtils.getPortraitImageView(this, R.id.iv_portrait);
        Json_Member member = LoginInfos.get(this).getLoginInfo();

        // image
        ImageLoader mImageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = PollUtils.getImageOptions(PollUtils.TYPE_PORTRAIT);
        mImageLoader.displayImage(member.mbr_logo, portraitImageView, options);

        // get type
        mType = getIntent().getExtras().getInt(PollConstant.POLL_TYPE);

        Intent intent = getIntent();

        // get nick name
        TextView nickNameTextView = (TextView) findViewById(R.id.name);
        nickNameTextView.setText(getIntent().getExtras().getString("poll_name"));

        TextView questionTextView = (TextView) findViewById(R.id.question_text_view);
        findViewById(R.id.yes_btn).setBackgroundResource(R.drawable.butt_red_big_normal);
        findViewById(R.id.no_btn).setBackgroundResource(R.drawable.butt_red_big_normal);

        mQuestionText = intent.getExtras().getString("question_text");
        questionTextView.setText(mQuestionText);
        questionTextView.setVisibility(View.VISIBLE);
        // disable edit
        findViewById(R.id.question_edit_text).setEnabled(false);
        findViewById(R.id.upload).setVisibility(View.GONE);
        findViewById(R.id.upload_1).setVisibility(View.GONE);
        findViewById(R.id.upload_2).setVisibility(View.GONE);

        // remaining characters count
        TextView leftQuestionTextView = (TextView) findViewById(R.id.text_left_count);
        // Fills the format string with QUESTION_MAX_LENGTH minus the question length, so a
        // 30-character question shows the maximum less 30.
        leftQuestionTextView.setText(String.format(getString(R.string.poll_question_text_left_count),
                PollConstant.QUESTION_MAX_LENGTH - mQuestionText.length()));

        // TYPE_1 shows the two-picture layout; any other type shows the single-picture layout.
        if (mType == PollConstant.TYPE_1) {
            RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.poll_type_1_layout);
            layout1.setVisibility(View.VISIBLE);

            RoundedImageView photoImageView1 = PollUtils.getImageView(this, R.id.image_1);
            RoundedImageView photoImageView2 = PollUtils.getImageView(this, R.id.image_2);

            String url1 = intent.getStringExtra("photo_1");

            String url2 = intent.getStringExtra("photo_2");

            try {
                // Both photos are read inside one try. If the first file fails, the second is not
                // read and both image views stay empty; the error is only printed.
                mPhoto1 = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(new File(url1)));
                mPhoto2 = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(new File(url2)));

                photoImageView1.setImageDrawable(new BitmapDrawable(getResources(), mPhoto1));
                photoImageView2.setImageDrawable(new BitmapDrawable(getResources(), mPhoto2));

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            RelativeLayout layout2 = (RelativeLayout) findViewById(R.id.poll_type_2_layout);
            layout2.setVisibility(View.VISIBLE);

            RoundedImageView photoImageView = PollUtils.getImageView(this, R.id.image);

            String url = intent.getStringExtra("photo");
            // Without a photo path, the default drawable is decoded and stored as PNG bytes. It is
            // then shown by decoding those bytes back, so the same bytes can go to the result
            // screen.
            if (url == null) {
                // set default
                mPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.field_default_small_normal);
                mPhotoBytesDisplay = getBytesFromBitmap(mPhoto);
                photoImageView.setBorderWidth(R.dimen.poll_example_image_radius_border);
                photoImageView.setImageDrawable(new BitmapDrawable(getResources(),
                        PollConstant.getBitmapFromBytes(mPhotoBytesDisplay)));
            } else {
                try {
                    mPhoto = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(new File(url)));

                    photoImageView.setImageDrawable(new BitmapDrawable(getResources(), mPhoto));

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Encodes the bitmap as PNG; the quality value of 100 has no effect because PNG is lossless.
     */
    private byte[] getBytesFromBitmap(Bitmap bm) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back:
                onBackPressed();
                break;
            case R.id.right_text:
                // Disabled before the request is sent; both upload callbacks enable it again.
                mRightTextView.setEnabled(false);
                uploadPoll();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the multipart form with the session value, the question and, by type, two images or
     * one. Each image is sent as image/png with a file name prefixed by the current time in
     * milliseconds.
     */
    private void uploadPoll() {
        UploadPollTask task = new UploadPollTask();
        task.params.put("sso", LoginInfos.get(this).getLoginInfo().sso_value);
        task.params.put("poll_title", mQuestionText);
        if (mType == PollConstant.TYPE_1) {
            task.params.put("poll_type", "images");
            task.params.put("image_first", GeneralTools.Bitmap2IS(mPhoto1), System.currentTimeMillis() + "_resize1.png",
                    "image/png");
            task.params.put("image_second", GeneralTools.Bitmap2IS(mPhoto2),
                    System.currentTimeMillis() + "_resize2.png", "image/png");
        } else {
            task.params.put("poll_type", "word");
            task.params.put("image_src", GeneralTools.Bitmap2IS(mPhoto), System.currentTimeMillis() + "_resize.png",
                    "image/png");
        }
        task.execute();
    }

    /**
     * Posts the form to the poll creation endpoint. The URL is set in the constructor, and
     * uploadPoll fills the params before calling execute.
     */
    class UploadPollTask extends BaseHttpTask {

        public UploadPollTask() {
            super(PollPreviewActivity.this);
            mUrl.append("https://api.poll-service.example/webservices/").append("poll/createPoll.php");
        }

        @Override
        public void execute() {
            FinalHttp fh = new FinalHttp();
            Log.e("mUrl", mUrl.toString());
            fh.post(mUrl.toString(), params, new AjaxCallBack<String>() {

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    mRightTextView.setEnabled(true);
                    uploadFailed();
                }

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    mRightTextView.setEnabled(true);
                    // TaskUtils.success decides whether the reply counts as a success; a reply
                    // that does not is reported the same way as a network failure.
                    if (TaskUtils.success(t)) {
                        Json_Result_Code result_code = JSON.parseObject(t, Json_Result_Code.class);
                        Intent intent = new Intent(PollPreviewActivity.this, PollResultActivity.class);
                        // All extras from this screen are copied, so the result screen gets the
                        // type, name, question and photo paths along with the values added below.
                        intent.putExtras(getIntent().getExtras());
                        // add some information
                        intent.putExtra("reach_top", result_code.result.reachTop);

                        // photo_default is added when the extras hold no byte array under photo.
                        if (getIntent().getExtras().getByteArray("photo") == null) {
                            intent.putExtra("photo_default", mPhotoBytesDisplay);
                        }

                        // The share image comes from the created row: image_first for TYPE_1,
                        // image_src otherwise.
                        if (mType == PollConstant.TYPE_1) {
                            intent.putExtra("share_image", result_code.result.row.image_first);
                        } else {
                            intent.putExtra("share_image", result_code.result.row.image_src);
                        }

                        startActivityForResult(intent, PollConstant.POLL_REQUEST_CODE);
                    } else {
                        uploadFailed();
                    }

                }
            });
        }

    }

    /**
     * Shows the failure message as a long toast, for both network failures and unsuccessful
     * replies.
     */
    private void uploadFailed() {
        Toast.makeText(PollPreviewActivity.this, getString(R.string.upload_poll_failed), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the result screen ends with OK, its data is passed up and this screen finishes, so
        // the creation chain closes back to the screen that started it.
        if (resultCode == Activity.RESULT_OK && requestCode == PollConstant.POLL_REQUEST_CODE) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }

    }

}
