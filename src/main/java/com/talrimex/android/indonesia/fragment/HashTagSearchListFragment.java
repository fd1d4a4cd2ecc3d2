/*
 * Shows the news items that match one hashtag keyword. The keyword arrives in the arguments bundle
 * and is cleaned by executeTask, which also shows it as the action-bar title and starts a
 * GetHashTagsTask whose callback fills the adapter. When the adapter reports a hashtag tap through
 * refreshHashTags, the same fragment swaps in the new keyword and fetches again. The waiting view
 * is shown while a request runs and hidden when it ends, and a failure opens a retry popup that
 * executes the task again.
 */
package com.talrimex.android.indonesia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.adapter.SearchHashTagNewsAdapter;
import com.talrimex.android.indonesia.impl.ActionBarBackButtonImpl;
import com.talrimex.android.indonesia.interfaces.INetworkRetry;
import com.talrimex.android.indonesia.json.JsonHashTagNewsList;
import com.talrimex.android.indonesia.task.GetHashTagsTask;
import com.talrimex.android.indonesia.util.ActionBarUtils;
import com.talrimex.android.indonesia.util.GeneralTools;
import com.talrimex.android.indonesia.util.StreamUtils;

import net.tsz.afinal.http.AjaxCallBack;

public class HashTagSearchListFragment extends BaseFragment implements SearchHashTagNewsAdapter.HashTagClickInterface {
    private View mParentView;
    private ListView mListView;
    private SearchHashTagNewsAdapter mAdapter;
    private GetHashTagsTask mTask;
    private String mKeyword;

    /**
     * The keyword travels under the "keyword" key, which onCreate reads back. If the fragment is
     * built without this factory, getArguments() returns null and onCreate throws.
     */
    public static HashTagSearchListFragment newInstance(String keyword) {
        HashTagSearchListFragment listFragment = new HashTagSearchListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        listFragment.setArguments(bundle);
        return listFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKeyword = getArguments().getString("keyword");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.fragment_search_hash_tag, container, false);
        mParentView.setClickable(true);

        //add by action bar
        final LinearLayout layout = (LinearLayout) mParentView.findViewById(R.id.main);
        ActionBarUtils.addActionBar(getActivity(), layout);
        ActionBarUtils.setVisibleButtons(getActivity(), mParentView, new Integer[]{R.id.btn_actionbar_back}, View.VISIBLE);
        // This title is the raw keyword. executeTask replaces it a few lines later with the
        // cleaned form.
        ActionBarUtils.setTitle(getActivity(), mParentView, mKeyword);

        mParentView.findViewById(R.id.btn_actionbar_back).setOnClickListener(new ActionBarBackButtonImpl(this));

        mListView = (ListView) mParentView.findViewById(R.id.hash_tag_list_view);
        mAdapter = new SearchHashTagNewsAdapter(getActivity(), this);
        mListView.setAdapter(mAdapter);
        // The fetch starts each time the view is created, so a recreated view requests the list
        // again.
        executeTask(mKeyword);
        return mParentView;
    }

    private void executeTask(String keyword) {
        // Trims the ends and removes every '#', not only a leading one: " #bali " becomes "bali",
        // and "a#b" becomes "ab".
        String cleanKeyowrd = keyword.trim().replace("#", "");
        ActionBarUtils.setTitle(getActivity(), mParentView, cleanKeyowrd);
        mTask = new GetHashTagsTask(getActivity(), cleanKeyowrd, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                mParentView.findViewById(R.id.waiting).setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                mParentView.findViewById(R.id.waiting).setVisibility(View.GONE);
                JsonHashTagNewsList jsonNews = StreamUtils.getJsonData(s, JsonHashTagNewsList.class);
                // Any result code of zero or more counts as success. A negative code hands null to
                // the adapter instead of rows.
                if (jsonNews.getResult().getCode() >= 0) {
                    mAdapter.setNews(jsonNews.getResult().getRow().getRows());
                } else {
                    mAdapter.setNews(null);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mParentView.findViewById(R.id.waiting).setVisibility(View.GONE);
                GeneralTools.initPopupNetworkRetry(getActivity(), new INetworkRetry() {
                    @Override
                    public void networkRetry() {
                        mParentView.findViewById(R.id.waiting).setVisibility(View.VISIBLE);
                        // The retry re-runs whichever task mTask holds at that moment, which is
                        // the one built by the latest executeTask call.
                        mTask.execute();
                    }
                });
            }
        });
        mTask.execute();
    }

    /**
     * Called by the adapter when a hashtag inside a row is tapped.
     */
    @Override
    public void refreshHashTags(String keyword) {
        // mKeyword keeps the keyword as it was given, '#' included. Only the title and the request
        // see the cleaned form.
        mKeyword = keyword;
        executeTask(keyword);
    }
}
