/*
 * Starts the app's metrics, referrer, ads, social login and attribution libraries from one static
 * `init(Application)` call, each step in its own try block. Every failure is recorded by
 * `initFailed` as an event whose name ends in the step tag. A NoClassDefFoundError is logged and
 * then rethrown, so a missing library stops the remaining steps. Any other Exception is logged,
 * and init moves on to the next step. The last step writes a Base64 SHA digest of each signing
 * certificate to the debug log and ignores its two checked exceptions.
 */
package org.fentavik;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.Keep;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.MobileAds;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.metrica.push.YandexMetricaPush;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.fentavik.tracking.EventTracker;
import org.fentavik.tracking.InstallReferrerListener;

import unnamed.AdvIdLoader;
import unnamed.AttributionManager;
import unnamed.InstallReferrerReceiver;
import unnamed.MessageBuilder;

public class SmartManager {
    /**
     * These public static settings start at false, 40000, true and null. Nothing in this class
     * reads or writes them after initialization.
     */
    public static boolean enabled = false;
    public static long timeoutMillis = 40000;
    public static boolean limitAdFrequency = true;

    public static InstallReferrerListener installReferrerListener;

    /**
     * Logs an event named by the step tag, e.g. "FentaVik_init_failed_AdMob". t must not be null,
     * though its message may be null.
     */
    public static void initFailed(Context context, Throwable t, String initSystem) {
        // `Arrays.toString` turns the stack frames into one bracketed, comma-separated string, for
        // example "[a.B.c(B.java:1), ...]". A null message is passed through as the "message"
        // value.
        EventTracker.logEventWithParams(context, "FentaVik_init_failed_" + initSystem, "message", t.getMessage(), "stackTrace", Arrays.toString(t.getStackTrace()));
    }

    @Keep
    public static void init(final Application app) {
        /// Initialize Y.Metrika
        try {
            // The API key comes from the resource through ResourceIds. A missing string throws a
            // runtime exception, which the generic catch logs under "Y.Metrika".
            final YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(app.getString(ResourceIds.yandex_metrica_api_key)).build();
            YandexMetrica.activate(app.getApplicationContext(), config);
            YandexMetrica.enableActivityAutoTracking(app);
            // Push init runs after activate in the same try, so a failure in activate or auto
            // tracking skips push setup as well.
            YandexMetricaPush.init(app.getApplicationContext());
        } catch (NoClassDefFoundError t) {
            initFailed(app, t, "Y.Metrika_no_class");
            throw t;
        } catch (Exception t) {
            initFailed(app, t, "Y.Metrika");
        }

        /// Initialize Referrer BroadcastReceiver
        try {
            // The receiver is registered only after the activation step above has been attempted.
            // A failure here is logged separately and does not undo the activation.
            YandexMetrica.registerReferrerBroadcastReceivers(new InstallReferrerReceiver());
        } catch (NoClassDefFoundError t) {
            initFailed(app, t, "Y.Metrika_referrer_no_class");
            throw t;
        } catch (Exception t) {
            initFailed(app, t, "Y.Metrika_referrer");
        }

        /// Initialize Admob
        try {
            MobileAds.initialize(app, app.getString(ResourceIds.admob_app_id));
        } catch (NoClassDefFoundError t) {
            initFailed(app, t, "AdMob_no_class");
            throw t;
        } catch (Exception t) {
            initFailed(app, t, "AdMob");
        }

        /// Initialize Facebook
        try {
            FacebookSdk.setAutoLogAppEventsEnabled(true);
            // The callback runs later, outside this try, so exceptions thrown inside onInitialized
            // are not caught or logged by this step.
            FacebookSdk.sdkInitialize(app, new FacebookSdk.InitializeCallback() {
                @Override
                public void onInitialized() {
                    Log.d("TR@CK_App", MessageBuilder.createBuilder("Facebook SDK initialized, auto logging enabled = ").append(FacebookSdk.getAutoLogAppEventsEnabled()).toString());
                    FacebookSdk.setAdvertiserIDCollectionEnabled(true);
                    Log.d("TR@CK_App", "Facebook SDK - activating app");
                    // activateApp is called first, and then a separate logger sends the
                    // "fb_mobile_activate_app" event for the same Application.
                    AppEventsLogger.activateApp(app);
                    AppEventsLogger.newLogger(app).logEvent("fb_mobile_activate_app");
                }
            });
        } catch (NoClassDefFoundError t) {
            initFailed(app, t, "Facebook_no_class");
            throw t;
        } catch (Exception t) {
            initFailed(app, t, "Facebook");
        }

        /// Initialize Advertising ID
        try {
            // The Application is passed as the single Context argument to the shared advIdTask.
            AdvIdLoader.advIdTask.execute(new Context[]{app});
        } catch (NoClassDefFoundError t) {
            initFailed(app, t, "AdvertisingID_no_class");
            throw t;
        } catch (Exception t) {
            initFailed(app, t, "AdvertisingID");
        }

        /// Initialize Attribution
        try {
            /// Register app install
            AttributionManager.getInstance(app, false).registerInstall(app);
        } catch (NoClassDefFoundError t) {
            initFailed(app, t, "Attribution_no_class");
            throw t;
        } catch (Exception t) {
            initFailed(app, t, "Attribution");
        }

        /// Log the app's signing key hashes
        try {
            // GET_SIGNATURES asks PackageManager to fill info.signatures. The loop below hashes
            // each entry on its own.
            PackageInfo info = app.getPackageManager().getPackageInfo(
                    app.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A new MessageDigest is created for each signature, so no digest state carries
                // from one certificate to the next. "SHA" names SHA-1 on standard providers.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // With Base64.DEFAULT the encoded hash ends with a line break in the logged text.
                Log.d("AppKeyHash", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException t) {

        } catch (NoSuchAlgorithmException t) {

        }
    }
}
