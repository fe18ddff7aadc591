/*
 * A full-screen translucent dialog whose WebView loads the given url and passes page-started
 * downloads to the system DownloadManager, or otherwise to an external viewer via ACTION_VIEW.
 * onCreate sets the layout and slide-up animation, both looked up by name. initView then wires the
 * WebView clients, the download listener and the nav view's back click. Pressing back wipes the
 * WebView's history, form data and cache and all cookies before dismissing.
 */
package cn.m4399.activation.view;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;

import m4399activation.ActivationHelper;
import m4399activation.DownloadChromeClient;
import m4399activation.NavBackClickListener;

public class DownloadGBDialog extends Dialog {

    public String url;

    public ProgressBar progressBar;
    public WapNavView navView;
    public WebView webView;

    public DownloadGBDialog(Context context, String url) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.url = url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ActivationHelper.res.getIdentifier("m4399single_dialog_download_gb_full", "layout"));
        // 设置页面由下向上展示动画
        getWindow().setWindowAnimations(ActivationHelper.res.getIdentifier("m4399single_animation_full_dialog", "style"));

        initView();
    }

    private void initView() {
        navView = findViewById(ActivationHelper.res.getIdentifier("m4399single_id_download_nav", "id"));
        progressBar = findViewById(ActivationHelper.res.getIdentifier("m4399single_id_download_progress", "id"));
        webView = findViewById(ActivationHelper.res.getIdentifier("m4399single_id_download_webview", "id"));

        // webview 滚动条覆盖在内容区域内
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(new DownloadChromeClient(this));
        // A plain WebViewClient keeps followed links loading inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());

        webView.setDownloadListener(new DownloadStarter());
        // 设置 webView 加载页面
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // A null or empty url leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) webView.loadUrl(url);

        // nav view 处理导航返回点击事件
        navView.setOnClickListener(new NavBackClickListener(this));
    }

    /**
     * Static forwarder, so callers holding only the dialog can trigger the same wipe as the back
     * press.
     */
    public static void clearWebDataOf(DownloadGBDialog dialog) {
        dialog.clearWebData();
    }

    // 清除已存储的登录信息
    public final void clearWebData() {
        if (null != webView) {
            webView.clearHistory();
            webView.clearFormData();
            webView.clearCache(true);
        }
        // 清除 cookies
        CookieManager cookieManager = CookieManager.getInstance();
        // CookieManager is a process-wide singleton, so these calls remove cookies for every
        // WebView in the app, not just this dialog's.
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
    }

    @Override
    public void onBackPressed() {
        clearWebData();
        dismiss();
    }

    public class DownloadStarter implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            File directory = null;

            // The public Downloads folder is used only when external storage is mounted and the
            // folder exists or can be created; otherwise directory stays null and the URL goes to
            // openInBrowser.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                if (!directory.exists())
                    if (!directory.mkdirs())
                        directory = null;
            }

            if (directory == null) {
                openInBrowser(url);
            } else {
                DownloadManager dm = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                String fileName = url.substring(url.lastIndexOf('/'));
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                request.setDescription(ActivationHelper.res.getString("m4399single_download_dest"));
                // The visibility setter needs API 11 or higher, which is what being above
                // GINGERBREAD_MR1 (API 10) means.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                // The toast appears only after a successful enqueue; a missing DownloadManager or
                // an enqueue exception falls back to openInBrowser.
                try {
                    if (dm != null) {
                        dm.enqueue(request);
                        Toast.makeText(getContext(), ActivationHelper.res.getIdentifier("m4399single_download_start", "string"), Toast.LENGTH_SHORT).show();
                    } else {
                        openInBrowser(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    openInBrowser(url);
                }
            }
        }

        public final void openInBrowser(String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // FLAG_ACTIVITY_NO_ANIMATION suppresses the transition animation when the external
            // viewer opens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            getContext().startActivity(intent);
        }
    }
}
