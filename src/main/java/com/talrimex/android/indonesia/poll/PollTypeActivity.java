/*
 * Lets the user choose between two poll types, then opens PollEditActivity with that choice and
 * forwards its OK result to this activity's caller. Touch listeners on the two type buttons
 * recolor the texts of the matching panel while it is pressed. onClick does the launch once the
 * press ends in a click.
 */
package com.talrimex.android.indonesia.poll;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.BaseGeneralActivity;
import com.talrimex.android.indonesia.widget.PollActionBar;

public class PollTypeActivity extends BaseGeneralActivity implements View.OnClickListener {

    private RoundedImageView mPicture1;
    private RoundedImageView mPicture2;
    private RoundedImageView mPicture;

    private TextView mType1Title;
    private TextView mType1Hint;
    private TextView mType1Description;

    private TextView mType2Title;
    private TextView mType2Hint;
    private TextView mType2Description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll_type);

        initView();
    }

    private void initView() {
        PollActionBar actionBar = (PollActionBar) findViewById(R.id.poll_action_bar);
        actionBar.setLeftButtonListener(this);
        findViewById(R.id.this_that_button).setOnClickListener(this);
        findViewById(R.id.yes_no_button).setOnClickListener(this);

        mType1Title = (TextView) findViewById(R.id.type_1_title);
        mType1Hint = (TextView) findViewById(R.id.type_1_hint);
        mType1Description = (TextView) findViewById(R.id.type_1_description);

        mType2Title = (TextView) findViewById(R.id.type_2_title);
        mType2Hint = (TextView) findViewById(R.id.type_2_hint);
        mType2Description = (TextView) findViewById(R.id.type_2_description);

        // round image view
        mPicture = (RoundedImageView) findViewById(R.id.picture);
        mPicture1 = (RoundedImageView) findViewById(R.id.picture1);
        mPicture2 = (RoundedImageView) findViewById(R.id.picture2);

        mPicture.setCornerRadius(R.dimen.poll_example_image_radius);
        mPicture1.setCornerRadius(R.dimen.poll_example_image_radius);
        mPicture2.setCornerRadius(R.dimen.poll_example_image_radius);

        mPicture.setBorderWidth(R.dimen.poll_example_image_radius_border);
        mPicture1.setBorderWidth(R.dimen.poll_example_image_radius_border);
        mPicture2.setBorderWidth(R.dimen.poll_example_image_radius_border);

        mPicture.setBorderColor(Color.TRANSPARENT);
        mPicture1.setBorderColor(Color.TRANSPARENT);
        mPicture2.setBorderColor(Color.TRANSPARENT);

        // The listener returns false, so the button still gets its normal press handling and
        // click. Any action other than ACTION_UP, such as down or move, shows the pressed colors,
        // and ACTION_UP restores black.
        findViewById(R.id.this_that_button).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    changeTextColor(true, true);
                } else {
                    changeTextColor(true, false);
                }
                return false;
            }
        });

        findViewById(R.id.yes_no_button).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    changeTextColor(false, true);
                } else {
                    changeTextColor(false, false);
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        // One intent serves both type buttons; it is started only when a type was chosen.
        Intent intent = new Intent(this, PollEditActivity.class);
        switch (v.getId()) {
            case R.id.this_that_button:
                intent.putExtra(PollConstant.POLL_TYPE, PollConstant.TYPE_1);
                // Started for a result so the finished poll can come back through
                // onActivityResult.
                startActivityForResult(intent, PollConstant.POLL_REQUEST_CODE);

                break;
            case R.id.yes_no_button:
                intent.putExtra(PollConstant.POLL_TYPE, PollConstant.TYPE_2);
                startActivityForResult(intent, PollConstant.POLL_REQUEST_CODE);
                break;
            case R.id.left_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * first picks which panel is touched, and init restores the normal colors. (true, false) gives
     * white type-1 text and black type-2 text, (false, false) gives the reverse, and init true
     * makes both black whatever first is.
     */
    private void changeTextColor(boolean first, boolean init) {
        int type1Color = (first && !init) ? Color.WHITE : Color.BLACK;
        int type2Color = (first || init) ? Color.BLACK : Color.WHITE;

        mType1Title.setTextColor(type1Color);
        mType1Hint.setTextColor(type1Color);
        mType1Description.setTextColor(type1Color);

        mType2Title.setTextColor(type2Color);
        mType2Hint.setTextColor(type2Color);
        mType2Description.setTextColor(type2Color);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from the edit flow is passed up unchanged and this screen finishes,
        // returning to the list that started it.
        if (resultCode == Activity.RESULT_OK && requestCode == PollConstant.POLL_REQUEST_CODE) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

}
