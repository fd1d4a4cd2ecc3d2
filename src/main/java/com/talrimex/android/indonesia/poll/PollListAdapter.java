/*
 * Backs a scrolling list of two-choice polls, drawing one row per poll and sending votes and
 * deletions to a web service. The constructor keeps a direct reference to the caller's poll list.
 * getView fills each row from it, deciding colours, layout and which controls respond from the
 * vote percentages, whether the signed-in member created the poll, and the option already chosen.
 * Every clickable view carries a tag, which is either the poll row or the creator's member id, so
 * the single onClick can route by view id. The HTTP tasks then update that same list and call
 * notifyDataSetChanged, which causes the affected rows to be drawn again.
 */
package com.talrimex.android.indonesia.poll;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.MainActivity;
import com.talrimex.android.indonesia.activity.tab.AbstractTabActivity;
import com.talrimex.android.indonesia.activity.tab.RankListActivity;
import com.talrimex.android.indonesia.fragment.UserDetailFragment;
import com.talrimex.android.indonesia.json.JsonPollRow;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.BaseHttpTask;
import com.talrimex.android.indonesia.task.TaskUtils;
import com.talrimex.android.indonesia.util.CommonUtils;
import com.talrimex.android.indonesia.util.GeneralTools;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the list adapter and the click listener for every control it binds, so click
 * handling depends on the view ids and tags set in getView.
 */
