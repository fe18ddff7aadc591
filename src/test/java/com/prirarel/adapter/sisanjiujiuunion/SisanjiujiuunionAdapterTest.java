/*
 * Exercises the adapter's entry and its splash, interstitial, banner, feed and video ad types.
 * Results are read from a Recorder's event strings and from the views the ads add to a FrameLayout
 * or a dialog. setUp clears SdkConfig's static initialized and initializing flags, then
 * initialises through the entry with a host context from Hosts.adHost, so every test starts from a
 * freshly initialised SDK. Ads are driven by clicking child views found by the tags "ad" and
 * "close". Idling the main looper lets posted work run, and timing cases advance it by exact
 * durations.
 */
package com.prirarel.adapter.sisanjiujiuunion;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.prirarel.ad.IHbAd;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import testsupport.Hosts;
import testsupport.Hosts.Recorder;

@RunWith(RobolectricTestRunner.class)
public class SisanjiujiuunionAdapterTest {
    private Activity activity;
    private FrameLayout container;
    private final Recorder events = new Recorder();

    @Before
    public void setUp() throws Exception {
        // These static flags outlive each test, so they are reset before initialising again.
        SdkConfig.initialized = false;
        SdkConfig.initializing = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // setUp fails unless initialisation reports exactly one "success".
        assertEquals(asList("success"), create(Hosts.adHost(activity), new JSONObject().put("", "app-1")).events);
    }

