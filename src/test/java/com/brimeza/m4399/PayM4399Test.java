/*
 * Checks the PayM4399 channel against SingleOperateCenter, whose payment answer each test sets
 * with setAnswerPaid. Results come back as messages on the main looper, and the handler turns them
 * into "success" or "failure" strings followed by the message object. start requests permissions,
 * and the helper of the same name answers that request with a grant value for the last permission
 * only. SDK setup follows that callback, and configField reads the result through reflection. pay
 * idles the main looper so queued messages arrive before the shared list is returned.
 */
package com.brimeza.m4399;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import cn.m4399.operate.SingleOperateCenter;
import com.bbaas.qq.PayHelper;
import com.bbaas.qq.SdkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayM4399Test {
    private final List<String> messages = new ArrayList<>();
    private final Handler handler = new Handler(getMainLooper()) {
        @Override public void handleMessage(Message msg) {
            messages.add((msg.what == PayHelper.MSG_SUCCESS ? "success " : "failure ") + msg.obj);
        }
    };
    private final PayM4399 pay = new PayM4399();
    private Activity activity;

    @Before
    public void setUp() {
        // SingleOperateCenter is a shared instance, so it is destroyed and its paid answer reset
        // before each test to keep one test's state out of the next.
        SingleOperateCenter.getInstance().destroy();
        SingleOperateCenter.getInstance().setAnswerPaid(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void start(int grant) {
        pay.start(activity, handler);
        // Reads back the permissions that start actually requested, so the result array matches
        // their count and order.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        // Every other entry stays 0, which is PackageManager.PERMISSION_GRANTED. Only the last
        // entry takes the passed value, so PERMISSION_DENIED denies just that one permission.
        results[asked.length - 1] = grant;
        pay.onRequestPermissionsResult(activity, 4399, asked, results);
    }

    private List<String> pay(String orderId) {
        SdkConfig config = new SdkConfig();
        config.productId = "coins_60";
        config.extra = "level 3";
        config.orderId = orderId;
        config.price = "6";
        pay.pay(activity, config, handler);
        shadowOf(getMainLooper()).idle();
        // The same list is returned on every call, so a second pay in one test sees the earlier
        // messages too.
        return messages;
    }

    private static Object configField(String name) throws Exception {
        Object center = SingleOperateCenter.getInstance();
        // Two reflection hops: first the center's private config object, then the named field
        // inside it, each made accessible.
        Field config = center.getClass().getDeclaredField("config");
        config.setAccessible(true);
        Field field = config.getType().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(config.get(center));
    }

    @Test
    public void startAsksForPermissionsThenSetsUpTheSdk() throws Exception {
        start(PackageManager.PERMISSION_GRANTED);
        assertEquals(asList("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CALL_PHONE", "android.permission.SEND_SMS"),
                asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertEquals("fill in the game key from 4399", configField("gameKey"));
        assertEquals("4399 Channel Game", configField("gameName"));
        // These values show the configuration written once the permission callback granted
        // everything.
        assertEquals(1, configField("orientation"));
    }

    @Test
    public void startWithPermissionsAlreadyGrantedSetsUpAtOnce() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CALL_PHONE",
                "android.permission.SEND_SMS");
        pay.start(activity, handler);
        // With all four permissions already granted, start makes no request and sets the SDK up at
        // once, so a paid order succeeds.
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        SingleOperateCenter.getInstance().setAnswerPaid(true);
        assertEquals(asList("success coins_60"), pay("42"));
    }

    @Test
    public void refusedPermissionsLeaveTheSdkUninitialised() {
        start(PackageManager.PERMISSION_DENIED);
        SingleOperateCenter.getInstance().setAnswerPaid(true);
        // One denied permission leaves the SDK unset, so even a paid answer comes back as failure.
        assertEquals(asList("failure coins_60"), pay("42"));
    }

    @Test
    public void paidAnswerReportsSuccessWithTheGoods() {
        start(PackageManager.PERMISSION_GRANTED);
        SingleOperateCenter.getInstance().setAnswerPaid(true);
        assertEquals(asList("success coins_60"), pay("42"));
    }

    @Test
    public void unpaidRechargeIsReportedOnce() {
        start(PackageManager.PERMISSION_GRANTED);
        // Without a paid answer, each pay adds exactly one failure; the second call adds one more
        // message and does not repeat the first.
        assertEquals(asList("failure coins_60"), pay("42"));
        assertEquals(asList("failure coins_60", "failure coins_60"), pay("43"));
    }

    @Test
    public void nullOrderIdReportsFailureWithTheProductId() {
        start(PackageManager.PERMISSION_GRANTED);
        SingleOperateCenter.getInstance().setAnswerPaid(true);
        // A null order id fails even though the answer is paid, and the message still carries the
        // product id.
        assertEquals(asList("failure coins_60"), pay(null));
    }

    @Test
    public void exitReportsSuccessAndOnDestroyDestroysTheSdk() {
        start(PackageManager.PERMISSION_GRANTED);
        pay.exit(activity, handler);
        pay.onDestroy(activity);
        SingleOperateCenter.getInstance().setAnswerPaid(true);
        // exit reports success with its own message. After onDestroy the SDK is torn down, so a
        // later paid order fails.
        assertEquals(asList("success 4399执行退出接口...", "failure coins_60"), pay("42"));
    }
}
