/*
 * Drives DefaultAdController under Robolectric by clicking its ad view's content and close
 * buttons, and checks three observers: the event URL on a local Hosts.Server, the material's own
 * callbacks, and a Hosts.Recorder listener. Each test builds a fresh controller on an activity
 * from setUp. The recording material overrides both callbacks to append to materialCalls instead
 * of using its URLs, so the order and count of event numbers and actions can be compared exactly.
 */
package cn.m4399.ad.click;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.support.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import testsupport.Hosts;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {
    private Activity activity;
    private final Hosts.Recorder listener = new Hosts.Recorder();
    private final List<String> materialCalls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test gets a new activity, and AppContext is pointed at it before any controller or
        // ad view is built.
        AppContext.init(activity);
    }

    private DefaultAdController recordingController() {
        // The third argument is the event URL that the first test sets to the server's address;
        // here both callbacks are overridden, so events and actions are only recorded.
        return new DefaultAdController(AdArchetype.BANNER, new AdMaterial("Play", "https://example.com/g", "") {
            @Override public void onAdEvent(int event) { materialCalls.add("event " + event); }
            @Override public void onAdAction(Activity a) { materialCalls.add("action"); }
        });
    }

    private static void tap(View adView, int id) {
        adView.findViewById(id).performClick();
    }

    @Test
    public void attachImpressesTapClicksAndActsCloseDismisses() throws Exception {
        Hosts.Server server = new Hosts.Server();
        DefaultAdController controller = new DefaultAdController(AdArchetype.BANNER,
                new AdMaterial("Play now", "https://example.com/game", server.url("/event")));
        View adView = controller.createAdView();
        controller.attach(activity, listener);
        // The impression goes out as event 1 without blocking, so the test polls until the server
        // has seen it. A content tap then sends event 2 and starts an activity for the material's
        // link.
        Hosts.await(() -> server.requests.size() == 1);
        assertEquals("GET /event?event=1&", server.requests.get(0));
        tap(adView, R.id.m4399ad_id_view_ad_content);
        Hosts.await(() -> server.requests.size() == 2);
        assertEquals("GET /event?event=2&", server.requests.get(1));
        assertEquals("https://example.com/game", shadowOf(activity).getNextStartedActivity().getDataString());
        tap(adView, R.id.m4399ad_id_view_close_ad);
        assertEquals(asList("impressed", "clicked", "dismissed"), listener.events);
        server.http.stop(0);
    }

    @Test
    public void impressionReachesTheMaterialOncePerControllerButEveryAttachIsTold() {
        DefaultAdController controller = recordingController();
        controller.attach(activity, listener);
        // Two attaches on one controller give the material event 1 only once, while the listener
        // hears "impressed" both times.
        controller.attach(activity, listener);
        assertEquals(asList("event 1"), materialCalls);
        assertEquals(asList("impressed", "impressed"), listener.events);
    }

    @Test
    public void closeDismissesOnceAndLetsGoOfTheMaterialAndActivity() throws Exception {
        DefaultAdController controller = recordingController();
        View adView = controller.createAdView();
        controller.attach(activity, listener);
        tap(adView, R.id.m4399ad_id_view_close_ad);
        // The second close and the later content tap reach nobody: after the first close the
        // material is dropped, so materialCalls keeps only the impression and the listener hears
        // "dismissed" once.
        tap(adView, R.id.m4399ad_id_view_close_ad);
        tap(adView, R.id.m4399ad_id_view_ad_content);
        assertEquals(asList("event 1"), materialCalls);
        assertEquals(asList("impressed", "dismissed"), listener.events);
        assertNull(controller.material);
        // activityRef is declared on the AdController superclass, so reflection must look it up
        // there; close leaves it null.
        Field activityRef = AdController.class.getDeclaredField("activityRef");
        activityRef.setAccessible(true);
        assertNull(activityRef.get(controller));
        // A new material loaded after close rearms the content button. It writes into the same
        // materialCalls list, so the next tap appends event 2 and then action.
        controller.onMaterialLoaded(recordingController().material);
        tap(adView, R.id.m4399ad_id_view_ad_content);
        assertEquals(asList("event 1", "event 2", "action"), materialCalls);
    }

    @Test
    public void errorDropsTheListenerWhileHidingKeepsIt() {
        DefaultAdController controller = recordingController();
        controller.attach(activity, listener);
        controller.notifyHided(true);
        controller.notifyHided(false);
        // notifyHided reaches the listener each time, whatever the flag. The first notifyError is
        // forwarded and drops the listener, so the second error and destroy add nothing.
        controller.notifyError("no fill");
        controller.notifyError("again");
        controller.destroy();
        assertEquals(asList("impressed", "hided", "hided", "error no fill"), listener.events);
    }
}
