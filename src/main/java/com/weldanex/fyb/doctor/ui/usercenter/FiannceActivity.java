/*
 * Shows the signed-in user's pay-off log, a server page loaded in a WebView with a spinner dialog.
 * onCreate must call findView before init, because init configures the WebView. It must also call
 * init before loadurl, because loadurl relies on the handler that init creates. Every load,
 * including links tapped inside the page, goes through loadurl, which shows the spinner through a
 * handler message. When the page reaches 100 percent progress, a second message hides the spinner.
 */
package com.weldanex.fyb.doctor.ui.usercenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldanex.fyb.doctor.MainApp;
import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.doctor.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.Constant;

/**
 * 加载PayOffLog.aspx页面
 */
public class FiannceActivity extends BaseActivity {
    private WebView web;
    private ProgressDialog pd;
    private Handler handler;
    private HeadBar mheadbar;
    private APPDataPrefrences mAppDataSP;
    private String user_id;
    private Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fiannce_main);
        findView();
        init();
        mAppDataSP = MainApp.getAppPrefrences();
        user_id = mAppDataSP.getStrValue("last_user_id", "");
        intent = getIntent();
        // With a user id of 42, the request goes to Constant.URL_MAIN followed by
        // /PayOffLog.aspx?user_id=42. If no id is saved, the parameter is left empty.
        loadurl(web, Constant.URL_MAIN + "/PayOffLog.aspx?user_id=" + user_id);
    }

    private void findView() {
        web = (WebView) findViewById(R.id.webview);
        mheadbar = (HeadBar) findViewById(R.id.head_bar);
        mheadbar.setTitleTvString("财务管理");
    }

    public void init() {
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("数据载入中，请稍候！");
        handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                // Both messages are ignored if the handling thread has been interrupted.
                if (!Thread.currentThread().isInterrupted()) {
                    switch (msg.what) {
                        case 0:
                            pd.show();
                            break;
                        case 1:
                            pd.hide();
                            break;
                        default:
                            break;
                    }
                }
                super.handleMessage(msg);
            }
        };
        web.getSettings().setJavaScriptEnabled(true);
        web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after routing through loadurl keeps tapped links inside this
                // WebView and shows the spinner for them as well.
                loadurl(view, url);
                return true;
            }
        });
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Only the final progress value hides the spinner; intermediate values leave it
                // showing.
                if (progress == 100) {
                    handler.sendEmptyMessage(1);
                }
                super.onProgressChanged(view, progress);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first and leaves the activity only when there is
        // no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack()) {
            web.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void loadurl(final WebView view, final String url) {
        new Thread() {
            @Override
            public void run() {
                // Message 0 shows the spinner. loadUrl itself is posted to the view so that it
                // runs on the UI thread rather than on this worker thread.
                handler.sendEmptyMessage(0);
                view.post(() -> view.loadUrl(url));
            }
        }.start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The hide call used after loading does not release the dialog, so it is dismissed here
        // and is not left attached to the destroyed activity's window.
        if(pd!=null){
            pd.dismiss();
        }
    }
}
