/*
 * Shows a password-reset web page in a WebView, loading the URL held by ResetPwSwitchStore.
 * onCreate binds the views first, then initWebView configures the page and attaches clients that
 * use the shared webView and progressLayout fields. The page's load progress shows or hides a
 * loading layout, and load errors open a retry dialog. On API 17 and later, a JavaScript object
 * lets the page show native alerts and close itself. Closing, from the page or the close button,
 * goes through backToLogin, which reopens login for the calling process when one is recorded and
 * then finishes.
 */
package com.valrelia.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.valrelia.android.helper.SdkActivityHelper;
import com.valrelia.android.model.ResetPwSwitchStore;
import com.valrelia.android.utils.LogUtils;
import com.valrelia.android.utils.ResourceLookup;

import java.io.File;

public class ResetPasswordActivity extends Activity {
    private WebView webView;

    private ImageButton closeButton;

    /**
     * Shows the dialog before replacing its window content with the custom layout; if getWindow
     * returns null, the dialog appears without that layout. Each call builds a new dialog, so
     * repeated errors can open several.
     */
    private void showErrorDialog() {
        View dialogLayout = View.inflate(this, ResourceLookup.LayoutIds.dialogLayout, null);
        Button cancelButton = (Button) dialogLayout.findViewById(ResourceLookup.ViewIds.customDialogCancel);
        Button retryButton = (Button) dialogLayout.findViewById(ResourceLookup.ViewIds.customDialogRetry);
        final AlertDialog dialog = new AlertDialog.Builder(this, ResourceLookup.StyleIds.customStyle).create();
        dialog.show();
        Window window = dialog.getWindow();
        if(window != null){
            window.setContentView(dialogLayout);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Retry reloads the current page, so a lasting error triggers onReceivedError and
                // this dialog again.
                webView.reload();
            }
        });

    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        // 支持接触js交互
        settings.setJavaScriptEnabled(true);

        // 支持加载图片从网络
        settings.setLoadsImagesAutomatically(true);

        // 允许js自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 支持布局
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // 缩放设置
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);

        // Maps screen density to a default zoom: 240 dpi (DENSITY_HIGH) gives FAR and 120 dpi
        // gives CLOSE. Densities matching no case, such as 320 or 480, keep MEDIUM.
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        ZoomDensity default_density = ZoomDensity.MEDIUM;

        switch (densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                default_density = ZoomDensity.FAR;
                break;

            case DisplayMetrics.DENSITY_MEDIUM:
                default_density = ZoomDensity.MEDIUM;
                break;

            case DisplayMetrics.DENSITY_LOW:
                default_density = ZoomDensity.CLOSE;
                break;
        }

        settings.setDefaultZoom(default_density);
        // Font size is 20 only on low or medium density screens (120 or 160 dpi) and 16 on all
        // others.
        settings.setDefaultFontSize(DisplayMetrics.DENSITY_LOW == densityDpi || DisplayMetrics.DENSITY_MEDIUM == densityDpi ? 20 : 16);

        // 不支持多窗口
        settings.setSupportMultipleWindows(false);

        // 缓存与文件访问
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        // Limits the app cache to 2 * 1024 * 1024 = 2,097,152 bytes, stored in the app-private
        // directory returned by getDir("cache").
        settings.setAppCacheMaxSize(2 * 1024 * 1024);
        File dir = getApplicationContext().getDir("cache", Context.MODE_PRIVATE);
        settings.setAppCachePath(dir.getPath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);

        // 其他细节操作
        settings.setPluginState(WebSettings.PluginState.OFF); // 关闭插件
        settings.setDefaultTextEncodingName("UTF-8"); // 设置默认编码格式
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setDrawingCacheEnabled(true);
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                setProgress(progress * 1000);

                // The loading layout hides only at exactly 100; every lower value shows it again.
                if (progress == 100) {
                    // progressLayout is assigned in onCreate before initWebView runs, so it is set
                    // by the time this callback fires.
                    progressLayout.setVisibility(View.GONE);
                } else {
                    progressLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showErrorDialog();
            }
        });

        // The bridge is added only from API 17, where just the methods marked @JavascriptInterface
        // are reachable from page scripts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            addJsInterface();
        }
    }

    /**
     * 给webview添加交互接口
     *
     */
    private void addJsInterface() {
        // Page scripts call these methods on a thread other than the UI thread, so Alert hands its
        // dialog work to runOnUiThread.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void Alert(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Activity 未结束时才显示对话框
                        if (!ResetPasswordActivity.this.isFinishing()) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(ResetPasswordActivity.this,ResourceLookup.StyleIds.resetPwDialog).setTitle(getString(ResourceLookup.StringIds.prompt))
                                    .setMessage(msg)
                                    .setPositiveButton(getString(ResourceLookup.StringIds.sure), new android.content.DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            // The alert cannot be dismissed by back or outside taps, only by its
                            // confirm button.
                            builder.setCancelable(false);
                            builder.create();
                            builder.show();


                        }
                    }
                });
            }

            @JavascriptInterface
            public void Close() {

                backToLogin();
            }
        }, "BiliGameSdk");
    }

    /**
     * 回到登录界面（打开本页的登录界面已关闭，游戏仍在等待登录结果）
     */
    private void backToLogin() {
        // Login restarts only when the intent carried "CallingPid"; username and password come
        // from the same extras and are null if absent.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("CallingPid")) {
            new SdkActivityHelper(this).startLoginWithUser(extras.getInt("CallingPid"),
                    extras.getString("username"), extras.getString("password"), false);
        }
        // Finishes whether or not login was restarted.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.LayoutIds.activityResetPw);
        // Views are looked up before initWebView because its clients and the bridge read
        // progressLayout and webView.
        progressLayout = (LinearLayout) findViewById(ResourceLookup.ViewIds.linearLayoutLoad);
        webView = (WebView) findViewById(ResourceLookup.ViewIds.resetPwWv);
        closeButton = (ImageButton) findViewById(ResourceLookup.ViewIds.idButtonBack);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToLogin();
            }
        });
        initWebView();

        ResetPwSwitchStore resetPwSwitchStore = new ResetPwSwitchStore(this);
        // A null URL leaves the WebView empty; the URL is still logged, at error level.
        String url = resetPwSwitchStore.getSwitchUrl();
        LogUtils.e("ResetPasswordActivity", url);
        // 使用webview启用并加载url
        if (url != null) {
            webView.loadUrl(url);
        }

    }
    private LinearLayout progressLayout;

}