public class PollListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Values of JsonPollRow.getOption(): 1 means the first answer was chosen and 2 the second,
     * while 0 is treated elsewhere as not yet voted.
     */
    private static final int OPTION_1=1;
    private static final int OPTION_2=2;

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Holds the same object as mContext after a cast, and is passed to each BaseHttpTask.
     */
    private RankListActivity mActivity;

    private FinalBitmap mFinalBitmap;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mImageOptions;
    /**
     * Display options for the creator's portrait, kept apart from mImageOptions, which is used for
     * poll pictures.
     */
    private DisplayImageOptions mPortraitOptions;

    /**
     * Is the caller's list object itself, not a copy, so addPolls and both tasks change the list
     * the caller holds.
     */
    private List<JsonPollRow> mPolls;
    private WeakHashMap<Integer, View> mViewMap;
    /**
     * Holds the holder of the row most recently inflated by getView and is overwritten on each
     * inflation, so it is valid only within one getView call.
     */
    private ViewHolder mHolder;
    /**
     * The host's callback, invoked by PollItTask when the server reports that a limit has been
     * reached.
     */
    private PollInterface mInterface;

    /**
     * Caches the row's child views once after inflation, and is stored as the row view's tag.
     */
    class ViewHolder {
        RoundedImageView portraitImageView;
        ImageView photoImageView;
        ImageView photo1ImageView;
        ImageView photo2ImageView;
        ImageView shadowImageView;
        ImageButton deleteButton1;
        ImageButton deleteButton2;
        TextView nameTextView;
        TextView scoreTextView;
        RelativeLayout Type1Layout;
        RelativeLayout Type2Layout;
        TextView datetimeTextView;
        TextView pollCountTextView;
        TextView questionTextView;
        TextView yesResultTextView;
        TextView noResultTextView;
        TextView result1TextView;
        TextView result2TextView;
        Button yesButton;
        Button noButton;
    }

    /**
     * The context must be a RankListActivity, because the cast below throws a ClassCastException
     * for any other type.
     */
    PollListAdapter(Context context, List<JsonPollRow> polls, PollInterface pollInterface) {
        mContext = context;
        mPolls = polls;
        mViewMap = new WeakHashMap<Integer, View>();
        mInflater = LayoutInflater.from(context);

        mFinalBitmap = FinalBitmap.create(mContext);
        // This cast is what makes the constructor fail for any other context, even though
        // goToProfile checks the context type separately.
        mActivity = (RankListActivity) mContext;

        mImageLoader = ImageLoader.getInstance();
        mImageOptions = PollUtils.getImageOptions(PollUtils.TYPE_IMAGE);
        mPortraitOptions = PollUtils.getImageOptions(PollUtils.TYPE_PORTRAIT);
        mInterface = pollInterface;
    }

    /**
     * Appends to the shared list and refreshes in one step, so the ListView re-queries getCount
     * and getView with the new rows at the end.
     */
    public void addPolls(List<JsonPollRow> pollRows) {
        mPolls.addAll(pollRows);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPolls.size();
    }

    @Override
    public Object getItem(int position) {
        return mPolls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an id stops matching its poll once DeletePollTask
        // removes an earlier row.
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = mViewMap.get(position);
        JsonPollRow poll = mPolls.get(position);
        // Compares the poll creator's id with the signed-in member's mbr_id; getCreateMemberId()
        // must not be null, because equals is called on it.
        boolean isMyPoll = poll.getCreateMemberId().equals(LoginInfos.get(mContext).getLoginInfo().mbr_id);
        // 0 means the signed-in member has not voted, and OPTION_1 or OPTION_2 records which
        // answer they picked.
        int option = poll.getOption() ;

        if (view == null) {
            if (view == null) {
                view = mInflater.inflate(R.layout.item_poll, null);
                mHolder = new ViewHolder();

                mHolder.portraitImageView = PollUtils.getPortraitImageView(R.id.iv_portrait, view);
                mHolder.portraitImageView.bringToFront();
                mHolder.photoImageView = (ImageView) view.findViewById(R.id.image);
                mHolder.photo1ImageView = (ImageView) view.findViewById(R.id.photo_1);
                mHolder.photo2ImageView = (ImageView) view.findViewById(R.id.photo_2);
                mHolder.shadowImageView = (ImageView) view.findViewById(R.id.shadow);
                mHolder.deleteButton1 = (ImageButton) view.findViewById(R.id.delete_button_1);
                mHolder.deleteButton2 = (ImageButton) view.findViewById(R.id.delete_button_2);

                mHolder.nameTextView = (TextView) view.findViewById(R.id.name);
                mHolder.scoreTextView = (TextView) view.findViewById(R.id.score);
                mHolder.datetimeTextView = (TextView) view.findViewById(R.id.post_datetime);

                mHolder.pollCountTextView = (TextView) view.findViewById(R.id.poll_count);
                mHolder.questionTextView = (TextView) view.findViewById(R.id.question_edit_text);

                mHolder.yesResultTextView = (TextView) view.findViewById(R.id.yes_result);
                mHolder.noResultTextView = (TextView) view.findViewById(R.id.no_result);
                mHolder.result1TextView = (TextView) view.findViewById(R.id.result_1);
                mHolder.result2TextView = (TextView) view.findViewById(R.id.result_2);

                mHolder.Type1Layout = (RelativeLayout) view.findViewById(R.id.poll_type_1_layout);
                mHolder.Type2Layout = (RelativeLayout) view.findViewById(R.id.poll_type_2_layout);

                mHolder.yesButton = (Button) view.findViewById(R.id.yes_button);
                mHolder.noButton = (Button) view.findViewById(R.id.no_button);

                view.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) view.getTag();
            }

            // The first row shows no shadow, and every later row shows one.
            mHolder.shadowImageView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

            // set portrait image
            mImageLoader.displayImage(poll.getLogo(), mHolder.portraitImageView, mPortraitOptions);
            mHolder.portraitImageView.setOnClickListener(this);
            // The portrait's tag is the creator's member id String rather than the poll, so
            // onClick passes it to goToProfile and leaves its poll variable null for this view.
            mHolder.portraitImageView.setTag(poll.getCreateMemberId());

            // The delete buttons carry the whole poll so onClick can read its id.
            mHolder.deleteButton1.setTag(poll);
            mHolder.deleteButton2.setTag(poll);

            // set header info
            mHolder.nameTextView.setText(String.format(mContext.getString(R.string.by_name),
                    poll.getFirstName() + " " + poll.getLastName()));
            // Cleared on every bind so that no text remains from earlier content.
            mHolder.scoreTextView.setText("");
            // The posted time is the distance from the poll's creation time to the current device
            // time, formatted by GeneralTools.
            mHolder.datetimeTextView.setText(String.format(mContext.getString(R.string.posted_time),
                    GeneralTools.twoDateDistance(mContext, poll.getCreateTime(), Calendar.getInstance().getTime())));

            // set question info
            mHolder.pollCountTextView.setText(poll.getVoteTotalCountString());
            mHolder.questionTextView.setText(poll.getQuestion());

            // set result string
            int result1 = (int)((float)poll.getVoteFirstCount() /(float) poll.getVoteTotalCount() * 100 + 0.5);
            // result1 is first-answer votes over total votes, as a percentage rounded half up: 3
            // of 8 gives 37.5 + 0.5 = 38, so result2 is 62, and 1 of 2 gives 50 and 50. With 0
            // votes, 0f/0f is NaN, which Java casts to 0, and result2 is set to 0 explicitly, so
            // both are 0.
            int result2 = poll.getVoteTotalCount() == 0 ? 0 : 100 - result1;

            // These params are changed in place and then reassigned below, so the new leftMargin
            // values are applied to the label views.
            RelativeLayout.LayoutParams yesResultParams = (RelativeLayout.LayoutParams) mHolder.yesResultTextView.getLayoutParams();
            RelativeLayout.LayoutParams noResultParams = (RelativeLayout.LayoutParams) mHolder.noResultTextView.getLayoutParams();

            // set background of results
            if (result1 > result2) {
                // The first answer leads: it gets the red backgrounds and a -40dp margin, while
                // the trailing label gets -80dp.
                mHolder.result1TextView.setBackgroundResource(R.drawable.field_percentage_red2);
                mHolder.result2TextView.setBackgroundResource(R.drawable.field_percentage_white2);
                mHolder.yesResultTextView.setBackgroundResource(R.drawable.field_percentage_red);
                mHolder.noResultTextView.setBackgroundResource(R.drawable.field_percentage_white);

                yesResultParams.leftMargin = CommonUtils.getDipSize(mContext, -40);
                noResultParams.leftMargin = CommonUtils.getDipSize(mContext, -80);

                mHolder.result1TextView.setTextColor(mContext.getResources().getColor(R.color.white));
                mHolder.result2TextView.setTextColor(mContext.getResources().getColor(R.color.black));
                mHolder.yesResultTextView.setTextColor(mContext.getResources().getColor(R.color.white));
                mHolder.noResultTextView.setTextColor(mContext.getResources().getColor(R.color.orange));

            } else if (result2 > result1) {
                // This is the mirror case: the second answer leads and takes the red style and the
                // -40dp margin.
                mHolder.result1TextView.setBackgroundResource(R.drawable.field_percentage_white2);
                mHolder.result2TextView.setBackgroundResource(R.drawable.field_percentage_red2);
                mHolder.yesResultTextView.setBackgroundResource(R.drawable.field_percentage_white);
                mHolder.noResultTextView.setBackgroundResource(R.drawable.field_percentage_red);

                yesResultParams.leftMargin = CommonUtils.getDipSize(mContext, -80);
                noResultParams.leftMargin = CommonUtils.getDipSize(mContext, -40);

                mHolder.result1TextView.setTextColor(mContext.getResources().getColor(R.color.black));
                mHolder.result2TextView.setTextColor(mContext.getResources().getColor(R.color.white));
                mHolder.yesResultTextView.setTextColor(mContext.getResources().getColor(R.color.orange));
                mHolder.noResultTextView.setTextColor(mContext.getResources().getColor(R.color.white));

            } else {
                // On a tie, including the case of zero votes where both values are 0, both sides
                // are drawn red and each label gets -60dp.
                mHolder.result1TextView.setBackgroundResource(R.drawable.field_percentage_red2);
                mHolder.result2TextView.setBackgroundResource(R.drawable.field_percentage_red2);
                mHolder.yesResultTextView.setBackgroundResource(R.drawable.field_percentage_red);
                mHolder.noResultTextView.setBackgroundResource(R.drawable.field_percentage_red);

                yesResultParams.leftMargin = CommonUtils.getDipSize(mContext, -60);
                noResultParams.leftMargin = CommonUtils.getDipSize(mContext, -60);

                mHolder.result1TextView.setTextColor(mContext.getResources().getColor(R.color.white));
                mHolder.result2TextView.setTextColor(mContext.getResources().getColor(R.color.white));
                mHolder.yesResultTextView.setTextColor(mContext.getResources().getColor(R.color.white));
                mHolder.noResultTextView.setTextColor(mContext.getResources().getColor(R.color.white));
            }
            mHolder.yesResultTextView.setLayoutParams(yesResultParams);
            mHolder.noResultTextView.setLayoutParams(noResultParams);

            // set button layout
            RelativeLayout.LayoutParams yesButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Fresh params are built on every bind, so rules such as CENTER_HORIZONTAL from an
            // earlier binding do not carry over.
            RelativeLayout.LayoutParams noButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // hide results until the user has voted on someone else's poll
            if (option == 0 && !isMyPoll) {
                // On another member's poll that has not been voted on, the yes button is centred
                // under the image and every percentage label is hidden; otherwise it is aligned
                // left and the labels show result1 and result2.
                yesButtonParams.addRule(RelativeLayout.BELOW, R.id.image);
                yesButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                mHolder.result1TextView.setVisibility(View.GONE);
                mHolder.result2TextView.setVisibility(View.GONE);
                mHolder.yesResultTextView.setVisibility(View.GONE);
                mHolder.noResultTextView.setVisibility(View.GONE);
            } else {
                yesButtonParams.addRule(RelativeLayout.BELOW, R.id.image);
                yesButtonParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.image);
                mHolder.result1TextView.setVisibility(View.VISIBLE);
                mHolder.result2TextView.setVisibility(View.VISIBLE);
                mHolder.yesResultTextView.setVisibility(View.VISIBLE);
                mHolder.noResultTextView.setVisibility(View.VISIBLE);

                mHolder.result1TextView.setText(result1 + "%");
                mHolder.result2TextView.setText(result2 + "%");
                mHolder.yesResultTextView.setText(result1 + "%");
                mHolder.noResultTextView.setText(result2 + "%");
            }
            // The no button always sits directly under the yes button, whichever rule placed the
            // yes button.
            noButtonParams.addRule(RelativeLayout.BELOW, R.id.yes_button);
            noButtonParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.yes_button);

            mHolder.yesButton.setLayoutParams(yesButtonParams);
            mHolder.noButton.setLayoutParams(noButtonParams);

            // set button/image event
            if (isMyPoll) {
                // On the member's own poll, both delete buttons are shown and percentages are
                // forced visible even when option is 0. Voting is disabled by removing the
                // listeners on both photos and both buttons, and both buttons get the plain white
                // style.
                mHolder.deleteButton1.setVisibility(View.VISIBLE);
                mHolder.deleteButton1.setOnClickListener(this);
                mHolder.deleteButton2.setVisibility(View.VISIBLE);
                mHolder.deleteButton2.setOnClickListener(this);

                mHolder.result1TextView.setVisibility(View.VISIBLE);
                mHolder.result2TextView.setVisibility(View.VISIBLE);
                mHolder.yesResultTextView.setVisibility(View.VISIBLE);
                mHolder.noResultTextView.setVisibility(View.VISIBLE);

                mHolder.photo1ImageView.setOnClickListener(null);
                mHolder.photo2ImageView.setOnClickListener(null);
                mHolder.yesButton.setOnClickListener(null);
                mHolder.noButton.setOnClickListener(null);

                mHolder.yesButton.setBackgroundResource(R.drawable.butt_white_big_normal);
                mHolder.noButton.setBackgroundResource(R.drawable.butt_white_big_normal);
                mHolder.yesButton.setTextColor(mContext.getResources().getColor(R.color.orange));
                mHolder.noButton.setTextColor(mContext.getResources().getColor(R.color.orange));

            } else {
                // On someone else's poll, the delete buttons are hidden and unhooked, and voting
                // controls are wired to onClick; createPollDialog still ignores them once an
                // option is recorded.
                mHolder.deleteButton1.setVisibility(View.GONE);
                mHolder.deleteButton1.setOnClickListener(null);
                mHolder.deleteButton2.setVisibility(View.GONE);
                mHolder.deleteButton2.setOnClickListener(null);

                mHolder.photo1ImageView.setOnClickListener(this);
                mHolder.photo2ImageView.setOnClickListener(this);
                mHolder.yesButton.setOnClickListener(this);
                mHolder.noButton.setOnClickListener(this);

                // The chosen answer's button is drawn red with white text; with option 0 both
                // buttons stay white.
                if (option == OPTION_1) {
                    mHolder.yesButton.setBackgroundResource(R.drawable.butt_red_big_normal);
                    mHolder.noButton.setBackgroundResource(R.drawable.butt_white_big_normal);
                    mHolder.yesButton.setTextColor(mContext.getResources().getColor(R.color.white));
                    mHolder.noButton.setTextColor(mContext.getResources().getColor(R.color.orange));

                } else if (option == OPTION_2) {
                    mHolder.yesButton.setBackgroundResource(R.drawable.butt_white_big_normal);
                    mHolder.noButton.setBackgroundResource(R.drawable.butt_red_big_normal);
                    mHolder.yesButton.setTextColor(mContext.getResources().getColor(R.color.orange));
                    mHolder.noButton.setTextColor(mContext.getResources().getColor(R.color.white));
                } else {
                    mHolder.yesButton.setBackgroundResource(R.drawable.butt_white_big_normal);
                    mHolder.noButton.setBackgroundResource(R.drawable.butt_white_big_normal);
                    mHolder.yesButton.setTextColor(mContext.getResources().getColor(R.color.orange));
                    mHolder.noButton.setTextColor(mContext.getResources().getColor(R.color.orange));
                }
            }

            // Poll type 0 shows two pictures, each tagged with the poll so that tapping a picture
            // casts a vote; any other type shows a single picture and votes through the yes and no
            // buttons.
            if (poll.getPollType() == 0) {
                mImageLoader.displayImage(poll.getFirstImage(), mHolder.photo1ImageView, mImageOptions);
                mImageLoader.displayImage(poll.getSecondImage(), mHolder.photo2ImageView, mImageOptions);
                mHolder.photo1ImageView.bringToFront();
                mHolder.photo2ImageView.bringToFront();

                mHolder.photo1ImageView.setTag(poll);
                mHolder.photo2ImageView.setTag(poll);

                mHolder.Type1Layout = (RelativeLayout) view.findViewById(R.id.poll_type_1_layout);
                mHolder.Type1Layout.setVisibility(View.VISIBLE);
                mHolder.Type2Layout.setVisibility(View.GONE);

            } else {
                // For this type the buttons, not the photos, carry the poll tag and are brought in
                // front so that they receive taps.
                mImageLoader.displayImage(poll.getImageSrc(), mHolder.photoImageView, mImageOptions);
                mHolder.Type2Layout = (RelativeLayout) view.findViewById(R.id.poll_type_2_layout);
                mHolder.Type2Layout.setVisibility(View.VISIBLE);
                mHolder.Type1Layout.setVisibility(View.GONE);

                mHolder.yesButton.setTag(poll);
                mHolder.noButton.setTag(poll);
                mHolder.yesButton.bringToFront();
                mHolder.noButton.bringToFront();
            }
        }

        return view;
    }

    /**
     * No dialog is shown; the vote is sent straight away, but only when the row's option is 0.
     * which set to 1 sends "first", and any other value sends "second".
     */
    private void createPollDialog(final int which, JsonPollRow poll) {
        // Has not voted yet
        if (poll.getOption() == 0) {
            if (which == 1) {
                poll(poll.getId(), "first");
            } else {
                poll(poll.getId(), "second");
            }
        }
    }

    /**
     * Sends the vote as a PollItTask with the session's sso value, the poll id and the answer
     * text; the endpoint path is appended to the task's mUrl before execute.
     */
    private void poll(String pollId, String vote) {
        PollItTask task = new PollItTask(pollId, vote);
        task.mUrl.append("https://api.example/webservices/").
                append("poll/pollit.php");
        task.params.put("sso", LoginInfos.get(mContext).getLoginInfo().sso_value);
        task.params.put("id", pollId);
        task.params.put("answer", vote);
        task.execute();
    }

    private void deletePoll(final String pollId) {
        // Asks for confirmation first; only the positive button starts DeletePollTask, and the
        // negative button just dismisses the dialog.
        new AlertDialog.Builder(mContext).setTitle(R.string.poll_it)
                .setMessage(R.string.delete_poll)
                .setPositiveButton(R.string.button_yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DeletePollTask task = new DeletePollTask(pollId);
                                task.mUrl.append("https://api.example/webservices/").
                                        append("poll/deletePoll.php");
                                task.params.put("sso", LoginInfos.get(mContext).getLoginInfo().sso_value);
                                task.params.put("id", pollId);
                                task.execute();
                            }

                        }).setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                }).show();
    }

    /**
     * An empty or null id does nothing. The member's own id switches a MainActivity to tab index
     * 4, and any other id pushes a UserDetailFragment with the id under "mbr_id". If the context
     * is not of the matching type, nothing happens.
     */
    private void goToProfile(String mbrId) {
        if (!TextUtils.isEmpty(mbrId)) {
            if (LoginInfos.get(mContext).getLoginInfo().mbr_id.equals(mbrId)) {
                if (mContext instanceof MainActivity) {
                    ((MainActivity) mContext).mTabHost.setCurrentTab(4);
                }
            } else {
                if (mContext instanceof AbstractTabActivity) {
                    Bundle bundle = new Bundle();
                    bundle.putString("mbr_id", mbrId);
                    ((AbstractTabActivity) mContext).redirectFragmentToStack(UserDetailFragment
                            .newInstance(((AbstractTabActivity) mContext).mStackLevel), bundle);
                }

            }
        }
    }

    /**
     * Handle click events
     */
    @Override
    public void onClick(View view) {
        // poll stays null unless the tag is a JsonPollRow, which is the case for the photos, the
        // delete buttons and the buttons tagged in getView, but not for the portrait.
        JsonPollRow poll = null;
        if (view.getTag() instanceof JsonPollRow) {
            poll = (JsonPollRow) view.getTag();
        }

        // Routes by view id: photo_1 and yes_button vote for the first answer, photo_2 and
        // no_button for the second, and both delete buttons open the same confirmation.
        switch (view.getId()) {
            case R.id.iv_portrait:
                goToProfile((String) view.getTag());
                break;

            case R.id.photo_1:
                createPollDialog(1, poll);
                break;

            case R.id.photo_2:
                createPollDialog(2, poll);
                break;

            case R.id.delete_button_1:
                deletePoll(poll.getId());
                break;
            case R.id.delete_button_2:
                deletePoll(poll.getId());
                break;
            case R.id.yes_button:
                createPollDialog(1, poll);
                break;
            case R.id.no_button:
                createPollDialog(2, poll);
                break;
        }
    }

    /**
     * Deletes a poll on the server and, if the server accepts, removes it from the local list.
     */
    class DeletePollTask extends BaseHttpTask {

        String pollId;

        DeletePollTask(String id) {
            super(mActivity);
            pollId = id;
        }

        @Override
        public void execute() {
            // Posts the request with the params collected by deletePoll; the response is handled
            // in the callbacks below.
            FinalHttp fh = new FinalHttp();
            Log.e("mUrl", mUrl.toString());
            fh.post(mUrl.toString(), params, new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    // TaskUtils.success decides whether the server accepted the request; a
                    // rejected request and a failed transport both show the same delete-failed
                    // toast.
                    if (TaskUtils.success(t)) {
                        // Only the first row whose id matches is removed. The loop breaks at once
                        // after mPolls.remove, so the iterator is not advanced over the changed
                        // list.
                        Iterator<JsonPollRow> iterator = mPolls.iterator();
                        JsonPollRow poll;
                        while(iterator.hasNext()) {
                            poll = iterator.next();
                            if (poll.getId().equals(pollId)) {
                                mPolls.remove(poll);
                                notifyDataSetChanged();
                                break;
                            }
                        }

                    } else {
                        Toast.makeText(mContext, R.string.delete_poll_failed, Toast.LENGTH_LONG)
                                .show();
                    }

                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    Toast.makeText(mContext, R.string.delete_poll_failed, Toast.LENGTH_LONG)
                            .show();
                }

            });
        }

    }

    // Untuk increament Vote Tampilan Web/server
    class PollItTask extends BaseHttpTask {

        /**
         * Identifies which cached row to mark once the server accepts the vote, and which answer
         * to record on it.
         */
        String pollId;
        String answer;

        PollItTask(String id, String answer) {
            super(mActivity);
            pollId = id;
            this.answer = answer;
        }

        @Override
        public void execute() {
            FinalHttp fh = new FinalHttp();
            Log.e("mUrl", mUrl.toString());
            // Unlike the delete request, the vote is sent as a GET with the same kind of params
            // map.
            fh.get(mUrl.toString(), params, new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);

                    // Removed new button if we have reached the limit
                    try {
                        // The limit check runs before the success check. If the body is not JSON
                        // or lacks "reachLimit", getBoolean throws, the exception is printed, and
                        // the result is still handled below.
                        JSONObject object = new JSONObject(t);
                        boolean reachLimit = object.getBoolean("reachLimit");
                        if (reachLimit)
                            mInterface.removeNewButton();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // On success, a confirmation dialog is shown and the first matching row gets
                    // setVoted(answer). The refresh then redraws it with its chosen option, which
                    // reveals the percentages and highlights the picked button.
                    if (TaskUtils.success(t)) {
                        CommonUtils.showNeutralDialog(mContext, R.string.poll_it, R.string.ok,
                                R.string.poll_it_success_message);
                        Iterator<JsonPollRow> iterator = mPolls.iterator();
                        JsonPollRow poll;
                        while(iterator.hasNext()) {
                            poll = iterator.next();
                            if (poll.getId().equals(pollId)) {
                                poll.setVoted(answer);
                                notifyDataSetChanged();
                                break;
                            }
                        }
                    } else {
                        CommonUtils.showNeutralDialog(mContext, R.string.poll_it, R.string.ok,
                                R.string.poll_failed);
                    }

                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // A transport failure gives a toast, while a rejection from the server gives a
                    // dialog above; both use the poll-failed message.
                    Toast.makeText(mContext, R.string.poll_failed, Toast.LENGTH_LONG).show();
                }

            });
        }

    }

    /**
     * Implemented by the host to hide its control for creating a new poll when a vote response
     * reports reachLimit as true.
     */
    public interface PollInterface {
        public void removeNewButton();
    }
}
