/*
 * Receives the connection outcome from the Play install referrer client and drives the rest of
 * attribution. On success it reads the referrer and install start time, hands them to
 * parseInstallReferrer and closes the connection. On any failure it reports the error code to the
 * manager, which forwards it to the app's listener. A dropped connection triggers an immediate
 * reconnect with a new listener.
 */
package unnamed;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

public class ReferrerStateListener implements InstallReferrerStateListener {
    /**
     * The manager owns the referrer client; this listener reaches it only through the manager.
     */
    private final AttributionManager manager;
    private final Context context;

    public ReferrerStateListener(AttributionManager boss, Context ctx) {
        this.manager = boss;
        this.context = ctx;
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        if (manager.loggingEnabled) {
            Log.d("TR@CK_Attribution", "Trying to reconnect to GP...");
        }

        // Reconnects and also reports failure with -1, so the app's listener can hear of a failure
        // even if the reconnect later succeeds.
        manager.referrerClient.startConnection(manager.createReferrerListener(context));
        manager.notifyReferrerResult(context, false, -1);
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                try {
                    // An earlier successful parse may already have set install info; in that case
                    // the referrer is not read again.
                    if (manager.installInfo != null) {
                        if (manager.loggingEnabled) {
                            Log.d("TR@CK_Attribution", "Connected to GP, but install info is not empty - skip install ref API");
                        }

                        manager.referrerClient.endConnection();
                        return;
                    }

                    if (manager.loggingEnabled) {
                        Log.d("TR@CK_Attribution", "Connected to GP");
                    }

                    ReferrerDetails response = manager.referrerClient.getInstallReferrer();
                    String referrer = response.getInstallReferrer();
                    long installBeginTimestampSeconds = response.getInstallBeginTimestampSeconds();

                    // The service reports seconds and Joda expects milliseconds, e.g. 1,000 s
                    // becomes 1,000,000 ms. A value of 0 means no timestamp, so the current time
                    // is used.
                    org.joda.time.DateTime installTime = (installBeginTimestampSeconds > 0)
                            ? new org.joda.time.DateTime(installBeginTimestampSeconds * 1000)
                            : org.joda.time.DateTime.now();

                    Log.d("TR@CK_Attribution", "Install time " + installTime.toString() + " its " + installBeginTimestampSeconds);
                    Log.d("TR@CK_Attribution", "Install referrer " + referrer);

                    // The connection is closed only after parsing, which also triggers install
                    // registration.
                    manager.parseInstallReferrer(context, referrer, installTime);
                    manager.referrerClient.endConnection();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    manager.notifyReferrerResult(context, false, -1);
                    manager.referrerClient.endConnection();
                }
                break;
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                if (manager.loggingEnabled) {
                    Log.d("TR@CK_Attribution", "GP connection is not supported");
                }

                manager.notifyReferrerResult(context, false, responseCode);
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                if (manager.loggingEnabled) {
                    Log.d("TR@CK_Attribution", "GP connection SERVICE_UNAVAILABLE");
                }

                manager.notifyReferrerResult(context, false, responseCode);
                break;
            // Any other response code takes the generic failure path and is passed through
            // unchanged.
            default:
                if (manager.loggingEnabled) {
                    Log.d("TR@CK_Attribution", "GP connection unknown error");
                }

                manager.notifyReferrerResult(context, false, responseCode);
                break;
        }
    }
}
