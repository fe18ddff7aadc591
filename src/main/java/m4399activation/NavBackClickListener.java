package m4399activation;

import android.view.View;

import cn.m4399.activation.view.DownloadGBDialog;

/**
 * A tap on the nav bar goes back in the page's history, or closes the dialog as the back key does.
 */
public class NavBackClickListener implements View.OnClickListener {
    private final DownloadGBDialog dialog;

    public NavBackClickListener(DownloadGBDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.webView.canGoBack()) {
            dialog.webView.goBack();
        } else {
            dialog.onBackPressed();
        }
    }
}
