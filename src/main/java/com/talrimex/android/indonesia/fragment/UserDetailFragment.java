/*
 * Shows a user's profile. onCreateView inflates the layout and calls initView, which adds an
 * action bar with only a back button, wires the follow and achievements views to
 * UserDetailFragmentImpl, sizes three section labels and applies fonts. launchTask then starts
 * GetUserDetailTask with the "mbr_id" and "identifier" arguments and hands it the root view. The
 * waiting indicator is shown and the content hidden when the view is created.
 */
package com.talrimex.android.indonesia.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.impl.ActionBarBackButtonImpl;
import com.talrimex.android.indonesia.impl.UserDetailFragmentImpl;
import com.talrimex.android.indonesia.interfaces.ISetDataHelper;
import com.talrimex.android.indonesia.json.Json_Origin;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.GetUserDetailTask;
import com.talrimex.android.indonesia.util.ActionBarUtils;
import com.talrimex.android.indonesia.util.FontUtil;
import com.talrimex.android.indonesia.util.GeneralTools;

public class UserDetailFragment extends BaseFragment implements ISetDataHelper {
    private TextView mTvAbout;
    private TextView mTvActivity;
    private TextView mTvFollowers;
    private ViewPager mPager;
    private LinearLayout parentView;

    /**
     * num is ignored; callers must set arguments holding "mbr_id" and/or "identifier" before
     * onCreateView, which reads them from getArguments.
     */
    public static UserDetailFragment newInstance(int num) {
        UserDetailFragment f = new UserDetailFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = (LinearLayout) inflater.inflate(R.layout.fragment_user_detail, container, false);
        parentView.setClickable(true);
        initView(parentView);

        Bundle bundle = getArguments();
        String id = bundle.getString("mbr_id");
        String identifier = bundle.getString("identifier");
        // The task is started before the loading state is set, but AsyncTask delivers its result
        // on the UI thread only after this method returns, so the waiting view is always set
        // first.
        launchTask(id, identifier);

        parentView.findViewById(R.id.waiting).setVisibility(View.VISIBLE);
        parentView.findViewById(R.id.ll_content).setVisibility(View.GONE);

        return parentView;
    }

    private void initView(View v) {
        ActionBarUtils.addActionBar(getActivity(), (LinearLayout) v);
        // Only the back button is made visible, and its handler is given this fragment.
        ActionBarUtils.setVisibleButtons(getActivity(), v, new Integer[]{R.id.btn_actionbar_back}, View.VISIBLE);
        ActionBarUtils.setTitle(getActivity().getApplicationContext(), v, getString(R.string.action_bar_title_user_detail));
        v.findViewById(R.id.btn_actionbar_back).setOnClickListener(new ActionBarBackButtonImpl(UserDetailFragment.this));
        UserDetailFragmentImpl mUserDetailFragmentImpl = new UserDetailFragmentImpl(getActivity(), v);
        v.findViewById(R.id.btn_follow).setOnClickListener(mUserDetailFragmentImpl.mOnClickListener);
        v.findViewById(R.id.tv_achievements).setOnClickListener(mUserDetailFragmentImpl.mOnClickListener);
        mTvAbout = (TextView) v.findViewById(R.id.tv_about);
        mTvActivity = (TextView) v.findViewById(R.id.tv_activity);
        mTvFollowers = (TextView) v.findViewById(R.id.tv_followers);

        // The three section labels share the width GeneralTools returns for three sections.
        int sectionWidth = GeneralTools.getSectionWidth(getActivity(), 3);
        mTvAbout.setWidth(sectionWidth);
        mTvActivity.setWidth(sectionWidth);
        mTvFollowers.setWidth(sectionWidth);
        TextView tvAchievement = (TextView) v.findViewById(R.id.tv_achievements);
        TextView tvNameTitle = (TextView) v.findViewById(R.id.tv_name_title);
        TextView tvName = (TextView) v.findViewById(R.id.tv_name);
        TextView tvAgeTitle = (TextView) v.findViewById(R.id.tv_age_title);
        TextView tvAge = (TextView) v.findViewById(R.id.tv_age);
        TextView tvCtyTitle = (TextView) v.findViewById(R.id.tv_country_title);
        TextView tvCountry = (TextView) v.findViewById(R.id.tv_country);
        // btn_user_detail_follow is a different view from btn_follow, which is wired to the impl's
        // listener above.
        Button btnFollow = (Button) v.findViewById(R.id.btn_user_detail_follow);
        FontUtil mFontUtil = FontUtil.getInstance(getActivity());
        mTvAbout.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
        mTvActivity.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
        mTvFollowers.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
        tvAchievement.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
        tvNameTitle.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
        tvName.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
        tvAgeTitle.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
        tvAge.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
        tvCtyTitle.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
        tvCountry.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
        btnFollow.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));

        // On screens at 240 dpi or lower, the follow button's text is reduced to 9 sp.
        if (ApplicationProject.sScreenDensityDpi <= 240) {
            ((Button) v.findViewById(R.id.btn_user_detail_follow)).setTextSize(9);
        }
        tvAchievement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * The SSO value is always sent; mbr_id and identifier are added only when non-empty. Example:
     * id "42" and identifier "" give params sso and mbr_id only.
     */
    public void launchTask(String id, String identifier) {
        GetUserDetailTask mTask = new GetUserDetailTask(getActivity(), parentView);
        mTask.params.put("sso", LoginInfos.get(getActivity()).getLoginInfo().sso_value);
        if (!TextUtils.isEmpty(id)) {
            mTask.params.put("mbr_id", id);
        }
        if (!TextUtils.isEmpty(identifier)) {
            mTask.params.put("identifier", identifier);
        }
        mTask.execute();
    }

    @Override
    public void setData(Json_Origin json_Origin) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen is tracked on every start, and pending hits are dispatched in onStop.
        mGoogleAnalyticsHelper.trackScreen("user_detail");
    }

    @Override
    public void onStop() {
        super.onStop();
        mGoogleAnalyticsHelper.dispatchTracker();
    }
}
