/*
 * Prints each library's results instead of asserting on them. One local Hosts.Server serves the
 * dispatcher request, the download dialog page, the ad controller's event URL and the HTTP helper
 * calls, and is stopped at the end. Sections run in order: the adapter entry and banner; the pay
 * channel from init to onDestroy; the activation helper, device id, dispatcher request and
 * download dialog; the ad controller's tap and close; and the HTTP helper's get and post.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import cn.m4399.activation.utils.support.network.HttpError;
import cn.m4399.activation.utils.support.network.Request;
import cn.m4399.activation.view.DownloadGBDialog;
import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.click.AdView;
import cn.m4399.ad.click.DefaultAdController;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.support.AppContext;
import com.bbaas.qq.PayHelper;
import com.bbaas.qq.PermissionHelper;
import com.bbaas.qq.SdkConfig;
import com.brimeza.m4399.PayM4399;
import com.prirarel.adapter.sisanjiujiuunion.SisanjiujiuunionBanner;
import com.prirarel.adapter.sisanjiujiuunion.SisanjiujiuunionEntry;
import http.HttpHelper;
import m4399activation.ActivationHelper;
import m4399activation.HttpResponse;
import m4399activation.RequestDispatcher;
import m4399activation.UdidUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import testsupport.Hosts;

/** Plays the hosts of the two plug-ins and calls each library once, printing what comes back. */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Hosts.Server server = new Hosts.Server();

        System.out.println("== Ad aggregator: 4399 union entry and banner");
        Hosts.Recorder adEvents = new Hosts.Recorder();
        SisanjiujiuunionEntry entry = new SisanjiujiuunionEntry();
        entry.mContext = Hosts.adHost(app);
        entry.mInitParams = new JSONObject().put("", "demo-app-id");
        entry.mInitListener = adEvents;
        // The entry's fields are set directly before onApplicationCreate, and adEvents, the init
        // listener, also collects the banner's events.
        entry.onApplicationCreate();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The banner asks for 80% of the screen width at a 6.4 width-to-height ratio.
        new SisanjiujiuunionBanner().show(activity, container, "banner-slot",
                new JSONObject().put("width_percent", "80").put("width_height_rate", "6.4"), adEvents);
        // 600 ms of looper time passes the banner's 500 ms delay, so the printout shows the view
        // added and the container width set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        System.out.println("  banner views in container: " + container.getChildCount()
                + ", container width " + container.getLayoutParams().width);

        System.out.println("== Pay framework: 4399 channel");
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message msg) {
                System.out.println("  handler: " + (msg.what == PayHelper.MSG_SUCCESS ? "success " : "failure ") + msg.obj);
            }
        };
        PayM4399 pay = new PayM4399();
        pay.init(activity, handler);
        pay.start(activity, handler);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // An all-zero result array marks every asked permission as granted (PERMISSION_GRANTED is
        // 0), so the SDK is set up before the order.
        pay.onRequestPermissionsResult(activity, PermissionHelper.REQUEST_CODE, asked, new int[asked.length]);
        SdkConfig order = new SdkConfig();
        order.productId = "coins_60";
        order.extra = "level 3";
        order.orderId = "42";
        order.price = "6";
        pay.pay(activity, order, handler);
        pay.exit(activity, handler);
        // Messages from pay and exit are queued on the main looper and print only when it is idled
        // here.
        shadowOf(Looper.getMainLooper()).idle();
        pay.onDestroy(activity);

        System.out.println("== Activation SDK");
        ActivationHelper.init(app);
        // Storage permissions are granted before the device id is loaded.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        System.out.println("  device id: " + UdidUtils.create(app).load());
        server.reply = "hello from the dispatcher";
        // The listeners run off the test thread, so the outcome goes into a one-slot array that
        // Hosts.await polls.
        final String[] got = new String[1];
        Request<String> request = new Request<>();
        request.url = server.url("/hello");
        request.params.put("q", "1");
        request.listener = new Request.Listener<String>() {
            @Override public void onResponse(Request<String> r, HttpResponse<String> response) {
                got[0] = response.code + " " + response.value;
            }
        };
        request.errorListener = new Request.ErrorListener() {
            @Override public void onError(Request<?> r, HttpError error) {
                got[0] = "error " + error.getMessage();
            }
        };
        // Queued directly on the dispatcher's pool; a worker sends the GET with q=1 and calls one
        // of the two listeners.
        RequestDispatcher.DispatcherHolder.INSTANCE.pool.queue.add(request);
        Hosts.await(() -> got[0] != null);
        System.out.println("  GET " + server.requests.get(server.requests.size() - 1) + " -> " + got[0]);
        DownloadGBDialog dialog = new DownloadGBDialog(activity, server.url("/page"));
        dialog.show();
        // The dialog's webView is read to print the URL it loaded from the server.
        System.out.println("  download dialog loaded: " + shadowOf(dialog.webView).getLastLoadedUrl());
        dialog.dismiss();

        System.out.println("== Ad controller");
        // AppContext is now given the application rather than an activity before the controller is
        // built.
        AppContext.init(app);
        Hosts.Recorder controllerEvents = new Hosts.Recorder();
        DefaultAdController controller = new DefaultAdController(AdArchetype.BANNER,
                new AdMaterial("Play now", "https://example.com/game", server.url("/event")));
        AdView adView = controller.createAdView();
        controller.attach(activity, controllerEvents);
        // A content tap opens the material's link through a started activity; the close tap then
        // dismisses the ad.
        adView.findViewById(R.id.m4399ad_id_view_ad_content).performClick();
        System.out.println("  action opened: " + shadowOf(activity).getNextStartedActivity().getData());
        adView.findViewById(R.id.m4399ad_id_view_close_ad).performClick();

        System.out.println("== HTTP helper");
        // get decodes a Base64 reply, so the server's text is encoded first.
        server.reply = android.util.Base64.encodeToString("hello from get".getBytes("UTF-8"), 2);
        System.out.println("  get: " + HttpHelper.get(app, server.url("/get")).result);
        // With reply cleared, the server echoes what it receives, so post prints its own body
        // after the helper decodes it.
        server.reply = null;
        System.out.println("  post (echoed): " + HttpHelper.post(app, server.url("/post"), "score=100").result);
        server.http.stop(0);
    }
}