    /**
     * Sets the entry's fields directly, runs onApplicationCreate, and returns the listener it
     * installed so callers can read its events or error.
     */
    private static Recorder create(Context context, JSONObject params) {
        SisanjiujiuunionEntry entry = new SisanjiujiuunionEntry();
        entry.mContext = context;
        entry.mInitParams = params;
        entry.mInitListener = new Recorder();
        entry.onApplicationCreate();
        return (Recorder) entry.mInitListener;
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static void tap(View root, String tag) {
        root.findViewWithTag(tag).performClick();
        // Idling after each click lets callbacks posted to the main looper reach the recorder
        // before the next assertion.
        idle();
    }

    private static View dialog() {
        // Interstitial and video ads render in a dialog, so their tagged views are looked up in
        // the latest dialog's decor view.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void entryInitsTheSdkOnceForEveryAdType() {
        Recorder first = new Recorder();
        // The first caller's success is delivered only after the looper runs, while a caller
        // arriving after initialisation is told at once; that is why "later" is checked before
        // idle() and "first" after it.
        SisanjiujiuunionEntry.adInit(activity, first);
        assertTrue(SdkConfig.initialized);
        Recorder later = new Recorder();
        SisanjiujiuunionEntry.adInit(activity, later);
        assertEquals(asList("success"), later.events);
        idle();
        assertEquals(asList("success"), first.events);
    }

    @Test
    public void entryRejectsMissingParamsAppIdOrSdkClass() throws Exception {
        // Code 111 is for null params or params without the app id entry; 112 is for a plain
        // activity in place of the ad host context.
        assertEquals(111, create(Hosts.adHost(activity), null).error.code);
        assertEquals(111, create(Hosts.adHost(activity), new JSONObject().put("other", "x")).error.code);
        assertEquals(112, create(activity, new JSONObject().put("", "app-1")).error.code);
    }

    @Test
    public void splashShowsOnlyOnce() throws Exception {
        SisanjiujiuunionSplash splash = new SisanjiujiuunionSplash();
        splash.show(activity, container, "splash-1", new JSONObject(), events);
        idle();
        tap(container, "ad");
        tap(container, "close");
        // Close removes the splash from the container. A second show of the same splash fails with
        // code 0 instead of showing again.
        assertEquals(0, container.getChildCount());
        splash.show(activity, container, "splash-1", new JSONObject(), events);
        assertEquals(asList("show", "click", "dismissed", "failed 0"), events.events);
    }

    @Test
    public void interstitialShowsItselfOnlyOnItsFirstLoad() throws Exception {
        SisanjiujiuunionInterstial interstitial = new SisanjiujiuunionInterstial();
        interstitial.show(activity, container, "inter-1", new JSONObject(), events);
        idle();
        // The first load both reports ready and shows itself.
        assertEquals(asList("ready", "show"), events.events);
        tap(dialog(), "ad");
        dialog().findViewWithTag("close").performClick();
        // Runs looper tasks one at a time, at most ten, until the posted "dismissed" has arrived.
        for (int i = 0; i < 10 && !events.events.contains("dismissed"); i++) {
            shadowOf(getMainLooper()).runOneTask();
        }
        interstitial.show(activity, container, "inter-1", new JSONObject(), events);
        idle();
        // A show after dismissal reports failed 0 but still loads again (ready) without showing.
        // The third show then displays the dialog and records "show" as the seventh event.
        assertEquals(asList("ready", "show", "click", "dismissed", "failed 0", "ready"), events.events);
        interstitial.show(activity, container, "inter-1", new JSONObject(), events);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("show", events.events.get(6));
    }

    @Test
    public void bannerShowsAfterHalfASecondSizedByTheOptions() throws Exception {
        SisanjiujiuunionBanner banner = new SisanjiujiuunionBanner();
        banner.show(activity, container, "banner-1",
                new JSONObject().put("width_percent", "50").put("width_height_rate", "4"), events);
        // The banner is added only after 500 ms: at 499 ms the container is still empty, and one
        // more millisecond adds it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(0, container.getChildCount());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, container.getChildCount());
        // width_percent 50 gives half the screen width, and width_height_rate 4 divides that width
        // to get the height; for example, a 480 px screen gives 240 by 60.
        int width = activity.getResources().getDisplayMetrics().widthPixels / 2;
        assertEquals(width, container.getLayoutParams().width);
        assertEquals(width / 4, container.getLayoutParams().height);
        tap(container, "ad");
        // setVisibility switches the container between GONE and VISIBLE and records no event.
        banner.setVisibility(false);
        assertEquals(View.GONE, container.getVisibility());
        banner.setVisibility(true);
        assertEquals(View.VISIBLE, container.getVisibility());
        tap(container, "close");
        assertEquals(0, container.getChildCount());
        assertEquals(asList("show", "click", "dismissed"), events.events);
    }

    @Test
    public void bannerHiddenBeforeItLoadsStaysHiddenUnsizedAndUnshown() throws Exception {
        ViewGroup.LayoutParams before = container.getLayoutParams();
        SisanjiujiuunionBanner banner = new SisanjiujiuunionBanner();
        banner.setVisibility(false);
        banner.show(activity, container, "banner-1", new JSONObject(), events);
        // Hidden before loading: after 500 ms the view is still added, but the container stays
        // GONE, keeps its original layout size and records no show.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(before.width, container.getLayoutParams().width);
        assertEquals(before.height, container.getLayoutParams().height);
        assertTrue(events.events.isEmpty());
    }

    @Test
    public void feedSlotIsSizedAndPlacedFromTheOptions() throws Exception {
        SisanjiujiuunionFeed feed = new SisanjiujiuunionFeed();
        feed.show(activity, container, "feed-1", new JSONObject().put("width_percent", "50")
                .put("y_offset_percent", "10").put("width_height_rate", "2"), events);
        idle();
        // The feed adds a wrapper at index 0, and the wrapper's first child is the sized slot.
        ViewGroup slot = (ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) slot.getLayoutParams();
        int width = activity.getResources().getDisplayMetrics().widthPixels / 2;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        assertEquals(width, params.width);
        assertEquals(width / 2, params.height);
        // y_offset_percent 10 sets the bottom margin to 10% of the screen height left over after
        // the slot's height, truncated to int. For example, an 800 px screen and a 240 px wide
        // slot (120 high) give (800 - 120) * 0.1 = 68.
        assertEquals((int) ((height - width / 2) * 0.1f), params.bottomMargin);
        assertTrue(feed.isReady());
        tap(slot, "ad");
        assertEquals(asList("ready", "show", "click"), events.events);
        feed.onDestroy(activity);
        // onDestroy empties the slot.
        assertEquals(0, slot.getChildCount());
    }

    /**
     * Shared by both video classes. Round one closes early, so there is no reward and the ad is no
     * longer ready. Round two runs 15 s of looper time before close, and "reward" follows
     * "dismissed".
     */
    private void playVideo(IHbAd video) {
        video.load(activity, container, "video-1", new JSONObject(), events);
        idle();
        assertTrue(video.isReady());
        video.show(activity, container, "video-1", new JSONObject(), events);
        tap(dialog(), "ad");
        assertEquals(asList("ready", "show", "click"), events.events);
        tap(dialog(), "close");
        assertEquals(asList("ready", "show", "click", "dismissed"), events.events);
        // Closing uses up the loaded ad, so it must be loaded again before the next show.
        assertFalse(video.isReady());
        video.load(activity, container, "video-1", new JSONObject(), events);
        idle();
        video.show(activity, container, "video-1", new JSONObject(), events);
        // Fifteen seconds of looper time counts as played to the end; there is no click this
        // round.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
        tap(dialog(), "close");
        assertEquals(asList("ready", "show", "click", "dismissed", "ready", "show", "dismissed", "reward"),
                events.events);
    }

    @Test
    public void videoLoadsThenShowsAndRewardsOnCloseOnlyWhenPlayedToTheEnd() {
        playVideo(new SisanjiujiuunionVideo());
    }

    @Test
    public void rewardVideoLoadsThenShowsAndRewardsOnCloseOnlyWhenPlayedToTheEnd() {
        playVideo(new SisanjiujiuunionRewardVideo());
    }

    @Test
    public void videoShownBeforeItLoadsFailsWith110() {
        new SisanjiujiuunionVideo().show(activity, container, "video-1", new JSONObject(), events);
        new SisanjiujiuunionRewardVideo().show(activity, container, "video-1", new JSONObject(), events);
        // Showing before any load fails with code 110 for both classes.
        assertEquals(asList("failed 110", "failed 110"), events.events);
    }
}
