/*
 * Base for ad controllers that tie one AdMaterial to a host Activity and an AdListener, reporting
 * lifecycle callbacks and sending material events. attach keeps the activity weakly and stores the
 * listener. It sends the impression event to the material once per controller, yet calls
 * onAdImpressed on every attach. onClick sends the close view to destroy, and the content view to
 * a click callback plus the material's click event and action. Dismiss and error callbacks drop
 * the listener so each reaches it at most once until the next attach.
 */
package cn.m4399.ad.click;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.support.AppContext;
import cn.m4399.support.Logger;

import java.lang.ref.WeakReference;

public abstract class AdController implements View.OnClickListener {
    protected final AdArchetype archetype;
    protected AdMaterial material;

    /**
     * Held weakly so the controller does not keep a finished Activity alive.
     */
    private WeakReference<Activity> activityRef;
    private AdListener listener;
    /**
     * Set by the first attach and never reset, even by onMaterialLoaded or destroy, so event 1
     * goes to at most one material.
     */
    private boolean impressed;

    protected AdController(AdArchetype archetype, AdMaterial material) {
        this.material = material;
        this.archetype = archetype;
    }

    public abstract AdView createAdView();

    protected abstract FallbackView createFallbackView();

    /**
     * Unlike dismiss and error, this keeps the listener, so it can fire repeatedly.
     */
    protected final void notifyHided(boolean hasHided) {
        Logger.log("***** External Ad Lifecycle callback: onAdHided ******");
        if (null != listener) listener.onAdHided(hasHided);
    }

    protected final void notifyError(String error) {
        Logger.log("***** External Ad Lifecycle callback: onAdError ******");
        if (null != listener) {
            listener.onAdError(error);
            listener = null;
        }
    }

    private void notifyImpressed() {
        Logger.log("***** External Ad Lifecycle callback: onAdImpressed ******");
        if (null != listener) listener.onAdImpressed();
    }

    private void notifyClicked() {
        Logger.log("***** External Ad Lifecycle callback: onAdClicked ******");
        if (null != listener) listener.onAdClicked();
    }

    private void notifyDismissed() {
        Logger.log("***** External Ad Lifecycle callback: onAdDismiss ******");
        if (null != listener) {
            listener.onAdDismissed();
            //  事件回调一次就够了
            this.listener = null;
        }
    }

    protected final Context getContext() {
        return AppContext.get();
    }

    /**
     * Replaces any earlier listener, so attaching again after a dismiss or error turns callbacks
     * back on; the first attach needs a non-null material.
     */
    public void attach(Activity activity, AdListener listener) {
        activityRef = new WeakReference<>(activity);
        this.listener = listener;
        if (!impressed) {
            // 曝光事件
            material.onAdEvent(1);
            impressed = true;
        }
        notifyImpressed();
    }

    public void destroy() {
        // Dismiss is reported before anything is cleared; afterwards both the listener and
        // material are null, so later content clicks do nothing.
        notifyDismissed();
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        material = null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.m4399ad_id_view_close_ad) {
            destroy();
        } else if (id == R.id.m4399ad_id_view_ad_content) {
            notifyClicked();
            if (null != material) {
                // 点击事件
                material.onAdEvent(2);
                // The activity passed on is null if attach was never called, destroy has run, or
                // the Activity has been collected.
                material.onAdAction(activityRef != null ? activityRef.get() : null);
            }
        }
    }

    /**
     * Swaps in the new material without resetting impressed, so a later attach sends it no
     * impression event.
     */
    public void onMaterialLoaded(AdMaterial material) {
        //  重置素材信息
        Logger.log("load ad data success: %s", material);
        this.material = material;
    }
}
