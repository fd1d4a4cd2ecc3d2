/*
 * Shows the users who liked one news item. The item id arrives in the arguments bundle, and
 * onCreateView starts a GetLikeUsersTask right after building the view. On success, the callback
 * fills the adapter or shows a "no likes" message. On failure, it offers a retry popup that
 * executes the same task again. The waiting view is hidden when a request ends and shown again
 * when a retry starts.
 */
package com.talrimex.android.indonesia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.adapter.LikeItemAdapter;
import com.talrimex.android.indonesia.impl.ActionBarBackButtonImpl;
import com.talrimex.android.indonesia.interfaces.INetworkRetry;
import com.talrimex.android.indonesia.json.JsonUser;
import com.talrimex.android.indonesia.json.LikeUsers;
import com.talrimex.android.indonesia.task.GetLikeUsersTask;
import com.talrimex.android.indonesia.util.ActionBarUtils;
import com.talrimex.android.indonesia.util.GeneralTools;
import com.talrimex.android.indonesia.util.StreamUtils;

import net.tsz.afinal.http.AjaxCallBack;

public class LikeListFragment extends Fragment{
    private View mParentView;
    private String mNewsId;
    private ListView mListView;
    private LikeItemAdapter mAdapter;
    private GetLikeUsersTask mTask;
    private TextView mNoResultTextView;

    /**
     * The id travels under the "nws_id" key, which onCreate reads back. Without this factory,
     * getArguments() returns null and onCreate throws.
     */
    public static LikeListFragment newInstance(String newsId) {
        LikeListFragment likeListFragment = new LikeListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("nws_id", newsId);
        likeListFragment.setArguments(bundle);
        return likeListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNewsId = getArguments().getString("nws_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.fragment_news_list, container, false);
        mParentView.setClickable(true);

        //add by action bar
        final LinearLayout layout = (LinearLayout) mParentView.findViewById(R.id.main);
        ActionBarUtils.addActionBar(getActivity(), layout);
        ActionBarUtils.setVisibleButtons(getActivity(), mParentView, new Integer[]{R.id.btn_actionbar_back}, View.VISIBLE);
        mParentView.findViewById(R.id.btn_actionbar_back).setOnClickListener(new ActionBarBackButtonImpl(this));
        ActionBarUtils.setTitle(getActivity(), mParentView, R.string.like_title);

        mListView = (ListView) mParentView.findViewById(R.id.like_list_view);
        // A new adapter is made for each view, so users added by an earlier view's fetch do not
        // carry over into this list.
        mAdapter = new LikeItemAdapter(getActivity());
        mNoResultTextView = (TextView) mParentView.findViewById(R.id.no_result_text);

        // The fetch starts each time the view is created, so a recreated view asks for the likes
        // again.
        mTask = new GetLikeUsersTask(getActivity(), mNewsId, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                mParentView.findViewById(R.id.waiting).setVisibility(View.GONE);
                LikeUsers likeUsers = StreamUtils.getJsonData(s, LikeUsers.class);
                JsonUser[] usersRes = likeUsers.getUsers();

                // A null or empty user array shows the "no like users" text instead of the list.
                if (usersRes != null && usersRes.length > 0) {
                    for (JsonUser user : usersRes) {
                        mAdapter.addItem(user);
                    }
                    mNoResultTextView.setVisibility(View.GONE);
                    // The adapter is attached only after it holds at least one user. When there
                    // are no results, the list never gets an adapter.
                    mListView.setAdapter(mAdapter);
                } else {
                    mNoResultTextView.setVisibility(View.VISIBLE);
                    mNoResultTextView.setText(R.string.no_like_users);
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
                        // The retry reuses the same task object and the same success callback. The
                        // adapter starts empty here because that callback only runs after a
                        // failure.
                        mTask.execute();
                    }
                });
            }
        });
        mTask.execute();
        return mParentView;
    }

}
