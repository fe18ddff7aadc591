package cn.m4399.ad.model.material;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.m4399.activation.utils.support.network.Request;
import m4399activation.RequestDispatcher;

/**
 * An ad's content: the text that its view shows, the url that its action opens, and the address
 * where its events are reported.
 */
public class AdMaterial {
    public final String title;
    public final String actionUrl;
    public final String eventUrl;

    public AdMaterial(String title, String actionUrl, String eventUrl) {
        this.title = title;
        this.actionUrl = actionUrl;
        this.eventUrl = eventUrl;
    }

    /**
     * Reports the impression (1) or the click (2) to eventUrl, off the main thread, through the
     * request dispatcher's workers.
     */
    public void onAdEvent(int event) {
        Request<String> request = new Request<>();
        request.url = eventUrl;
        request.params.put("event", String.valueOf(event));
        RequestDispatcher.DispatcherHolder.INSTANCE.pool.queue.add(request);
    }

    public void onAdAction(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl)));
        }
    }

    @Override
    public String toString() {
        return "AdMaterial{title=" + title + ", actionUrl=" + actionUrl + ", eventUrl=" + eventUrl + "}";
    }
}
