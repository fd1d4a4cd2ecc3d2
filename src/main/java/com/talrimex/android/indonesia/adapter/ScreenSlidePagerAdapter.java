/*
 * Drives a two-page search pager: page 0 lists matching users and page 1 lists matching hash tags.
 * setSearchKey stores the term per page index and starts either GetSearchUserTask or
 * GetSimilarTagsTask. Their success callbacks parse the JSON, refresh the list data, call
 * notifyDataSetChanged, and toggle a no-results message that contains the term. instantiateItem
 * builds each page, binds the shared adapters, and records the page's no-result TextView in a
 * field the callbacks later write to. Tapping a tag hides the keyboard and pushes a
 * HashTagSearchListFragment onto the HomeActivity stack.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.tab.HomeActivity;
import com.talrimex.android.indonesia.fragment.HashTagSearchListFragment;
import com.talrimex.android.indonesia.json.JsonHashTag;
import com.talrimex.android.indonesia.json.JsonHashTags;
import com.talrimex.android.indonesia.json.JsonSearchUsers;
import com.talrimex.android.indonesia.json.JsonUser;
import com.talrimex.android.indonesia.task.GetSearchUserTask;
import com.talrimex.android.indonesia.task.GetSimilarTagsTask;
import com.talrimex.android.indonesia.util.StreamUtils;

import java.util.Hashtable;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

public class ScreenSlidePagerAdapter extends PagerAdapter {

    /**
     * Fixed page count; setSearchKey and instantiateItem treat index 0 as users and any other
     * index as tags.
     */
    private static final int NUM_PAGES = 2;
    private Activity mActivity;
    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * These point at the no-result views of the most recently instantiated user page and tag page.
     */
    private TextView mNoUserResultsTextView, mNoHashTagResultsTextView;
    private GetSimilarTagsTask mGetSimilarTagsTask;
    private GetSearchUserTask mGetSearchUserTask;

    /**
     * Last term passed for each page index. Hashtable rejects null values, so a null search throws
     * NullPointerException in put.
     */
    private Map<Integer, String> mSearchMap = new Hashtable<Integer, String>();

    private SearchUserAdapter mNameAdapter;
    private ArrayAdapter<String> mTagAdapter;
    /**
     * Tag strings backing the tag list, read by position on item click. Each tag result replaces
     * the array rather than changing it in place.
     */
    private String[] mTagValues;

    public ScreenSlidePagerAdapter(Context context) {
        mContext = context;
        // The context must be an Activity for this cast, and a HomeActivity for the cast made on
        // tag clicks.
        mActivity = (Activity) context;
        mInflater = LayoutInflater.from(context);

        // Starts empty, so the tag list has no rows until the first result arrives.
        mTagValues = new String[0];

        mNameAdapter = new SearchUserAdapter(mContext);

        mTagAdapter = new ArrayAdapter<String>(mContext,
                R.layout.item_familiar_hash_tag, R.id.tag_text, mTagValues);
    }

    /**
     * The term is recorded before the request starts, so getSearchKey reflects it at once. Index 0
     * searches users, and any other index searches tags.
     */
    public void setSearchKey(int index, final String search) {
        mSearchMap.put(index, search);

        if (index == 0) {
            mGetSearchUserTask = new GetSearchUserTask(
                    mActivity,
                    search,
                    new AjaxCallBack<String>() {

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);

                            // The rows may be null. They are passed to the name adapter as they
                            // are, and the branch below treats null and zero length alike as no
                            // results.
                            JsonSearchUsers result = StreamUtils.getJsonData(
                                    t, JsonSearchUsers.class);
                            JsonUser[] resultUsers = result.getResult()
                                    .getRows();
                            mNameAdapter.setUsers(resultUsers);
                            // Combined with POSITION_NONE, this rebuilds the pages, so their list
                            // views are bound again to the current adapters.
                            notifyDataSetChanged();

                            if (resultUsers != null && resultUsers.length > 0)
                                mNoUserResultsTextView.setVisibility(View.GONE);
                            else {
                                mNoUserResultsTextView
                                        .setVisibility(View.VISIBLE);
                                // no_user_results is used as a String.format pattern, with the
                                // search term as its one argument.
                                String noResultMessage = String
                                        .format(mContext
                                                .getString(R.string.no_user_results),
                                                search);
                                mNoUserResultsTextView
                                        .setText(noResultMessage);
                            }
                        };

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                        }
                    });

            mGetSearchUserTask.execute();
        } else {
            mGetSimilarTagsTask = new GetSimilarTagsTask(mActivity, search,
                    new AjaxCallBack<String>() {

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);

                            JsonHashTag hashTag = StreamUtils.getJsonData(t,
                                    JsonHashTag.class);
                            JsonHashTags[] hashTags = hashTag.getResult()
                                    .getRows();
                            if (hashTags != null && hashTags.length > 0) {
                                // Copies the tag string out of each row. For example, rows tagged
                                // "#food" and "#fun" give mTagValues ["#food", "#fun"].
                                mTagValues = new String[hashTags.length];
                                for (int i = 0; i < hashTags.length; i++) {
                                    mTagValues[i] = hashTags[i].getTag();
                                }
                            } else {
                                mTagValues = new String[0];
                            }

                            // A new ArrayAdapter over the new array is stored in mTagAdapter, and
                            // any tag page built after this by instantiateItem binds that adapter.
                            mTagAdapter = new ArrayAdapter<String>(mContext,
                                    R.layout.item_familiar_hash_tag,
                                    R.id.tag_text, mTagValues);
                            mTagAdapter.notifyDataSetChanged();
                            notifyDataSetChanged();

                            if (hashTags != null && hashTags.length > 0)
                                mNoHashTagResultsTextView
                                        .setVisibility(View.GONE);
                            else {
                                mNoHashTagResultsTextView
                                        .setVisibility(View.VISIBLE);
                                String noResultMessage = String
                                        .format(mContext
                                                .getString(R.string.no_hash_tag_results),
                                                search);
                                mNoHashTagResultsTextView
                                        .setText(noResultMessage);
                            }
                        };

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                        }
                    });
            mGetSimilarTagsTask.execute();
        }
    }

    /**
     * Returns the last term for the index, or an empty string if setSearchKey was never called for
     * it.
     */
    public String getSearchKey(int index) {
        if (mSearchMap.containsKey(index)) {
            return mSearchMap.get(index);
        } else {
            return "";
        }
    }

    @Override
    public int getCount() {
        return NUM_PAGES;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be destroyed and rebuilt on notifyDataSetChanged, which rebinds the
        // tag page to the newest mTagAdapter.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each call inflates a fresh page and repoints the matching no-result field at that page's
        // TextView.
        View itemView;
        if (position == 0) {
            itemView = mInflater.inflate(R.layout.fragment_hash_tag_search_user, null);

            mNoUserResultsTextView = (TextView) itemView
                    .findViewById(R.id.no_result_text);

            ListView listView = (ListView) itemView
                    .findViewById(R.id.name_list_view);

            listView.setAdapter(mNameAdapter);
        } else {
        	itemView = mInflater.inflate(R.layout.fragment_hash_tag_search_tag, null);
        	
            mNoHashTagResultsTextView = (TextView) itemView
                    .findViewById(R.id.no_result_text);

            ListView listView = (ListView) itemView
                    .findViewById(R.id.tag_list_view);

            listView.setAdapter(mTagAdapter);

            listView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // Hides the soft keyboard if some view has focus, then opens a hash-tag list
                    // for the tapped tag with "#" removed, so "#food" opens "food". mContext must
                    // be a HomeActivity for the cast.
                    InputMethodManager imm = (InputMethodManager) mActivity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    View focus = mActivity.getCurrentFocus();
                    if (focus != null)
                        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);

                    ((HomeActivity) mContext)
                            .redirectFragmentToStack(HashTagSearchListFragment
                                    .newInstance(mTagValues[position].replace(
                                            "#", "")));
                }
            });
        }

        // Inserted at child index 0; the pager identifies pages by the returned view.
        container.addView(itemView,0);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
