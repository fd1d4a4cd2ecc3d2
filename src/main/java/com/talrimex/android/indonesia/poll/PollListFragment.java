/*
 * Shows a paged list of polls fetched from a web service, with a search box, a filter popup, and
 * pull-to-refresh and load-more on an XListView. Every reload first calls initPollTaskParameters,
 * which resets the page and swaps in a new adapter, and then launchGetPollListTask, which posts
 * the current page, filter and keyword. Each GetPollListTask remembers the adapter and page it was
 * built with, so its response is applied only if that adapter is still on screen. The fields
 * mPage, mFilter and mSearchKeyWords are shared by the click handlers, the list listener and the
 * tasks.
 */
package com.talrimex.android.indonesia.poll;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.fragment.BaseFragment;
import com.talrimex.android.indonesia.interfaces.INetworkRetry;
import com.talrimex.android.indonesia.json.JsonPolls;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.BaseHttpTask;
import com.talrimex.android.indonesia.util.CommonUtils;
import com.talrimex.android.indonesia.util.GeneralTools;
import com.talrimex.android.indonesia.util.StreamUtils;
import com.talrimex.android.indonesia.widget.PollActionBar;
import com.talrimex.android.indonesia.widget.XListView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * Acts as the click listener for the action bar, the filter popup entries and the create text, and
 * as the adapter's PollInterface callback.
 */
public class PollListFragment extends BaseFragment implements View.OnClickListener, PollListAdapter.PollInterface {

    public static final String TAG = "PollListActivity";
    /**
     * Request code for the poll-creation flow started from the right text; the list is reloaded in
     * onResume when the fragment comes back.
     */
    private static final int CREATE_POLL_REQUEST_CODE = 11;
    /**
     * Rows asked for per request. A response with fewer rows than this is taken as the last page.
     */
    private static final int PAGE_SIZE = 20;

    private PollActionBar mActionBar;
    private LinearLayout mSearchViewLayout;
    private EditText mSearchView;
    private ImageButton mSearchButton;
    private ImageButton mFilterButton;
    private XListView mPollListView;
    private PollListAdapter mListAdapter;
    private TextView mNoResultTextView;

    private PopupWindow mFilterPopupWindow;

    /**
     * One-based page of the next request. It is reset to 1 by initPollTaskParameters, raised by
     * load-more and rolled back when a load-more fails.
     */
    private int mPage;
    /**
     * Filter code from PollConstant. It starts at 0, which sends no filter parameter, and once set
     * it is kept across refreshes and searches.
     */
    private int mFilter;

    /**
     * Keyword of the last submitted search; empty until a search is made.
     */
    private String mSearchKeyWords = "";

    public static PollListFragment newInstance(int sectionNumber) {
        PollListFragment fragment = new PollListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_poll_list, container, false);

