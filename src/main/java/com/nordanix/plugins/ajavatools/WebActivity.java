package com.nordanix.plugins.ajavatools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velraria.StringCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebActivity extends android.app.Activity
{
    /**
     * Shared across all instances. A caller puts a callback here before starting the activity, and
     * onCreate removes it, so each registration serves one activity only.
     */
    public static final Map<String, StringCallback> callbacks =
            new ConcurrentHashMap<String, StringCallback>();
            
    private final Logger log =
            LoggerFactory.getLogger("com.nordanix.plugins.ajavatools.WebActivity");
            
    private WebView webView;
    private StringCallback callback;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // get the event listener registered under the sender ID supplied
        // with the start intent
        final String senderId = getIntent().getStringExtra("id");
        StringCallback callback =
                senderId != null ? callbacks.remove(senderId) : null;
        // Without a registered callback, results are only logged, so later code can call callback
        // without null checks.
        this.callback = callback != null ? callback : new StringCallback()
        {
            @Override
            public void onResult(String result)
            {
                log.warn(
                        "No callback for sender ID {}. Event dropped: {}",
                        senderId, result);
            }
        };
        
        // if the activity was launched using this intent, we expect a valid
        // URI must be supplied in the Intent data
        if (!TextUtils.equals(getIntent().getAction(),
                Intent.ACTION_VIEW))
        {
            // Any intent other than VIEW closes the activity without building the WebView.
            finish();
        }
        else
        {
            webView = new WebView(this);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(true);
            
            webView.setBackgroundColor(Color.TRANSPARENT);
                                           
            // Add web chrome and view clients
            webView.setWebChromeClient(new WebChromeClient());
            WebViewClient webViewClient = new WebViewClient()
            {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view,
                        String url)
                {
                    // Returning true stops the WebView from loading the URL itself; only URLs
                    // matching none of the schemes below are left to it.
                    boolean handled = true;
                    
                    if (url.startsWith("market://")
                            || url.startsWith("amzn://")) // Amazon app store
                    {
                        // Store links open in an external app while this page stays open.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse(url));
                        startActivity(intent);
                    }
                    else if (url.startsWith("unity://"))
                    {
                        WebActivity.this.callback.onResult(url.substring(url
                                .indexOf("://") + 3));
                        finish();
                    }
                    else
                    {
                        handled = false;
                    }
                    
                    return handled;
                }
            };
            
            webView.setWebViewClient(webViewClient);
            
            setContentView(webView);
            // The page address comes from the intent's data URI.
            webView.loadUrl(getIntent().getData().toString());
        }
    }
    
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e)
    {
        switch (keycode)
        {
            case KeyEvent.KEYCODE_BACK:
                // Only the key-down action is consumed; other actions fall through to the default
                // handling.
                if (e.getAction() == KeyEvent.ACTION_DOWN)
                {
                    // Steps back through the page history first; only when none is left does it
                    // report "back" and close.
                    if (webView.canGoBack())
                    {
                        webView.goBack();
                    }
                    else
                    {
                        callback.onResult("back");
                        finish();
                    }
                    
                    return true;
                }
                break;
        }
        
        return super.onKeyDown(keycode, e);
    }
    
    /************  WebView API Compatibility **********/
    protected void onPause()
    {
        super.onPause();
        // WebView.onPause and onResume became public at API level 11 (Honeycomb), hence the
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            webView.onPause();
        }
    }
    
    protected void onResume()
    {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            webView.onResume();
        }
    }
}
