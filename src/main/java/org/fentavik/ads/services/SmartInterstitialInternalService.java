/*
 * Service that owns one InterstitialManager and shows interstitials for bound clients.
 * bindToService starts it when no instance exists, then binds. LocalBinder.getService sets the
 * static instance and creates the manager on first call, passing the service as its ReadyCallback.
 * showAd stores the caller's callback, sets the placement, and shows either now or through a
 * Handler. When the manager reports completion, onReady forwards it to the last stored callback.
 * onDestroy clears both instance and manager.
 */
package org.fentavik.ads.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import org.fentavik.banner.ReadyCallback;

import unnamed.InterstitialManager;
import unnamed.MessageBuilder;
import unnamed.ShowAdTask;

public class SmartInterstitialInternalService extends Service implements ReadyCallback {
    private static final String TAG = "SmartInterstitialServ";

    public static SmartInterstitialInternalService instance = null;

    public final IBinder binder;
    public InterstitialManager interstitialAd;

    public ReadyCallback listener;

    public SmartInterstitialInternalService() {
        super();
        this.binder = new LocalBinder();
    }

    public static boolean bindToService(final SmartInterstitialConnection connection, final Context context) {
        final Intent intent = new Intent(context, SmartInterstitialInternalService.class);

        if (instance == null) {
            // Starting the service before binding keeps it running after every client unbinds,
            // until it is stopped. It is skipped when an instance is already recorded.
            context.startService(intent);
        }

        // BIND_AUTO_CREATE creates the service if needed. The returned boolean is false when the
        // system cannot bind, and the connection treats that as a failed bind.
        return context.bindService(intent, connection, BIND_AUTO_CREATE);

    }

    public void releaseAd() {
        // interstitialAd is set only in getService, so this must run after a client has received
        // the service through the binder.
        interstitialAd.loadAds();
    }

    public void showAd(final String adName, final int delay, final ReadyCallback callback) {
        Log.d(TAG, "service show ad: instance=" + this + " interstitial instance=" + interstitialAd);
        // Each call replaces the stored callback, so only the most recent caller of showAd
        // receives onReady.
        this.listener = callback;
        interstitialAd.placement = adName;
        if (delay > 0) {
            // The no-argument Handler uses the calling thread's Looper, so a delayed show must be
            // requested from a thread that has one. The delay is in milliseconds.
            final Handler handler = new Handler();
            handler.postDelayed(new ShowAdTask(interstitialAd), delay);
        } else {
            // A delay of zero or less skips the Handler and triggers the manager immediately.
            interstitialAd.onActionCompleted();
        }
    }

    @Override
    public void onReady() {
        Log.d(TAG, "Finish showing ad");
        // The null check covers completion arriving before any showAd has stored a callback.
        if (listener != null) {
            listener.onReady();
        }
    }

    public class LocalBinder extends Binder {

        /**
         * Uses a double-checked lock on the class so that the first call records this service as
         * instance and creates its InterstitialManager once. Later calls, including from other
         * connections, return the same instance until onDestroy clears it.
         */
        public SmartInterstitialInternalService getService() {
            if (instance == null) {
                synchronized (SmartInterstitialInternalService.class) {
                    if (instance == null) {

                        instance = SmartInterstitialInternalService.this;
                        interstitialAd = new InterstitialManager(instance, TAG, instance, false);
                    }
                }
            }
            Log.d(TAG, MessageBuilder.createBuilder("getInstance, current = ").append(instance).toString());
            return instance;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "service destroy");
        // Clearing instance lets the next bindToService start a fresh service, and the next
        // getService build a new manager.
        instance = null;
        interstitialAd = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "SmartInterstitialService onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "Service unBind");
        // Returning false means onRebind is not called when clients bind again.
        return false;
    }

}
