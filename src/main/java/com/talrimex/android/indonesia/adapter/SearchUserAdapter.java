/*
 * Binds an array of JsonUser search results to list rows that show a name, score, avatar, age,
 * gender icon and follow button. setUsers replaces the array and drops the per-position view
 * cache. getView builds each row once per position and afterwards returns it from mViewMap instead
 * of rebinding convertView. The follow button shows a shared progress dialog and sends a
 * ChangeFollowStateUserTask; a success code flips the user's follow flag, updates the score and
 * redraws. Tapping the avatar switches the parent MainActivity's tab when the row is the logged-in
 * member, and otherwise pushes a UserDetailFragment onto the host activity's stack.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.BaseGeneralActivity;
import com.talrimex.android.indonesia.activity.MainActivity;
import com.talrimex.android.indonesia.activity.tab.AbstractTabActivity;
import com.talrimex.android.indonesia.fragment.UserDetailFragment;
import com.talrimex.android.indonesia.json.JsonUser;
import com.talrimex.android.indonesia.json.Json_Result_Code;
import com.talrimex.android.indonesia.poll.PollUtils;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.ChangeFollowStateUserTask;
import com.talrimex.android.indonesia.util.GeneralTools;

import java.text.ParseException;
import java.util.Date;
import java.util.WeakHashMap;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchUserAdapter extends BaseAdapter {

    /**
     * One spinner dialog serves every row's follow request, and it is cancelable so the user can
     * dismiss it while a request runs.
     */
    private ProgressDialog mDialog;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Built rows are keyed by list position, so a position is inflated and bound once until the
     * map is replaced. Because it is a WeakHashMap, an entry can vanish once its key is no longer
     * strongly referenced, and that row is then just rebuilt.
     */
    private WeakHashMap<Integer, View> mViewMap;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mPortraitOptions;
    private JsonUser[] mUsers;
    private Activity mActivity;

    public SearchUserAdapter(Context context) {
        mContext = context;
        // The context must be an Activity, or this cast throws ClassCastException; the activity is
        // needed to start tasks and to navigate.
        mActivity = (Activity) context;
        mInflater = LayoutInflater.from(context);
        mImageLoader = ImageLoader.getInstance();
        mPortraitOptions = PollUtils.getImageOptions(PollUtils.TYPE_PORTRAIT);
        mViewMap = new WeakHashMap<Integer, View>();
        mDialog = new ProgressDialog(context);

        mDialog = new ProgressDialog(context);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setIcon(R.drawable.icon);
        mDialog.setMessage(context.getString(R.string.dialog_loading));
        mDialog.setIndeterminate(false);
        mDialog.setCancelable(true);
    }

    /**
     * Cached rows belong to the old array and would show stale users at the same positions, so the
     * cache is reset before the list is notified.
     */
    public void setUsers(JsonUser[] rs) {
        mUsers = rs;
        //clear the cached view
        mViewMap = new WeakHashMap<Integer, View>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null array and an empty array both give zero rows, so getView is never called for a
        // position in a null array.
        return mUsers == null || mUsers.length == 0 ? 0 : mUsers.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final JsonUser user = mUsers[position];

        // A cached row is returned unchanged and convertView is ignored, so all binding below runs
        // only the first time a position is shown after a cache reset.
        View view = mViewMap.get(position);
        if (view != null) {
            return view;
        }
        ViewHolder viewHolder = null;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_hash_tag_search, null);
            viewHolder = new ViewHolder();
            viewHolder.nameTextView = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.scoreTextView = (TextView) view.findViewById(R.id.score);

            viewHolder.profileImage = (ImageView) view.findViewById(R.id.profile);
            viewHolder.genderImage = (ImageView) view.findViewById(R.id.gender);
            viewHolder.followButton = (Button) view.findViewById(R.id.btn_follow);
            viewHolder.ageTextView = (TextView) view.findViewById(R.id.age_text_view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // An empty score shows as "0"; a null score would throw a NullPointerException here.
        viewHolder.scoreTextView.setText(user.getScore().isEmpty() ? "0" : user.getScore());
        mImageLoader.displayImage(user.getLogo(), viewHolder.profileImage,
                mPortraitOptions);

        try {
            // The birthday is parsed with the shared formatNormal format, and the value of
            // GeneralTools.daysOfTwo is filled into the R.string.years text. On ParseException the
            // age view keeps its inflated text.
            Date birthday = LoginInfos.get(mContext).formatNormal.parse(user.getBirthday());
            String age = String.format(mContext.getString(R.string.years),
                    String.valueOf(GeneralTools.daysOfTwo(birthday)));
            viewHolder.ageTextView.setText(age);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // With an empty first name only the last name is shown, so no leading space appears; for
        // example first "Ana" and last "Putri" give "Ana Putri", while first "" gives "Putri".
        if (!user.getFirstName().isEmpty()) {
            viewHolder.nameTextView.setText(user.getFirstName() + " " + user.getLastName());
        } else {
            viewHolder.nameTextView.setText(user.getLastName());
        }

        if (user.isMale()) {
            viewHolder.genderImage.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.icon_man));
        } else {
            viewHolder.genderImage.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.icon_girl));
        }

        // The label names the action a press will take: "unfollow" when the user is already
        // followed.
        if (user.isFollow()) {
            viewHolder.followButton.setText(R.string.button_unfollow);
        } else {
            viewHolder.followButton.setText(R.string.button_follow);
        }

        viewHolder.followButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                final Button followButton = (Button) view;
                // The dialog stays up until one of the two callbacks below dismisses it.
                mDialog.show();
                ChangeFollowStateUserTask task = new ChangeFollowStateUserTask(mActivity,
                        new AjaxCallBack<String>() {
                            @Override
                            public void onSuccess(String t) {
                                super.onSuccess(t);
                                mDialog.dismiss();
                                followButton.setVisibility(View.VISIBLE);
                                Json_Result_Code jsonObject = JSON.parseObject(t, Json_Result_Code.class);
                                // The view cache is reset on every response, so when
                                // notifyDataSetChanged runs the rows are rebuilt with the current
                                // follow state and score.
                                mViewMap = new WeakHashMap<Integer, View>();
                                // Code "1" means success: the follow flag is flipped locally and
                                // result.score is read from the same response body. A missing
                                // score is only logged, and the flipped flag still shows.
                                if ("1".equals(jsonObject.result.code)) {
                                    user.setFollow(!user.isFollow());

                                    try {
                                        JSONObject jObject = new JSONObject(t);
                                        user.setScore(jObject.getJSONObject("result").getInt("score"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    notifyDataSetChanged();
                                } else {
                                    // Any other code leaves the user unchanged and shows the
                                    // server's message.
                                    Toast.makeText(mContext, jsonObject.result.message, Toast.LENGTH_LONG)
                                            .show();
                                }


                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                mDialog.dismiss();
                            }

                        }
                );

                task.params.put("sso", LoginInfos.get(mContext).getLoginInfo().sso_value);
                task.params.put("mbr_id", user.getMemberId());
                // The request asks for the opposite of the current state, "0" to unfollow a
                // followed user and "1" otherwise. It is read at click time, so it reflects a flip
                // made by an earlier successful response.
                task.params.put("wantFollowing", user.isFollow() ? "0" : "1");
                task.execute();

            }
        });

        viewHolder.profileImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Taps on rows without a member id do nothing.
                if (!TextUtils.isEmpty(user.getMemberId())) {
                    // When the row is the logged-in member, the parent MainActivity's tab host is
                    // switched to tab 4 and no detail page opens.
                    if (LoginInfos.get(mContext).getLoginInfo().mbr_id
                            .equals(user.getMemberId())) {
                        if (mActivity.getParent() instanceof MainActivity) {
                            ( (MainActivity) mActivity.getParent()).mTabHost.
                                    setCurrentTab(4);
                        }
                    } else {
                        // Other members open a UserDetailFragment with mbr_id in its arguments, at
                        // the host's current stack level. Hosts of any other type ignore the tap.
                        if (mActivity instanceof AbstractTabActivity) {
                            Bundle args = new Bundle();
                            args.putString("mbr_id", user.getMemberId());
                            ( (AbstractTabActivity) mActivity).redirectFragmentToStack(
                                    UserDetailFragment.newInstance( ( (AbstractTabActivity) mActivity).
                                            mStackLevel), args);
                        } else if (mActivity instanceof BaseGeneralActivity) {
                            Bundle args = new Bundle();
                            args.putString("mbr_id", user.getMemberId());
                            ( (BaseGeneralActivity) mActivity).redirectFragmentToStack(
                                    UserDetailFragment.newInstance( ( (BaseGeneralActivity) mActivity).
                                            mStackLevel), args);
                        }
                    }
                }
            }
        });

        // The new row is cached so later calls for this position return it directly.
        mViewMap.put(position, view);
        return view;
    }

    /**
     * Holds a row's child views, stored as the row's tag.
     */
    class ViewHolder {

        TextView nameTextView;
        TextView scoreTextView;
        ImageView profileImage;
        ImageView genderImage;
        Button followButton;
        TextView ageTextView;
    }

}
