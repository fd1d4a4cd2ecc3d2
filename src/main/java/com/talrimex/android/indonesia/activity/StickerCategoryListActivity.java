/*
 * Loads the sticker categories for one game from the server and lists them under a back-only
 * action bar. A GetStickerCategoriesTask built in onCreate reports to one AjaxCallBack. On failure
 * it hides the waiting view and offers a retry popup that reruns the same task. On success it
 * parses the JSON reply, hands the rows to Json_Sticker_Category_Model for saving and shows them
 * through StickerCategoryListAdapter.
 */
package com.talrimex.android.indonesia.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.adapter.StickerCategoryListAdapter;
import com.talrimex.android.indonesia.interfaces.INetworkRetry;
import com.talrimex.android.indonesia.json.Json_Sticker_Category_Member;
import com.talrimex.android.indonesia.json.Json_Sticker_Category_Model;
import com.talrimex.android.indonesia.task.GetStickerCategoriesTask;
import com.talrimex.android.indonesia.util.ActionBarUtils;
import com.talrimex.android.indonesia.util.GeneralTools;

import net.tsz.afinal.http.AjaxCallBack;

public class StickerCategoryListActivity extends BaseGeneralActivity implements View.OnClickListener {
    private GetStickerCategoriesTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_list);

        ViewGroup main = (ViewGroup) findViewById(R.id.main);
        ActionBarUtils.addActionBar(this, main);
        ActionBarUtils.setTitle(getApplicationContext(), main, getString(R.string.stickers_upper));
        ActionBarUtils.setVisibleButtons(this, main, new Integer[]{R.id.btn_actionbar_back}, 0x00);

        // The game id from the "gam_id" extra is used for the request and passed on to the
        // adapter; it is final so the callback can capture it.
        final String gameId = getIntent().getStringExtra("gam_id");
        mTask = new GetStickerCategoriesTask(this, gameId, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                findViewById(R.id.waiting).setVisibility(View.GONE);
                // Retry shows the waiting view again and executes the same mTask instance, which
                // is why the task is kept in a field.
                GeneralTools.initPopupNetworkRetry(StickerCategoryListActivity.this, new INetworkRetry() {
                    @Override
                    public void networkRetry() {
                        findViewById(R.id.waiting).setVisibility(View.VISIBLE);
                        mTask.execute();
                    }
                });
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                findViewById(R.id.waiting).setVisibility(View.GONE);

                // The reply is parsed with fastjson, and the rows under result.row are both saved
                // and displayed.
                Json_Sticker_Category_Member member = JSON.parseObject(s, Json_Sticker_Category_Member.class);
                Json_Sticker_Category_Model model = new Json_Sticker_Category_Model();
                model.saveStickerCategories(member.result.row, StickerCategoryListActivity.this);

                ListView listView = (ListView) findViewById(R.id.sticker_list);
                listView.setAdapter(new StickerCategoryListAdapter(StickerCategoryListActivity.this, member.result.row, gameId));
            }
        });

        mTask.execute();
    }

    @Override
    public void onClick(View v) {
        // Only the action-bar back button is handled, and it closes the screen; other ids do
        // nothing.
        int id = v.getId();
        switch (id) {
            case R.id.btn_actionbar_back:
                finish();
                break;
        }
    }
}
