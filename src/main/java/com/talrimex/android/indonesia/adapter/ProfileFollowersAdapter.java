/*
 * Backs a list of follower rows, each showing a portrait, a first name, an age-and-country line
 * and a follow toggle button. getView binds one Json_Follower from the caller's list into a
 * recycled row. It also stores two tags: on the button, the member id plus the follow state to
 * request, and on the portrait, the member id. onClick reads those tags back. A button click
 * starts a ChangeFollowStateTask through launchTask, together with a spinner dialog built once in
 * the constructor. A portrait click opens either the own-profile tab or a user detail fragment.
 * The host activity is held only through a weak reference and fetched with get() on each use.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.MainActivity;
import com.talrimex.android.indonesia.activity.tab.AbstractTabActivity;
import com.talrimex.android.indonesia.fragment.UserDetailFragment;
import com.talrimex.android.indonesia.json.Json_Follower;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.ChangeFollowStateTask;
import com.talrimex.android.indonesia.util.CommonUtils;
import com.talrimex.android.indonesia.util.FontUtil;
import com.talrimex.android.indonesia.util.GeneralTools;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ProfileFollowersAdapter extends BaseAdapter implements
        OnClickListener {

    /**
     * The only handle to the host activity; the inflater, dialog, strings, preferences and fonts
     * are all reached through get().
     */
    private WeakReference<Activity> mWeakReference;
    /**
     * This is the same list object the caller passed in and getList returns, so the caller's edits
     * and the clear in destoryAdapter are seen on both sides.
     */
    private List<Json_Follower> followers = null;
    private FinalBitmap fb = null;
    /**
     * Portrait dimensions read from the login preferences: index 0 is applied as the height and
     * index 1 as the width.
     */
    private int[] size;

    private LayoutInflater inflater;
    /**
     * One dialog is shared by all rows; it is shown on each follow click and handed to the task.
     */
    private ProgressDialog mpDialog;

    public ProfileFollowersAdapter(Activity mActivity,
            List<Json_Follower> followers) {
        mWeakReference = new WeakReference<Activity>(mActivity);
        this.followers = followers;

        inflater = LayoutInflater.from(mWeakReference.get());

        fb = FinalBitmap.create(mWeakReference.get());
        fb.configLoadingImage(R.drawable.home_place_holder);
        fb.configLoadfailImage(R.drawable.home_place_holder);

        mpDialog = new ProgressDialog(mWeakReference.get());
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mpDialog.setIcon(R.drawable.icon);
        mpDialog.setMessage(mWeakReference.get().getString(
                R.string.dialog_loading));
        mpDialog.setIndeterminate(false);
        mpDialog.setCancelable(true);

        size = LoginInfos.get(mWeakReference.get()).getPlaceHolderSize();
    }

    public List<Json_Follower> getList() {
        return followers;
    }

    @Override
    public int getCount() {
        return followers.size();
    }

    /**
     * Rows are read straight from followers by position, so this returns null for every position
     * and getItemId returns 0.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final Json_Follower follower = followers.get(position);

        // A row is inflated and measured only when no recycled view is offered; the holder caches
        // the child views so later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_follower_and_following,
                    null);
            holder.ivPortrait = (ImageView) convertView
                    .findViewById(R.id.iv_portrait);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvInformation = (TextView) convertView
                    .findViewById(R.id.tv_information);
            holder.btnFollow = (Button) convertView
                    .findViewById(R.id.btn_follow);
            holder.waiting = convertView.findViewById(R.id.waiting);

            // The portrait size is set once per inflated row, because recycled rows keep the
            // layout params set here.
            ViewGroup.LayoutParams para = holder.ivPortrait
                    .getLayoutParams();
            para.height = size[0];
            para.width = size[1];
            holder.ivPortrait.setLayoutParams(para);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // FinalBitmap shows home_place_holder while loading and on failure, as configured in the
        // constructor.
        fb.display(holder.ivPortrait, follower.mbr_logo);

        // An empty or null first name clears the text, so a recycled row does not keep the
        // previous member's name.
        if (!TextUtils.isEmpty(follower.mbr_firstname)) {
            holder.tvName.setText(follower.mbr_firstname);
        } else {
            holder.tvName.setText("");
        }

        if ("1".equals(follower.isFollowedByMe)) {
            holder.btnFollow.setText(mWeakReference.get().getString(
                    R.string.button_unfollow));
        } else {
            holder.btnFollow.setText(mWeakReference.get().getString(
                    R.string.button_follow));
        }

        // The label shows the current state, while the tag stores the opposite one. For example,
        // isFollowedByMe "1" shows the unfollow label and tags "42@0" for member 42, so a click
        // requests wantFollowing "0".
        String followed = "1".equals(follower.isFollowedByMe) ? "0" : "1";

        holder.btnFollow.setTag(follower.mbr_id + "@" + followed);
        holder.btnFollow.setOnClickListener(this);

        holder.ivPortrait.setOnClickListener(this);
        holder.ivPortrait.setTag(follower.mbr_id);

        // The info line reads "age, country", or just the country when the parsed year is 1900 or
        // earlier, since Date.getYear counts years from 1900. If the birthday does not parse, the
        // stack trace is printed and the line keeps whatever text the row last held.
        try {
            Date birthday = LoginInfos.get(mWeakReference.get()).formatNormal
                    .parse(follower.getBirthday());
            String age = String.valueOf(GeneralTools.daysOfTwo(birthday));
            String country = CommonUtils.getCountry(mWeakReference.get(),
                    follower);
            if (TextUtils.isEmpty(age) || birthday.getYear() <= 0) {
                holder.tvInformation.setText(country);
            } else {
                holder.tvInformation.setText(age + ", " + country);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Fonts are reapplied on every bind: the black weight for the name and button, the book
        // weight for the info line.
        FontUtil mFontUtil = FontUtil.getInstance(mWeakReference.get());

        holder.tvName.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));

        holder.tvInformation.setTypeface(mFontUtil
                .getFont("AvenirLTStd-Book.otf"));

        holder.btnFollow.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));

        return convertView;
    }

    /**
     * Nulls the inflater and empties the shared follower list. Afterwards getCount is 0, and
     * getView must not be asked to inflate a new row.
     */
    public void destoryAdapter() {
        inflater = null;
        followers.clear();
    }

    @Override
    public void onClick(View v) {
        // Both the follow button and the portrait are routed here, and the view id selects the
        // branch.
        switch (v.getId()) {
        case R.id.btn_follow:
            // The tag is "memberId@state" from getView, and only a two-part split is acted on. For
            // example, "a@b@0" splits into three parts and is ignored.
            String[] tag = ((String) v.getTag()).split("@");
            if (tag != null && tag.length == 2) {
                String mbr_id = tag[0];
                String followed = tag[1];
                // The task is started before the button is hidden and the dialog is shown; the
                // button and dialog are passed to it so it can refer to them.
                launchTask(mbr_id, (Button) v, followed, mpDialog);
                v.setVisibility(View.GONE);
                mpDialog.show();
            }
            break;
        case R.id.iv_portrait:
            String mbr_id = (String) v.getTag();
            if (!TextUtils.isEmpty(mbr_id)) {
                // Clicking your own portrait switches the parent MainActivity's tab host to tab
                // index 4 instead of opening a detail page.
                if (LoginInfos.get(mWeakReference.get()).getLoginInfo().mbr_id
                        .equals(mbr_id)) {
                    // Handling view my profile
                    if (mWeakReference.get().getParent() instanceof MainActivity) {
                        ((MainActivity) mWeakReference.get().getParent()).mTabHost
                                .setCurrentTab(4);
                    }
                } else {
                    // For other members, a UserDetailFragment is pushed onto the tab activity's
                    // stack at its current mStackLevel, with the member id under "mbr_id". A host
                    // that is not an AbstractTabActivity does nothing.
                    if (mWeakReference.get() instanceof AbstractTabActivity) {
                        Bundle bundle = new Bundle();
                        bundle.putString("mbr_id", mbr_id);
                        ((AbstractTabActivity) mWeakReference.get())
                                .redirectFragmentToStack(
                                        UserDetailFragment
                                                .newInstance(((AbstractTabActivity) mWeakReference
                                                        .get()).mStackLevel),
                                        bundle);
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Builds the follow-change request from three values, then runs it: the logged-in user's sso
     * token, the target member id, and the wanted state ("1" to follow, "0" to unfollow, as set in
     * getView).
     */
    public void launchTask(String id, Button button, String followed,
            ProgressDialog mpDialog) {
        ChangeFollowStateTask task = new ChangeFollowStateTask(
                mWeakReference.get(), id, button, mpDialog);
        task.params.put("sso", LoginInfos.get(mWeakReference.get())
                .getLoginInfo().sso_value);
        task.params.put("mbr_id", id);
        task.params.put("wantFollowing", followed);

        task.execute();
    }

    /**
     * Cached child views of one row, stored as that row's tag.
     */
    class ViewHolder {
        ImageView ivPortrait;
        TextView tvName;
        TextView tvInformation;
        Button btnFollow;
        public View waiting;
    }

}
