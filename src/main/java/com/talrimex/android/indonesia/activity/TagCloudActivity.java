/*
 * Shows a cloud of tags in an animated KeywordsFlow and returns the one the user taps. Ten entries
 * are drawn at random from the keywords array. The change button clears the flow and draws again.
 * Tapping a tag finishes the activity with that text under the "tag" extra and result code 102.
 */
package com.talrimex.android.indonesia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.common.FaceBookActivity;
import com.talrimex.android.indonesia.util.ActionBarUtils;
import com.talrimex.android.indonesia.widget.KeywordsFlow;

import java.util.Random;

public class TagCloudActivity extends FaceBookActivity implements View.OnClickListener {
    private Button btnChangeTags;
    private KeywordsFlow keywordsFlow;
    public String[] keywords = {"PlayBoy", "Acme", "Android", "APK", "Test1", "Test2", "Test3", "MacBook Pro", "iPhone 5S", "Robin", "iPhone 5C", "Gold", "skype", "Go Go Go", "Super man"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_cloud);
        initView();
    }

    private void initView() {
        initActionBar();
        btnChangeTags = (Button) findViewById(R.id.btn_change_tags);
        btnChangeTags.setOnClickListener(this);
        keywordsFlow = (KeywordsFlow) findViewById(R.id.keywordsflow);
        keywordsFlow.setDuration(800l);
        keywordsFlow.setOnItemClickListener(this);
        /** 添加数据 */
        feedKeywordsFlow(keywordsFlow, keywords);
        // The first display passes 1 to go2Show, while a refresh from the change button passes 2.
        keywordsFlow.go2Show(1);
    }

    private void initActionBar() {
        ActionBarUtils.addActionBar(this, (ViewGroup) findViewById(R.id.main));
        ActionBarUtils.setVisibleButtons(this, findViewById(R.id.main),
                new Integer[]{R.id.btn_actionbar_back}, 0x00);
        ActionBarUtils.setTitle(this, getString(R.string.action_bar_title_choose_tags));
    }

    /**
     * Feeds exactly ten keywords drawn with replacement, so the same tag can appear more than
     * once. An empty array makes nextInt throw IllegalArgumentException.
     */
    private static void feedKeywordsFlow(KeywordsFlow keywordsFlow,
                                         String[] arr) {
        Random random = new Random();
        for (int i = 0; i < 10; i++) {
            int ran = random.nextInt(arr.length);
            String tmp = arr[ran];
            keywordsFlow.feedKeyword(tmp);
        }
    }

    @Override
    public void onClick(View v) {
        // The change button is tested first because Button is a subclass of TextView; in the other
        // order it would be returned as a tag.
        if (v == btnChangeTags) {
            // Old keywords are cleared before ten new ones are fed, and then the flow is shown
            // again.
            keywordsFlow.rubKeywords();
            feedKeywordsFlow(keywordsFlow, keywords);
            keywordsFlow.go2Show(2);
        } else if (v instanceof TextView) {
            String keyword = ((TextView) v).getText().toString();
            Intent data = new Intent();
            // The caller reads the chosen text from the "tag" extra.
            data.putExtra("tag", keyword);
            setResult(102, data);
            finish();
        }
    }
}
