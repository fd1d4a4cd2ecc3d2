/*
 * Screen for composing a poll question with either two images or one, then passing it to a
 * preview. Tapping an image slot records which slot is being filled and opens a full-screen
 * chooser popup. A captured or picked photo goes through a zoom step and then PhotoBotsUtils. A
 * result under request code 138 reaches setPhoto, which stores the path for that slot and marks it
 * set. Preview runs checkError and passes name, type, text and paths on. A RESULT_OK reply from
 * the preview is returned to the caller and this screen finishes.
 */
package com.talrimex.android.indonesia.poll;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.BaseGeneralActivity;
import com.talrimex.android.indonesia.json.Json_Member;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.util.CommonUtils;
import com.talrimex.android.indonesia.util.ImageUtils;
import com.talrimex.android.indonesia.util.PhotoBotsUtils;
import com.talrimex.android.indonesia.widget.PollActionBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Hashtable;
import java.util.Map;

public class PollEditActivity extends BaseGeneralActivity implements View.OnClickListener {

    /**
     * Slot keys for mSelectedImageType and mImageUrls: 0 is the single image, and 1 and 2 are the
     * two images of the two-image type.
     */
    private static final int PHOTO_TYPE_0 = 0;
    private static final int PHOTO_TYPE_1 = 1;
    private static final int PHOTO_TYPE_2 = 2;

    private int mPollType;
    private TextView mNameTextView;
    private TextView mLeftTextCount;
    private File mCameraFile;
    private View mPopupView;
    private PopupWindow mPopupWindow;
    private View mParentView;

    /**
     * Slot chosen by the last image tap; setPhoto reads it much later, so it must still name that
     * slot when the photo result comes back.
     */
    private int mSelectedImageType;

    private RoundedImageView mPhotoImageView;
    private RoundedImageView mPhotoImageView1;
    private RoundedImageView mPhotoImageView2;

    /**
     * Set true in setPhoto once a slot's image is shown; checkError looks at the two-image flags.
     */
    private boolean mIsSetImage;
    private boolean mIsSetImage1;
    private boolean mIsSetImage2;
    private EditText mQuestionEditText;
    private PhotoBotsUtils mPhotoBotsUtils;

