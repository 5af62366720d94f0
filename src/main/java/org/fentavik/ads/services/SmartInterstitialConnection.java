/*
 * Client-side handle for the interstitial service. The constructor binds at once, and a failed
 * bind is remembered in bindFailed. A show requested before onServiceConnected is stored in
 * pendingShow and pendingAdName and replayed by onServiceReady once the service object arrives. If
 * binding failed, a show calls `listener.onReady` directly so the caller is not left waiting.
 * unbind clears context, so only the first call unbinds.
 */
package org.fentavik.ads.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import org.fentavik.banner.ReadyCallback;

public class SmartInterstitialConnection implements ServiceConnection {
    private static final String TAG = "SmartInterstitialServ";

    public Context context;
    public ReadyCallback listener;
    public boolean bound = false;
    public SmartInterstitialInternalService service;
    public boolean showWhenConnected = false;
    public boolean pendingShow = false;
    public String pendingAdName;
    public boolean bindFailed = false;

    public SmartInterstitialConnection(final Context context, final boolean showWhenConnected) {
        // The two-argument form casts the context to ReadyCallback, so a context that does not
        // implement it throws ClassCastException here.
        this(context, showWhenConnected, (ReadyCallback) context);
    }

    public SmartInterstitialConnection(final Context context, final boolean showWhenConnected, ReadyCallback listener) {
        super();
        this.context = context;
        this.showWhenConnected = showWhenConnected;
        this.listener = listener;
        // bindToService returns `bindService`'s result. False means no binding was registered, so
        // unbind and showWithDelay both branch on bindFailed.
        if (!SmartInterstitialInternalService.bindToService(this, context)) {
            Log.e(TAG, "SmartInterstitialServiceConnection bind failed");
            bindFailed = true;
        }
    }

    public void unbind() {
        // A successful bindService registers the connection until unbindService, whether or not
        // the service is connected at the moment.
        if (!bindFailed) {
            if (context != null) {
                // Clearing context afterwards makes a repeated unbind skip `unbindService`, which
                // throws IllegalArgumentException for a connection that is no longer registered.
                context.unbindService(this);
                this.context = null;
            }
            bound = false;
        }
    }

    /**
     * Called from onServiceConnected when showWhenConnected is set. With the service present, it
     * starts ad loading and then replays a stored show with delay 0. Without the service it only
     * sets the flag, so the next connection calls it again.
     */
    public void onServiceReady() {
        if (service != null) {
            service.releaseAd();
            if (pendingShow) {
                pendingShow = false;
                // pendingShow is cleared before showing, so one stored request produces at most
                // one showAd. For example, `show("x")` before connection sets the pending fields,
                // and the connection later loads ads and shows "x" once.
                service.showAd(pendingAdName, 0, listener);
            }
        } else {
            showWhenConnected = true;
        }
    }

    public void show(final String adName) {
        showWithDelay(adName, 0);
    }

    public void showWithDelay(final String adName, final int delay) {
        if (service != null) {
            service.showAd(adName, delay, listener);
        } else {
            if (!bindFailed) {
                pendingAdName = adName;
                showWhenConnected = true;
                pendingShow = true;
            } else {
                // With no binding, no service will ever connect, so the listener is told at once
                // that the ad step is finished.
                listener.onReady();
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        bound = true;
        // The cast holds only for an in-process binding that returns LocalBinder. getService also
        // creates the service's InterstitialManager on first use.
        service = ((SmartInterstitialInternalService.LocalBinder) binder).getService();
        if (showWhenConnected) {
            onServiceReady();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The binding stays registered, so unbind still calls unbindService.
        bound = false;
        Log.d(TAG, "SmartInterstitial service finished");
    }
}