        initView(rootView);
        initPollTaskParameters();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        initPollTaskParameters();
        launchGetPollListTask();
    }

    private void initView(View v) {

        mActionBar = (PollActionBar) v.findViewById(R.id.poll_action_bar);
        mActionBar.setLeftButtonListener(this);
        mActionBar.setSearchButtonListener(this);
        mActionBar.setFilterButtonListener(this);

        mFilterButton = (ImageButton) mActionBar.findViewById(R.id.filter_button);
        mSearchButton = (ImageButton) mActionBar.findViewById(R.id.search_button);

        mSearchView = (EditText) v.findViewById(R.id.search_view);
        mSearchViewLayout = (LinearLayout) v.findViewById(R.id.search_view_layout);
        mNoResultTextView = (TextView) v.findViewById(R.id.no_result_text);

        mPollListView = (XListView) v.findViewById(R.id.poll_list);
        mPollListView.getFootView().setVisibility(View.GONE);

        // Inflated without a parent because the popup window hosts it; its four entries route to
        // onClick like the other buttons.
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_poll_filter, null);

        // click event
        popupView.findViewById(R.id.my_polls_text).setOnClickListener(this);
        popupView.findViewById(R.id.most_popular_text).setOnClickListener(this);
        popupView.findViewById(R.id.answered_text).setOnClickListener(this);
        popupView.findViewById(R.id.most_recent_text).setOnClickListener(this);

        mFilterPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // search action
        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action runs a search. Returning true consumes that
                // action, and any other action falls through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    handled = true;
                }
                return handled;
            }

        });

        // filter popup
        mFilterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Every dismissal restores the normal filter button background that onClick
                // swapped when the popup opened.
                mFilterButton.setBackgroundResource(R.drawable.butt_menu_normal);
            }

        });

        mPollListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // A pull-to-refresh restarts at page one and keeps the current filter and keyword.
                initPollTaskParameters();
                launchGetPollListTask();
            }

            @Override
            public void onLoadMore() {
                // Raises the page before launching, so the new task captures the next page number;
                // after page 1 has loaded, this asks for page 2.
                mPage++;
                launchGetPollListTask();
                Log.d(TAG, "page: " + mPage);
            }
        });

    }

    private void performSearch() {
        // Reads the keyword before the box is cleared below. An empty box gives an empty keyword,
        // which replaces any earlier search on later requests.
        mSearchKeyWords = mSearchView.getText().toString();
        initPollTaskParameters();
        launchGetPollListTask();
        mSearchViewLayout.setVisibility(View.GONE);
        CommonUtils.hideKeyboard(getActivity(), mSearchView);
        mSearchButton.setBackgroundResource(R.drawable.butt_search_normal);

        // reset text
        mSearchView.setText("");
    }

    /**
     * Sets a fresh, empty adapter and goes back to page one. Results from a request still in
     * progress are then dropped when they arrive.
     */
    private void initPollTaskParameters() {
        mPage = 1;
        mListAdapter = new PollListAdapter(getActivity(), new ArrayList<>(), this);
        mPollListView.setAdapter(mListAdapter);
        // Both pulls are turned back on here; onSuccess turns them off again when a page comes
        // back short or empty.
        mPollListView.setPullLoadEnable(true);
        mPollListView.setPullRefreshEnable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_button:
                // The search button toggles the search box and swaps the button background and the
                // keyboard to match.
                if (mSearchViewLayout.getVisibility() == View.VISIBLE) {
                    mSearchViewLayout.setVisibility(View.GONE);
                    mSearchButton.setBackgroundResource(R.drawable.butt_search_normal);
                    CommonUtils.hideKeyboard(getActivity(), mSearchView);
                } else {
                    mSearchViewLayout.setVisibility(View.VISIBLE);
                    mSearchButton.setBackgroundResource(R.drawable.butt_search_pressed);
                    CommonUtils.showKeyboard(getActivity(), mSearchView);
                }
                break;
            case R.id.left_back:
                getFragmentManager().popBackStack();
                break;
            case R.id.right_text:
                // start new activity for creating a poll
                Intent intent = new Intent(getActivity(), PollTypeActivity.class);
                startActivityForResult(intent, CREATE_POLL_REQUEST_CODE);
                break;
            case R.id.filter_button:
                // A second tap closes the popup, and the dismiss listener then resets the button
                // background.
                if (mFilterPopupWindow.isShowing()) {
                    mFilterPopupWindow.dismiss();
                } else {
                    mFilterButton.setBackgroundResource(R.drawable.butt_menu_pressed);
                    mFilterPopupWindow.showAsDropDown(mFilterButton);
                }
                break;
            case R.id.my_polls_text:
                // Each filter entry resets the list before storing its filter, then closes the
                // popup and loads page one with that filter and the current keyword.
                initPollTaskParameters();
                mFilter = PollConstant.FILTER_MY_POLLS;
                mFilterPopupWindow.dismiss();
                launchGetPollListTask();
                break;
            case R.id.answered_text:
                initPollTaskParameters();
                mFilter = PollConstant.FILTER_ANSWERED;
                mFilterPopupWindow.dismiss();
                launchGetPollListTask();
                break;
            case R.id.most_popular_text:
                initPollTaskParameters();
                mFilter = PollConstant.FILTER_MOST_POPULAR;
                mFilterPopupWindow.dismiss();
                launchGetPollListTask();
                break;
            case R.id.most_recent_text:
                initPollTaskParameters();
                mFilter = PollConstant.FILTER_MOST_RECENT;
                mFilterPopupWindow.dismiss();
                launchGetPollListTask();
                break;

            default:
                break;
        }
    }

    private void launchGetPollListTask() {
        // The new task captures mListAdapter and mPage when it is constructed, so callers must
        // reset or change them before calling this method.
        GetPollListTask task = new GetPollListTask();
        task.mUrl.append("https://api.poll-service.example/webservices/").append("poll/getList.php");
        // The keyword of the last search is sent on every call, so paging keeps it after the
        // box is cleared.
        task.params.put("sso", LoginInfos.get(getActivity()).getLoginInfo().sso_value);
        task.params.put("search_key_words", mSearchKeyWords);
        // Filter codes of 0 or below are left out of the request.
        if (mFilter > 0) {
            task.params.put("filter", String.valueOf(mFilter));
        }
        task.params.put("page", String.valueOf(mPage));
        // The page size is sent under the name padding.
        task.params.put("padding", String.valueOf(PAGE_SIZE));
        task.execute();
    }

    @Override
    public void removeNewButton() {
        // Called by the adapter through PollInterface to hide the create text in the action bar.
        mActionBar.setRightTextViewGone();
    }

    /**
     * Carries one POST for one page of polls; a new instance is made for every request.
     */
    class GetPollListTask extends BaseHttpTask {

        /**
         * These initialisers run when the task is built and fix the adapter and page this response
         * belongs to. Comparing mAdapter with mListAdapter later tells whether the list was reset
         * in the meantime.
         */
        private final PollListAdapter mAdapter = mListAdapter;
        private final int mAskedPage = mPage;

        GetPollListTask() {
            super(getActivity());
        }

        /**
         * A retry calls launchGetPollListTask again, which builds a new request for the page that
         * failed, with the current filter and search text.
         */
        public INetworkRetry mRetry = new INetworkRetry() {
            @Override
            public void networkRetry() {
                // The page is restored first because onFailure may have rolled mPage back, or
                // later calls may have moved it.
                mPage = mAskedPage;
                launchGetPollListTask();
            }
        };

        @Override
        public void execute() {

            FinalHttp fh = new FinalHttp();

            Log.e("mUrl", mUrl.toString());
            fh.post(mUrl.toString(), params, new AjaxCallBack<String>() {

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // The indicator stops, and a page that failed is asked for again by the next
                    // load-more when the retry is dismissed.
                    if (mAdapter == mListAdapter) {
                        if (mAskedPage > 1) {
                            mPage = mAskedPage - 1;
                            mPollListView.stopLoadMore();
                        } else {
                            mPollListView.stopRefresh();
                        }
                    }
                    // The retry popup appears even when the list was reset in the meantime.
                    GeneralTools.initPopupNetworkRetry(getActivity(), mRetry);

                }

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    // A response for a replaced adapter is dropped, because its rows belong to an
                    // earlier reset of filter, search or refresh.
                    if (mAdapter != mListAdapter) {
                        return;
                    }
                    JsonPolls polls = StreamUtils.getJsonData(t, JsonPolls.class);
                    // The server's limited flag decides whether creating is offered. When it is
                    // not limited, the right text gets the NEW label with this fragment as
                    // listener, which leads to the right_text case in onClick.
                    if (polls.getResult().isLimited()) {
                        mActionBar.setRightTextViewGone();
                    } else {
                        // allow create
                        mActionBar.setRightTextViewListener(R.string.new_upper, PollListFragment.this);
                    }

                    // Rows are appended to the adapter. With PAGE_SIZE 20, a page of 12 rows turns
                    // load-more off as the last page, while exactly 20 keeps it on. An empty row
                    // array turns off both pulls and shows the no-result text.
                    if (polls.getResult().getRows().length > 0) {
                        mListAdapter.addPolls(Arrays.asList(polls.getResult().getRows()));
                        mNoResultTextView.setVisibility(View.GONE);
                        mPollListView.setPullRefreshEnable(true);
                        if (polls.getResult().getRows().length < PAGE_SIZE) {
                            mPollListView.setPullLoadEnable(false);
                        } else {
                            mPollListView.setPullLoadEnable(true);
                        }
                    } else {
                        mPollListView.setPullRefreshEnable(false);
                        mPollListView.setPullLoadEnable(false);
                        mNoResultTextView.setVisibility(View.VISIBLE);
                    }
                    // mPage is read when the response arrives. On page one the refresh indicator
                    // stops and the refresh time is recorded; on any later page the load-more
                    // indicator stops.
                    if (mPage == 1) {
                        mPollListView.stopRefresh();

                        // set date
                        DateFormat sdf = new SimpleDateFormat("dd MMMM yyyy, hh:mmaa");
                        Date date = new Date(System.currentTimeMillis());
                        String dateString = sdf.format(date);
                        mPollListView.setRefreshTime(dateString);
                    } else {
                        mPollListView.stopLoadMore();
                    }
                }
            });
        }

    }

}
