package com.ixdefen.mfmuser;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * One live service (FEA_NAME) with its stream: FEA_URL is the embed markup, loaded into a WebView
 * as the live list rows load it.
 */
public class LiveNowActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_now);
        ((TextView) findViewById(R.id.txtLiveTitle)).setText(textCapitalized.changeCapitalized(getIntent().getStringExtra("FEA_NAME")));
        WebView browser = (WebView) findViewById(R.id.webVid);
        browser.getSettings().setAllowFileAccess(false);
        browser.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        browser.getSettings().setJavaScriptEnabled(true);
        browser.setWebChromeClient(new WebChromeClient());
        browser.loadData(getIntent().getStringExtra("FEA_URL"), "text/html", null);
    }
}
