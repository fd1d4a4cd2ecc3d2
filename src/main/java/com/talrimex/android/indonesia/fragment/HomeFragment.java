/*
 * Builds the home screen: a list of nearby events with an inflated header, share and search
 * buttons, and a two-tab search area. In that search area, a ViewPager's adapter keeps one search
 * key per tab. viewPagerSelected keeps the search text, the current tab and the adapter's per-tab
 * keys in step; the text watcher, the page listener and the tab taps all call it. onResume
 * refreshes the header date and may fetch the location. Depending on the weekday and hour, it may
 * also show a rate-the-app or invite-friends dialog. Flags saved in SettingInfos stop either
 * dialog from repeating within its window. A single onClick handles the buttons of both the screen
 * and the dialogs.
 */
package com.talrimex.android.indonesia.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.UiLifecycleHelper;
import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.FindAndInviteFriendsActivity;
import com.talrimex.android.indonesia.adapter.ScreenSlidePagerAdapter;
import com.talrimex.android.indonesia.impl.HomeFragmentImpl;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.preference.SettingInfos;
import com.talrimex.android.indonesia.util.CommonUtils;
import com.talrimex.android.indonesia.util.FontUtil;
import com.talrimex.android.indonesia.util.LocationHelper;
import com.talrimex.android.indonesia.widget.XListView;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.Calendar;
import java.util.Date;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These tab indexes are also the ViewPager page positions and the slots passed to the
     * adapter's getSearchKey and setSearchKey.
     */
    private static final int NAME_TAB = 0;
    private static final int TAG_TAB = 1;

    private ViewPager mPager;
    private TextView mNameTextView;
    private TextView mTagTextView;
    private TextView mSearchBgTextView;
    private ImageButton mSearchButton;
    private ImageButton mShareButton;
    private EditText mSearchEditText;
    private PageIndicator mIndicator;
    private LinearLayout mTabLayout;

    private ScreenSlidePagerAdapter mAdapter;

    private int mCurrentTabPosition;
    private LocationHelper mLocationHelper;
    private XListView mListView;
    private String strToday;
    private View parentView;
    private Dialog dialogGooglePlay, dialogInvite;
    private FontUtil mFontUtil;

    /**
     * The helper is kept in a static field rather than in the arguments, so every HomeFragment
     * shares the last one passed here. The share button hands it to CommonUtils.share.
     */
    public static HomeFragment newInstance(UiLifecycleHelper helper) {
        sHelper = helper;
        return new HomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLocationHelper = new LocationHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_home, container, false);
        parentView.setClickable(true);
        initView(parentView);
        // The loading indicator starts out visible whenever the view is created.
        parentView.findViewById(R.id.waiting).setVisibility(View.VISIBLE);
        return parentView;
    }

    private void initView(View view) {
         // Supplies the one click listener shared by the three "see more" texts in the header.
         HomeFragmentImpl mHomeFragmentImpl = new HomeFragmentImpl(getActivity());
        // get header view
        final XListView xListView = (XListView) parentView.findViewById(R.id.lv_events_near);
        final View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_fragment_headerview, null);
        xListView.addHeaderView(headerView);

        TextView tvAroundMe = (TextView) headerView.findViewById(R.id.tv_how_many_people_around_me);
        TextView tvAroundMeTitle = (TextView) headerView.findViewById(R.id.tv_around_me_title);
        TextView tvEvents = (TextView) headerView.findViewById(R.id.tv_more_events);
        tvAroundMe.setOnClickListener(mHomeFragmentImpl.mClickListenerSeeMore);
        tvAroundMeTitle.setOnClickListener(mHomeFragmentImpl.mClickListenerSeeMore);
        tvEvents.setOnClickListener(mHomeFragmentImpl.mClickListenerSeeMore);

        TextView tvCurrentTime = (TextView) headerView.findViewById(R.id.tv_current_time);
        TextView tvEventTitle = (TextView) headerView.findViewById(R.id.tv_events_title);
        TextView tvHomeTitle = (TextView) headerView.findViewById(R.id.tv_home_title);
        // set font
        mFontUtil = FontUtil.getInstance(getActivity());
        tvAroundMe.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
        tvAroundMeTitle.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
        tvEvents.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
        tvEventTitle.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
        tvHomeTitle.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
        tvCurrentTime.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));

        // Set during onCreateView, which runs before onResume calls getLocation.
        mLocationHelper.setParentView(parentView);
        mSearchButton = (ImageButton) view.findViewById(R.id.search);
        mShareButton = (ImageButton) view.findViewById(R.id.share_all);
        mSearchEditText = (EditText) view.findViewById(R.id.search_text);
        mPager = (ViewPager) view.findViewById(R.id.pager);
        mNameTextView = (TextView) view.findViewById(R.id.name_tab);
        mTagTextView = (TextView) view.findViewById(R.id.tag_tab);
        mSearchBgTextView = (TextView) view.findViewById(R.id.search_bg);
        mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        mTabLayout = (LinearLayout) view.findViewById(R.id.tabs);

        mNameTextView.setOnClickListener(this);
        mTagTextView.setOnClickListener(this);
        mSearchButton.setOnClickListener(this);
        mShareButton.setOnClickListener(this);

        mAdapter = new ScreenSlidePagerAdapter(getActivity());
        mPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mPager);
        // The listener is registered on the indicator, which forwards the pager's page changes. A
        // swipe therefore reaches viewPagerSelected just as a tab tap does.
        mIndicator.setOnPageChangeListener(new OnTabChangedListener());
        ((CirclePageIndicator) mIndicator).setSnap(true);

        mSearchEditText.addTextChangedListener(new SearchEditWatcher());

        // Starts on the name tab and copies that tab's stored key into the search field.
        viewPagerSelected(NAME_TAB);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the share icon that the share click switched to its "off" image.
        mShareButton.setImageResource(R.drawable.butt_share_on);

        Calendar c = Calendar.getInstance();
        Date today = c.getTime();
        // With Calendar's constants, DAY_OF_WEEK 1 is Sunday and 2 is Monday. HOUR_OF_DAY 12
        // covers 12:00 to 12:59 local time.
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        int hours = c.get(Calendar.HOUR_OF_DAY);

        // On Monday between 12:00 and 12:59, the rate dialog appears unless the user already rated
        // or it was already shown in this window. The popped flag is saved at once, so another
        // resume in the same hour does not show it again.
        if (dayOfWeek == 2 && hours == 12) {
            if (!SettingInfos.get(getActivity()).getSettingInfo().isRatedGooglePlay
                    && !SettingInfos.get(getActivity()).getSettingInfo().isPopedGooglePlay) {
                initRatePopup();
                SettingInfos.get(getActivity()).getSettingInfo().isPopedGooglePlay = true;
                SettingInfos.get(getActivity()).saveDataToPreferences();
            }

        }
        else if (dayOfWeek == 1 && hours == 12) {
            // On Sunday between 12:00 and 12:59, the invite dialog appears under the same two
            // conditions. Unlike the rate branch, isPopedInvite is not set here; only the dialog's
            // two buttons set it.
            if (!SettingInfos.get(getActivity()).getSettingInfo().isRatedInvite
                    && !SettingInfos.get(getActivity()).getSettingInfo().isPopedInvite) {
                initInvitePopup();
            }

        } else {
            // Any resume outside those two windows clears both popped flags but leaves the rated
            // flags alone. For example, a resume on Tuesday at 09:00 lets each dialog return in
            // its next window unless the user rated or invited.
            SettingInfos.get(getActivity()).getSettingInfo().isPopedGooglePlay = false;
            SettingInfos.get(getActivity()).getSettingInfo().isPopedInvite = false;
            SettingInfos.get(getActivity()).saveDataToPreferences();
        }

        strToday = LoginInfos.get(getActivity()).formatDisplay_3.format(today);
        ((TextView)parentView.findViewById(R.id.tv_current_time)).setText(strToday);

        // Kept so that onDestroy can detach the list's adapter. It stays null if onResume never
        // ran.
        mListView = (XListView)parentView.findViewById(R.id.lv_events_near);
        // REFRESH_LOCATION is a static flag shared across the app. The location is fetched only
        // when it is true, and it is set back to true afterwards, so a skipped fetch affects a
        // single resume only.
        if (ApplicationProject.REFRESH_LOCATION) {
            mLocationHelper.getLocation();
        }

        ApplicationProject.REFRESH_LOCATION = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The location client is disconnected on every pause, and onResume may fetch the location
        // again.
        if (mLocationHelper != null && mLocationHelper.mLocationClient != null) {
            mLocationHelper.mLocationClient.disconnect();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mLocationHelper != null && mLocationHelper.mLocationClient != null) {
            mLocationHelper.mLocationClient = null;
        }

        // Detaching the adapter releases the list's data along with the fragment.
        if (mListView != null) {
            mListView.setAdapter(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // mGoogleAnalyticsHelper is inherited from BaseFragment. The screen is tracked as
        // "news_feed" on each start, and queued hits are dispatched on stop.
        mGoogleAnalyticsHelper.trackScreen("news_feed");
    }

    @Override
    public void onStop() {
        super.onStop();
        mGoogleAnalyticsHelper.dispatchTracker();
    }

    private void initRatePopup(){
        dialogGooglePlay = new Dialog(getActivity(), R.style.MyDialog);
        dialogGooglePlay.setContentView(R.layout.dialog_rate_in_google_play);
        // Both dialog buttons report to this fragment's onClick, which tells them apart by view
        // id.
        dialogGooglePlay.findViewById(R.id.btn_popup_later).setOnClickListener(this);
        dialogGooglePlay.findViewById(R.id.btn_popup_go_to_google_play).setOnClickListener(this);
        // set font
        TextView tvTitle = (TextView)dialogGooglePlay.findViewById(R.id.tv_popup_rate_title);
        TextView tvContent = (TextView)dialogGooglePlay.findViewById(R.id.tv_popup_rate_content);
        tvTitle.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
        tvContent.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));

        dialogGooglePlay.show();
    }

    private void initInvitePopup() {
        dialogInvite = new Dialog(getActivity(), R.style.MyDialog);
        dialogInvite.setContentView(R.layout.dialog_invite_friend);
        dialogInvite.findViewById(R.id.btn_popup_invite_later).setOnClickListener(this);
        dialogInvite.findViewById(R.id.btn_popup_invite).setOnClickListener(this);
        // set font
        TextView tvTitle = (TextView)dialogInvite.findViewById(R.id.tv_popup_invite_title);
        TextView tvContent = (TextView)dialogInvite.findViewById(R.id.tv_popup_invite_content);
        tvTitle.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
        tvContent.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));


        dialogInvite.show();
    }

    @Override
    public void onClick(View v) {
        // One switch serves the dialog buttons and the screen's own buttons. The dialog cases
        // dismiss whichever dialog the field last held.
        switch (v.getId()) {
            case R.id.btn_popup_invite_later:
                dialogInvite.dismiss();
                // "Later" only marks the dialog as shown, so the clearing in onResume lets it come
                // back in a later window.
                SettingInfos.get(getActivity()).getSettingInfo().isPopedInvite = true;
                SettingInfos.get(getActivity()).saveDataToPreferences();
                break;
            case R.id.btn_popup_invite:
                dialogInvite.dismiss();
                SettingInfos.get(getActivity()).getSettingInfo().isPopedInvite = true;
                // Accepting also sets the rated flag, which keeps the onResume check from showing
                // the invite dialog again while that flag stays set.
                SettingInfos.get(getActivity()).getSettingInfo().isRatedInvite = true;
                SettingInfos.get(getActivity()).saveDataToPreferences();
                Intent mIntent = new Intent(getActivity(), FindAndInviteFriendsActivity.class);
                startActivity(mIntent);
                break;

            case R.id.btn_popup_later:
                dialogGooglePlay.dismiss();
                SettingInfos.get(getActivity()).getSettingInfo().isPopedGooglePlay = true;
                SettingInfos.get(getActivity()).saveDataToPreferences();
                break;
            case R.id.btn_popup_go_to_google_play:
                dialogGooglePlay.dismiss();
                SettingInfos.get(getActivity()).getSettingInfo().isPopedGooglePlay = true;
                SettingInfos.get(getActivity()).getSettingInfo().isRatedGooglePlay = true;
                SettingInfos.get(getActivity()).saveDataToPreferences();
                // The market: scheme opens this app's page in an installed store app. If no app
                // handles the intent, nothing is opened.
                Uri marketUri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(marketUri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no store app installed
                }
                break;

            case R.id.share_all:
                // change share button image
                mShareButton.setImageResource(R.drawable.butt_share_off);
                CommonUtils.share(getActivity(), sHelper);
                break;

            case R.id.search:
                // The edit field's visibility is the search open/closed state. GONE opens the
                // search; any other state closes it.
                if (mSearchEditText.getVisibility() == View.GONE) {
                    setSearchViewVisibility(View.VISIBLE);
                    mSearchButton.setImageResource(R.drawable.butt_search_off);
                } else {
                    setSearchViewVisibility(View.GONE);
                    mSearchButton.setImageResource(R.drawable.butt_search_on);
                }
                break;

            case R.id.name_tab:
                viewPagerSelected(NAME_TAB);
                break;

            case R.id.tag_tab:
                viewPagerSelected(TAG_TAB);
                break;

            default:
                break;
        }
    }

    public ImageButton getSearchButton() {
        return mSearchButton;
    }

    public boolean isSearchButtonOn() {
        // Reports whether the search area is open, using the same test the search button uses.
        return mSearchEditText.getVisibility() == View.VISIBLE;
    }

    /**
     * This opens or closes search through performClick. It is expected to be called while search
     * is closed, so that the click opens it.
     */
    public void setSearchText(CharSequence text) {
        mSearchButton.performClick();
        // The page switches first so that, when it changes, the page listener sets
        // mCurrentTabPosition to TAG_TAB before setText runs. The watcher then stores the text as
        // the tag tab's key.
        mPager.setCurrentItem(TAG_TAB);
        mSearchEditText.setText(text);
    }

    /**
     * The background, field, tabs and pager are shown or hidden together. Focus follows, so the
     * field takes input only while visible.
     */
    private void setSearchViewVisibility(int visibility) {
        mSearchBgTextView.setVisibility(visibility);
        mSearchEditText.setVisibility(visibility);
        mTabLayout.setVisibility(visibility);
        mPager.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            mSearchEditText.requestFocus();
        } else {
            mSearchEditText.clearFocus();
        }
    }

    /**
     * Records the tab and copies that tab's stored key into the field, but only when they differ.
     * The check ends the loop with the watcher. For example, typing "a" on the name tab makes the
     * watcher store "a" for tab 0 and call this method. The field then equals the key, so setText
     * is skipped.
     */
    private void viewPagerSelected(int position) {
        mCurrentTabPosition = position;
        if (!mSearchEditText.getText().toString().equals(mAdapter.getSearchKey(position))) {
            mSearchEditText.setText(mAdapter.getSearchKey(position));
            // Moves the cursor to the end of the copied key.
            mSearchEditText.setSelection(mSearchEditText.getText().length());
        }

        switch (position) {
        case NAME_TAB:
            mNameTextView.setTextColor(getResources().getColor(R.color.orange));
            mTagTextView.setTextColor(Color.WHITE);
            // Refreshes the pages so they pick up any new key before the pager moves. If the page
            // changes, the listener calls back here once with the same position, and that nested
            // call finds the text already matching.
            mAdapter.notifyDataSetChanged();
            mPager.setCurrentItem(NAME_TAB);
            mNameTextView.setBackgroundResource(R.drawable.white_tab);
            mTagTextView.setBackgroundResource(R.drawable.blue_tab);
            break;

        case TAG_TAB:
            mTagTextView.setTextColor(getResources().getColor(R.color.orange));
            mNameTextView.setTextColor(Color.WHITE);
            mAdapter.notifyDataSetChanged();
            mPager.setCurrentItem(TAG_TAB);
            mNameTextView.setBackgroundResource(R.drawable.blue_tab);
            mTagTextView.setBackgroundResource(R.drawable.white_tab);
            break;

        default:
            break;
        }
    }

    class SearchEditWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only a change that differs from the current tab's stored key is saved. This ignores
            // the setText calls that viewPagerSelected makes itself.
            if (!s.toString().equals(mAdapter.getSearchKey(mCurrentTabPosition))) {
                mAdapter.setSearchKey(mCurrentTabPosition, mSearchEditText.getText().toString());
                viewPagerSelected(mCurrentTabPosition);
            }
        }
    }

    class OnTabChangedListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Keeps the tab colours, the stored text and mCurrentTabPosition in step with swipes.
            viewPagerSelected(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private static UiLifecycleHelper sHelper;

}
