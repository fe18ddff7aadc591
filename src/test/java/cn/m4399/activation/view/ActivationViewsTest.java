/*
 * Robolectric tests drive the download dialog and the clipboard field through shadows. They check
 * the nav text, the page load and the progress bar, and going back or closing. They check that a
 * download goes to DownloadManager or, without storage, opens in the browser. They check that only
 * an activation code on the clipboard offers a paste popup.
 */
package cn.m4399.activation.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import m4399activation.ActivationHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ActivationViewsTest {
    /**
     * Its last path segment is the file name that the download test expects at the destination.
     */
    private static final String URL = "http://127.0.0.1:8080/files/game.apk";
    private Activity activity;
    private DownloadGBDialog dialog;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sets ActivationHelper.res from the activity before the dialog is built and shown.
        ActivationHelper.init(activity);
        dialog = new DownloadGBDialog(activity, URL);
        dialog.show();
    }

    @Test
    public void dialogOpensWithItsViewsLoadsTheUrlAndShowsProgress() {
        // Expects the layout's English strings, as are the description and toast texts asserted
        // below.
        assertEquals("Back", dialog.navView.getText().toString());
        ShadowWebView web = shadowOf(dialog.webView);
        assertEquals(URL, web.getLastLoadedUrl());
        // 40 is below 100, so DownloadChromeClient keeps the bar visible. 100 meets its >= 100
        // rule and hides it.
        web.getWebChromeClient().onProgressChanged(dialog.webView, 40);
        assertEquals(40, dialog.progressBar.getProgress());
        assertEquals(View.VISIBLE, dialog.progressBar.getVisibility());
        web.getWebChromeClient().onProgressChanged(dialog.webView, 100);
        assertEquals(View.GONE, dialog.progressBar.getVisibility());
    }

    @Test
    public void navBarGoesBackOrClosesAndClearsWebData() {
        ShadowWebView web = shadowOf(dialog.webView);
        // With history, NavBackClickListener goes back once and the dialog stays open. Without
        // history it calls onBackPressed, which the test expects to close the dialog and clear
        // history and cache.
        web.setCanGoBack(true);
        dialog.navView.performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(dialog.isShowing());
        web.setCanGoBack(false);
        dialog.navView.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(web.wasClearHistoryCalled());
        assertTrue(web.wasClearCacheCalled());
    }

    @Test
    public void downloadGoesToDownloadManagerNamedFromTheUrl() {
        // Mounted storage is the case in which the test expects a DownloadManager request rather
        // than a browser intent.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(dialog.webView).getDownloadListener().onDownloadStart(URL, "", "", "application/octet-stream", 10);
        ShadowDownloadManager manager = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, manager.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(0));
        assertEquals(URL, request.getUri().toString());
        // Checks only the path's end, since the folder part depends on the shadow environment.
        assertTrue(request.getDestination().getPath().endsWith("/game.apk"));
        assertEquals("Downloading to the Downloads folder", request.getDescription().toString());
        assertEquals("Download started", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutExternalStorageTheUrlOpensInTheBrowser() {
        // Removed storage is expected to hand the URL to an ACTION_VIEW intent instead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        shadowOf(dialog.webView).getDownloadListener().onDownloadStart(URL, "", "", "", 10);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(URL, intent.getDataString());
    }

    /**
     * The clip is set before the field is built, so each test's field starts with that test's
     * clipboard content.
     */
    private ClipboardEditText fieldWithClipboard(String text) {
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("code", text));
        return new ClipboardEditText(activity);
    }

    @Test
    public void activationCodeOnTheClipboardShowsAPopupThatPastesIt() {
        // "AB12CD34" is letters and digits only, so it passes isActivationCode and a popup is
        // expected.
        ClipboardEditText field = fieldWithClipboard("AB12CD34");
        assertTrue(field.showClipboardPopup());
        TextView popup = (TextView) field.clipboardPopup;
        assertEquals("Paste: AB12CD34", popup.getText().toString());
        // A single ACTION_DOWN at (1, 1) is expected to paste the code and clear clipboardPopup to
        // null.
        popup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("AB12CD34", field.getText().toString());
        assertNull(field.clipboardPopup);
    }

    @Test
    public void otherClipboardTextOrALinkShowsNoPopup() {
        // The space and "!" fail the [A-Za-z0-9]+ rule, so no popup is expected.
        ClipboardEditText field = fieldWithClipboard("not a code!");
        assertFalse(field.showClipboardPopup());
        assertNull(field.clipboardPopup);
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newRawUri("link", Uri.parse(URL)));
        // A raw-URI clip is expected to show no popup either.
        assertFalse(field.showClipboardPopup());
    }
}
