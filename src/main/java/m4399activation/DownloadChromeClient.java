package m4399activation;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.m4399.activation.view.DownloadGBDialog;

/**
 * Shows page progress on the dialog's progress bar, and hides the bar once the page has loaded.
 */
public class DownloadChromeClient extends WebChromeClient {
    private final DownloadGBDialog dialog;

    public DownloadChromeClient(DownloadGBDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        dialog.progressBar.setProgress(newProgress);
        dialog.progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
    }
}
