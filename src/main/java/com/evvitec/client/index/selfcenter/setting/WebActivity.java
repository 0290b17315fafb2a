/*
 * Loads the URL passed as the "url" extra into a WebView with JavaScript, DOM storage and zoom
 * support turned on.
 */
package com.evvitec.client.index.selfcenter.setting;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.evvitec.client.R;

//显示网页
public class WebActivity extends AppCompatActivity {

    private WebView webView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        url = getIntent().getStringExtra("url");

        //如果访问的页面中要与Javascript交互,则webView必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        //设置支持DOM缓存
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true); //启用Application Caches
        //支持缩放
        webSettings.setSupportZoom(true);
        //不使用缓存，只从网络获取数据
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The page loads only after every setting is applied, so the first page already runs with
        // JavaScript and DOM storage enabled.
        webView.loadUrl(url);
    }
}
