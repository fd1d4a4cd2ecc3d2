/*
 * Displays the terms and conditions from an HTML file bundled in the app's assets, inside a
 * WebView with JavaScript turned off and a transparent background. The Indonesia build gets
 * terms_indo.html, a Chinese-language version gets terms_zh.html, and every other case gets
 * terms.html.
 */
package com.talrimex.android.indonesia.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.common.FaceBookActivity;
import com.talrimex.android.indonesia.util.ActionBarUtils;
import com.talrimex.android.indonesia.util.CommonUtils;

public class TermsAndConditionsActivity extends FaceBookActivity implements View.OnClickListener {
    private WebView wvContent;
    /**
     * Prefix that makes the WebView load files from the APK assets folder.
     */
    private String full_path = "file:///android_asset/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);
        initView();
    }

    private void initView() {
        initActionBar();
        wvContent = (WebView) findViewById(R.id.wv_content);
        WebSettings webSettings = wvContent.getSettings();
        webSettings.setJavaScriptEnabled(false);

        wvContent.setBackgroundColor(0); //To achieve transparent background
        // setLayerType exists only from API 11, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { //API Level 11
            wvContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Asset pages are decoded as UTF-8.
        wvContent.getSettings().setDefaultTextEncodingName("utf-8");
        // The Indonesia check comes first, so an Indonesia build shows the Indonesian page even
        // when the Chinese version check would also hold.
        if (ApplicationProject.sIsIndonesia) {
            wvContent.loadUrl(full_path + "terms_indo.html");
        } else if (CommonUtils.isChineseVersion(this)) {
            wvContent.loadUrl(full_path + "terms_zh.html");
        } else {
            wvContent.loadUrl(full_path + "terms.html");
        }
    }

    @Override
    public void onClick(View v) {
    }

    private void initActionBar() {
        ActionBarUtils.addActionBar(this, (ViewGroup) findViewById(R.id.main));
        ActionBarUtils.setVisibleButtons(this, findViewById(R.id.main),
                new Integer[]{R.id.btn_actionbar_back}, 0x00);
        ActionBarUtils.setTitle(this, getString(R.string.action_bar_title_terms_and_conditions));
    }
}