    /**
     * File paths per slot; Hashtable rejects null values, so a null path in setPhoto throws and
     * ends in the no image toast.
     */
    private Map<Integer, String> mImageUrls = new Hashtable<Integer, String>(3);
    private static final int PHOTO_REQUEST = 100;
    /**
     * Evaluates to 200, which keeps the zoom result apart from PHOTO_REQUEST at 100 and from 138.
     */
    private static final int ZOOM_PHOTO_REQUEST = PHOTO_REQUEST + 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll_edit);
        // getExtras must be non-null; a missing POLL_TYPE key reads as 0, which is TYPE_1, the
        // two-image layout.
        mPollType = getIntent().getExtras().getInt(PollConstant.POLL_TYPE);
        // 138 is also the request code that onActivityResult routes to setPhoto.
        mPhotoBotsUtils = new PhotoBotsUtils(this, 138);
        initView();
    }

    private void initView() {

        final PollActionBar actionBar = (PollActionBar)findViewById(R.id.poll_action_bar);
        actionBar.setLeftButtonListener(this);
        actionBar.setRightTextViewListener(R.string.preview_upper, this);

        final RoundedImageView portraitImageView = PollUtils.getPortraitImageView(this, R.id.iv_portrait);

        mNameTextView = (TextView)findViewById(R.id.name);

        final Json_Member userInfo = LoginInfos.get(this).getLoginInfo();
        // Shows the logged-in member's first and last name, joined by a space, through the by_name
        // string.
        mNameTextView.setText(String.format(getString(R.string.by_name, userInfo.mbr_firstname + " " + userInfo.mbr_lastname)));

        final ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(userInfo.mbr_logo, portraitImageView, PollUtils.getImageOptions(PollUtils.TYPE_PORTRAIT));

        mLeftTextCount = (TextView)findViewById(R.id.text_left_count);
        mQuestionEditText = (EditText)findViewById(R.id.question_edit_text);

        mPopupView = getLayoutInflater().inflate(R.layout.popup_upload_image, null);
        mPopupView.findViewById(R.id.btn_take_photo).setOnClickListener(this);
        mPopupView.findViewById(R.id.btn_from_gallery).setOnClickListener(this);
        mPopupView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        // Created once and reused for every image slot; it fills the screen and is focusable.
        mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setOutsideTouchable(true);

        mParentView = findViewById(R.id.parent);

        // Only the views for the chosen type are looked up, so mPhotoImageView stays null for the
        // two-image type, and the other two stay null for the single type.
        if (mPollType == PollConstant.TYPE_1) {
            ((RelativeLayout)findViewById(R.id.poll_type_1_layout)).setVisibility(View.VISIBLE);
            mPhotoImageView1 = PollUtils.getImageView(this, R.id.image_1);
            mPhotoImageView2 = PollUtils.getImageView(this, R.id.image_2);
            mPhotoImageView1.setOnClickListener(this);
            mPhotoImageView2.setOnClickListener(this);
        } else {
            ((RelativeLayout)findViewById(R.id.poll_type_2_layout)).setVisibility(View.VISIBLE);
            mPhotoImageView = PollUtils.getImageView(this, R.id.image);
            mPhotoImageView.setOnClickListener(this);
        }
        mLeftTextCount.setText(String.format(getString(R.string.poll_question_text_left_count), PollConstant.QUESTION_MAX_LENGTH));
        mQuestionEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The remaining count is recomputed from the whole text on each change: 12
                // characters give 50 - 12 = 38.
                final String message = String.format(getString(R.string.poll_question_text_left_count),
                    (PollConstant.QUESTION_MAX_LENGTH - s.length()));
                mLeftTextCount.setText(message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Runs for every click, including the popup buttons and the action bar controls.
        CommonUtils.hideKeyboard(this, mQuestionEditText);
        Intent intent;
        switch (v.getId()) {
            case R.id.image_1:
                mPopupWindow.showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
                // The slot is recorded so setPhoto knows which image view and which path key the
                // result belongs to.
                mSelectedImageType = PHOTO_TYPE_1;
                break;
            case R.id.image_2:
                mPopupWindow.showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
                mSelectedImageType = PHOTO_TYPE_2;
                break;
            case R.id.image:
                mPopupWindow.showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
                mSelectedImageType = PHOTO_TYPE_0;
                break;
            case R.id.btn_take_photo:
                mPopupWindow.dismiss();
                // The camera file is kept in a field because onActivityResult falls back to it
                // when the camera returns no data intent.
                mCameraFile = ImageUtils.getCameraFile(this);
                intent = ImageUtils.getCameraIntent(this, mCameraFile);
                startActivityForResult(intent, PHOTO_REQUEST);
                break;
            case R.id.btn_from_gallery:
                mPopupWindow.dismiss();
                // Gallery and camera share PHOTO_REQUEST, and both continue to the zoom step.
                intent = ImageUtils.getGalleryIntent();
                startActivityForResult(intent, PHOTO_REQUEST);
                break;
            case R.id.btn_cancel:
                mPopupWindow.dismiss();
                break;
            case R.id.left_back:
                this.onBackPressed();
                break;
            case R.id.right_text:
                // checkError returns true when it has shown an error, so the preview opens only
                // when it returns false.
                if (!checkError()) {
                    intent = new Intent(this, PollPreviewActivity.class);
                    intent.putExtra(PollConstant.POLL_NAME, mNameTextView.getText().toString());
                    intent.putExtra(PollConstant.POLL_TYPE, mPollType);
                    intent.putExtra(PollConstant.QUESTION_TEXT, mQuestionEditText.getText().toString());
                    // The two-image type sends both paths. Otherwise only the single path is sent,
                    // and it is null if no image was set, because checkError does not require one
                    // for that type.
                    if (mPollType == PollConstant.TYPE_1) {
                        intent.putExtra(PollConstant.PHOTO_1, mImageUrls.get(PHOTO_TYPE_1));
                        intent.putExtra(PollConstant.PHOTO_2, mImageUrls.get(PHOTO_TYPE_2));
                    } else {
                        intent.putExtra(PollConstant.PHOTO, mImageUrls.get(PHOTO_TYPE_0));
                    }
                    startActivityForResult(intent, PollConstant.POLL_REQUEST_CODE);
                }
                break;
        }
    }

    private void showError(String message) {
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_error_message);
        final TextView tvMessage = (TextView)dialog.findViewById(R.id.tv_popup_error_message_content);
        tvMessage.setText(message);
        dialog.findViewById(R.id.btn_popup_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private boolean checkError() {
        // Checks stop at the first problem: an empty question first, then for TYPE_1 the first
        // image, then the second. For the single-image type only the question is checked. A
        // non-empty message is shown in a dialog.
        String error = "";
        if (mQuestionEditText.getText().toString().isEmpty()) {
            error = getString(R.string.empty_poll_message);
        } else if (mPollType == PollConstant.TYPE_1) {
            if (!mIsSetImage1) {
                error = getString(R.string.please_upload_image_1);
            } else if (!mIsSetImage2) {
                error = getString(R.string.please_upload_image_2);
            }

        }
        if (!error.isEmpty()) {
            showError(error);
            return true;
        }
        return false;
    }

    /**
     * A null intent does nothing; any exception while reading, decoding or storing ends in a no
     * image toast.
     */
    private void setPhoto(Intent photoPath) {
        try {
            if (photoPath != null) {
                // The intent's data URI is taken as a file path and rebuilt as a file URI before
                // MediaStore loads the bitmap.
                String path = photoPath.getData().getPath();
                final Uri uri = Uri.fromFile(new File(path));
                Bitmap cameraBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                cameraBitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);
                // The path is stored under the current slot and replaces any earlier choice for
                // that slot.
                mImageUrls.put(mSelectedImageType, path);
                Drawable drawable = new BitmapDrawable(getResources(), cameraBitmap);
                switch (mSelectedImageType) {
                    case PHOTO_TYPE_0:
                        mIsSetImage = true;
                        mPhotoImageView.setImageDrawable(drawable);
                        mPhotoImageView.bringToFront();
                        break;
                    case PHOTO_TYPE_1:
                        mIsSetImage1 = true;
                        mPhotoImageView1.setImageDrawable(drawable);
                        mPhotoImageView1.bringToFront();
                        break;
                    case PHOTO_TYPE_2:
                        mIsSetImage2 = true;
                        mPhotoImageView2.setImageDrawable(drawable);
                        mPhotoImageView2.bringToFront();
                        break;
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, "no image", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancel, is ignored, so each slot keeps its
        // previous image.
        if (resultCode == RESULT_OK) {
            if (requestCode == PHOTO_REQUEST) {
                Intent zoomIntent;
                // A null data intent is treated as the camera case, so the zoom step uses the file
                // created for btn_take_photo.
                if (data == null) {
                    zoomIntent = ImageUtils.getZoomPhotoIntent(Uri.fromFile(mCameraFile));
                } else {
                    zoomIntent = ImageUtils.getZoomPhotoIntent(data.getData());
                }
                startActivityForResult(zoomIntent, ZOOM_PHOTO_REQUEST);
            } else if (requestCode == ZOOM_PHOTO_REQUEST) {
                // Passes the zoomed image's URI to PhotoBotsUtils.startFeather; a result under 138
                // is then handled by setPhoto.
                mPhotoBotsUtils.startFeather(data.getData());
            } else if (requestCode == PollConstant.POLL_REQUEST_CODE) {
                // The preview's reply intent is handed back to whichever screen started this one.
                setResult(RESULT_OK, data);
                finish();
            } else if (requestCode == 138) {
                setPhoto(data);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open image chooser and leaves the screen only when none is showing.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

}
